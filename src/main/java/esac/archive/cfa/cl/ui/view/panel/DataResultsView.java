package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.PaginationItem;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.model.ResultViewSignature;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.xml.datatype.Duration;

import org.apache.log4j.Logger;

/**
 * Responsible for composing the information of the List of datasets and give options for the User to save the
 * selected datasets as Profile or Basket.
 */
public class DataResultsView extends ResultsView {

  /**
   * serial version uid.
   */
  private static final long serialVersionUID = -2544760883249514354L;

  /**
   * Logger instance.
   */
  private static final Logger logger =
          Utils.getLogger(DataResultsView.class);

  /**
   * The start date of the query.
   */
  private Date startDate;

  /**
   * The end date of the query.
   */
  private Date endDate;

  /**
   * The duration.
   */
  private Duration duration;

  /**
   * The Query Bean ot use to populate the results when the date range changes.
   */
  private QueryBean queryBeanWithoutDateRange;

  /**
   * The list of experiment conditions composing the query to retrieve the results of the Data Request View.
   */
  private List<Condition> experimentConditionsList;

  /**
   * The date range item.
   */
  private DateRangeAndDurationItem dateRangeItem;

  /**
   * Flag to indicate if the panels should be collapsed or not.
   */
  private boolean collapsePanels = true;

  // -- global buttons

  /**
   * The button to save the selected items to a profile.
   */
  private JButton addProfileButton;

  /**
   * the button to add selected Items to the shopping basket.
   */
  private JButton addShoppingButton;

  /**
   * the button to clear selected items. Items that appear as selected.
   */
  private JButton clearSelectedButton;

  /**
   * The Checkbox to add short list condition to the query.
   */
  private JCheckBox shortListCheckBox;

  /**
   * HashMap containing resultsPanelSkeleton.
   */
  private HashMap<String, HashMap<String, String>> resultsPanelSkeleton =
    new HashMap<String, HashMap<String, String>>();

  /**
   * LinkedHashMap containing selectedItemsMap.
   */
  private LinkedHashMap<String, ResultBeanItem> selectedItemsMap;

  /**
   * If true UpdatePanelAfterUnitChange.
   * If false NOT UpdatePanelAfterUnitChange.
   */
  private boolean updatePanelAfterUnitChange = false;

  /**
   * Common cell constraints.
   */
  private static CellConstraints cc = new CellConstraints();

  /**
   * The status of the panel pre-Authentication. This is need in case the user has to authenticate to keep on working
   * (i.e. to see the shopping basket window).
   */
  private Constants.ResultsViewStatus POST_AUTH_STATUS;

  /**
   * Default Constructor.
   * @param mainObject the main object.
   * @param viewSignature the signature (tab) of the results view.
   * @param queryBean the Query Bean to populate the results.
   * @param queryBeanWithoutDateRange the Query Bean without the Date Range conditions.
   * @param expConditionsList the list of experiment conditions to populate the results.
   * @param resultBean the Result Bean with the actual results of the Query.
   * @param tabularFormat the formatting of the tabular view.
   * @param aStartDate the start date configurable by the user.
   * @param aEndDate the end date configurable by the user.
   */
  public DataResultsView(final UICfa mainObject,
    final ResultViewSignature viewSignature, final QueryBean queryBean,
    final QueryBean queryBeanWithoutDateRange,
    final List<Condition> expConditionsList, final ResultBean resultBean,
    final Constants.TabularFormat tabularFormat, final Date aStartDate,
    final Date aEndDate) {
    super(mainObject, viewSignature, queryBean, resultBean, tabularFormat);

    Date inputStartDate = aStartDate;
    Date inputEndDate = aEndDate;

    /* Init start date. */
    if (inputStartDate != null) {
      // A null start date falls back to a fixed default. If the default cannot be parsed, the date
      // stays null and getStartDate later reads it from the date range item.
      this.setStartDate(inputStartDate);
    } else {
      try {
        inputStartDate =
          CfaDateUtils.parseCompleteDate("2001-01-01 00:00:00");
        this.setStartDate(inputStartDate);
      } catch (final ParseException e) {
        this.setStartDate(null);
      }
    }

    /* Init end date. */
    if (inputEndDate != null) {
      // Same fallback rule as the start date, using a fixed default end.
      this.setEndDate(inputEndDate);
    } else {
      try {
        inputEndDate =
          CfaDateUtils.parseCompleteDate("2014-12-31 23:59:59");
        this.setEndDate(inputEndDate);
      } catch (final ParseException e) {
        this.setEndDate(null);
      }
    }

    this.setQueryBeanWithoutDateRange(queryBeanWithoutDateRange);
    this.experimentConditionsList = expConditionsList;
    selectedItemsMap = new LinkedHashMap<String, ResultBeanItem>();
    // Registers this view's name with the results toolbar of the main object.
    this.getCastedMainObject().setResultsToolbarListener(
            viewSignature.getNameItem());
  }

  /**
   * Default Constructor.
   * @param mainObject the main object.
   * @param viewSignature the signature (tab) of the results view.
   * @param queryBean the Query Bean to populate the results.
   * @param resultBean the Result Bean with the actual results of the Query.
   * @param aStartDate the start date configurable by the user.
   * @param aEndDate the end date configurable by the user.
   */
  public DataResultsView(final UICfa mainObject,
    final ResultViewSignature viewSignature, final QueryBean queryBean,
    final ResultBean resultBean, final Date aStartDate, final Date aEndDate) {
    // The query itself is the base a date or short-list change rebuilds from; no experiment
    // conditions and no tabular format are passed.
    this(mainObject, viewSignature, queryBean, queryBean, null, resultBean, null,
      aStartDate, aEndDate);
  }

