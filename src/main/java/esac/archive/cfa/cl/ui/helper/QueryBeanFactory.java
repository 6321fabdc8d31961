/*
 * Builds QueryBean objects for the archive UI by filling in selection items, a search filter, an
 * optional order-by list and optional pagination over CFAModel entities such as datasets,
 * experiments, instruments, parameters, files, panels, profiles and the mission. createSubQuery
 * takes a ResultViewSignature, chooses a builder from its flags, and passes the signature's
 * associated item on as a name or id string. Other builders are public and return either a whole
 * QueryBean or a standalone Condition that callers can fold into their own filters. Entity and
 * attribute references come from the CFAModel instance cached in CSAMODEL, or from
 * CFAModel.getInstance() directly. Checked literal exceptions are either declared or rethrown
 * wrapped in RuntimeArchiveNestedException.
 */
package esac.archive.cfa.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractQueryBeanFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Comparison.Type;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SQLFunction;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.model.ResultViewSignature;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.PanelTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Every method here is static, so the class keeps no per-instance state and callers use it without
 * creating an instance.
 */
public class QueryBeanFactory extends AbstractQueryBeanFactory{

	/**
	 * Used only when a default date string fails to parse in the image-file query.
	 */
	private static final Logger logger = Utils.getLogger(QueryBeanFactory.class);
	/**
	 * Fetched once when the class loads. Its fields, for example DATASET.ACTIVE or FILE.END_DATE,
	 * are the attribute and entity handles that the builders place into selection items,
	 * comparisons and order-by entries.
	 */
	private static final CFAModel CSAMODEL = CFAModel.getInstance(); 

	/**
	 * The flags are tested in a fixed order and the first true one wins, so a signature that
	 * reports more than one flag is routed by the earliest matching branch. Only the list views
	 * (experiment datasets, instrument datasets, dataset experiments, dataset instruments and
	 * dataset parameters) receive pageSize and get pagination. The single-item views are built
	 * without it.
	 */
	public static QueryBean createSubQuery(ResultViewSignature viewSignature, Integer pageSize, UserTO user) throws InvalidLiteralItemException, UIArchiveException, ParseException {
		if(viewSignature.isExperimentDatasets()) {
			return createQueryBeanToGetExperimentDatasets(viewSignature.getAssociatedItem(), pageSize, user);
		}
		else if (viewSignature.isInstrumentDatasets()) {
			return createQueryBeanToGetInstrumentDatasets(viewSignature.getAssociatedItem(), pageSize, user);
		}
		else if (viewSignature.isExperiment()) {
			return createQueryBeanToGetExperiment(viewSignature.getAssociatedItem(), user);
		}	
		else if (viewSignature.isDataset()) {
			return createQueryBeanToGetDataset(viewSignature.getAssociatedItem(), user);
		}
		else if (viewSignature.isInstrument()) {
			return createQueryBeanToGetInstrument(viewSignature.getAssociatedItem(), user);
		}
		else if (viewSignature.isDatasetExperiments()) {
			return createQueryBeanToGetDatasetExperiments(viewSignature.getAssociatedItem(), pageSize, user);
		}
		else if (viewSignature.isDatasetInstruments()) {
			return createQueryBeanToGetDatasetInstruments(viewSignature.getAssociatedItem(), pageSize, user);
		}
		else if (viewSignature.isDatasetParameters()) {
			return createQueryBeanToGetDatasetParameters(viewSignature.getAssociatedItem(), pageSize, user);
		}
		else if (viewSignature.isParameter()) {
			return createQueryBeanToGetParameter(viewSignature.getAssociatedItem(), user);
		}
		else {
			// Reached when no flag is set. The caller gets a UIArchiveException carrying the
			// message key instead of a query.
			throw new UIArchiveException("unknown.subquery");
		}
	}
	
