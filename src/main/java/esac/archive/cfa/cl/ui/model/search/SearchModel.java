/*
 * Holds the state of a search form, fires a property change event from each setter, and turns that
 * state into QueryBean objects for either a data request on datasets or an inventory request. The
 * constructor registers one child search model per experiment name, builds the two result types
 * with their sort options, adds a listener that refreshes sort choices and date filter entries
 * when the result type changes, and then resets everything including the children.
 * createQueryBeanAssociated picks a builder by the selected result type. The builders combine
 * title and id substring filters, a date-range condition, measurement and instrument type
 * conditions and, for inventory, per-experiment conditions from the children. Building a query can
 * write default start and end dates back into the model, and session methods store the current
 * query or reload a stored one after a reset.
 */
package esac.archive.cfa.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.cl.ui.model.ResultDisplayItem;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.entitymodel.EDatasetInventory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.Duration;

import org.apache.log4j.Logger;

/**
 * Class representing the search model. It follows the MVC pattern for Swing
 * projects
 * 
 * 
 */
@SuppressWarnings("serial")
public class SearchModel extends AbstractSearchModel {
	private final static long serialVersionUID = 8321267511445192790L;
	
	private static final Logger logger = Utils.getLogger(SearchModel.class);
	/**
	 * Shared entity-model singleton whose attribute constants (dataset, inventory, experiment and
	 * type tables) serve as filter fields, selection columns and sort keys throughout this class.
	 */
	private final static CFAModel CSAMODEL = CFAModel.getInstance();

	/**
	 * Property names passed to firePropertyChange by the matching setters; several also serve as
	 * keys in the filter map and in the values map.
	 */
	public static final String RESULTS_DISPLAY = "resultsDisplay";
	public static final String RESULTS_DISPLAY_MAP = "resultsDisplayMap";
	public static final String RESULTS_SORT_DISPLAY = "resultsSortDisplay";
	public static final String RESULTS_SORT_LIST_DISPLAY = "resultsSortListDisplay";
	public static final String RESULTS_ASCENDING_DISPLAY = "resultsAscendingDisplay";
	
	/**
	 * Keys of resultsDisplayMap and the two values resultsDisplay is set to here; the chosen one
	 * decides which entity is queried and which builder createQueryBeanAssociated uses.
	 */
	public static final String RESULT_DISPLAY_EXPERIMENTS = "Data Request";
	public static final String RESULT_DISPLAY_INVENTORY = "Inventory Request";

	/**
	 * Name of a boolean property whose value carries no meaning of its own: it is flipped to force
	 * a change event that tells listeners to resynchronise the dates.
	 */
	public static final String UPDATE_DATES_TRIGUER = "updateDatesTriguer";
	
	public static final String BEGIN_DATE  = "startDate";
	public static final String END_DATE = "endDate";
	public static final String DURATION = "duration";
	
	public static final String SEL_EXPERIMENTS  = "selectedExperiments";
	public static final String MEASUREMENT_TYPES  = "measurementTypes";
	public static final String AVAIL_EXPERIMENTS = "availableExperiments";
	public static final String INSTRUMENT_TYPES = "instrumentTypes";

	public static final String DATASET_TITLE = "datasetTitle";
	public static final String DATASET_ID = "datasetId";
	
	/**
	 * Date range of the search; null means unset, but building a query fills a missing end with a
	 * fixed default through the setters, so these can become non-null as a side effect of
	 * querying.
	 */
	private Date startDate;
	private Date endDate;
	private Duration duration;
	/**
	 * The condition builders read the current selections from getPmView() under the same property
	 * names rather than from these fields, while createValuesMap serializes these fields.
	 */
	private List<String> selectedExperiments;
	private List<String> availableExperiments;
	private List<String> measurementTypes;
	private List<String> instrumentTypes;

	private String datasetTitle;
	private String datasetId;
	
	private boolean updateDatesTriguer;

	/**
	 * Key into resultsDisplayMap for the current result type; getCoreEntity and the query builders
	 * look it up and expect it to be present.
	 */
	private String resultsDisplay;
	/**
	 * Sort label chosen within the current result type; resultsSortListDisplay holds the labels on
	 * offer, and updateResultSortListDisplay keeps the two in step.
	 */
	private String resultsSortDisplay;
	private List<String> resultsSortListDisplay;
	private Map<String, ResultDisplayItem> resultsDisplayMap;
	private String resultsAscendingDisplay;

	
	/**
	 * Prefix that formatPropertyName puts in front of property names.
	 */
	public static String ERROR_PREFIX = "Search";
	
	/**
	 * Contructor
	 */
	public SearchModel() {
		// Order matters: the children and the result display map must exist before the listener is
		// added and reset runs, because reset sets resultsDisplay, whose listener looks up the
		// display map and the filter map, and then resets every child.
		super();
		configChildren();
		createResultDisplayMap();
		initListeners();
		this.reset();
	}
	
	// definition of getters and setters
	// ------------------------------------------------------------------------
	
	/**
	 * @return the begin date
	 */
	public Date getStartDate() {
		return startDate;
	}
	
	/**
	 * Set a new start date
	 * @param date new start date
	 */
	public void setStartDate(Date date) {
		// The previous value is captured before assigning so the event carries both old and new
		// values; every setter in this class follows this pattern.
		Date oldDate = this.getStartDate();
		startDate = date;
		this.firePropertyChange(BEGIN_DATE, oldDate, date);
	}

	/**
	 * @return the end date
	 */
	public Date getEndDate() {
		return endDate;
	}
	
