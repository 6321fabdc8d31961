/*
 * Holds the date range and plot type of a graphical-products search form and turns them into a
 * query condition on the dataset start and end dates. Each setter fires a property change under
 * one of the public keys, so bound views follow the model. setUpdateDatesTriguer is flipped only
 * to push an extra event after dates change in bulk, such as after a session load. When no date is
 * set, the condition builder and getDateForStart/getDateForEnd fall back on defaults parsed from
 * constants. Queries are saved to and reloaded from a session file through SessionHandler.
 */
package esac.archive.cfa.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.common.entitymodel.CFAModel;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class GraphicalProductsSearchModel extends AbstractSearchModel {

    private static final long serialVersionUID = -3070535254881676188L;
	private static final Logger logger = Utils.getLogger(GraphicalProductsSearchModel.class);

	private static final CFAModel CSAMODEL = CFAModel.getInstance();
	/**
	 * Limit in hours for on-demand plots, checked by validateDateRange; a span of exactly this
	 * many hours is already rejected.
	 */
	private static final Integer DATE_RANGE_MAX_LENGTH = new Integer(57);


    /**
     * Property key for the boolean that is toggled to signal a date refresh; whether the flag is
     * true or false carries no meaning, only the change event does.
     */
    public final static String UPDATE_DATES_TRIGUER = "updateDatesTriguer";
    public static final String BEGIN_DATE = "startDate";
	public static final String END_DATE = "endDate";
    public static final String PLOT_TYPE = "typePlot";


    private Date startDate;
    private Date endDate;
	private boolean updateDatesTriguer;
    private Constants.PlotType typePlot;

    /**
     * Constructor.
     */
    public GraphicalProductsSearchModel() {
        // reset runs here so a new model starts with no dates and the ONDEMAND plot type, and
        // fires the matching property changes.
        initListeners();
        reset();
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Parses the start-date constant on every call; on a ParseException it logs and returns null,
     * so callers can still receive null.
     */
    private Date getDefaultStartDate() {
        Date defaultDate = null;
        String dateString = Constants.CLUSTER_GRAPHICAL_START_DATE;
        try{
        	defaultDate = CfaDateUtils.parseCompleteDate(dateString);
        }catch(ParseException ex) {
			logger.error("[GraphicalProductsSearchModel] Unable to parse START date: [" + dateString + "]");
			if(logger.isDebugEnabled()) logger.debug("[GraphicalProductsSearchModel] Unable to parse START date", ex);
        }
        return defaultDate;
    }

    /**
     * @param inputDate the start date to set
     */
    public void setStartDate(Date inputDate) {
        Date oldDate = this.startDate;
        this.startDate = inputDate;
        // The event is skipped when old and new dates compare equal per CfaDateUtils, which avoids
        // echo loops with bound date fields.
        if(!CfaDateUtils.areTwoDatesEqual(oldDate, inputDate)){
        	    firePropertyChange(BEGIN_DATE, oldDate, inputDate);
        }
    }

    public Date getEndDate() {
        return endDate;
    }

    private Date getDefaultEndDate() {
        Date defaultDate = null;
        String dateString = Constants.CLUSTER_GRAPHICAL_END_DATE;
        try{
        	defaultDate = CfaDateUtils.parseCompleteDate(dateString);
        }catch(ParseException ex) {
			logger.error("[GraphicalProductsSearchModel] Unable to parse END date: [" + dateString + "]");
			if(logger.isDebugEnabled()) logger.debug("[GraphicalProductsSearchModel] Unable to parse END date", ex);
        }
        return defaultDate;
    }

    /**
     * @param inputDate the end date to set
     */
    public void setEndDate(Date inputDate) {
        Date oldDate = this.endDate;
        endDate = inputDate;
        if(!CfaDateUtils.areTwoDatesEqual(oldDate, inputDate)){
        	firePropertyChange(END_DATE, oldDate, inputDate);
        }
    }

    public Constants.PlotType getTypePlot() {
        return typePlot;
    }

    public void setTypePlot(Constants.PlotType inputPlotType) {
        Constants.PlotType oldPlotType = getTypePlot();
        this.typePlot = inputPlotType;
        // Unlike the date setters, this fires even when the plot type is unchanged, leaving any
        // filtering of equal values to firePropertyChange.
        firePropertyChange(PLOT_TYPE, oldPlotType, inputPlotType);
    }

    /**
     * Creates the filters map that holds the form values.
     */
    public void createFilterMap() {
        // The plot type gets an empty FormField with no entity attribute attached.
        HashMap<String, FormField> map = new HashMap<String, FormField>();

        map.put(PLOT_TYPE, new FormField());
        setFilterMap(map);
        // Date entries are added only for dates already set when this runs; a date set later adds
        // no entry until the map is rebuilt.
        updateEntityAssociatedForDate();
    }

    /**
     * Association between the form values and the entity attributes required
     * to build the query.
     */
    private void updateEntityAssociatedForDate() {
        @SuppressWarnings("unchecked")
        HashMap<String, FormField> searchingFiltersMap = (HashMap<String, FormField>) getFilterMap();
        if (getEndDate() != null) {
           // Maps the form's end date to the dataset END_DATE with LE, and below, the start date
           // to START_DATE with GE.
           searchingFiltersMap.put(END_DATE, new FormField(CSAMODEL.DATASET.END_DATE, Comparison.Type.LE, Boolean.FALSE, Boolean.TRUE));
        }
        if (getStartDate() != null) {
            searchingFiltersMap.put(BEGIN_DATE, new FormField(CSAMODEL.DATASET.START_DATE, Comparison.Type.GE, Boolean.FALSE, Boolean.TRUE));
        }
    }



    private void initListeners() {

    }

    public void sinchronizeDates() {
        // Flips the flag so an UPDATE_DATES_TRIGUER event fires on every call, whatever the
        // current value.
        this.setUpdateDatesTriguer(!isUpdateDatesTriguer());//toggle the value just to notify listeners
    }

    /**
     * Resets the model.
     */
    @Override
    public void reset() {
    	setStartDate(null);
        setEndDate(null);
        this.setTypePlot(Constants.PlotType.ONDEMAND);
    }

    public void storeGraphicalQueryInSession(){
    	try{
    		// Errors here are only logged at debug level and never reach the caller.
    		SessionHandler.appendQueryToSession(this.createAssociatedSessionQuery(null), Constants.SESSION_GRAPHICAL_FILE);
    	}
    	catch (Exception e){
    		logger.debug("Error storing the graphical query in session", e);
    	}
    }

    /**
     * Does nothing, and leaves the model untouched, when the session returns no list or fewer than
     * index+1 queries; e.g. with 2 stored queries, index 2 is ignored.
     */
    public void loadGraphicalQueriesFromSession(int index) throws Exception{
    	List<QuerySessionTreeNode> sessionQueries = SessionHandler.loadSessionQueries(Constants.SESSION_GRAPHICAL_FILE);
    	if(sessionQueries!=null && sessionQueries.size()>index){
    		// Clearing first means values missing from the stored query do not carry over from the
    		// previous search.
    		this.reset();
    		updateFromSession(sessionQueries.get(index));
    	}
    }


	@Override
    public void updateFromSession(QuerySessionTreeNode treeNode) throws Exception {
        super.updateFromSession(treeNode);
        // The toggle runs after the parent has applied the stored values, so listeners see the
        // loaded dates.
        this.setUpdateDatesTriguer(!isUpdateDatesTriguer());//toggle the value just to notify listeners
    }

    public void setUpdateDatesTriguer(boolean updateDatesTriguer) {
        boolean old = isUpdateDatesTriguer();
		this.updateDatesTriguer = updateDatesTriguer;
		firePropertyChange(UPDATE_DATES_TRIGUER, old, updateDatesTriguer);
    }

    public boolean isUpdateDatesTriguer() {
        return updateDatesTriguer;
    }
	/***************************************************************************************************************
	 ********************************** AbstractSearchModel Overrides **********************************************
	 *****************************************************************************************************************/
	   /**
     * Builds the query condition from the date range.
     * @throws InvalidLiteralItemException
     * @throws ParseException
     */
    @Override
    public Condition createAssociatedCondition() throws InvalidLiteralItemException, ParseException {
        List<Condition> conditions = new ArrayList<Condition>();
        Condition dateRangeCondition = createConditionAssociatedToDateRange();
        if (dateRangeCondition != null) {
        	conditions.add(dateRangeCondition);
		}
		return new Conjunction(conditions);
    }

    /**
     * Date Range condition
     * @throws InvalidLiteralItemException
     */
    private Condition createConditionAssociatedToDateRange() throws InvalidLiteralItemException {
    	// Missing dates are filled through the setters, so building the condition stores the
    	// defaults in the model and fires BEGIN_DATE/END_DATE events.
    	if (getStartDate() == null) {
			this.setStartDate(getDefaultStartDate());
		}
		if (getEndDate() == null) {
			this.setEndDate(getDefaultEndDate());
		}

        // Compares the dataset END_DATE against the form's start and START_DATE against the form's
        // end, both with the last flag set, and joins the two in one conjunction.
        Condition firstCond = new Comparison(Comparison.Type.LT, new AttributeItem(CFAModel.getInstance().DATASET.END_DATE), new LiteralItem(getStartDate(), LiteralType.DATE), Boolean.valueOf(true));
        Condition secondCond = new Comparison(Comparison.Type.GT, new AttributeItem(CFAModel.getInstance().DATASET.START_DATE), new LiteralItem(getEndDate(), LiteralType.DATE), Boolean.valueOf(true));
        return new Conjunction(Arrays.asList(firstCond, secondCond));
    }

	/**
	 * Returns the default without storing it, unlike the condition builder, so the model's start
	 * date stays null.
	 */
	public Date getDateForStart() {
		if (getStartDate() == null) {
			return getDefaultStartDate();
		}
		return getStartDate();
	}

	public Date getDateForEnd() {
		if (getEndDate() == null) {
			return getDefaultEndDate();
		}
		return getEndDate();
	}

	/**
	 * Returns null when the range is accepted; e.g. with ONDEMAND, 60.0 hours yields the error
	 * message while 56.5 hours yields null, and any other plot type always yields null.
	 */
	public String validateDateRange(double hoursDiff) {
		String errorMsg = null;
		if(logger.isDebugEnabled()) logger.debug("[GraphicalProductsSearchModel] Time diff= " + hoursDiff + " hours");
		if (Constants.PlotType.ONDEMAND.equals(getTypePlot()) && hoursDiff >= DATE_RANGE_MAX_LENGTH.doubleValue()) {
			errorMsg = MessageFormat.format("End date must be less than {0} hours after Begin date", DATE_RANGE_MAX_LENGTH);
		}
		return errorMsg;
	}

}