  /**
   * Gets and initializes the component implementing the view.
   *
   * @return a component implementing the view.
   */
  @Override
  public Component initViewComponent() {
    // first create the panels and then all the components they use
    final JPanel mainPanel = new JPanel(new FormLayout(
            "3dlu, pref:grow, 3dlu",
            "6dlu, fill:pref:grow, 6dlu"));

    this.setResultsWithPaginationPanel(new JPanel(new FormLayout(
            "2dlu, pref, 5dlu:grow, min, min, 2dlu, min, 2dlu, min, 2dlu",
            "2dlu, pref, 4dlu, pref, 2dlu, pref, 2dlu, "
                    + "fill:pref:grow, 6dlu, pref, 2dlu")));

    // The header items are created before the results components and before any panel is added.
    createHeaderItems();

    // create components for the results panel
    createDataRequestResultsItems();

    // add the panels and components to the main panel that composes the view
    this.getResultsWithPaginationPanel().add(dateRangeItem, cc.xyw(2, 2, 8));
    if (logger.isDebugEnabled()) {
      logger.debug("[DataResultsView] initViewComponent --> created date "
              + "range panel");
    }

    final JPanel globalButtonsPanel = new JPanel();
    globalButtonsPanel.add(addProfileButton);
    globalButtonsPanel.add(addShoppingButton);
    globalButtonsPanel.add(clearSelectedButton);

    this.getResultsWithPaginationPanel().add(globalButtonsPanel, cc.xy(2, 4));

    this.getResultsWithPaginationPanel().add(shortListCheckBox, cc.xy(7, 4));
    this.getResultsWithPaginationPanel().add(new JLabel("Short List"), cc.xy(9, 4));

    // Pagination items must exist before they are fetched and placed in rows 6 and 10 around the
    // results row 8.
    createPaginationItems();
    this.getResultsWithPaginationPanel().add(this.getTopPaginationItem(),
      cc.xywh(4, 6, 6, 1, "right, center"));
    this.getResultsWithPaginationPanel().add(this.getBottomPaginationItem(),
      cc.xywh(4, 10, 6, 1, "right, center"));
    this.getResultsWithPaginationPanel().add(getTopStopTasksButton().getComponent(), cc.xy(2, 6));
    this.getResultsWithPaginationPanel().add(getBottomStopTasksButton().getComponent(), cc.xy(2, 10));

    // The results panel gets its content later in createResultListPanel. Only the frame is built
    // here.
    mainPanel.add(this.getResultsWithPaginationPanel(), cc.xy(2, 2));

    return ViewUtils.getScrollablePanel(mainPanel);
  }