	/**
	 * Set a new end date
	 * @param date new end date
	 */
	public void setEndDate(Date date) {
		Date oldDate = this.getEndDate();
		endDate = date;
		this.firePropertyChange(END_DATE, oldDate, date);
	}
	

	/**
	 * @return the duration
	 */
	public Duration getDuration() {
		return duration;
	}
	
	/**
	 * Set a new duration
	 * @param newDuration the new duration
	 */
	public void setDuration(Duration newDuration) {
		Duration oldDuration = this.duration;
		duration = newDuration;
		this.firePropertyChange(DURATION, oldDuration, newDuration);
	}

	/**
	 * @return the selected experiments from the experiment input field
	 */
	public List<String> getSelectedExperiments() {
		return selectedExperiments;
	}
	
	/**
	 * @param experiments new experiment list
	 */
	public void setSelectedExperiments(List<String> experiments) {
		List<String> old = getSelectedExperiments ();
		this.selectedExperiments = experiments;
		this.firePropertyChange(SEL_EXPERIMENTS, old, experiments);
	}
	
	/**
	 * @return measurement types list
	 */

	public List<String> getMeasurementTypes() {
		return measurementTypes;
	}
	
	/**
	 * Set measurements types
	 * @param types
	 */
	public void setMeasurementTypes(List<String> types) {
		List<?> oldTypes = this.getMeasurementTypes();
		measurementTypes = types;
		this.firePropertyChange(MEASUREMENT_TYPES, oldTypes, types);
	}

	/**
	 * @return instrument types list
	 */
	public List<String> getInstrumentTypes() {
		return instrumentTypes;
	}
	
	/**
	 * Set instrument types
	 * @param types
	 */
	public void setInstrumentTypes(List<String> types) {
		List<?> oldTypes = this.getInstrumentTypes();
		instrumentTypes = types;
		this.firePropertyChange(INSTRUMENT_TYPES, oldTypes, types);
	}
	
	
	/**
	 * @return selected dataset title
	 */
	public String getDatasetTitle() {
		return datasetTitle;
	}
	
	/**
	 * Set a new dataset title
	 * @param datasetTitle
	 */
	public void setDatasetTitle(String datasetTitle) {
		String oldValue = this.getDatasetTitle();
		this.datasetTitle = datasetTitle;
		this.firePropertyChange(DATASET_TITLE, oldValue, datasetTitle);
	}

	/**
	 * @return selected dataset id
	 */
	public String getDatasetId() {
		return datasetId;
	}
	
	/**
	 * Set a new dataset id
	 * @param datasetId
	 */
	public void setDatasetId(String datasetId) {
		String oldValue = this.getDatasetId();
		this.datasetId = datasetId;
		this.firePropertyChange(DATASET_ID, oldValue, datasetId);
	}
	
	/**
	 * Returns the child search model of the given experiment, or null
	 */
	public AbstractSearchModel getExperimentModelAssociated(
			String instrument) {
		// Returns null for a null or empty name, when no children are set, or when the name is not
		// a key registered in configChildren; the HashMap lookup is case-sensitive, so "fgm" finds
		// nothing while "FGM" does.
		AbstractSearchModel associatedModel = null;
		if (!Utils.isEmpty(instrument) && getChildren() != null)
			associatedModel = getChildren().get(
					instrument);
		return associatedModel;
	}

	/**
	 * Returns the sort direction of the results
	 * @return
	 */
	public String getResultsAscendingDisplay() {
		return resultsAscendingDisplay;
	}

	/**
	 * Direction label passed together with the sort label to getOrderByItem for data requests;
	 * reset sets it to "Ascending".
	 */
	public void setResultsAscendingDisplay(String resultsAscendingDisplay) {
		//Set old values
		String oldText = this.getResultsAscendingDisplay();
		this.resultsAscendingDisplay = resultsAscendingDisplay;
		this.firePropertyChange(RESULTS_ASCENDING_DISPLAY, oldText, resultsAscendingDisplay);
	}

	public String getResultsDisplay() {
		return resultsDisplay;
	}

	/**
	 * Changing this runs the RESULTS_DISPLAY listener from initListeners, which refreshes the sort
	 * choices and the date filter entries.
	 */
	public void setResultsDisplay(String resultsDisplay) {
		//Set old values
		String oldText = this.getResultsDisplay();
		this.resultsDisplay = resultsDisplay;
		this.firePropertyChange(RESULTS_DISPLAY, oldText, resultsDisplay);
	}
	
	/**
	 * Return the orderby selected expression
	 * @return
	 */
	public String getResultsSortDisplay() {
		return resultsSortDisplay;
	}

	public void setResultsSortDisplay(String resultsSortDisplay) {
		String old = this.getResultsSortDisplay();
		this.resultsSortDisplay = resultsSortDisplay;
		this.firePropertyChange(RESULTS_SORT_DISPLAY, old, resultsSortDisplay);
	}

	/**
	 * Returns the list of possible results to display 
	 * @return
	 */
	public List<String> getResultsSortListDisplay() {
		return resultsSortListDisplay;
	}

	public void setResultsSortListDisplay(List<String> resultsSortListDisplay) {
		List<String> old = this.getResultsSortListDisplay();
		this.resultsSortListDisplay = resultsSortListDisplay;
		this.firePropertyChange(RESULTS_SORT_LIST_DISPLAY, old, resultsSortListDisplay);
		
	}
	
	/**
	 * Return the map items
	 * @return
	 */
	public Map<String, ResultDisplayItem> getResultsDisplayMap() {
		return resultsDisplayMap;
	}