	/**
	 * Selects whole DATASET entities whose experiment name equals expName and whose ACTIVE flag is
	 * 1, ordered by DATASET_ID. The result is paged from Constants.DEFAULT_PAGE_NUMBER with the
	 * caller's pageSize.
	 */
	private static QueryBean createQueryBeanToGetExperimentDatasets(String expName, Integer pageSize, UserTO user) throws InvalidLiteralItemException, ParseException {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.DATASET)}));
			
		// The name is bound as a STRING literal. Building a STRING literal can raise
		// ParseException, which is why the method declares it.
		Condition expCondition = new Comparison(Comparison.Type.EQ, new AttributeItem(CSAMODEL.EXPERIMENT.NAME), new LiteralItem(expName, LiteralType.STRING));
		Condition activeCond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.DATASET.ACTIVE), new LiteralItem(1,LiteralType.INTEGER));

		// The conjunction requires both conditions, so datasets of the named experiment with
		// ACTIVE other than 1 are dropped.
		query.setSearchFilter(new Conjunction(Arrays.asList(new Condition[]{expCondition, activeCond})));
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.DATASET.DATASET_ID))}));

		// pageSize is handed to PaginationQB unchanged. No default is applied here when it is
		// null.
		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return query;
	}
	
	/**
	 * Same shape as the experiment-datasets query, except that the dataset set is keyed on
	 * INSTRUMENT.NAME instead of the experiment name.
	 */
	private static QueryBean createQueryBeanToGetInstrumentDatasets(String instrName, Integer pageSize, UserTO user) throws InvalidLiteralItemException, ParseException {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.DATASET)}));
			
		Condition instrCondition = new Comparison(Comparison.Type.EQ, new AttributeItem(CSAMODEL.INSTRUMENT.NAME), new LiteralItem(instrName, LiteralType.STRING));
		Condition activeCond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.DATASET.ACTIVE), new LiteralItem(1,LiteralType.INTEGER));

		query.setSearchFilter(new Conjunction(Arrays.asList(new Condition[]{instrCondition, activeCond})));
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.DATASET.DATASET_ID))}));

		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return query;
	}
	
	/**
	 * Single-experiment lookup with no order-by and no pagination. Its active rule comes from
	 * createExperimentActiveConstraint, so it matches the other experiment queries.
	 */
	private static QueryBean createQueryBeanToGetExperiment(String expName, UserTO user) throws InvalidLiteralItemException, ParseException { 
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.EXPERIMENT)}));
		Condition nameCond = new Comparison(Comparison.Type.EQ, new AttributeItem(CSAMODEL.EXPERIMENT.NAME), new LiteralItem(expName, LiteralType.STRING));
		
		Condition activeCond = createExperimentActiveConstraint();
				
		query.setSearchFilter(new Conjunction(Arrays.asList(new Condition[]{nameCond, activeCond})));
			
		return query;
	}
	
	private static QueryBean createQueryBeanToGetDataset(String datasetId, UserTO user) {
		return null;
	}	
	
	private static QueryBean createQueryBeanToGetInstrument(String instrName, UserTO user) {
		return null;
	}
	
	private static QueryBean createQueryBeanToGetParameter(String parameterId, UserTO user) {
		return null;
	}
	
	/**
	 * Experiments related to one dataset, matched on the string DATASET_ID rather than the numeric
	 * DATASET_OID used by the DatasetTO-based builders. Results are ordered by experiment name and
	 * paged with pageSize.
	 */
	private static QueryBean createQueryBeanToGetDatasetExperiments(String datasetID, Integer pageSize, UserTO user) throws InvalidLiteralItemException, ParseException {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.EXPERIMENT)}));
		Condition idCondition = new Comparison(Comparison.Type.EQ, new AttributeItem(CSAMODEL.DATASET.DATASET_ID), new LiteralItem(datasetID, LiteralType.STRING));
		Condition activeCond = createExperimentActiveConstraint();
				
		query.setSearchFilter(new Conjunction(Arrays.asList(new Condition[]{idCondition, activeCond})));
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.EXPERIMENT.NAME))}));

		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));		
		return query;
	}
	
	/**
	 * Instruments related to one dataset, matched on DATASET_ID. The instrument's own ACTIVE flag
	 * is built inline here because the shared helper only covers experiments.
	 */
	private static QueryBean createQueryBeanToGetDatasetInstruments(String datasetID, Integer pageSize, UserTO user) throws InvalidLiteralItemException, ParseException {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.INSTRUMENT)}));

		Condition idCondition = new Comparison(Comparison.Type.EQ, new AttributeItem(CSAMODEL.DATASET.DATASET_ID), new LiteralItem(datasetID, LiteralType.STRING));
		Condition activeCond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.INSTRUMENT.ACTIVE), new LiteralItem(1,LiteralType.INTEGER));
		
		query.setSearchFilter(new Conjunction(Arrays.asList(new Condition[]{idCondition, activeCond})));
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.INSTRUMENT.NAME))}));

		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));		
		return query;
	}
	

	/**
	 * Creates a Querybean to collect the active image files of a specific dataset
	 * covering the given dates. Default dates are from 2000-08-16 12:39:00
	 * till 2009-12-31 23:59:59.
	 * 
	 * @param dataset
	 *            The dataset of which the images will be collected
	 * @param startDate
	 *            The start date from which the images will be filtered. If
	 *            null, a default date will be set
	 * @param endDate
	 *            The end date from which the images will be filtered. If
	 *            null, a default date will be set
	 * @return the querybean
	 */
	public static QueryBean createQueryBeanToGetDatasetImageFiles(DatasetTO dataset, Date startDate, Date endDate) {
		// Only the path and file name columns are selected, not the whole FILE entity.
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new AttributeItem(CSAMODEL.FILE.FILE_PATH), new AttributeItem(CSAMODEL.FILE.FILE_NAME)}));

		try {
			// The dataset is keyed on its numeric oid, bound as an INTEGER literal.
			Condition firstCond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.DATASET.DATASET_OID),
					new LiteralItem(dataset.getDatasetOid(), LiteralType.INTEGER));

			// A null start date is replaced by parsing a fixed string with
			// Constants.DATE_FORMAT_COMPLETE. If parsing throws, the error is logged and startDate
			// stays null going into the date literal below.
			if (startDate == null) {
				SimpleDateFormat format = Constants.DATE_FORMAT_COMPLETE;
				String dateString = "2000-08-16 12:39:00";
				try {
					startDate = format.parse(dateString);
				} catch (ParseException ex) {
					logger.error("[QueryBeanFactory] UNABLE TO PARSE START DATE");
					ex.printStackTrace();
				}
			}

			// Same defaulting for a null end date, using its own fixed string and log message.
			if (endDate == null) {
				SimpleDateFormat format = Constants.DATE_FORMAT_COMPLETE;
				String dateString = "2009-12-31 23:59:59";
				try {
					endDate = format.parse(dateString);
				} catch (ParseException ex) {
					logger.error("[QueryBeanFactory] UNABLE TO PARSE END DATE");
					ex.printStackTrace();
				}
			}
			// The requested start date is compared with the file's END_DATE, and the requested end
			// date with the file's START_DATE. Both comparisons pass true as a fourth constructor
			// argument, as the LE/GE pair in the file-size query also does.
			Condition secondCond = new Comparison(Type.LT,
					new AttributeItem(CFAModel.getInstance().FILE.END_DATE),
					new LiteralItem(startDate, LiteralType.DATE), true);
			Condition thirdCond = new Comparison(Type.GT,
					new AttributeItem(CFAModel.getInstance().FILE.START_DATE),
					new LiteralItem(endDate, LiteralType.DATE), true);

			Condition activeCond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.FILE.ACTIVE),
					new LiteralItem(1, LiteralType.INTEGER));
			// All four conditions must hold: the dataset oid matches, both date comparisons hold,
			// and FILE.ACTIVE is 1.
			query.setSearchFilter(new Conjunction(Arrays.asList(new Condition[] { firstCond, secondCond, thirdCond,
					activeCond })));
			// The page size is fixed at 5 on the default page, unlike the builders that take
			// pageSize from the caller.
			query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, 5));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		return query;
	}
	
	/**
	 * DatasetTO overload. It selects four parameter columns, filters on the numeric DATASET_OID,
	 * orders by TYPE with a true flag and sets no pagination. The String overload below is the one
	 * createSubQuery reaches.
	 */
	public static QueryBean createQueryBeanToGetDatasetParameters(DatasetTO dataset) {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new AttributeItem(CSAMODEL.PARAMETER.PARAMETER_ID), new AttributeItem(CSAMODEL.PARAMETER.TYPE), new AttributeItem (CSAMODEL.PARAMETER.ENTITY), new AttributeItem (CSAMODEL.PARAMETER.CAT_DESC)}));
		try {
			query.setSearchFilter(new Comparison(Type.EQ, new AttributeItem(CSAMODEL.DATASET.DATASET_OID), new LiteralItem(dataset.getDatasetOid(), LiteralType.INTEGER)));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.PARAMETER.TYPE), true)}));
		return query;
	}
	
	/**
	 * Selects whole PARAMETER entities for the string DATASET_ID, ordered by TYPE and paged with
	 * the caller's pageSize. It declares its checked exceptions instead of wrapping them.
	 */
	public static QueryBean createQueryBeanToGetDatasetParameters(String datasetId, Integer pageSize, UserTO user) throws InvalidLiteralItemException, ParseException{
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.PARAMETER)}));
		query.setSearchFilter(new Comparison(Type.EQ, new AttributeItem(CSAMODEL.DATASET.DATASET_ID), new LiteralItem(datasetId, LiteralType.STRING)));
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.PARAMETER.TYPE))}));
		
		query.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));		
		return query;
	}
	
	/**
	 * Looks up OBSERVATORY entities whose ABBREVIATION equals the argument. Both checked
	 * exceptions of the STRING literal are wrapped, so callers see only runtime failures.
	 */
	public static QueryBean createQueryBeanToGetDatasetObservatory(String abbreviation){	
		QueryBean query = new QueryBean();
	    query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.OBSERVATORY)}));
	    
	    try {
			query.setSearchFilter(new Comparison(Type.EQ, new AttributeItem(CSAMODEL.OBSERVATORY.ABBREVIATION), new LiteralItem(abbreviation, LiteralType.STRING)));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		} catch (ParseException pe) {
			throw new RuntimeArchiveNestedException(pe);
		}	    
	    
	    return query;
	}
	
	/**
	 * Returns a bare name-equality Condition without an active check, for callers that build their
	 * own conjunctions.
	 */
	public static Condition createExperimentConstraint(String experiment) throws InvalidLiteralItemException, ParseException{
		return new Comparison(Type.EQ, new AttributeItem(CSAMODEL.EXPERIMENT.NAME), new LiteralItem (experiment, LiteralType.STRING));
		
	}

	/**
	 * Shared experiment rule, EXPERIMENT.ACTIVE equals 1. It is used by the single-experiment and
	 * dataset-experiments queries.
	 */
	public static Condition createExperimentActiveConstraint() throws InvalidLiteralItemException {
		return new Comparison(Type.EQ, new AttributeItem(CSAMODEL.EXPERIMENT.ACTIVE), new LiteralItem(1, LiteralType.INTEGER));
	}
	
	/**
	 * Selects only the mission's TIME_SPAN attribute for the mission whose NAME equals the fixed
	 * string "Cluster". There is no order or paging.
	 */
	public static QueryBean createQueryBeanToGetMissionTimeSpan () {
		QueryBean query = new QueryBean();
	    query.setSelectionItems(Arrays.asList(new SelectionItem[]{new AttributeItem(CSAMODEL.MISSION.TIME_SPAN)}));
	    
	    try {
			query.setSearchFilter(new Comparison(Type.EQ, new AttributeItem(CSAMODEL.MISSION.NAME), new LiteralItem("Cluster", LiteralType.STRING)));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		} catch (ParseException pe) {
			throw new RuntimeArchiveNestedException(pe);
		}	    
	    
	    return query;
	}

	/**
	 * Returns null unless isSet is true and the form field has an associated item, so callers must
	 * accept a null condition. isSet is unboxed by the if, which means a null Boolean throws
	 * NullPointerException. The field's associated item is the left operand and the value is bound
	 * as an INTEGER.
	 */
	public static Condition createConditionalIntegerFormCondition(Boolean isSet, Integer attributeValue, FormField formField) throws InvalidLiteralItemException {
		Condition conditionalCondition = null;
		if(isSet) {
			if(formField.hasAssociatedItem()) {
				conditionalCondition = new Comparison(Type.EQ, formField.getAssociatedItem(), new LiteralItem(attributeValue, LiteralType.INTEGER));
			}
		}
		return conditionalCondition;
	}

	/**
	 * Same rules as the integer variant, with the value bound as a STRING. That binding is why
	 * ParseException is declared as well.
	 */
	public static Condition createConditionalStringFormCondition(Boolean isSet, String attributeValue, FormField formField) throws InvalidLiteralItemException, ParseException {
		Condition conditionalCondition = null;
		if(isSet) {
			if(formField.hasAssociatedItem()) {
				conditionalCondition = new Comparison(Type.EQ, formField.getAssociatedItem(), new LiteralItem(attributeValue, LiteralType.STRING));
			}
		}
		return conditionalCondition;
	}
	
	/**
	 * Selects all PANEL entities whose GUI_TITLE is not equal, via NE, to the literal string
	 * "null". Both literal exceptions are wrapped.
	 */
	public static QueryBean createGraphicalQuery() {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.PANEL)}));
		
		try	{
			Condition cond = new Comparison(Type.NE, new AttributeItem(CFAModel.getInstance().PANEL.GUI_TITLE), new LiteralItem("null", LiteralType.STRING));
			query.setSearchFilter(cond);
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		} catch (ParseException pe) {
			throw new RuntimeArchiveNestedException(pe);
		}
		
		// The sort is by PANEL_EXPERIMENT first, so panels are grouped per experiment and ordered
		// by GUI_ORDER within each group.
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.PANEL.PANEL_EXPERIMENT)), new OrderBy(new AttributeItem(CSAMODEL.PANEL.GUI_ORDER))}));
		return query;
	}
	
	public static QueryBean createQueryBeanToGetFilesizeByDatasetOid(List<Integer> oidsList, Date startDate, Date endDate) throws InvalidLiteralItemException{
		
		// oidsList = dataset oid list
		
		QueryBean query = new QueryBean();
		new FunctionItem(SQLFunction.AVG, Arrays.asList(new ScalarItem[]{new AttributeItem(CSAMODEL.FILE.FILE_SIZE)}));
		
		// Three columns in this order: size, start date, end date. Code that reads rows by
		// position depends on this order.
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new AttributeItem(CSAMODEL.FILE.FILE_SIZE), new AttributeItem(CSAMODEL.FILE.START_DATE), new AttributeItem(CSAMODEL.FILE.END_DATE)}));
		/*
		 * For each requested dataset oid get the file sizes and the file's start- and end- dates
		 * -in that order- of the active files overlapping the given date range.
		 */
		
		Comparison firstComparison = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.DATASET.DATASET_OID), new LiteralItem(oidsList, LiteralType.INTEGER));
		// Unlike the image-file query, null dates get no defaults here, and the operators are LE
		// and GE rather than LT and GT. The whole oidsList is passed as one INTEGER literal under
		// EQ, and no pagination is set.
		Comparison secondComparison = new Comparison(Type.LE, new AttributeItem(CFAModel.getInstance().FILE.END_DATE), new LiteralItem(startDate, LiteralType.DATE), true);
		Comparison thirdComparison = new Comparison(Type.GE, new AttributeItem(CFAModel.getInstance().FILE.START_DATE), new LiteralItem(endDate, LiteralType.DATE), true);
		Comparison activeComparision = new Comparison(Type.EQ, new AttributeItem(CFAModel.getInstance().FILE.ACTIVE), new LiteralItem(1, LiteralType.INTEGER));

		// The dataset, both date bounds and FILE.ACTIVE equal to 1 must all hold.
		query.setSearchFilter(new Conjunction(Arrays.asList(new Condition[]{firstComparison, secondComparison, thirdComparison, activeComparision})));

		return query;
	}
	
	/**
	 * A null user yields a null query rather than an exception. The query is distinct over
	 * DATASET_PROFILE rows whose USERNAME equals the user's name, and the bean is returned from
	 * inside the try once the filter is set.
	 */
	public static QueryBean createProfileGeneralQuery (UserTO userTO){
		if (userTO == null) return null;
		
		QueryBean query = new QueryBean();
		query.setDistinct(true);
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.DATASET_PROFILE)}));
		
	    try {
			Condition cond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.DATASET_PROFILE.USERNAME), new LiteralItem(userTO.getUserName(), LiteralType.STRING));
			query.setSearchFilter(cond);
            return query;
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		} catch (ParseException pe) {
			throw new RuntimeArchiveNestedException(pe);
		}	
	}
	
	/**
	 * Same pattern as the general profile query, applied to GRAPHICAL_PROFILE. A null user again
	 * returns null.
	 */
	public static QueryBean createProfileGraphicalQuery (UserTO userTO){
		if (userTO == null) return null;
		
		QueryBean query = new QueryBean();
		query.setDistinct(true);
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.GRAPHICAL_PROFILE)}));
		
	    try {
			Condition cond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.GRAPHICAL_PROFILE.USERNAME), new LiteralItem(userTO.getUserName(), LiteralType.STRING));
			query.setSearchFilter(cond);
			
            return query;
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		} catch (ParseException pe) {
			throw new RuntimeArchiveNestedException(pe);
		}	
	}
	
	/**
	 * Active experiments, distinct and ordered by DISPLAY_ORDER. Only the first page of
	 * Constants.DEFAULT_PAGE_SIZE rows is requested, so callers get at most one page.
	 */
	public static QueryBean createQueryToGetAllExperimentsWithoutDateRange() throws InvalidLiteralItemException{
		
		QueryBean qb = new QueryBean();
		
		qb.setDistinct(true);
		qb.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.EXPERIMENT)}));
		
		qb.setSearchFilter(new Comparison(Type.EQ, new AttributeItem(CSAMODEL.EXPERIMENT.ACTIVE), new LiteralItem(1, LiteralType.INTEGER)));
	
		qb.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.EXPERIMENT.DISPLAY_ORDER))}));
		qb.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, Constants.DEFAULT_PAGE_SIZE));
		
		return qb;
	}
	
	/**
	 * Same pattern as the other profile queries, applied to TIME_PROFILE and keyed on the user's
	 * name.
	 */
	public static QueryBean createProfileTimeQuery (UserTO userTO){
		if (userTO == null) return null;
		
		QueryBean query = new QueryBean();
		query.setDistinct(true);
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.TIME_PROFILE)}));
		
	    try {
			Condition cond = new Comparison(Type.EQ, new AttributeItem(CSAMODEL.TIME_PROFILE.USERNAME), new LiteralItem(userTO.getUserName(), LiteralType.STRING));
			query.setSearchFilter(cond);
			
            return query;
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		} catch (ParseException pe) {
			throw new RuntimeArchiveNestedException(pe);
		}	
	}
	
	/**
	 * Source datasets of one panel, matched on the numeric PANEL_OID from the PanelTO and ordered
	 * by SOURCE_DATASET_ID with a true flag. There is no pagination.
	 */
	public static QueryBean createQueryBeanToGetPanelSourceDatasets(PanelTO graphProduct) {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(new SelectionItem[]{new EntityItem(CSAMODEL.SOURCE_DATASET)}));
		try {
			query.setSearchFilter(new Comparison(Type.EQ, new AttributeItem(CSAMODEL.PANEL.PANEL_OID), new LiteralItem(graphProduct.getPanelOid(), LiteralType.INTEGER)));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		
		query.setOrderByList(Arrays.asList(new OrderBy[]{new OrderBy(new AttributeItem(CSAMODEL.SOURCE_DATASET.SOURCE_DATASET_ID), true)}));
		return query;
	}
	
	/**
	 * Requires both the experiment name and the dataset's MAIN_GROUP to match. Every Exception,
	 * checked or not, is caught and rethrown wrapped in RuntimeArchiveNestedException.
	 */
	public static Condition createExperimentComboConstraint(String experiment, String mainGroup){
		
		try {
			Condition firstCond = new Comparison(Type.EQ, new AttributeItem(CFAModel.getInstance().EXPERIMENT.NAME), new LiteralItem(experiment, LiteralType.STRING));
			Condition secondCond = new Comparison(Type.EQ, new AttributeItem(CFAModel.getInstance().DATASET.MAIN_GROUP), new LiteralItem(mainGroup, LiteralType.STRING));
			return new Conjunction(Arrays.asList(new Condition[]{firstCond, secondCond}));
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		} 
		
		
	}
}
