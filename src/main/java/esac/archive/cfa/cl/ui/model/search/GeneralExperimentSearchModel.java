/*
 * Holds two Boolean selections, science and ancillary, whose setters also accept a String. Each
 * change fires a bound property event. createFilterMap maps both properties to form fields on the
 * dataset main-group attribute. createAssociatedCondition relies on those filter-map entries and
 * on the presentation view's values: it tests that attribute against "Science" and against
 * "Ancillary" and joins the two tests with OR. Subclasses call reset and createValuesMap through
 * super and add their own state.
 */
package esac.archive.cfa.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.common.entitymodel.CFAModel;

import java.text.ParseException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Model common for essentially any mission which does not have further sub groupings
 *
 */
public class GeneralExperimentSearchModel extends AbstractSearchModel {

	private static final long serialVersionUID = -6397415873775979404L;

	// initialize logger
	private final static Logger logger = Utils.getLogger(GeneralExperimentSearchModel.class);

	// CSAModel
	protected static final CFAModel csaModel = CFAModel.getInstance();

	/**
	 * PROPERTY SCIENCE
	 */
	public static final String SCIENCE = "scienceSelected";

	/**
	 * PROPERTY ANCILLARY
	 */
	public static final String ANCILLARY = "ancillarySelected";

	/**
	 * SCIENCE ATTRIBUTE VALUE
	 */
	protected static final String SCIENCE_VALUE = "Science";
	/**
	 * ANCILLARY ATTRIBUTE VALUE
	 */
	protected static final String ANCILLARY_VALUE = "Ancillary";
	/**
	 * SCIENCE DISPLAY VALUE
	 */
	public static final String SCIENCE_DISPLAY = "Science Datasets";
	/**
	 * ANCILLARY DISPLAY VALUE
	 */
	public static final String ANCILLARY_DISPLAY = "Ancillary Datasets";

	/**
	 * SCIENCE
	 */
	private Object scienceSelected = Boolean.FALSE;
	/**
	 * ANCILLARY
	 */
	private Object ancillarySelected = Boolean.FALSE;

	public static String ERROR_PREFIX = "Experiment.Search";

	/**
	 * reset is overridable, so in a subclass this call reaches the subclass's reset before the
	 * subclass's own constructor body runs.
	 */
	public GeneralExperimentSearchModel() {
		reset();
	}

	public Object getScienceSelected() {
		return scienceSelected;
	}

	/**
	 * A String becomes a Boolean that is TRUE only for "true" in any letter case, so "yes" or "1"
	 * become FALSE. A Boolean or null passes the cast, while any other type throws
	 * ClassCastException. Listeners receive the converted value.
	 */
	public void setScienceSelected(Object inputScience) {

		if(inputScience instanceof String) {
			inputScience = new Boolean(inputScience.toString());
		}
		Object oldValue = getScienceSelected();

		this.scienceSelected = (Boolean) inputScience;
		firePropertyChange(SCIENCE, oldValue, inputScience);
	}

	public Object getAncillarySelected() {
		return ancillarySelected;
	}

	public void setAncillarySelected(Object inputAncillary) {

		if(inputAncillary instanceof String) {
			inputAncillary = new Boolean(inputAncillary.toString());
		}
		Object oldValue = getAncillarySelected();

		this.ancillarySelected = (Boolean) inputAncillary;
		firePropertyChange(ANCILLARY, oldValue, inputAncillary);
	}

	/**
	 * Both keys point at the same main-group attribute, so the science and ancillary conditions
	 * differ only in the value compared.
	 */
	public void createFilterMap() {

		HashMap<String,FormField> map = new HashMap<String, FormField>();
		map.put(SCIENCE,    new FormField(csaModel.DATASET.MAIN_GROUP));
		map.put(ANCILLARY,  new FormField(csaModel.DATASET.MAIN_GROUP));

		setFilterMap(map);

		logger.debug("Filter set");
	}

	@Override
	public void reset() {
		setScienceSelected(Boolean.FALSE);
		setAncillarySelected(Boolean.FALSE);
	}

	@Override
	public Condition createAssociatedCondition()  throws InvalidLiteralItemException, ParseException {

		// The selection comes from the presentation view under SCIENCE, not from the
		// scienceSelected field.
		Boolean isSelected = (Boolean) this.getPmView().getValue(SCIENCE);
		Condition scienceCondition   = QueryBeanFactory.createConditionalStringFormCondition(isSelected, SCIENCE_VALUE,
				this.getFilterMap().get(SCIENCE));
		
		isSelected = (Boolean) this.getPmView().getValue(ANCILLARY);
		Condition ancillaryCondition   = QueryBeanFactory.createConditionalStringFormCondition(isSelected, ANCILLARY_VALUE,
				this.getFilterMap().get(ANCILLARY));

		// The false flag joins the science and ancillary conditions with OR.
		return QueryBeanFactory.convertConditionListToCondition(scienceCondition, ancillaryCondition, false);
	}

	/**
	 * Concatenates the class name and hashCode with no separator. Two instances of the same class
	 * get different tags only when their hashCodes differ.
	 */
	protected String getSessionTagName() {
		return this.getClass().getName()+this.hashCode();
	}
}