	public void setResultsDisplayMap(
			Map<String, ResultDisplayItem> resultsDisplayMap) {
		Map<String, ResultDisplayItem> old = this.getResultsDisplayMap();
		this.resultsDisplayMap = resultsDisplayMap;
		this.firePropertyChange(RESULTS_DISPLAY_MAP, old, resultsDisplayMap);
	}

	
	// ------------------------------------------------------------------------
	
	/**
	 * Create the result display items
	 */
	private void createResultDisplayMap() {	
		// Builds the two result types: each ResultDisplayItem wraps the entity to query plus
		// labelled order-by attributes, and the inventory item also supplies explicit columns used
		// instead of the single selection item.
		HashMap<String, ResultDisplayItem> resultDisplayMap = new HashMap<String, ResultDisplayItem>();
		
		//Created datasets maps
		ResultDisplayItem exp = new ResultDisplayItem(CSAMODEL.EXPERIMENT);
		// The only sort option for data requests, labelled "Order", on the experiment display
		// order attribute; it becomes the selected sort after reset.
		exp.addOrderBy("Order", CSAMODEL.EXPERIMENT.DISPLAY_ORDER);
		resultDisplayMap.put(RESULT_DISPLAY_EXPERIMENTS, exp);
		
		//Creates the dataset inventory
		ResultDisplayItem inv = new ResultDisplayItem(CSAMODEL.DATASET_INVENTORY);
		//Columns selected for the dataset inventory
		inv.setAlternativeSelectionItems(
				Arrays.asList(CSAMODEL.DATASET_INVENTORY.DATASET_INVENTORY_OID, 
						CSAMODEL.DATASET_INVENTORY.DATASET_ID,
						CSAMODEL.DATASET_INVENTORY.START_TIME, 
						CSAMODEL.DATASET_INVENTORY.END_TIME,
						CSAMODEL.DATASET_INVENTORY.NUM_INSTANCES,
						CSAMODEL.DATASET_INVENTORY.VERSION));
		// Two sort options for the inventory; the inventory query orders by all of them rather
		// than by the selected label.
		inv.addOrderBy("ID", CSAMODEL.DATASET_INVENTORY.DATASET_ID);
		inv.addOrderBy("Start Time", CSAMODEL.DATASET_INVENTORY.START_TIME);
		resultDisplayMap.put(RESULT_DISPLAY_INVENTORY, inv);	
		// Goes through the setter so listeners are notified of the new map.
		setResultsDisplayMap(resultDisplayMap);
	}
	
	/**
	 * Creates a filter map based on the filters that come from the input
	 * fields
	 */
	public void createFilterMap() {
		// Maps form property names to the dataset attribute each one filters on; the display and
		// sort entries get a FormField without an attribute.
		HashMap<String, FormField> map = new HashMap<String, FormField>();

		map.put(DATASET_ID, new FormField(CSAMODEL.DATASET.DATASET_ID));
		map.put(DATASET_TITLE, new FormField(CSAMODEL.DATASET.TITLE));
		map.put(RESULTS_DISPLAY, new FormField());
		map.put(RESULTS_SORT_DISPLAY, new FormField());
		map.put(RESULTS_ASCENDING_DISPLAY, new FormField());

		setFilterMap(map);
		
		// Date entries are added only for dates already set, so dates filled in later are missing
		// from the map until the next result-type change re-runs this.
		updateEntityAssociatedForDate();
	}
	
	/**
	 * Adds the three list selections in serialized string form on top of the superclass values;
	 * updateModel reads the selected experiments back with parseSerializedList.
	 */
	public Map createValuesMap() throws Exception {
		Map valuesMap = super.createValuesMap();
		
		valuesMap.put(SearchModel.SEL_EXPERIMENTS, CfaUtils.serializeList(getSelectedExperiments()));
		valuesMap.put(SearchModel.MEASUREMENT_TYPES, CfaUtils.serializeList(getMeasurementTypes()));
		valuesMap.put(SearchModel.INSTRUMENT_TYPES, CfaUtils.serializeList(getInstrumentTypes()));
		
		return valuesMap; 
	}
	
	public void updateModel(Map newModelMap) throws Exception {
		super.updateModel(newModelMap);
		// Beyond what the superclass restores, only the selected experiments are read back here;
		// the value is cast to String, so the map must hold the serialized form written by
		// createValuesMap.
		updateSelExperiments(CfaUtils.parseSerializedList((String)newModelMap.get(SearchModel.SEL_EXPERIMENTS)));
	}
	
	private void updateSelExperiments(List<String> inputExperiments) {
		// To force the update of the input field
		setSelectedExperiments(null);
		setSelectedExperiments(inputExperiments);
	}
	
