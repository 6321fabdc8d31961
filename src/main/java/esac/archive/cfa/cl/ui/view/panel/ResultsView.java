/*
 * Shows the results of a query as an inventory table inside a result tab, with pagination controls
 * and cancel buttons above and below the table. The constructor stores the query, result bean and
 * table format, initViewComponent builds the fixed layout, and doPostQuery adds the tab when
 * needed and rebuilds the table panel from the current results. When a pagination control or table
 * notifies this view through either update method, a VisitorToListenTo changes the stored query
 * and reruns it. The rerun goes through doExecuteAssociatedQuery and a SwingWorker on the thread
 * pool, whose update step stores the new results and calls doPostQuery again. The query, results,
 * table format and visible column list are shared by all of these steps.
 */
package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.PaginationItem;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.model.ResultViewSignature;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The Results view.
 */
public class ResultsView extends AbstractView implements Observer,
		AuthenticatedComponent, java.util.Observer {

	private static final long serialVersionUID = -2544760883249514354L;

	private static final Logger logger = Utils.getLogger(ResultsView.class);

	/** Information associated with this result view. */
	private ResultViewSignature viewSignature;

	/** Store upper panel: header + resultsPanel + footer. */
	private JPanel resultsWithPaginationPanel;

	/** The panel for the results (Table). */
	private AbstractResultContentsView resultsPanel;

	/** The current query. */
	private QueryBean query;

	/** The current result bean. */
	private ResultBean results;

	/**
	 * Defines which table component is used to present the results.
	 */
	private Constants.TabularFormat tabularFormat;

	/** The top pagination component, associated to the tabular view */
	private PaginationItem topPaginationItem;
	/** The bottom pagination component, associated to the tabular view */
	private PaginationItem bottomPaginationItem;

	/** List of buttons fired when a job is running. */
	private List<GlobalComponent> resultViewGlobalComponents;
	/**
	 * Cancel buttons placed beside the top and bottom pagination; both are created disabled and
	 * are added to resultViewGlobalComponents, the list handed to each sub-query worker.
	 */
	private GlobalComponent topStopTasksButton;
	private GlobalComponent bottomStopTasksButton;
	
	/** Visible columns in the JTable */
	private List<Integer> visibleColumnsInArchiveJTable;

	/**
	 * One CellConstraints object is shared by every instance; each xy or xywh call reconfigures
	 * and returns this same object, so it must be passed to add straight away, where FormLayout
	 * keeps its own copy.
	 */
	private static CellConstraints cc = new CellConstraints();

	/** Current view status. */
	private Constants.ResultsViewStatus POST_AUTH_STATUS;

	/**
	 * Constructor.
	 * 
	 * @param mainObject
	 * @param viewSignature
	 * @param queryBean
	 * @param resultBean
	 * @param tabularFormat
	 */
	public ResultsView(UICfa mainObject, ResultViewSignature viewSignature,
			QueryBean queryBean, ResultBean resultBean,
			Constants.TabularFormat tabularFormat) {
		// The view is registered under the signature's name item, the same name later used to look
		// the view up as a tab in doPostQuery.
		super(mainObject, viewSignature.getNameItem());

		setViewSignature(viewSignature);

		setQuery(queryBean);
		setResults(resultBean);
		// A null format argument falls back to the main object's current format, so tabularFormat
		// is set before createResultListPanel compares it with JTABLE.
		this.tabularFormat = (tabularFormat == null) ? this.getCastedMainObject()
				.getTabularFormat() : tabularFormat;
		// Ties the main object's results toolbar listener to this view's name.
		getCastedMainObject().setResultsToolbarListener(
				viewSignature.getNameItem());

	}

	/**
	 * @see esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView#initViewComponent()
	 */
	public Component initViewComponent() {

		// Three columns and three rows with thin margins; the results panel goes into the centre
		// cell (2,2), whose row grows to fill the height.
		JPanel mainPanel = new JPanel(new FormLayout(
				"3dlu, pref:grow, 3dlu",
				"6dlu, fill:pref:grow, 6dlu"));

		// Columns are margin, growing spacer, stop button, pagination and margin; rows 2 and 6
		// hold the top and bottom controls and row 4 grows to hold the table.
		setResultsWithPaginationPanel(new JPanel(new FormLayout(
				"6dlu, min:grow, min, pref, 6dlu",
				"6dlu, pref, 6dlu, pref:grow, 6dlu, pref, 6dlu")));

		// These must run before the add calls below, because the getters return null until then
		// and getComponent() would throw.
		createHeaderItems();
		createPaginationItems();
		
		// Pagination sits in column 4, right-aligned, with a stop button just to its left in
		// column 3 on the same row.
		getResultsWithPaginationPanel().add(getTopPaginationItem(),
				cc.xy(4, 2, "right, center"));
		getResultsWithPaginationPanel().add(getBottomPaginationItem(),
				cc.xy(4, 6, "right, center"));
		getResultsWithPaginationPanel().add(getTopStopTasksButton().getComponent(), cc.xy(3, 2));
		getResultsWithPaginationPanel().add(getBottomStopTasksButton().getComponent(), cc.xy(3, 6));

		mainPanel.add(getResultsWithPaginationPanel(), cc.xy(2, 2));

		// The whole panel is wrapped so it can scroll when the window is smaller than the table.
		return ViewUtils.getScrollablePanel(mainPanel);
	}

	/**
	 * @return Returns the resultsWithPaginationPanel.
	 */
	protected JPanel getResultsWithPaginationPanel() {
		return resultsWithPaginationPanel;
	}

	/**
	 * @param resultsWithPaginationPanel
	 *            The resultsWithPaginationPanel to set.
	 */
	protected void setResultsWithPaginationPanel(JPanel resultsWithPaginationPanel) {
		this.resultsWithPaginationPanel = resultsWithPaginationPanel;
	}

	/**
	 * @return Returns the resultsPanel.
	 */
	protected AbstractResultContentsView getResultsPanel() {
		return resultsPanel;
	}

	/**
	 * @param resultsPanel
	 *            The resultsPanel to set.
	 */
	protected void setResultsPanel(AbstractResultContentsView resultsPanel) {
		this.resultsPanel = resultsPanel;
	}

	/** Creates (if not yet created) header panel. */
	protected void createHeaderItems() {

		// The null check makes this idempotent, so building the component again reuses the same
		// two buttons and global component list.
		if (this.getTopStopTasksButton() == null) {

			this.setTopStopTasksButton(this.createStopButton());
			this.setBottomStopTasksButton(this.createStopButton());
			
			// The list combines the main object's global components, as they are at this moment,
			// with this view's two stop buttons, and is given to each worker created later.
			List<GlobalComponent> auxGlobalComp = new ArrayList<GlobalComponent>();
			auxGlobalComp.addAll(getCastedMainObject().getGlobalComponents());
			auxGlobalComp.add(topStopTasksButton);
			auxGlobalComp.add(bottomStopTasksButton);
			this.setResultViewGlobalComponents(auxGlobalComp);
		}
	}

	private GlobalComponent createStopButton() {
		// The button is wired with this view, the name doCancelTasks and an empty argument array,
		// so a click is routed to that method on this view.
		JButton button = ComponentFactory.createIconButton(CfaUtils
				.getPathImage("cancel.png"), "Cancel current tasks", this,
				"doCancelTasks", new Object[0]);
		// Starts disabled; it belongs to the global components handed to the sub-query worker.
		button.setEnabled(false);
		return ViewUtils.createButtonAsGlobalComponent(button);
	}

	/** Creates (if not yet created) pagination panel. */
	protected void createPaginationItems() {

		// Only the first call creates the items; the bottom item is a clone of the top one, so
		// both show the same pagination.
		if (this.getTopPaginationItem() == null) {

			this.setTopPaginationItem(new PaginationItem(this));
			this.setBottomPaginationItem(this.getTopPaginationItem().createClone());
		}
	}

	/** Updates pagination items. */
	protected void updatePaginationItems() {
		// With no result bean both items receive null pagination.
		final PaginationRB pagination = (this.getResults() != null) ? this
				.getResults().getPaginationRB()
				: null;
		
		getTopPaginationItem().updatePagination(pagination);
		getBottomPaginationItem().updatePagination(pagination);
	}

	/**
	 * Executes a sub query
	 * 
	 * @param resultsView
	 * @throws ActionException
	 */
	private void doExecuteAssociatedQuery(final ResultsView resultsView)
			throws ActionException {

		// A view without a query cannot be rerun; the ActionException carries a message key and is
		// shown to the user by executeQuery.
		if (resultsView.getQuery() == null) {
			throw new ActionException("missing.associated.query");

		}

		// The worker runs on the shared pool under the label "Perform Subquery", with the parent
		// frame passed along.
		CfaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToExecuteSubQuery(resultsView),
										this.getParentFrame(),"Perform Subquery");
	}

	/**
	 * @return the topPaginationItem
	 */
	public PaginationItem getTopPaginationItem() {
		return topPaginationItem;
	}

	/**
	 * @param topPaginationItem the topPaginationItem to set
	 */
	public void setTopPaginationItem(PaginationItem topPaginationItem) {
		this.topPaginationItem = topPaginationItem;
	}

	/**
	 * @return the bottomPaginationItem
	 */
	public PaginationItem getBottomPaginationItem() {
		return bottomPaginationItem;
	}

	/**
	 * @param bottomPaginationItem the bottomPaginationItem to set
	 */
	public void setBottomPaginationItem(PaginationItem bottomPaginationItem) {
		this.bottomPaginationItem = bottomPaginationItem;
	}

	/**
	 * @return the topStopTasksButton
	 */
	public GlobalComponent getTopStopTasksButton() {
		return topStopTasksButton;
	}

	/**
	 * @param topStopTasksButton the topStopTasksButton to set
	 */
	public void setTopStopTasksButton(GlobalComponent topStopTasksButton) {
		this.topStopTasksButton = topStopTasksButton;
	}

	/**
	 * @return the bottomStopTasksButton
	 */
	public GlobalComponent getBottomStopTasksButton() {
		return bottomStopTasksButton;
	}

	/**
	 * @param bottomStopTasksButton the bottomStopTasksButton to set
	 */
	public void setBottomStopTasksButton(GlobalComponent bottomStopTasksButton) {
		this.bottomStopTasksButton = bottomStopTasksButton;
	}

	/**
	 * @return the resultViewGlobalComponents
	 */
	public List<GlobalComponent> getResultViewGlobalComponents() {
		return resultViewGlobalComponents;
	}

	/**
	 * @param resultViewGlobalComponents the resultViewGlobalComponents to set
	 */
	public void setResultViewGlobalComponents(List<GlobalComponent> resultViewGlobalComponents) {
		this.resultViewGlobalComponents = resultViewGlobalComponents;
	}

	/**
	 * @param resultBean
	 *            The results to set.
	 */
	public void setResults(ResultBean resultBean) {
		this.results = resultBean;
	}

	/**
	 * @return Returns the results.
	 */
	public ResultBean getResults() {
		return results;
	}

	/**
	 * @return Returns the query.
	 */
	public QueryBean getQuery() {
		return query;
	}

	/**
	 * @param query
	 *            The query to set.
	 */
	public void setQuery(QueryBean query) {
		this.query = query;
	}

	/**
	 * @return Returns the main object casted.
	 */
	public UICfa getCastedMainObject() {
		return (UICfa) this.getMainObject();
	}

	/**
	 * @return information associated with this result view.
	 */
	public ResultViewSignature getViewSignature() {
		return viewSignature;
	}

	/**
	 * @param viewSignature
	 */
	public void setViewSignature(ResultViewSignature viewSignature) {
		this.viewSignature = viewSignature;
	}

	/**
	 * Create a thread to execute a query for this resultsView.
	 * 
	 * @param resultView
	 * @return the worker executing the query
	 */
	private SwingWorker createSwingWorkerAssociatedToExecuteSubQuery(
			final ResultsView resultView) {

		// The worker gets this view's global components and this view as its owner.
		final SwingWorker doSubQueryTask = new SwingWorker(
				this.getResultViewGlobalComponents(),
				this) {

			// These two fields carry the outcome of work over to update: the returned bean, or the
			// flag set by a 502 failure.
			private ResultBean result = null;
			private boolean isReqTooBig = false;

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#init()
			 */
			public void init() {
				// Both pagination items are frozen before the query starts and are unfrozen again
				// in finish.
				getTopPaginationItem().freeze();
				getBottomPaginationItem().freeze();
				this.defaultInit(null,null);
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#finish()
			 */
			public void finish() {
				// Default finishing runs first, then the pagination items are released.
				this.defaultFinish(null,null);
				getTopPaginationItem().unFreeze();
				getBottomPaginationItem().unFreeze();
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#work()
			 */
			public void work() throws Exception {
				// Every exception is caught here. A 502 is reported by update as a request too big;
				// any other failure is thrown on, and showError reports it.
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("[ResultsView] NOT EXPERIMENT case, getViewSignature() = "
								+ getViewSignature());
					}

					// Runs the query held by the target view, with the ordering and pagination the
					// visitor set, for the main object's current user.
					result = ActionHandler.doExecuteQuery(
									resultView.getQuery(),
									getCastedMainObject().getCurrentUser());

				} catch (Exception exc) {
					// A 502 answer means the request was too big for the server
					if (exc.getMessage() != null
							&& exc.getMessage().contains("status code = 502")) {
						// The exception is swallowed so that update can show an info message
						// instead of the error dialog.
						isReqTooBig = true;
					} else {
						logger.error("Error executing Query to retrieve results. Exception: "
								+ exc.getMessage());
						if (logger.isDebugEnabled()) {
							logger.debug(
									"[ResultsView] Exception",
									exc);
						}
						// Rethrown so the worker calls showError with it.
						throw exc;
					}
				}
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#update()
			 */
			public void update() {
				// The too-big case is tested first because result stays null then; a null bean and
				// an empty bean both get the same "Empty result" dialog, and only a non-empty bean
				// replaces the view's results.
				if (isReqTooBig) {
					ViewUtils.showInfoMessage(
							"The request is too big, please narrow the request, either by entering a smaller data"
									+ " range or applying more restrictions on the datasets to select",
							"Request too big",
							getCastedMainObject().getAssociatedFrame());
				} else if (result == null) {
					ViewUtils.showErrorMessage("No results returned",
							"Empty result", getCastedMainObject()
									.getAssociatedFrame());
				} else if (result.size() == 0) {
					ViewUtils.showErrorMessage("No results returned",
							"Empty result", getCastedMainObject()
									.getAssociatedFrame());
				} else {
					// Results are stored before doPostQuery, which rebuilds the table from
					// getResults().
					resultView.setResults(result);
					resultView.doPostQuery();
				}
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#showError(java.lang.Exception)
			 */
			public void showError(Exception e) {
				// Failures thrown by work are shown under the "Search Query" title.
				CfaViewUtils.showError(e, "Search Query", getParentFrame());
			}

		};

		return doSubQueryTask;
	}

	protected Constants.TabularFormat getCurrentTabularFormat() {
		return tabularFormat;
	}

	/**
	 * A new format only takes effect the next time createResultListPanel builds the table panel.
	 */
	public void setCurrentTabularFormat(Constants.TabularFormat currentTabularFormat) {
		this.tabularFormat = currentTabularFormat;
	}

	/**
	 * The proxy presents this view as a MouseListener tied to the name doSendAllResults with no
	 * arguments.
	 */
	protected JButton createSendButton() {
		JButton button = ComponentFactory.createIconButton(CfaUtils
				.getPathImage("send.png"), "Send all results");

		MouseListener listener = (MouseListener) ProxyListener.makeProxy(this,
				"doSendAllResults", MouseListener.class, new Object[0]);
		button.addMouseListener(listener);
		return button;
	}

	/** Post actions on service invocation. */
	public void doPostQuery() {
		// Whether the main object already holds a result view under this name decides both whether
		// a tab is added and what is torn down on failure.
		boolean flagIsTab = getCastedMainObject().getResultView(
				this.getViewSignature().getNameItem()) != null;
		logger.debug(" [ResultsView] : flagIsTab " + flagIsTab);

		try {
			// With no result bean the view is not built and the error path below runs.
			if (getResults() == null) {
				throw new BuildingException("empty.result");
			}

			if (!flagIsTab) {
				logger.info("Adding new result tab: "
						+ getViewSignature().getNameItem());
				// The tab is added only for a view not yet registered, so reruns reuse the
				// existing tab.
				getCastedMainObject().mainTab.addTab(this);
			}

			// Rebuilds the table panel from the current results; throws BuildingException on empty
			// or unknown results.
			this.createResultListPanel();

			this.restoreFocus();

			// Updates availability for specific button.
			getCastedMainObject().updateCloseAllResultViewsButton(null);

		} catch (BuildingException e) {
			logger.error("Error building the resultsView "
					+ CfaUtils.getErrorMesssage(e));

			if (logger.isDebugEnabled()) {
				logger.debug("Error building the resultsView: ", e);
			}

			// A view that was never a tab returns the main window to its default view and closes
			// itself; a view that was already a tab stays open.
			if (!flagIsTab) {
				getCastedMainObject().showDefaultView();
				close();
			}

			CfaViewUtils.showError(e, "Search Query", getParentFrame());
		}
	}

	/**
	 * Creates a panel with the result view (Inventory).
	 * 
	 * @throws BuildingException
	 */
	private void createResultListPanel() throws BuildingException {
		// The old table panel is removed first, because the new one is added into the same cell.
		if (this.getResultsPanel() != null) {
			this.getResultsWithPaginationPanel().remove(getResultsPanel());
		}

		String title = null;

		// The list of resultBeanItems
		List<IResultBeanItem> results = this.getResults().getResultBeanItems();

		// A null or empty item list is reported as empty.result, in the same way as a null bean in
		// doPostQuery.
		if ((results == null) || (results.size() == 0)) {
			logger.info("[ResultsView.createResultListPanel()] empty.result");
			throw new BuildingException("empty.result");
		}

		// Get the first resultBeanItem to check
		ResultBeanItem item = (ResultBeanItem) results.get(0);

		// Check the type of object results
		if (CfaUtils.extractDatasetInventoryTO(item) != null) {

			// Inventory TabularFormat
			// -----------------------

			if (logger.isDebugEnabled()) {
				logger.debug("[ResultsView] createResultListPanel --> INVENTORY. Nr res= "
						+ results.size());
			}
			try {
				// The JTABLE variant also gets the stored visible columns, so columns hidden by
				// the user stay hidden across reruns; any other format uses the plain table view.
				if (tabularFormat.equals(Constants.TabularFormat.JTABLE)) {
					this.setResultsPanel(new JTableInventoryResultsView(
							getCastedMainObject(), this.getResults(), this,
							this.getQuery().getOrderByList(), getVisibleColumnsInArchiveJTable()));
					
				} else {
					this.setResultsPanel(new TableInventoryResultsView(
							getCastedMainObject(), this.getResults(), this,
							this.getQuery().getOrderByList()));
					
				}
			} catch (Exception e) {
				logger.error("[ResultsView] Exception: " + e.getMessage());
				if (logger.isDebugEnabled()) {
					logger.debug("[ResultsView] Exception", e);
				}
				// Any failure while building the table view is logged and turned into a generic
				// unexpected.error.
				throw new BuildingException("unexpected.error");
			}

			title = "Inventory";
		} else {
			// Results whose first item has no dataset inventory are rejected as unknown.dataunit.
			throw new BuildingException("unknown.dataunit");
		}

		// Add the title to the results panel and add the panel to the main panel
		if (!this.getViewSignature().isDefaultResultView()) {
			// A default result view is titled "Inventory"; any other view uses its signature name
			// as the border title.
			title = this.getViewSignature().getNameItem();
		}
		this.getResultsWithPaginationPanel().setBorder(
				ViewUtils.createDefaultPanelBorder(title));
		// The table spans columns 2 to 4 of row 4, so it sits under both the stop buttons and the
		// pagination.
		this.getResultsWithPaginationPanel().add(this.getResultsPanel(),
				cc.xywh(2, 4, 3, 1, "fill, fill"));

		// Pagination is refreshed from the new result bean, then the layout is validated.
		updatePaginationItems();
		this.validate();
	}

	/** @see esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent#postAuthentication() */
	public void postAuthentication() {
		// Only logs the stored status when debug is on; nothing else is done after authentication.
		if (logger.isDebugEnabled()) {
			logger.debug("[ResultsView->postAuthentication] Unkonwn panel status: "
					+ POST_AUTH_STATUS);
		}
	}

	// ********** Visitor&Observers

	public class VisitorToListenTo extends AbstractVisitor {

		/**
		 * Updates the PaginationItem listeners on the ResultViews
		 * 
		 * @param item
		 */
		public void visit(PaginationItem item) {
			
			// Updates pagination from pagination component and launches the query.
			if (logger.isDebugEnabled())
				logger.error("[ResultsView] Pagination has changed !!!");

			// A page size that differs from the query's is also sent to the main object, e.g.
			// switching from 50 to 100 rows per page calls setPageSize with 100, because compareTo
			// is non-zero.
			PaginationRB newPagination = item.getPagination();
			if (newPagination.getPageSize().compareTo(getQuery().getPaginationQB().getPageSize()) != 0) {
				getCastedMainObject().setPageSize(newPagination.getPageSize());
			}
			// The query's pagination is replaced with the new page and size before the rerun.
			getQuery().setPaginationQB(new PaginationQB(newPagination.getPage(), newPagination.getPageSize()));

			// Executes query.
			executeQuery();
		}
		
		/**
		 * Updates the ArchiveTable listeners on the ResultViews
		 * 
		 * @param item
		 */
		public void visit(ArchiveTable item) {
			
			if (logger.isDebugEnabled())
				logger.debug("[ResultsView] VISIT ArchiveTable");

			// A selection change only refreshes the table header and runs no query; because of the
			// else, an order-by change reported together with it is not handled in this call.
			if (item.hasSelectedRowsChanged()) {
				if (logger.isDebugEnabled()) {
					logger.debug("[ResultsView] Selected rows have changed in ArchiveTable");
					logger.debug("[ResultsView] " + item.getSelectedRows());
				}
				getResultsPanel().updateHeaderTable();
			}

			else if (item.hasOrderByChanged()) {
					if (logger.isDebugEnabled()) {
					logger.debug("[ResultsView] Order By has changed in the ArchiveTable component");
				}
					// The table's order-by array replaces the query's ordering, and the query is
					// rerun so the server returns the data in the new order.
					getQuery().setOrderByList(Arrays.asList(item.getOrderby()));
				executeQuery();
			}
		}
		
		/**
		 * Updates the ArchiveJTable listeners on the ResultViews
		 * 
		 * @param item
		 */
		public void visit(ArchiveJTable item) {
			
			if (logger.isDebugEnabled())
				logger.debug("[ResultsView] VISIT ArchiveJTable");

			// Only one change is handled per notification, in this order: visible columns,
			// selection, order-by.
			if (item.hasVisibleColumnsChanged()) {
				if (logger.isDebugEnabled()) {
					logger.debug("[ResultsView] Visible columns have changed in ArchiveJTable");
				}
				// The stored list is only used when the JTABLE panel is next built, so no query is
				// rerun here.
				setVisibleColumnsInArchiveJTable(item.getVisibleColumns());
			}
			else if (item.hasSelectedRowsChanged()) {
				if (logger.isDebugEnabled()) {
					logger.debug("[ResultsView] Selected rows have changed in ArchiveTable");
					logger.debug("[ResultsView] " + item.getSelectedRows());
				}
				getResultsPanel().updateHeaderTable();
			}

			else if (item.hasOrderByChanged()) {
					if (logger.isDebugEnabled()) {
					logger.debug("[ResultsView] Order By has changed in the ArchiveJTable");
				}
					getQuery().setOrderByList(Arrays.asList(item.getOrderby()));
				executeQuery();
			}
		}

		/**
		 * Executes query.
		 */
		protected void executeQuery() {

			// A missing query surfaces here as an error dialog instead of propagating to the
			// update caller.
			try {
				// Executes query.
				doExecuteAssociatedQuery(ResultsView.this);
			} catch (ActionException e) {
				CfaViewUtils.showError(e, "Search Query", getParentFrame());
			}
		}

	}

	/**
	 * @see esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer#
	 *      update(esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable)
	 */
	public void update(Observable subject) {

		// A fresh visitor is built for each notification and receives the subject; any exception
		// is logged and not passed back to the notifier.
		try {
			new VisitorToListenTo().voidVisit(subject);
		}

		catch (Exception e) {
			logger.error("Error in listening to the ResultsView subjects. Exception: "
							+ e.getMessage());
			if (logger.isDebugEnabled()) {
				logger.debug("[ResultsView] Exception",
					e);
			}
		}
	}

	/**
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(java.util.Observable subject, Object arg) {
		
		// The java.util.Observer path ignores arg apart from logging it and hands the subject to
		// the same visitor.
		try {
			
			if (logger.isDebugEnabled()) {
				logger.warn("[ResultsView] update(), subject: " + subject.toString());
				logger.warn("[ResultsView] update(), arg: " + arg);
			}
			
			new VisitorToListenTo().voidVisit(subject);
		}

		catch (Exception e) {
			logger.error("Error in listening to the ResultsView subjects. Exception: "
							+ e.getMessage());
			if (logger.isDebugEnabled()) {
				logger.debug("[ResultsView] Exception",
					e);
			}
		}
	}

	/**
	 * @return the visibleColumnsInArchiveJTable
	 */
	public List<Integer> getVisibleColumnsInArchiveJTable() {
		return visibleColumnsInArchiveJTable;
	}

	/**
	 * @param visibleColumnsInArchiveJTable the visibleColumnsInArchiveJTable to set
	 */
	public void setVisibleColumnsInArchiveJTable(List<Integer> visibleColumnsInArchiveJTable) {
		// Set by the ArchiveJTable visitor and read when a new JTable inventory panel is built.
		this.visibleColumnsInArchiveJTable = visibleColumnsInArchiveJTable;
	}
   
}
