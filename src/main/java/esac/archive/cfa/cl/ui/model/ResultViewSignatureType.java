/*
 * Defines a closed set of shared constants for result-view kinds, each wrapping a short display
 * string. Equality and hashing go only by that string, so any instance holding the same string,
 * such as a deserialized copy, equals the matching constant. For that reason ResultViewSignature
 * compares kinds with equals and not with ==. toString returns the same string.
 */
package esac.archive.cfa.cl.ui.model;

import java.io.Serializable;

public class ResultViewSignatureType implements Serializable {

	private static final long serialVersionUID = 1937796597693002642L;
	private String resultDisplay;

	public final static ResultViewSignatureType GENERAL = new ResultViewSignatureType(
			"general");
	public final static ResultViewSignatureType DATASET = new ResultViewSignatureType(
			"dataset");
	public final static ResultViewSignatureType PARAMETER = new ResultViewSignatureType(
			"parameter");
	public final static ResultViewSignatureType EXPERIMENT = new ResultViewSignatureType(
			"experiment");
	public final static ResultViewSignatureType INSTRUMENT = new ResultViewSignatureType(
			"instrument");
	public final static ResultViewSignatureType EXPERIMENT_DATASETS = new ResultViewSignatureType(
			"experimentDatasets");
	public final static ResultViewSignatureType DATASET_EXPERIMENTS = new ResultViewSignatureType(
			"datasetExperiments");
	public final static ResultViewSignatureType DATASET_INSTRUMENTS = new ResultViewSignatureType(
			"datasetInstruments");
	public final static ResultViewSignatureType INSTRUMENT_DATASETS = new ResultViewSignatureType(
			"instrumentDatasets");
	public final static ResultViewSignatureType DATASET_PARAMETERS = new ResultViewSignatureType(
			"datasetParameters");
	public final static ResultViewSignatureType GRAPHICAL_PRODUCTS = new ResultViewSignatureType(
			"graphicalProducts");
	public final static ResultViewSignatureType INVENTORY = new ResultViewSignatureType(
			"inventory");

	/**
	 * Package-private, so only classes in this package can create further kinds.
	 */
	ResultViewSignatureType(String resultDisplay) {
		setResultDisplay(resultDisplay);
	}

	/**
	 * Returns false for null and for any other class. Two instances are equal exactly when their
	 * display strings are equal.
	 */
	public boolean equals(final Object comparisonItem) {
		if (!(comparisonItem instanceof ResultViewSignatureType))
			return false;
		return getResultDisplay().equals(
				((ResultViewSignatureType) comparisonItem).getResultDisplay());
	}

	/**
	 * Hashes the same string that equals compares, so instances that are equal also share a hash
	 * and work as keys in hash-based collections.
	 */
	public int hashCode() {
		return getResultDisplay().hashCode();
	}

	public String getResultDisplay() {
		return resultDisplay;
	}

	public void setResultDisplay(String resultDisplay) {
		this.resultDisplay = resultDisplay;
	}

	public String toString() {
		return getResultDisplay();
	}
}