	/**
	 * Adds the dataset end and start date filters to the filter map
	 * when the corresponding dates are set
	 */
	private void updateEntityAssociatedForDate() {
		// The cast requires the filter map to be a HashMap, as createFilterMap sets it; put
		// replaces an existing entry under the same key, so repeated calls do not duplicate the
		// date filters.
		HashMap<String, FormField> searchingFiltersMap = (HashMap<String, FormField>) getFilterMap();		
		//Set the entity and the Comparison.Type
		if (getEndDate() != null) {
			searchingFiltersMap.put(END_DATE, 
					new FormField(CSAMODEL.DATASET.END_DATE, Comparison.Type.LE, false, true));	
		}
		if (getStartDate() != null) {
			searchingFiltersMap.put(BEGIN_DATE, 
					new FormField(CSAMODEL.DATASET.START_DATE, Comparison.Type.GE, false, true));			
		}
	}
	
	
	/**
	 * Implements listeners
	 */
	private void initListeners() {
		// Each change of result type refreshes the sort options for the new type and re-adds date
		// filter entries for whichever dates are set at that moment.
		addPropertyChangeListener(RESULTS_DISPLAY, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateResultSortListDisplay();
				updateEntityAssociatedForDate();
			}
		});	
	}
		
	/**
	 * Updates list with new items to display
	 */
	private void updateResultSortListDisplay() {
		// Does nothing while no result type is chosen, or, below, when the key has no display
		// item.
		if (getResultsDisplay() == null)
			return;

		ResultDisplayItem selectedItem = 
				getResultsDisplayMap().get(getResultsDisplay());
		
		if (selectedItem != null) {
			setResultsSortListDisplay(selectedItem.getOrderByLabels());			
			// Selects the first label the item reports; both items built in createResultDisplayMap
			// add at least one order-by, so the list is non-empty for them.
			setResultsSortDisplay(selectedItem.getOrderByLabels().get(0));
		}
	}

	private void configChildren() {
		// Child models keyed by experiment name; names in the selected-experiments list are looked
		// up here, and each child supplies its own condition and is reset along with this model.
		Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();

		children.put("ASPOC", new AspocSearchModel());
		children.put("CIS", new CisSearchModel());
		children.put("DWP", new DwpSearchModel());
		children.put("EDI", new EdiSearchModel());
		children.put("EFW", new EfwSearchModel());
		children.put("FGM", new FgmSearchModel());
		children.put("PEACE", new PeaceSearchModel());
		children.put("RAPID", new RapidSearchModel());
		children.put("STAFF", new StaffSearchModel());
		children.put("WBD", new WbdSearchModel());
		children.put("WHISPER", new WhisperSearchModel());
		children.put("AUX", new AuxSearchModel());		

		setChildren(children);
	}
	
	/**
	 * Modifica a alguna fecha
	 */
	public void sinchronizeDates() {
		// Flipping a boolean always changes it, so a change event fires every time; listeners act
		// on the event, not on the value.
		this.setUpdateDatesTriguer(!isUpdateDatesTriguer());
	}
	
	/**
	 * @return the available experiments
	 */
	public List<String> getAvailableExperiments() {
		return availableExperiments;
	}

	/**
	 * @param experiments
	 *            the available experiments to set
	 */
	public void setAvailableExperiments(List<String> experiments) {
		List<String> old = getAvailableExperiments ();
		this.availableExperiments = experiments;
		this.firePropertyChange(AVAIL_EXPERIMENTS, old, experiments);
	}

	@Override
	public void reset() {
		// Setting the result type first also runs its listener when the value changes, so the sort
		// list and sort label return to the experiment item's defaults.
		setResultsDisplay(RESULT_DISPLAY_EXPERIMENTS);
		setResultsAscendingDisplay("Ascending");

		setStartDate(null);
		setEndDate(null);
		setDatasetTitle(null);
		setDatasetId(null);
		
		//Delegate "reset" phase to the children
		if (getChildren() != null) {
			// Each child is fetched through its key and reset; null children are skipped.
			Iterator<?> it = getChildren().keySet().iterator();

			while (it.hasNext()) {
				AbstractSearchModel model = 
						getExperimentModelAssociated((String)it.next());

				if (model != null) {
					model.reset();
				}
			}
		}
	}
	
	public String getNameResultTab() {
		// The result tab is named after the selected result type, for example "Data Request".
		return getResultsDisplay();
	}
	
	public static String formatPropertyName(String property) {
		// For example "startDate" becomes "Search.startDate" while ERROR_PREFIX keeps its initial
		// value.
		return ERROR_PREFIX + "." + property;
	}

	public IEntity getCoreEntity() {
		// Requires resultsDisplay to be a key of resultsDisplayMap; otherwise item is null and the
		// call fails.
		ResultDisplayItem item = 
				getResultsDisplayMap().get(getResultsDisplay());
		
		return item.getEntity();
	}

	public void storeQueryInSession() {
		// Any failure, including one while building the session query, is logged at debug level
		// and not propagated, so the caller cannot tell whether the query was stored.
		try {
			SessionHandler.appendQueryToSession(
					createAssociatedSessionQuery(null), Constants.SESSION_FILE);
		} catch (Exception e) {
			logger.debug("Error storing the query in session", e);
		}
	}

	public void loadQueriesFromSession(int index) throws Exception {
		// An index at or past the number of stored queries leaves the model unchanged; otherwise
		// the model is reset first so values absent from the stored query do not linger.
		List<QuerySessionTreeNode> sessionQueries = 
				SessionHandler.loadSessionQueries(Constants.SESSION_FILE);

		if(sessionQueries !=null && sessionQueries.size() > index) {
			//Reset model values
			this.reset();
			updateFromSession(sessionQueries.get(index));
		}
	}

	@Override
	public void updateFromSession(QuerySessionTreeNode treeNode) 
			throws Exception {
		// Once the superclass has restored the fields, flipping the trigger tells date listeners
		// to resynchronise with the restored values.
		super.updateFromSession(treeNode);
		this.setUpdateDatesTriguer(!isUpdateDatesTriguer());
	}

	/**
	 * @param updateDatesTriguer the updateDatesTriguer to set
	 */
	public void setUpdateDatesTriguer(boolean updateDatesTriguer) {
		boolean old = isUpdateDatesTriguer();
		this.updateDatesTriguer = updateDatesTriguer;
		this.firePropertyChange(UPDATE_DATES_TRIGUER, old, updateDatesTriguer);
	}

	/**
	 * @return the updateDatesTriguer
	 */
	public boolean isUpdateDatesTriguer() {
		return updateDatesTriguer;
	}

	/**
	 * Create QueryBean to perform the query
	 * 
	 * @param pageSize
	 * @return
	 */
	public QueryBean createQueryBeanAssociated(Integer pageSize) 
			throws InvalidLiteralItemException, ParseException {
		// Chooses the builder by the entity of the selected result type: the dataset inventory
		// entity gets the inventory query, any other entity the data query.
		ResultDisplayItem item = 
				getResultsDisplayMap().get(getResultsDisplay());
		QueryBean queryBean = new QueryBean();
		
		if(item.getEntity() instanceof EDatasetInventory) {
			queryBean = createQueryBeanAssociatedToInventoryRequest(pageSize);
		} else {
			queryBean = createQueryBeanAssociatedToDataRequest(pageSize);
		}
		logger.debug("[SearchModel] Querybean created -->");
		return queryBean;
	}
	
	private QueryBean createQueryBeanAssociatedToDataRequest(Integer pageSize) 
			throws InvalidLiteralItemException, ParseException {
		// Distinct selection of the display item's single item, ordered by the chosen sort label
		// and direction.
		QueryBean queryBean = new QueryBean();
		ResultDisplayItem item = 
				getResultsDisplayMap().get(getResultsDisplay());
		
		queryBean.setDistinct(true);
		queryBean.setSelectionItems(Arrays.asList(item.getItem()));
		
		queryBean.setOrderByList(
				Arrays.asList(item.getOrderByItem(getResultsSortDisplay(), 
						getResultsAscendingDisplay())));
		
		List<Condition> conditions = new ArrayList<Condition>();		
		// If the title, id and date condition fails, the error is logged and the query goes on
		// without those filters.
		try {
			// false picks the date strategy by interval length, testing either dataset dates or
			// inventory times.
			conditions.add(createAssociatedCondition(false));
		} catch(Exception e) {
			logger.error("[SearchModel] Exception", e);
		}
		// The type builders return null when no type is chosen, so null entries can reach the
		// factory; they are combined with the flag true, as every top-level filter list in this
		// class is.
		conditions.add(createConditionsAssociatedToMeasurementTypesList());
		conditions.add(createConditionsAssociatedToInstrumentTypesList());
		
		queryBean.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(conditions, true));
		// Always requests the default first page; pageSize is passed on as given.
		queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		
		logger.debug("[SearchModel] Querybean Associated To Data Request created -->");
		return queryBean;
	}
	
	private QueryBean createQueryBeanAssociatedToInventoryRequest(Integer pageSize) 
			throws InvalidLiteralItemException, ParseException {
		// The inventory query selects the six explicit inventory columns and orders by every sort
		// option, ignoring the selected sort label and direction.
		QueryBean queryBean = new QueryBean();
		ResultDisplayItem item = 
				getResultsDisplayMap().get(getResultsDisplay());
		
		queryBean.setDistinct(true);
		queryBean.setSelectionItems(item.getAlternativeSelectionItems());
		queryBean.setOrderByList(item.getAllOrderByItems());
		
		//Filters
		List<Condition> conditions = new ArrayList<Condition>();
		try {
			// true tests the date range against inventory start and end times regardless of the
			// interval length.
			conditions.add(createAssociatedCondition(true));
		} catch(Exception e) {
			logger.error("[SearchModel] Exception", e);
		}
		
		conditions.add(createConditionsAssociatedToMeasurementTypesList());
		conditions.add(createConditionsAssociatedToInstrumentTypesList());		
		// false means the active-experiment constraint is added only when there are experiment
		// conditions.
		conditions.add(createConditionAssociatedToExperimentList(false));

		queryBean.setSearchFilter(QueryBeanFactory.
				convertConditionListToCondition(conditions, true));
		//Pagination
		queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		
		logger.debug("[SearchModel] Querybean for Inventory Request created --> PagesSize= "
				+ pageSize);
		
		return queryBean;
	}
	
	   /**
     * Create QueryBean to perform the query
     * 
     * @param pageSize
     * @return
     */
    public QueryBean createQueryBeanAssociatedWithoutDateRange(Integer pageSize) 
            throws InvalidLiteralItemException, ParseException {
        // Built like the data query but with no date filter, and ordered by all sort options
        // instead of the selected label and direction.
        QueryBean queryBean = new QueryBean();
        ResultDisplayItem item = 
                getResultsDisplayMap().get(getResultsDisplay());
        
        queryBean.setDistinct(true);
        queryBean.setSelectionItems(Arrays.asList(item.getItem()));               
        queryBean.setOrderByList(item.getAllOrderByItems());
        
        List<Condition> conditions = new ArrayList<Condition>();       
        try {
            Condition associatedConditionWithoutDateRange = createAssociatedConditionWithoutDateRange();
            // Title and id are the only filters here, so the method returns null when neither is
            // set and nothing is added.
            if (associatedConditionWithoutDateRange!=null)
                conditions.add(createAssociatedConditionWithoutDateRange());
        } catch(Exception e) {
            logger.error("[SearchModel] Exception", e);
        }
        
        conditions.add(createConditionsAssociatedToMeasurementTypesList());
        conditions.add(createConditionsAssociatedToInstrumentTypesList());           
        
        queryBean.setSearchFilter(QueryBeanFactory.
                convertConditionListToCondition(conditions, true));
        //Pagination
        queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
        
        return queryBean;
    }
	
	/**
	 * Creates one single condition that sums up all possible filtering
	 * different possibilities from inputs the input panels
	 * @throws InvalidLiteralItemException 
	 * @throws ParseException 
	 */
	@Override
	public Condition createAssociatedCondition() 
			throws InvalidLiteralItemException, ParseException {
		// The public no-argument form behaves as a data request, with the date condition chosen by
		// interval length.
		if(logger.isDebugEnabled()) {
			logger.debug("[SearchModel] createAssociatedCondition() by default");
		}
		return createAssociatedCondition(false);
	}
	
	/**
	 * Combines the dataset title, dataset id and date range filters
	 * @param isInventoryReq true to filter the dates on the dataset inventory
	 */
	private Condition createAssociatedCondition(boolean isInventoryReq) 
			throws InvalidLiteralItemException, ParseException {
		// Title and id match by substring: each value is wrapped in percent wildcards, so "abc"
		// becomes the pattern "%abc%"; a null field adds nothing.
		List<Condition> conditions = new ArrayList<Condition>();
		
		// Dataset title filter
 		if (getDatasetTitle() != null) {
			AttributeItem datasetTitleAttributeItem = 
					new AttributeItem(CFAModel.getInstance().DATASET.TITLE);
			LiteralItem literalItem = 
					new LiteralItem("%".concat(getDatasetTitle()).concat("%"), 
							LiteralType.STRING);
			conditions.add(new Like(datasetTitleAttributeItem, literalItem));
		}

 		// Dataset Id filter
 		if (getDatasetId() != null) {
			AttributeItem datasetIdAttributeItem = 
					new AttributeItem(CFAModel.getInstance().DATASET.DATASET_ID);
			LiteralItem datasetIdliteralItem = 
					new LiteralItem("%".concat(getDatasetId()).concat("%"), LiteralType.STRING);
			conditions.add(new Like(datasetIdAttributeItem, datasetIdliteralItem));
		}

 		// Dates filter
 		Condition dateRangeCondition = null;
		// Both date builders fill missing ends with defaults and always return a condition, so
		// this method always yields a Conjunction containing at least the date condition.
		if(isInventoryReq) {
			dateRangeCondition = createInventoryDateRangeCondition();
		} else {
			dateRangeCondition = createDateRangeConditionAssociatedToInventory();
		}

		if (dateRangeCondition != null)
			conditions.add(dateRangeCondition);
		
		if (conditions.size() > 0)
			return new Conjunction(conditions);
		
		return null;
	}
	
	/**
	 * Date range condition; short intervals are checked against the
	 * dataset inventory, longer ones against the datasets
	 */
	private Condition createDateRangeConditionAssociatedToInventory() 
			throws InvalidLiteralItemException {
		Condition firstCond = null;
		Condition secondCond = null;
		Condition thirdCond = null;
		// Missing ends are filled through the setters with fixed defaults, which stores them in
		// the model and fires change events; a parse failure is only logged and leaves that end
		// null.
		if (getStartDate() == null) {
			String dateString = "2001-01-01 00:00:00";
			try {
				setStartDate(CfaDateUtils.parseCompleteDate(dateString));
			} catch (ParseException ex) {
				logger.error("[SearchModel] Unable to parse START date: ["
						+ dateString + "]");
				if (logger.isDebugEnabled()) {
					logger.debug("[SearchModel] Unable to parse START date", ex);
				}
			}
		}
		if (getEndDate() == null) {
			String dateString = "2014-12-31 23:59:59";
			try {
				setEndDate(CfaDateUtils.parseCompleteDate(dateString));
			} catch (ParseException ex) {
				logger.error("[SearchModel] Unable to parse END date: ["
						+ dateString + "]");
				if (logger.isDebugEnabled()) {
					logger.debug("[SearchModel] Unable to parse END date", ex);
				}
			}
		}
		
		// Check if the interval is bigger than one week (168 hours)
		if (CfaDateUtils.getDiffTimeInHours(endDate, startDate) > 170) {
			return createConditionAssociatedToDateRange();
		} else {
			// Comparisons against the inventory times carry the extra flag true, and are joined
			// with a NUM_INSTANCES greater-than-zero test so inventory rows with no instances do
			// not match.
			firstCond =	new Comparison(Comparison.Type.LT,
					new AttributeItem(CSAMODEL.DATASET_INVENTORY.END_TIME),
					new LiteralItem(startDate, LiteralType.DATE), true);
			secondCond = new Comparison(Comparison.Type.GT,
					new AttributeItem(CSAMODEL.DATASET_INVENTORY.START_TIME),
					new LiteralItem(endDate, LiteralType.DATE), true);
			thirdCond = new Comparison(Comparison.Type.GT,
					new AttributeItem(CSAMODEL.DATASET_INVENTORY.NUM_INSTANCES),
					new LiteralItem(new Integer(0), LiteralType.INTEGER));
			
			return new Conjunction(Arrays.asList(firstCond, secondCond, thirdCond));
		}	
	}
	
	/**
	 * @return filtering condition using only the input fields
	 * @throws InvalidLiteralItemException 
	 * @throws ParseException 
	 */
	public Condition createAssociatedConditionWithoutDateRange() 
			throws InvalidLiteralItemException, ParseException {
		// Same title and id substring filters as createAssociatedCondition, without any date
		// filter.
		List<Condition> conditions = new ArrayList<Condition>();
		
		// Dataset title filter
		if (getDatasetTitle() != null) {
			Attribute datasetTitleAttribute = 
					CFAModel.getInstance().DATASET.TITLE;

			AttributeItem datasetTitleAttributeItem = new AttributeItem(
					datasetTitleAttribute);
			LiteralItem literalItem = new LiteralItem(
					"%".concat(getDatasetTitle()).concat("%"),
					LiteralType.STRING);
			conditions.add(new Like(datasetTitleAttributeItem, literalItem));
		}

		// Dataset Id filter
		if (getDatasetId() != null) {
			Attribute datasetIdAttribute = 
					CFAModel.getInstance().DATASET.DATASET_ID;

			AttributeItem datasetIdAttributeItem = new AttributeItem(
					datasetIdAttribute);
			LiteralItem datasetIdliteralItem = new LiteralItem("%".concat(
					getDatasetId()).concat("%"), LiteralType.STRING);
			conditions.add(new Like(datasetIdAttributeItem,
					datasetIdliteralItem));
		}		
		
        if (conditions.size() > 0) {
            return new Conjunction(conditions);
        }
        return null;
	}
	
	/**
	 * @return condition filtering by measurement types
	 * @throws InvalidLiteralItemException 
	 * @throws ParseException 
	 */
	private Condition createConditionsAssociatedToMeasurementTypesList() 
			throws InvalidLiteralItemException, ParseException {
		List<Condition> conditionList = new ArrayList<Condition>();		
		// The selection is read from the presentation view, not from the measurementTypes field.
		List<String> selectedMTypes = 
				(List<String>) getPmView().getValue(MEASUREMENT_TYPES);		
		
		// No filter when nothing is chosen or the only choice is "All".
		if (selectedMTypes == null 
				|| selectedMTypes.isEmpty() 
				|| (selectedMTypes.size() == 1 && "All".equals(selectedMTypes.get(0)))) {
			return null;
		}
		
		// Each remaining type becomes an equality test and "All" mixed with others is skipped, so
		// ["All","A","B"] yields two comparisons combined with the flag false.
		for (String mType : selectedMTypes) {
			if ("All".equals(mType)) {
				continue;
			}					
			conditionList.add(
					new Comparison(	Comparison.Type.EQ, 
							new AttributeItem(CSAMODEL.MEASUREMENT_TYPE.TYPE),
							new LiteralItem(mType, LiteralType.STRING)));
		}			
		return conditionList.isEmpty() ? null : 
			QueryBeanFactory.convertConditionListToCondition(conditionList, false);
	}
	
	/**
	 * Creates a condition that filters by instrument types
	 * @return
	 * @throws InvalidLiteralItemException 
	 * @throws ParseException 
	 */
	private Condition createConditionsAssociatedToInstrumentTypesList() 
			throws InvalidLiteralItemException, ParseException {
		List<Condition> conditionList = 
				new ArrayList<Condition>();
		// Same rules as the measurement types: selection from the presentation view, "All" entries
		// skipped, null when nothing specific is chosen.
		List<String> selectedITypes = 
				(List<String>) getPmView().getValue(INSTRUMENT_TYPES);
		
		if (selectedITypes == null 
				|| selectedITypes.isEmpty() 
				|| (selectedITypes.size() == 1 && "All".equals(selectedITypes.get(0)))) {
			return null;
		}
			
		for (String instrType : selectedITypes) {
			if ("All".equals(instrType)) {
				continue;
			}			
			conditionList.add(
					new Comparison(Comparison.Type.EQ, 
							new AttributeItem(CSAMODEL.INSTRUMENT_TYPE.TYPE),
							new LiteralItem(instrType, LiteralType.STRING)));
		}
		
		return conditionList.isEmpty() ? null : 
			QueryBeanFactory.convertConditionListToCondition(conditionList, false);
	}
	
	private Condition createConditionAssociatedToExperimentList(boolean addActiveConstraint) 
			throws InvalidLiteralItemException, ParseException {
		// A non-empty experiment list forces the active-experiment constraint whatever the
		// argument says.
		boolean addActive = addActiveConstraint;
		
		List<Condition> conditionsList = createExperimentConditionsList();
		
		Condition expOrConditions = null; 
		if ((conditionsList != null) && (conditionsList.size() > 0)) {
			expOrConditions = QueryBeanFactory.convertConditionListToCondition(conditionsList, false);
			addActive = true;
		}

		Condition activeCond = null;
		if(addActive) {
			activeCond = QueryBeanFactory.createExperimentActiveConstraint();
		}
		
		// Joins the experiment conditions and the active constraint with the flag true; either or
		// both may be null.
		return QueryBeanFactory.convertConditionListToCondition(expOrConditions,
				activeCond, true);
	}
	
	/**
	 * Creates one condition per selected experiment, combined with the
	 * measurement and instrument type conditions
	 */
	public List<Condition> createExperimentConditionsList() 
			throws InvalidLiteralItemException, ParseException {
		List<Condition> conditionsList = new ArrayList<Condition>();
		// The selection is read from the presentation view under SEL_EXPERIMENTS, not from the
		// selectedExperiments field.
		List<String> selectedExperiments = (List<String>) getPmView().getValue(SearchModel.SEL_EXPERIMENTS);
		
		//Create types condition -->
		Condition measurementCond = createConditionsAssociatedToMeasurementTypesList();
		Condition instrCond = createConditionsAssociatedToInstrumentTypesList();
		
		// With no specific experiment chosen, the result is null when there is no type filter, and
		// otherwise a single entry combining the measurement and instrument conditions.
		if (selectedExperiments == null 
				|| selectedExperiments.isEmpty() 
				|| (selectedExperiments.size() == 1 
						&& "All".equals(selectedExperiments.get(0)))) {
			if((measurementCond == null) && (instrCond == null)) {
				return null;
			}
			List<Condition> conditions = new ArrayList<Condition>();
			conditions.add(measurementCond);
			conditions.add(instrCond);
			conditionsList.add(QueryBeanFactory.convertConditionListToCondition(conditions, true));	
		} else {			
			for (String experiment : selectedExperiments) {
				//If the exp is "ALL" it computes the associated condition otherwise we add the types
				if("All".equals(experiment)) {
					if((measurementCond == null) && (instrCond == null)) {
						continue;
					}					
					List<Condition> conditions = new ArrayList<Condition>();
					conditions.add(measurementCond);
					conditions.add(instrCond);				
					conditionsList.add(QueryBeanFactory.
							convertConditionListToCondition(conditions, true));					
					continue;
				}
				
				// Condition from the child model registered under this experiment's name, or null
				// when no child matches.
				Condition experimentCondition = 
						getExperimentModelAssociated(experiment) == null ? null : 
							getExperimentModelAssociated(experiment).createAssociatedCondition();
				
				List<Condition> conditions = new ArrayList<Condition>();
				conditions.add(experimentCondition);
				conditions.add(measurementCond);
				conditions.add(instrCond);
				// Each experiment entry joins its child condition, both type conditions and the
				// experiment constraint with the flag true; with ["All","FGM"] and only a
				// measurement filter, two entries result, one from the type conditions and one for
				// FGM.
				conditions.add(QueryBeanFactory.createExperimentConstraint(experiment));
				
				Condition updatedExperimentCondition = 
						QueryBeanFactory.convertConditionListToCondition(conditions, true);			
				conditionsList.add(updatedExperimentCondition);
			}			
		}
		return conditionsList;
	}		
	
	/**
	 * Create the condition for the date on the datasets, used when the interval is longer than about one week
	 * @return
	 * @throws InvalidLiteralItemException 
	 */
	private Condition createConditionAssociatedToDateRange() 
			throws InvalidLiteralItemException {
		// Used for long intervals: tests the dataset start and end dates rather than inventory
		// times, with the same defaults for missing ends as the other date builders.
		Condition firstCond = null;
		Condition secondCond = null;
		
		if (getStartDate() == null) {
			String dateString = "2001-01-01 00:00:00";
			try {
				setStartDate(CfaDateUtils.parseCompleteDate(dateString));
			} catch (ParseException ex) {
				logger.error("[SearchModel] Unable to parse START date: ["
						+ dateString + "]");
				if (logger.isDebugEnabled()) {
					logger.debug("[SearchModel] Unable to parse START date", ex);
				}
			}
		}

		if (getEndDate() == null) {
			String dateString = "2014-12-31 23:59:59";
			try {
				setEndDate(CfaDateUtils.parseCompleteDate(dateString));
			} catch (ParseException ex) {
				logger.error("[SearchModel] Unable to parse END date: ["
						+ dateString + "]");
				if (logger.isDebugEnabled()) {
					logger.debug("[SearchModel] Unable to parse END date", ex);
				}
			}
		}		
		
		firstCond = new Comparison(Comparison.Type.LT,
				new AttributeItem(CFAModel.getInstance().DATASET.END_DATE),
				new LiteralItem(startDate, LiteralType.DATE), true);
		
		secondCond = new Comparison(Comparison.Type.GT,
				new AttributeItem(CFAModel.getInstance().DATASET.START_DATE),
				new LiteralItem(endDate, LiteralType.DATE), true);

		return new Conjunction(Arrays.asList(firstCond, secondCond));
	}
	
	/**
	 * Date range condition on the dataset inventory
	 */
	private Condition createInventoryDateRangeCondition() 
			throws InvalidLiteralItemException {
	    // Unlike the short-interval branch of createDateRangeConditionAssociatedToInventory, this
	    // adds no instance-count test and applies whatever the interval length.
	    Condition firstCond = null;
        Condition secondCond = null;
		if(logger.isDebugEnabled()) {
			logger.debug("[SearchModel] createInventoryDateRangeCondition()");
		}
		if (getStartDate() == null) {
			String dateString = "2001-01-01 00:00:00";
			try {
				setStartDate(CfaDateUtils.parseCompleteDate(dateString));
			} catch (ParseException ex) {
				logger.error("[SearchModel] Unable to parse START date: ["
						+ dateString + "]");
				if (logger.isDebugEnabled()) {
					logger.debug("[SearchModel] Unable to parse START date", ex);
				}
			}
		}
		if (getEndDate() == null) {
			String dateString = "2014-12-31 23:59:59";
			try {
				setEndDate(CfaDateUtils.parseCompleteDate(dateString));
			} catch (ParseException ex) {
				logger.error("[SearchModel] Unable to parse END date: ["
						+ dateString + "]");
				if (logger.isDebugEnabled()) {
					logger.debug("[SearchModel] Unable to parse END date", ex);
				}
			}
		}
		
		firstCond =	new Comparison(Comparison.Type.LT,
				new AttributeItem(CFAModel.getInstance().DATASET_INVENTORY.END_TIME),
				new LiteralItem(startDate, LiteralType.DATE), true);
		secondCond = new Comparison(Comparison.Type.GT,
				new AttributeItem(CFAModel.getInstance().DATASET_INVENTORY.START_TIME),
				new LiteralItem(endDate, LiteralType.DATE), true);
		
		return new Conjunction(Arrays.asList(firstCond, secondCond));
	}
	
}