  /**
   * Creates all the special components associated to the DataRequest results.
   */
  private void createDataRequestResultsItems() {
    /* The date range and duration panel. */
    dateRangeItem = new DateRangeAndDurationItem(this,
            "archive.properties", true, true, true);

    // All three buttons start disabled and are enabled only by the first selection in
    // addSelectedItem.
    addProfileButton = createSaveButton();
    addProfileButton.setEnabled(false);
    addShoppingButton = createAddToShoppingCartButton();
    addShoppingButton.setEnabled(false);
    clearSelectedButton = createClearSelectedButton();
    clearSelectedButton.setEnabled(false);

    // By default the Short List button is OFF
    shortListCheckBox = new JCheckBox();
    shortListCheckBox.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        // The item listener fires on every state change, so both selecting and clearing the box
        // rebuild the query and run it again.
        updatedShortList();
      }
    });

  }

  /**
   * @return True if the check box is on, false otherwise.
   */
  private boolean isShortListSelected() {
    // Before the components exist, the short list counts as off.
    if (shortListCheckBox == null) {
      return false;
    }

    return shortListCheckBox.isSelected();

  }

  /**
   * Called when the short List button is exercised.
   * Accepting the transition OFF --> ON and ON --> OFF.
   */
  private void updatedShortList() {
    if (logger.isDebugEnabled()) {
      logger.debug("[DataResultsView] update query because of short list"
              + " changed");
    }
    // A short-list change always expands the panels in the rebuilt view.
    setCollapsePanels(false);
    updateQuery();
    try {

      logger.info("Exceute Query: " + getQuery());
      doExecuteAssociatedQuery(this);
    } catch (final ActionException e) {
      CfaViewUtils.showError(e, "Search Query", getParentFrame());
    }
  }

  /**
   * Updates the query bean when dates or the short list property is modified.
   * All conditions in the query bean except dates are unmodified.
   */
  private void updateQuery() {
    final QueryBean basicQuery = this.getQueryBeanWithoutDateRange();
    // The date conditions are rebuilt on a clone of the date-free base query. Repeated date or
    // short-list changes therefore never pile up old date conditions, and the base query stays
    // unmodified.
    final QueryBean queryWithNewDates = (QueryBean) basicQuery.clone();

    try {
      Condition firstCond = null;
      Condition secondCond = null;
      Condition thirdCond = null;
      // The span is end minus start, in hours, and picks which date columns filter the query. A
      // 10-day range gives 240 hours and filters on the dataset start and end dates. A 3-day range
      // gives 72 hours and filters on the inventory start and end times, plus a third condition on
      // the instance count.
      double noOfHoursBeforeEnd = CfaDateUtils.getDiffTimeInHours(getEndDate(), getStartDate());
      // 7 days and a bit more than 7 days (170)
      if (noOfHoursBeforeEnd > 170.0) {
    	  firstCond = new Comparison(
	      		Comparison.Type.LT,
			  	new AttributeItem(CFAModel.getInstance().DATASET.END_DATE),
		        new LiteralItem(this.getStartDate(), LiteralType.DATE), Boolean.valueOf(true));
          secondCond = new Comparison(
        		Comparison.Type.GT,
      		  	new AttributeItem(CFAModel.getInstance().DATASET.START_DATE),
              new LiteralItem(this.getEndDate(), LiteralType.DATE), Boolean.valueOf(true));
    	       
      } else {
          firstCond = new Comparison(
		    	Comparison.Type.LT,
			  	new AttributeItem(CFAModel.getInstance().DATASET_INVENTORY.END_TIME),
		        new LiteralItem(this.getStartDate(), LiteralType.DATE), Boolean.valueOf(true));
          secondCond = new Comparison(
        		Comparison.Type.GT,
      		  	new AttributeItem(CFAModel.getInstance().DATASET_INVENTORY.START_TIME),
              new LiteralItem(this.getEndDate(), LiteralType.DATE), Boolean.valueOf(true));
          // The instance-count condition only exists for short ranges. The conjunctions below must
          // include it only when it is non-null.
          thirdCond = new Comparison(
            	Comparison.Type.GT,
            	new AttributeItem(CFAModel.getInstance().DATASET_INVENTORY.NUM_INSTANCES),
                new LiteralItem(new Integer(0), LiteralType.INTEGER));
      }
      Conjunction conj = null;

      //We have 2 cases here
      //1. When start date and endtime has a difference more than 7 days (170 hrs),
      //then we need to compare endtime with start date and starttime with enddate
      //2. When the diff is less than 7 days, we need to take into account the
      //third condition on the number of instances.

      /* Add a short list condition if requested by the user. */
      if (isShortListSelected()) {
          Condition shortListCondition =
                  new Comparison(Comparison.Type.EQ,
                          new AttributeItem(CFAModel.getInstance().DATASET.KEY_PRODUCT),
                          new LiteralItem(new Integer(1), LiteralType.INTEGER));

          if (thirdCond != null) {
    	  	conj = new Conjunction(Arrays.asList(new Condition[]
	              { firstCond, secondCond, thirdCond, shortListCondition }));
          } else {
              conj = new Conjunction(Arrays.asList(new Condition[]
                      { firstCond, secondCond, shortListCondition }));
          }
      } else {
        // NOT using the condition for short list.
    	  if (thirdCond != null) {
    		  conj = new Conjunction(Arrays.asList(new Condition[]
	              { firstCond, secondCond, thirdCond }));
          } else {
        	  conj = new Conjunction(Arrays.asList(new Condition[]
                      { firstCond, secondCond }));
          } 
      }

      // Existing filters of the base query are ANDed with the new date and short-list conjunction,
      // never replaced.
      final Condition searchFilter = basicQuery.getSearchFilter();
      if (searchFilter != null) {
          queryWithNewDates.setSearchFilter(new Conjunction(
                  Arrays.asList(new Condition[] { conj, searchFilter }
                  )));
      } else {
          queryWithNewDates.setSearchFilter(conj);
      }
      //get the pagination set
      queryWithNewDates.setPaginationQB(this.getQuery().getPaginationQB());

    } catch (final InvalidLiteralItemException e) {
      logger.error("Unable to create QueryBean Search Filter."
              + " Exception: " + e.getMessage());
      if (logger.isDebugEnabled()) {
        logger.debug("[DataResultsView] Exception", e);
      }
    }

    // Runs even after the exception above, so the view always holds a fresh clone after this call.
    setQuery(queryWithNewDates);
  }

  /**
   * Performs the sub query in the thread pool.
   *
   * @param resultsView the {@link ResultsView}
   * @throws ActionException
   *           if any error occurs in query execution.
   */
  private void doExecuteAssociatedQuery(final DataResultsView resultsView)
          throws ActionException {
    // Guards the worker, which reads the query on a background thread.
    if (resultsView.getQuery() == null) {
      throw new ActionException("missing.associated.query");
    }

    // Assign this task to the thread pool
    final SwingWorker subQueryWorker =
            createSwingWorkerAssociatedToExecuteSubQuery(resultsView);
    // The query runs on the thread pool. This method returns before any results arrive.
    CfaUtils.assignTaskToThreadPool(subQueryWorker, this.getParentFrame(),
            "Perform Subquery");

  }

  /**
   * Makes the post-query (e.g. update, post-init) operations after a query
   * execution. Method to be call from other class where
   * DataRequestView is not passed in arguments
   */
  @Override
  public void doPostQuery() {
    // A null profile list means the current selection, if any, is kept in the rebuilt panel.
    doPostQuery(null);
  }

  /**
   * Creates a Swing Worker to execute an associated sub query (e.g. Observation List from DataRequest List).
   *
   * @param resultView the view holding the results of the sub query.
   * @return the created Swing Worker.
   */
  private SwingWorker createSwingWorkerAssociatedToExecuteSubQuery(
          final DataResultsView resultView) {
    final SwingWorker doSubQueryTask = new SwingWorker(
            getResultViewGlobalComponents(), this) {

      private ResultBean result = null;

      @Override
      public void init() {
        // Both pagination items are frozen while the query runs and unfrozen in finish(), so
        // paging cannot start a second query in the meantime.
        getTopPaginationItem().freeze();
        getBottomPaginationItem().freeze();
        super.defaultInit(null, null);
      }

      @Override
      public void finish() {
        super.defaultFinish(null, null);
        getTopPaginationItem().unFreeze();
        getBottomPaginationItem().unFreeze();
      }

      @Override
      public void work() throws Exception {
        try {
          // Inventory views run the plain query. All other views run the experiments-plus-datasets
          // query, which also needs the experiment conditions given at construction.
          if (getViewSignature().isInventory()) {
            if (logger.isDebugEnabled()) {
              logger.debug("[DataResultsView] NOT EXPERIMENT"
                      + " case, getViewSignature() = "
                      + getViewSignature());
            }
            result = ActionHandler.doExecuteQuery(
              resultView.getQuery(),
              getCastedMainObject().getCurrentUser());
          } else { // EXPERIMENTS

            if (logger.isDebugEnabled()) {
              logger.debug("[DataResultsView] EXPERIMENT"
                      + " case, getViewSignature() = "
                      + getViewSignature());
            }
            result = ActionHandler.doGetExperimentsPlusDatasets(
              resultView.getQuery(),
              resultView.getExperimentConditionsList(),
              getCastedMainObject().getCurrentUser());
          }
        } catch (final Exception exc) {
          logger.error("Error executing Query to retrieve results."
                  + " Exception: " + exc.getMessage());
          if (logger.isDebugEnabled()) {
            logger.debug("[DataResultsView] Exception", exc);
          }
          throw exc;
        }
      }

      @Override
      public void update() {
        if (result == null || result.size() == 0) {
          ViewUtils.showErrorMessage("No results returned",
            "Empty result",
            getCastedMainObject().getAssociatedFrame());
        } else {
          // Results are set before doPostQuery, which reads them back through getResults().
          resultView.setResults(result);
          resultView.doPostQuery();
        }
      }

      @Override
      public void showError(final Exception e) {
        CfaViewUtils.showError(e, "Search Query", getParentFrame());
      }
    };

    return doSubQueryTask;
  }

  /**
   * Gets the start date of the query.
   *
   * @return the start date of the query.
   */
  public Date getStartDate() {
    // A null start date is taken from the date range item once that item exists, and then cached.
    // It stays null until initViewComponent has built the item.
    if ((startDate == null) && (dateRangeItem != null)) {
      startDate = dateRangeItem.getBeginDate();
      if (logger.isDebugEnabled()) {
        logger.debug("update start date to: " + startDate);
      }
    }

    return startDate;
  }

  /**
   * Gets the end date of the query.
   *
   * @return the end date of the query.
   */
  public Date getEndDate() {
    // Same lazy fallback as getStartDate for a null end date.
    if ((endDate == null) && (dateRangeItem != null)) {
      endDate = dateRangeItem.getEndDate();
    }

    return endDate;
  }

  /**
   * @param inputStartDate the new Start Date of the query.
   */
  public void setStartDate(final Date inputStartDate) {
    this.startDate = inputStartDate;
  }

  /**
   * @param inputEndDate the new End Date of the query.
   */
  public void setEndDate(final Date inputEndDate) {
    this.endDate = inputEndDate;
  }

  /**
   * Sets the Query Bean without any time range conditions.
   *
   * @param qb the Query Bean without any time range conditions.
   */
  public void setQueryBeanWithoutDateRange(final QueryBean qb) {
    this.queryBeanWithoutDateRange = qb;
  }

  /**
   * @return Query Bean without any time range conditions.
   */
  public QueryBean getQueryBeanWithoutDateRange() {
    return queryBeanWithoutDateRange;
  }

  /**
   * Gets the list of experiment conditions.
   *
   * @return the list of experiment conditions.
   */
  public List<Condition> getExperimentConditionsList() {
    return experimentConditionsList;
  }

  /**
   * Creates the Button displayed in the table, in charge of the saving of the Dataset.
   */
  protected JButton createSaveButton() {
    final JButton button = ComponentFactory.createIconButton(
            CfaUtils.getPathImage("profile-add.png"),
            "Add the selected item either to "
                    + "an exisiting General Profile or create a "
                    + "new one");

    // The handler is bound by its method name as a string, so renaming doSaveDatasetProfile breaks
    // the button without a compile error.
    final MouseListener listener =
      (MouseListener) ProxyListener.makeProxy(this, "doSaveDatasetProfile",
        MouseListener.class);

    button.addMouseListener(listener);

    return button;
  }

  /**
   * Removes selection of all the items of this result table panel.
   * for ex: remove selected items from resultView after performing shopping cart.
   */
  public void removeAllSelectedItems() {
    // The selection and its buttons are dropped whatever the user, and the user-change repaint
    // then queries the tab again, so it shows nothing selected.
    selectedItemsMap.clear();
    addProfileButton.setEnabled(false);
    addShoppingButton.setEnabled(false);
    clearSelectedButton.setEnabled(false);
    rePaintViewAfterUserChange();
  }

  /**
   * Repaints the view if the user changes.
   * Eg: remove all button should be disabled after logout
   */
  public void rePaintViewAfterUserChange() {

    if (logger.isDebugEnabled()) {
      logger.debug("[DataResultsView] rePaintViewAfterUserChange()");
    }

    // The selection and the buttons are reset only when no user is logged in. A logged-in user
    // keeps the selection, and the query below runs again in both cases.
    if (getCastedMainObject().getCurrentUser() == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("[DataResultsView] user is NULL ");
      }
      selectedItemsMap = new LinkedHashMap<String, ResultBeanItem>();
      addProfileButton.setEnabled(false);
      addShoppingButton.setEnabled(false);
      clearSelectedButton.setEnabled(false);
    }
    try {
      doExecuteAssociatedQuery(this);
    } catch (final UIArchiveException e) {
      CfaViewUtils.showError(e, "Search Query", getParentFrame());
    }
  }

  /**
   * Method that populates a new table view for openning a selected Profile
   * wrt to the Profile items.
   * @param profileItems the selected list of profile items
   */

  public void doOpenProfile(final List<IResultBeanItem> profileItems) {
    final SwingWorker subQueryWorker =
            createSwingWorkerAssociatedToExecuteQueryAndOpenProfile(this,
                    profileItems);
    // Assign this task to the thread pool
    CfaUtils.assignTaskToThreadPool(subQueryWorker, this.getParentFrame(),
            "Perform Subquery");
  }

  /**
   * Creates the Button displayed in the table, in charge of the adding of the
   * Dataset to the Shopping cart.
   */
  protected JButton createAddToShoppingCartButton() {
    final JButton button = ComponentFactory.createIconButton(
            CfaUtils.getPathImage("trolley-add.png"),
            "Add the selected item(s) to shopping basket"
                    + " for the current Date Range");

    // Bound by name to doAddItemsToShopping. That method must keep its name and its MouseEvent
    // parameter.
    final MouseListener listener =
      (MouseListener) ProxyListener.makeProxy(this,
        "doAddItemsToShopping", MouseListener.class);
    button.addMouseListener(listener);

    return button;
  }
  
  /**
   * Creates the Button displayed in the table, in charge of the clearing of the selected items.
   */
  protected JButton createClearSelectedButton() {
    final JButton button = ComponentFactory.createIconButton(
            CfaUtils.getPathImage("clear-select.png"),
            "Clear the selected item(s)");

    // Bound by name to doClearSelectedItems, as with the other buttons.
    final MouseListener listener =
      (MouseListener) ProxyListener.makeProxy(this,
        "doClearSelectedItems", MouseListener.class);
    button.addMouseListener(listener);

    return button;
  }
  
  /**
   * Creates a Swing Worker to execute Query and Open a Profile
   * 
   * @param resultsView
   *            the view holding the results of the sub query.
   * @param profileItems  list of profile items to be opened
   * @return the created Swing Worker.
   */
  private SwingWorker createSwingWorkerAssociatedToExecuteQueryAndOpenProfile(
          final DataResultsView resultsView, 
          final List<IResultBeanItem> profileItems) {

    final SwingWorker openProfileTask = new SwingWorker(
            getCastedMainObject().getGlobalComponents(), this) {

        private ResultBean result = null;

        @Override
        public void work() throws Exception {
            // Unlike the sub-query worker, this work() does not catch exceptions, and update()
            // does not check for an empty result.
            result = ActionHandler.doGetExperimentsPlusDatasets(
                    resultsView.getQuery(),
                    resultsView.getExperimentConditionsList(),
                    getCastedMainObject().getCurrentUser());
        }

        @Override
        public void update() {
            resultsView.setResults(result);
            // Passing the profile items makes doPostQuery pre-select them instead of the current
            // selection.
            resultsView.doPostQuery(profileItems);
        }

        @Override
        public void showError(final Exception e) {
            CfaViewUtils.showError(e, "Open Profile Query",
                    getParentFrame());
        }
    };

    return openProfileTask;
  }

  
  /**
   * Rebuilds the results panel using the given panel skeleton.
   *
   * @param skeletonHashMap the hashmap used to initialize the panel skeleton for new query update.
   */
  private void doPostQueryWithSkeleton(final HashMap<String, HashMap<String, String>> skeletonHashMap) {

    // The outer map is copied. The inner maps are shared with the caller.
    resultsPanelSkeleton = new HashMap<String, HashMap<String, String>>(skeletonHashMap);
    // Both flags must be set before doPostQuery, because createResultListPanel reads them to
    // choose the skeleton-based table.
    updatePanelAfterUnitChange = true;
    collapsePanels = false;
    this.doPostQuery();
  }

  /**
   * Makes the post-query (e.g. update, post-init) operations after a query
   * execution.
   *
   * @param profileItems
   *            the list of IResultBean profile items
   */
  protected void doPostQuery(final List<IResultBeanItem> profileItems) {
    // The view counts as a tab only if the main object already holds a result view under this
    // signature's name. A view without one is added as a new tab.
    final boolean flagIsTab = getCastedMainObject().getResultView(
            this.getViewSignature().getNameItem()) != null;

    logger.debug(" [DataResultsView] : flagIsTab " + flagIsTab);

    try {

      if (this.getResults() == null) {
        throw new BuildingException("empty.result");
      }

      if (!flagIsTab) {
        logger.info("Adding new result tab: " + getViewSignature().getNameItem());
        getCastedMainObject().mainTab.addTab(this);
      }

      // Check state of logic for collapse or not
      if (shortListCheckBox.isSelected()) {
          collapsePanels = false;
      }

      // Selection precedence is profile items first, then the items currently selected (kept
      // across pagination), then none.
      if (profileItems != null) {
          createResultListPanel(profileItems);
      } else if ((selectedItemsMap != null) && (selectedItemsMap.size() > 0)) {
        // Case of pagination we keep previous
        // selection of the items into the result panel view
        createResultListPanel(
                this.getResultBeanFromSelectedItems().getResultBeanItems());
      } else {
        // Case of a new New Query without any items selected.
        createResultListPanel(null);
      }

      restoreFocus();

      this.getCastedMainObject().updateCloseAllResultViewsButton(null);
    } catch (final BuildingException e) {
      logger.error("Error building the resultsView " + CfaUtils.getErrorMesssage(e));
      if (logger.isDebugEnabled()) {
        logger.debug("Error building the resultsView: ", e);
      }
      // Only a view that was never a tab is closed on failure, and the default view is shown. An
      // existing tab stays open, without the table that could not be built.
      if (!flagIsTab) {
        this.getCastedMainObject().showDefaultView();
        this.close();
      }
      CfaViewUtils.showError(e,
        "Search Query", this.getParentFrame());
    }
  }

  /**
   * Creates the panel that presents the information of the List of datasets and if not null,
   * pre-selects those items that are present in the Profile List.
   *
   * @param profileItems the set of items included in a Profile List
   * @throws BuildingException If it is not possible to build the
   * panel properly
   */
  private void createResultListPanel(final List<IResultBeanItem> profileItems)
          throws BuildingException {

    // The old results panel is removed first so that a rebuild replaces it instead of stacking a
    // second table in the same cell.
    if (this.getResultsPanel() != null) {
      this.getResultsWithPaginationPanel().remove(this.getResultsPanel());
    }

    String title = null;
    final List<IResultBeanItem> results;
    if (this.getResults() != null) {
      results = this.getResults().getResultBeanItems();
    } else {
      results = null;
    }
    // Only experiment results are supported. The type is judged by the first item alone, and any
    // other type fails with unknown.dataunit.
    if ((results == null) || (results.size() == 0)) {
      logger.info("[DataResultsView.createResultListPanel()] empty.result");
      throw new BuildingException("empty.result");
    } else if (results.get(0) instanceof ExperimentTO) {
      if (logger.isDebugEnabled()) {
        logger.debug(
                "[DataResultsView] createResultListPanel() --> EXPERIMENTS");
        logger.debug("[DataResultsView] Results size= "
                + this.getResults().size());
      }

      try {
          // A unit or tree-filter update is a one-shot request. The flag is cleared here, and the
          // panel is built from the stored skeleton with panels expanded.
          if (updatePanelAfterUnitChange) {
              // Update with "Units" tab or with "filter" from Tree menu
              updatePanelAfterUnitChange = false;
              collapsePanels = false;

              this.setResultsPanel(new TableSummaryExperimentsResultsView(
                      this.getCastedMainObject(),
                      this.getResults(), this,
                      this.getQuery().getOrderByList(), this.getStartDate(),
                      this.getEndDate(),
                      collapsePanels, resultsPanelSkeleton));

              ((TableSummaryExperimentsResultsView) this.getResultsPanel()).selectDatasetsAsPerList(profileItems);

          } else {

              // If shortlist is checked then force to expand the panels
              if (isShortListSelected()) {
                  collapsePanels = false;
              }

              this.setResultsPanel(new TableSummaryExperimentsResultsView(
                      this.getCastedMainObject(),
                      this.getResults(), this,
                      this.getQuery().getOrderByList(), this.getStartDate(),
                      this.getEndDate(),
                      collapsePanels));

              ((TableSummaryExperimentsResultsView) this.getResultsPanel()).selectDatasetsAsPerList(profileItems);

          }
      } catch (final Exception e) {
        logger.error("[DataResultsView] Exception: " + e.getMessage());
        if (logger.isDebugEnabled()) {
          logger.debug("[DataResultsView] Exception", e);
        }
        throw new BuildingException("unexpected.error");
      }

      title = "Requests"; // default Title
      // A named view, such as a unit view, shows its own name instead of the default title.
      if (!this.getViewSignature().isDefaultResultView()) {
        title = this.getViewSignature().getNameItem(); // named panel ie units
      }
      this.getResultsWithPaginationPanel().setBorder(
        ViewUtils.createDefaultPanelBorder(title));
      this.getResultsWithPaginationPanel().add(this.getResultsPanel(),
        cc.xywh(2, 8, 8, 1, "fill, fill"));

      // Flush previous table panel
      resultsPanelSkeleton = new HashMap<String, HashMap<String, String>>();

      updatePanelAfterUnitChange = false;
    } else {
      throw new BuildingException("unknown.dataunit");
    }
    updateDateRangeInfoPanel();
    updatePaginationItems();
    this.validate();
  }

  /**
   * Updates the date range information panel with the list date range and the total duration afterwards.
   */
  private void updateDateRangeInfoPanel() {
    if (logger.isDebugEnabled()) {
      logger.debug("[DataResultsView] updateRange: "
              + startDate + ", " + endDate);
    }
    // Passes the fields, not the getters. A null date therefore reaches the date item as null
    // instead of being read back from it.
    this.dateRangeItem.setDates(startDate, endDate);
    // Refresh is turned off after the dates are shown, so the user must change a date before
    // refreshing again.
    this.dateRangeItem.disableRefresh();
  }

  /**
   * Use to update viewComponent after a login/logout.
   * Also to relaunch an action after/before a login.
   */
  @Override
  public void postAuthentication() {
    // Nothing is replayed while still logged out.
    if (getCastedMainObject().getCurrentUser() != null) {
      // If there is a current user:
      if (POST_AUTH_STATUS.equals(
              Constants.ResultsViewStatus.ADD_SELECTED_ITEMS_TO_SHOPPING_LIST_STATUS)) {
        addSelectedItemstoShopping();
      } else {
        logger.warn("[DataResultsView->postAuthentication] "
                + "Unkonwn panel status: " + POST_AUTH_STATUS);
      }
    }
  }

  /**
   * Sets the collapse panel flag.
   * @param value true if the panels must be collapsed when the query is performed, false otherwise.
   */
  private void setCollapsePanels(final boolean value) {
    this.collapsePanels = value;
  }

  /**
   * Defines a {@link AbstractVisitor} implementation to listen the Pagination changes.
   */
  public class VisitorToListenTo extends ResultsView.VisitorToListenTo {

    /**
     * Saves the new pagination, updates QueryBean accordingly and performs
     * the Query.
     *
     * @param item the PaginationItem that notified the change.
     */
    public void visit(final PaginationItem item) {
      if (logger.isDebugEnabled()) {
    	  logger.error("[DataResultsView] Pagination has changed !!!");
      }

      final PaginationRB newPagination = item.getPagination();

      // Update the default pagination if needed
      if (newPagination.getPageSize().compareTo(getQuery().getPaginationQB().getPageSize()) != 0) {
          getCastedMainObject().setPageSize(newPagination.getPageSize());
      }

      DataResultsView.this.setCollapsePanels(collapsePanels);

      // Only the pagination of the current query is replaced. Its date and short-list filters stay
      // as they are, without going through updateQuery.
      DataResultsView.this.getQuery().setPaginationQB(
              new PaginationQB(
                      newPagination.getPage(),
                      newPagination.getPageSize()));

      this.executeQuery();
    }

    /**
     * Sets the new time range and updates the query accordingly.
     *
     * @param item the DateRangeAndDurationItem that notified the change.
     */
    public void visit(final DateRangeAndDurationItem item) {
      if (logger.isDebugEnabled()) {
    	  logger.error("[DataResultsView] DateRangeAndDurationItem has been refreshed !!!");
      }

      // The dates must be stored before updateQuery, which reads them back through the getters.
      DataResultsView.this.setStartDate(item.getBeginDate());
      DataResultsView.this.setEndDate(item.getEndDate());

      DataResultsView.this.updateQuery();

      this.executeQuery();
    }

    /**
     * Performs the query. It also runs the header sort inherited from ResultsView's visitor.
     */
    protected void executeQuery() {
      try {
        DataResultsView.this.doExecuteAssociatedQuery(DataResultsView.this);
      } catch (final ActionException e) {
        CfaViewUtils.showError(e, "Search Query", DataResultsView.this.getParentFrame());
      }
    }
  }

  /**
   * Updates the view when the Pagination changes.
   *
   * @param subject the subject that notified the change.
   */
  @Override
  public void update(final Observable subject) {
    try {
      // The visitor dispatches on the subject type to the matching visit method. Any failure is
      // only logged.
      new VisitorToListenTo().voidVisit(subject);
    } catch (final Exception e) {
      logger.error("Error in listening to the ResultsView subjects. "
              + "Exception: " + e.getMessage());
      if (logger.isDebugEnabled()) {
        logger.debug("[DataResultsView] Exception", e);
      }
    }
  }

  /**
   * @param subject the subject that make this view as an {@link java.util.Observer}.
   * @param arg not used in this implementation.
   */
  @Override
  public void update(final java.util.Observable subject, final Object arg) {
    try {
        if (logger.isDebugEnabled())  {
            logger.warn("[DataResultsView] update(), subject: " + subject.toString());
            logger.warn("[DataResultsView] update(), arg: " + arg);
        }
        // Uses the same visitor as the other update method, so both observer styles share one
        // handling path.
        new VisitorToListenTo().voidVisit(subject);
    } catch (final Exception e) {
      logger.error("Error in listening to the ResultsView subjects. "
              + "Exception: " + e.getMessage());
      if (logger.isDebugEnabled()) {
        logger.debug("[DataResultsView] Exception", e);
      }
    }
  }

  /**
   * Method that returns the duration.
   * @return the duration
   */
  protected Duration getDuration() {
    return this.duration;
  }

  /**
   * Method that sets the duration.
   * @param duration the duration
   */
  protected void setDuration(final Duration duration) {
      this.duration = duration;
  }

  /**
   * Gets a Result Bean with the selected item(s) in this results.
   *
   * @return a Result Bean with the selected item(s) in this results.
   */
  protected ResultBean getResultBeanFromSelectedItems() {
    final ResultBean resultBean = new ResultBean();

    // Builds a new bean in selection order from trimmed dataset copies, so the results view's own
    // items are not passed on.
    for (final String key : selectedItemsMap.keySet()) {
      final DatasetTO datasetItem =
              populateDatesetForProfile(selectedItemsMap.get(key));

      resultBean.addItem(datasetItem);
    }

    return resultBean;

  }

  /**
   * Method that controls adding a selected item along with its key and by figuring out which view panel its coming
   * from.
   *
   * @param keyId the key to be added.
   * @param resultBeanItem the result bean item.
   */
  public void addSelectedItem(
          final String keyId,
          final ResultBeanItem resultBeanItem) {
    // The buttons are enabled on the transition from an empty selection. Later additions leave
    // them as they are.
    if (selectedItemsMap.size() == 0) {
      addProfileButton.setEnabled(true);
      addShoppingButton.setEnabled(true);
      clearSelectedButton.setEnabled(true);
      }

    // Only dataset items are stored. Re-adding an existing key replaces the value but keeps its
    // original place in the linked map.
    if (resultBeanItem instanceof DatasetTO) {
      final DatasetTO datasetItem =
              CfaUtils.getDatasetTO(resultBeanItem);
      selectedItemsMap.put(keyId, datasetItem);
    }
  }

  /**
   * Method that controls removal of a selected item along with its key and by removing the entry in the map.
   *
   * @param keyId the key
   */
  public void removeSelectedItem(final String keyId) {
    // Removing an unknown key leaves the map unchanged. The buttons are disabled only once the
    // last selection is gone.
    selectedItemsMap.remove(keyId);
    if (selectedItemsMap.size() == 0) {
      addProfileButton.setEnabled(false);
      addShoppingButton.setEnabled(false);
      clearSelectedButton.setEnabled(false);
    }
  }

  /**
   * Returns a DatasetTO with the needed information for the Profile:
   * dataset oid, dataset id, observatory abbreviation, GUI name and experiments.
   *
   * @param resultBeanItem the result bean item
   * @return datasetItem the Dataset Item .
   */
  private DatasetTO populateDatesetForProfile(
          final ResultBeanItem resultBeanItem) {

    final DatasetTO newDataset = new DatasetTO();

    final DatasetTO originalDataset =
            CfaUtils.getDatasetTO(resultBeanItem);

    // Only these identity fields and the experiment names are copied for a profile.
    newDataset.setDatasetOid(originalDataset.getDatasetOid());
    newDataset.setDatasetId(originalDataset.getDatasetId());
    newDataset.setObservatoryAbbreviation(originalDataset.getObservatoryAbbreviation());
    newDataset.setGuiName(originalDataset.getGuiName());

    // setExperiment is called once for each experiment name of the original dataset.
    for (String expName : originalDataset.getExperiments()) {
    	newDataset.setExperiment(expName);
    }

    return newDataset;
  }

  /**
   * Called when the user clicks to save the selected items to a profile.
   * Method that opens a menu for choosing an existing General Profile or
   * creating a new one.
   *
   * @param e the mouse click information.
   */
  public void doSaveDatasetProfile(final MouseEvent e) {
    // The enabled check is needed because a disabled button still delivers mouse events to its
    // listeners. Only a left-button event that passes the press check on its id opens the menu.
    if (addProfileButton.isEnabled()
            && ((e.getModifiers() & InputEvent.BUTTON1_MASK)
                    == InputEvent.BUTTON1_MASK)
            && ((e.getID() & MouseEvent.MOUSE_PRESSED)
                    == MouseEvent.MOUSE_PRESSED)) {
      final ResultBean selectedDatasets =
              this.getResultBeanFromSelectedItems();

      if (logger.isDebugEnabled()) {
        logger.debug("[DataResultsView] to save profile with [ "
                + selectedDatasets.size() + " ] items.");
      }

      final JPopupMenu addToProfilePopupMenu =
                      CfaViewUtils.createAddToProfileMenu(
                              this.getCastedMainObject(),
                              "General",
                              selectedDatasets, this);

      // The popup opens at the click position on the button that received the event.
      addToProfilePopupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /**
   * Method for adding the selected records to the shopping cart.
   */
  private void addSelectedItemstoShopping() {
    if (logger.isDebugEnabled()) {
      logger.debug("[DataResultsView] add to shopping basket [ "
              + selectedItemsMap.size() + " ] items.");
    }

    for (final Map.Entry<String, ResultBeanItem> entry
                      : selectedItemsMap.entrySet()) {
      // Every selected item goes into the basket with the view's current start and end dates.
      this.getCastedMainObject().doShopping(entry.getValue(),
        getStartDate(), getEndDate(), true);
    }
  }

  /**
   * Method that controls adding all or single items to the shopping basket.
   *
   * @param e the event
   */
  public void doAddItemsToShopping(final MouseEvent e) {
    if (addShoppingButton.isEnabled()
            && ((e.getModifiers() & InputEvent.BUTTON1_MASK)
                      == InputEvent.BUTTON1_MASK)
            && ((e.getID() & MouseEvent.MOUSE_PRESSED)
                      == MouseEvent.MOUSE_PRESSED)) {
      // With no user logged in, login is requested and the pending action is recorded.
      // postAuthentication replays it once a user is present.
      if (this.getCastedMainObject().getCurrentUser() == null) {
        this.getCastedMainObject().performLogin(this);
        // postAuthentication matches on this status. Any other value only logs a warning there.
        POST_AUTH_STATUS = Constants.ResultsViewStatus.
                ADD_SELECTED_ITEMS_TO_SHOPPING_LIST_STATUS;
      } else {
        // else, the dataset is saved in any of the user shoppings
        addSelectedItemstoShopping();
      }
    }
  }

  /**
   * Method that controls uncheck all or single items and clear the Set of selected items.
   *
   * @param e the event
   */
  public void doClearSelectedItems(final MouseEvent e) {
    if (clearSelectedButton.isEnabled()
            && ((e.getModifiers() & InputEvent.BUTTON1_MASK)
                    == InputEvent.BUTTON1_MASK)
            && ((e.getID() & MouseEvent.MOUSE_PRESSED)
                    == MouseEvent.MOUSE_PRESSED)) {
      if (logger.isDebugEnabled()) {
        logger.debug("[DataResultsView] clearing [ "
                + selectedItemsMap.size() + " ] items.");
      }

      // Clearing rebuilds the panel from the current results through doPostQuery without running a
      // new query. With an empty selection it shows the table unselected.
      if (selectedItemsMap != null) {
          addProfileButton.setEnabled(false);
          addShoppingButton.setEnabled(false);
          clearSelectedButton.setEnabled(false);

          selectedItemsMap.clear();
          doPostQuery();
      }
    }
  }

  /**
   * Method which refresh the viewPanel when a unit is used.
   *
   * @param skeletonHashMap the hashmap passed in order to create the panel.
   * @throws ActionException if any error occurs in query execution.
   */
  protected void doUpdatePanel(
          final HashMap<String, HashMap<String, String>> skeletonHashMap)
          throws ActionException {

    // Unlike doExecuteAssociatedQuery, this only rebuilds the panel from the results already held.
    final SwingWorker subQueryWorker =
            createSwingWorkerAssociatedToUpdatePanel(skeletonHashMap);
    // Assign this task to the thread pool
    CfaUtils.assignTaskToThreadPool(subQueryWorker, this.getParentFrame(),
            "Perform Subquery");

  }

  /**
   * Creates a Swing Worker in order to update the panel
   * and so refresh panel view from units.
   *
   * @param skeletonHashMap the hashmap passed in order to create the panel.
   * @return doSubQueryTask SwingWorker
   */
  private SwingWorker createSwingWorkerAssociatedToUpdatePanel(
          final HashMap<String, HashMap<String, String>> skeletonHashMap) {

    final SwingWorker doSubQueryTask =
            new SwingWorker(getResultViewGlobalComponents(), this) {

              // No background work is done. The rebuild runs in update() on the worker's update
              // step.
              @Override
              public void work() throws Exception {
                // Nothing to do in the background
              }

              @Override
              public void update() {
                doPostQueryWithSkeleton(skeletonHashMap);
              }

              @Override
              public void showError(final Exception e) {
                CfaViewUtils.showError(e, "Search Query",
                        getParentFrame());
              }
            };

    return doSubQueryTask;
  }

}
