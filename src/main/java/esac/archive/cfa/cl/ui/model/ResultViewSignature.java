/*
 * Describes a result view by a kind from ResultViewSignatureType plus an associated item, and
 * turns the pair into a display label. Each is* predicate compares the stored kind with one
 * constant through equals. getNameItem checks those predicates in a fixed order to pick a
 * MessageFormat pattern, and toString returns that label. The item slot of the label uses
 * associatedItemToShow when it is set, then associatedItem, then an empty string. generalNameItem
 * fills a second slot that only the fallback pattern prints.
 */
package esac.archive.cfa.cl.ui.model;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class ResultViewSignature {

	private final static Logger logger = Utils
			.getLogger(ResultViewSignature.class);

	private ResultViewSignatureType resultViewType;
	private String associatedItem;
	private String associatedItemToShow;
	private String generalNameItem;

	/**
	 * Gives a GENERAL view with no item and no general name, so the fallback pattern "{1} #{0}"
	 * gets two empty strings and the label is " #".
	 */
	public ResultViewSignature() {
		setResultViewType(ResultViewSignatureType.GENERAL);
		setAssociatedItem(null);
	}

	/**
	 * Leaves generalNameItem null, so if the kind passed in is GENERAL the name part of the label
	 * is empty. For example, (GENERAL, "7") gives " #7".
	 */
	public ResultViewSignature(final ResultViewSignatureType resultViewType,
			final String associatedItem) {
		setResultViewType(resultViewType);
		setAssociatedItem(associatedItem);
		if (logger.isDebugEnabled()) {
			logger.debug("[ResultViewSignature] Type: " + resultViewType);
			logger.debug("[ResultViewSignature] associated item: "
					+ associatedItem);
		}
	}

	/**
	 * Always uses the GENERAL kind, so the label comes from the fallback pattern. For example,
	 * ("Query", "42") gives "Query #42".
	 */
	public ResultViewSignature(final String generalNameItem,
			final String associatedItem) {
		setResultViewType(ResultViewSignatureType.GENERAL);
		setAssociatedItem(associatedItem);
		setGeneralNameItem(generalNameItem);
		if (logger.isDebugEnabled()) {
			logger.debug("[ResultViewSignature] gral name: " + generalNameItem);
			logger.debug("[ResultViewSignature] associated item: "
					+ associatedItem);
		}
	}

	public ResultViewSignatureType getResultViewType() {
		return resultViewType;
	}

	public void setResultViewType(ResultViewSignatureType resultViewType) {
		this.resultViewType = resultViewType;
	}

	public String getAssociatedItem() {
		return associatedItem;
	}

	public void setAssociatedItem(String associatedItem) {
		this.associatedItem = associatedItem;
	}

	/**
	 * No constructor sets this field. When it is non-null it replaces associatedItem in the label
	 * only; getAssociatedItem still returns the stored item.
	 */
	public String getAssociatedItemToShow() {
		return associatedItemToShow;
	}

	public void setAssociatedItemToShow(String associatedItemToShow) {
		this.associatedItemToShow = associatedItemToShow;
	}

	public String getGeneralNameItem() {
		return generalNameItem;
	}

	public void setGeneralNameItem(String generalNameItem) {
		this.generalNameItem = generalNameItem;
	}

	public String toString() {
		return getNameItem();
	}

	/**
	 * Each predicate returns a new Boolean. A null kind makes every predicate false, because
	 * ResultViewSignatureType.equals returns false for anything that is not an instance of it.
	 */
	public Boolean isDefaultResultView() {
		return new Boolean(ResultViewSignatureType.GENERAL
				.equals(getResultViewType()));
	}

	public Boolean isExperimentDatasets() {
		return new Boolean(ResultViewSignatureType.EXPERIMENT_DATASETS
				.equals(getResultViewType()));
	}

	public Boolean isDataset() {
		return new Boolean(ResultViewSignatureType.DATASET
				.equals(getResultViewType()));
	}

	public Boolean isParameter() {
		return new Boolean(ResultViewSignatureType.PARAMETER
				.equals(getResultViewType()));
	}

	public Boolean isExperiment() {
		return new Boolean(ResultViewSignatureType.EXPERIMENT
				.equals(getResultViewType()));
	}

	public Boolean isInstrument() {
		return new Boolean(ResultViewSignatureType.INSTRUMENT
				.equals(getResultViewType()));
	}

	public Boolean isDatasetExperiments() {
		return new Boolean(ResultViewSignatureType.DATASET_EXPERIMENTS
				.equals(getResultViewType()));
	}

	public Boolean isDatasetInstruments() {
		return new Boolean(ResultViewSignatureType.DATASET_INSTRUMENTS
				.equals(getResultViewType()));
	}

	public Boolean isInstrumentDatasets() {
		return new Boolean(ResultViewSignatureType.INSTRUMENT_DATASETS
				.equals(getResultViewType()));
	}

	public Boolean isDatasetParameters() {
		return new Boolean(ResultViewSignatureType.DATASET_PARAMETERS
				.equals(getResultViewType()));
	}

	public Boolean isGraphicalProducts() {
		return new Boolean(ResultViewSignatureType.GRAPHICAL_PRODUCTS
				.equals(getResultViewType()));
	}

	public Boolean isInventory() {
		return new Boolean(ResultViewSignatureType.INVENTORY
				.equals(getResultViewType()));
	}

	/**
	 * The first matching predicate wins. PARAMETER and DATASET_PARAMETERS give the same text.
	 * GRAPHICAL_PRODUCTS has no placeholder, so its label ignores the item, and any kind not
	 * listed falls to the general pattern.
	 */
	public String getNameItem() {
		String pattern = null;
		if (isExperimentDatasets()) {
			pattern = "Datasets of Experiment {0}";
		} else if (isDataset()) {
			pattern = "Dataset {0}";
		} else if (isExperiment()) {
			pattern = "Experiment {0}";
		} else if (isInstrument()) {
			pattern = "Instrument {0}";
		} else if (isDatasetExperiments()) {
			pattern = "Experiment(s) of Dataset {0}";
		} else if (isDatasetInstruments()) {
			pattern = "Instrument(s) of Dataset {0}";
		} else if (isParameter()) {
			pattern = "Parameters(s) of Dataset {0}";
		} else if (isInstrumentDatasets()) {
			pattern = "Datasets of Instrument {0}";
		} else if (isDatasetParameters()) {
			pattern = "Parameters(s) of Dataset {0}";
		} else if (isGraphicalProducts()) {
			pattern = "Graphical Products";
		} else if (isInventory()) {
			pattern = "Inventory Request #{0}";
		} else {
			// generalNameItem is passed as an argument, so apostrophes or braces in it are printed
			// as is; a missing one gives "".
			pattern = "{1} #{0}";
		}
		// Both arguments are Strings, so they are inserted without number or date formatting, and
		// an argument the pattern does not reference is ignored. For example, a DATASET view with
		// associatedItem "D1" and associatedItemToShow null gives "Dataset D1".
		return MessageFormat
				.format(pattern, ((getAssociatedItemToShow() != null) ? getAssociatedItemToShow()
						: ((getAssociatedItem() != null) ? getAssociatedItem()
								: "")), ((getGeneralNameItem() != null) ? getGeneralNameItem() : ""));
	}
}
