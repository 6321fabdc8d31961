/*
 * Builds and runs the archive search form: a time range panel, three selection lists (experiment,
 * measurement type, instrument type) with dataset ID and title fields, a collapsed tabbed pane of
 * per-experiment sub-forms, and a button bar. List selections, text fields and the date widget
 * feed a SearchModel through listeners bound to model attribute names, and the model builds the
 * QueryBean. The Query and Inventory buttons set a result display mode and a tabular format, then
 * doExecuteQuery hands a SwingWorker to a thread pool; the worker fetches results and then opens a
 * results view or shows a message. The view observes the status bar, whose error state enables or
 * disables the query buttons. initViewComponent must build the panels before wiring them, because
 * the wiring reads the lists and buttons those builders create.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaListPropertyChangeListener;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.model.ResultViewSignature;
import esac.archive.cfa.cl.ui.model.ResultViewSignatureType;
import esac.archive.cfa.cl.ui.model.search.SearchModel;
import esac.archive.cfa.cl.ui.validator.SearchValidator;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.cl.ui.view.panel.DataResultsView;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class SearchView extends AbstractValidatedView implements Observer,
		AuthenticatedComponent {

	private static final long serialVersionUID = -168277319828775741L;
	private static final Logger logger = Utils.getLogger(SearchView.class);

	/** Indicator of the final action to execute after login */
	protected String POST_AUTH_STATUS;

	/** Swing worker to perform the query in the background */
	private SwingWorker workerTask;
	/** Start and Duration Time Panel */
	private JPanel timeQueryPanel;
	/** Task pane containing all the mission fields */
	private JXTaskPane mainQueryPanel;
	/** Tabbed panes containing each experiment query panel */
	private JTabbedPane experimentPanel;
	/** Lists */
	private JList experimentList;
	/**
	 * Created in the panel builders, then bound to the measurementTypes and instrumentTypes model
	 * attributes in configureMainQueryPanelComponents.
	 */
	private JList measurementTypeList;
	private JList instrumentTypeList;

	/**
	 * Date changes flow from this widget to the model through the visitor's
	 * DateRangeAndDurationItem branch, and back from the model through the updateDatesTriguer
	 * property listener.
	 */
	private DateRangeAndDurationItem dateRangeView;
	/** Buttons for the form */
	private JButton buttonInventoryQuery;
	/**
	 * The worker's init and finish swap the enabled state of the Query and Inventory buttons
	 * against Cancel, and status bar errors can also disable Query and Inventory.
	 */
	private JButton buttonExecuteQuery;
	private JButton buttonCancelQuery;
	private JButton buttonClearQuery;
	/** CellConstraints for the main form */
	private static CellConstraints cc = new CellConstraints();

	/**
	 * Each view gets its own SearchModel and SearchValidator, and it attaches itself to the status
	 * bar so that update() receives its notifications.
	 */
	public SearchView(UICfa mainObject) {
		super(mainObject, "Search View", new SearchModel(),
				new SearchValidator());
		// The status bar must already exist on the main object when this view is constructed,
		// since it is dereferenced here without a check.
		getCastedMainObject().getCastedStatusBar().attach(this);
	}

	public Component initViewComponent() {
		Component searchPanel = createMainPanel();

		// Must run after createMainPanel, because configuration dereferences experimentList, the
		// type lists, buttonCancelQuery and dateRangeView, which are null until the builders
		// assign them.
		configureComponents();

		// The cast holds because createMainPanel always returns a JPanel.
		return ViewUtils.getScrollablePanel((JPanel) searchPanel);
	}

	/**
	 * Configure the views components
	 */
	private void configureComponents() {
		configureTimeQueryPanelComponents();
		configureMainQueryPanelComponents();

		// The search view is kept docked and open: it cannot be closed, undocked or minimized.
		getWindowProperties().setCloseEnabled(false);
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
	}

	/**
	 * Configure Time Query Panel Components <br>
	 */
	private void configureTimeQueryPanelComponents() {
		// Model-to-widget direction: whenever the model fires updateDatesTriguer, its current
		// start and end dates are pushed into the date widget.
		getCastedModel().addPropertyChangeListener("updateDatesTriguer",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						dateRangeView.setDates(getCastedModel().getStartDate(),
								getCastedModel().getEndDate());
					}
				});
	}

	/**
	 * Configure MainQuery Panel Components <br>
	 */
	private void configureMainQueryPanelComponents() {

		// Copies only the String entries of the experiment list into the model as the available
		// experiments; other element types are skipped, so a list of 13 strings yields 13 entries.
		int listSize = experimentList.getModel().getSize();
		List<String> expListArray = new ArrayList<String>(listSize);
		Object expName = null;
		for (int i = 0; i < listSize; i++) {
			expName = experimentList.getModel().getElementAt(i);
			if (expName instanceof String) {
				expListArray.add((String) expName);
			}
		}
		getCastedModel().setAvailableExperiments(expListArray);

		// The base listener is given the model's selectedExperiments attribute value; this
		// override also refreshes the experiment tab icons after the base handling runs.
		experimentList
				.addListSelectionListener(new CfaListSelectionListenerForJlist(
						getAttributeValue("selectedExperiments")) {
					public void valueChanged(ListSelectionEvent e) {
						super.valueChanged(e);
						updateExperimentsPanel((JList) e.getSource());
					}
				});

		// Reverse direction: changes to the selectedExperiments model property are reflected back
		// into the experiment list's selection.
		getCastedModel().addPropertyChangeListener("selectedExperiments",
				new CfaListPropertyChangeListener(experimentList, String.class));

		// These two overrides only delegate to the base listener, bound to the measurementTypes
		// and instrumentTypes attributes.
		measurementTypeList
				.addListSelectionListener(new CfaListSelectionListenerForJlist(
						getAttributeValue("measurementTypes")) {
					public void valueChanged(ListSelectionEvent e) {
						super.valueChanged(e);
					}
				});
		instrumentTypeList
				.addListSelectionListener(new CfaListSelectionListenerForJlist(
						getAttributeValue("instrumentTypes")) {
					public void valueChanged(ListSelectionEvent e) {
						super.valueChanged(e);
					}
				});
		// Cancel starts disabled; only the running worker's init enables it.
		buttonCancelQuery.setEnabled(false);
	}

	/**
	 * Update experiment panel to highlight the experiment selected in the first
	 * list
	 * 
	 * @param theList
	 */
	private void updateExperimentsPanel(JList theList) {
		// Skips intermediate selection events, so icons are recomputed once per finished
		// selection; the null guard covers events that arrive before createExperimentsPanel has
		// run.
		if (experimentPanel == null || theList.getValueIsAdjusting()) {
			return;
		}
		// get selected indexes
		List<Integer> selectedIndexList = new ArrayList<Integer>();
		// Boxes the selected list indices so they can be matched against tab positions below.
		for (int i = 0; i < theList.getSelectedIndices().length; i++) {
			selectedIndexList.add(new Integer(theList.getSelectedIndices()[i]));
		}
		ImageIcon tabIcon = CfaUtils.readImageIcon("check.png");
		// update tabs according to selection; tab i matches list index i + 1
		for (int i = 0; i < experimentPanel.getTabCount(); i++) {
			// Tab i carries the check icon when list index i + 1 is selected, so list index 0 has
			// no tab; selecting indices 1 and 3 marks tab 0 (ASPOC) and tab 2 (DWP).
			ImageIcon selectedTabIcon = selectedIndexList
					.contains(new Integer(i + 1)) ? tabIcon : null;
			experimentPanel.setIconAt(i, selectedTabIcon);
			// Every tab is re-enabled whatever the selection.
			experimentPanel.setEnabledAt(i, true);
		}
		// With no selection the first tab is shown; for selection {2, 5} the last index 5 gives
		// tab 4 (EFW), and selection {0} gives -1, which is clamped to tab 0.
		int selectTab = 0;
		if (theList.getSelectedIndices().length > 0) {
			// if many, select the last one
			selectTab = theList.getSelectedIndices()[theList
					.getSelectedIndices().length - 1] - 1;
			// fall back to the first tab
			selectTab = selectTab < 0 ? 0 : selectTab;
		}
		// set selected
		experimentPanel.setSelectedIndex(selectTab);
	}

	/**
	 * Generates a new filled Object
	 * 
	 * @return
	 * @throws InvalidLiteralItemException
	 */
	private Object getPopulatedObject() throws InvalidLiteralItemException,
			ParseException {
		// The main object's page size goes into the query bean built from the current model state.
		return getCastedModel().createQueryBeanAssociated(
				getCastedMainObject().getPageSize());
	}

	/**
	 * Generates a new filled Object
	 * 
	 * @return
	 * @throws InvalidLiteralItemException
	 */
	private QueryBean getPopulatedObjectWithoutDateRange()
			throws InvalidLiteralItemException, ParseException {
		// Same as getPopulatedObject but without the date range; only the data results view
		// receives this second bean.
		return getCastedModel().createQueryBeanAssociatedWithoutDateRange(
				getCastedMainObject().getPageSize());
	}

	private Component createMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setRequestFocusEnabled(false);
		// One content column between 5dlu margins; rows 2, 4, 6 and 8 hold the time panel, mission
		// panel, experiments panel and buttons, separated by growing spacers, with the buttons
		// bottom-aligned.
		mainPanel.setLayout(new FormLayout("5dlu, pref:grow, 5dlu",
				"1dlu, pref, 4dlu:grow, pref, 4dlu:grow, pref:grow, "
						+ "4dlu:grow, bottom:min:grow, 5dlu"));

		mainPanel.add(createTimeQueryPanel(), cc.xy(2, 2));
		mainPanel.add(createMainQueryPanel(), cc.xy(2, 4));
		mainPanel.add(createExperimentsPanel(), cc.xy(2, 6));
		mainPanel.add(createButtonsPanel(), cc.xy(2, 8));
		return mainPanel;
	}

	/**
	 * @return time query panel to insert the mission times
	 */
	private Component createTimeQueryPanel() {
		timeQueryPanel = new JPanel();
		timeQueryPanel.setBorder(ViewUtils
				.createDefaultPanelBorder("Time Criteria"));
		FormLayout layout = new FormLayout(
				"5dlu:grow, max(pref;150dlu), pref:grow, 5dlu",
				"2dlu, pref:grow, pref, 2dlu");
		timeQueryPanel.setLayout(layout);

		// dateRangeView is assigned here, which configureTimeQueryPanelComponents and the visitor
		// rely on.
		dateRangeView = new DateRangeAndDurationItem(this, "archive.properties", true);
		timeQueryPanel.add(dateRangeView, cc.xy(2, 2));
		// An empty label carrying the help icon sits in the bottom-right cell below the date
		// widget.
		timeQueryPanel
				.add(CfaViewUtils.createLabelWithHelpIcon("",
						"search.query_time_range"), cc.xy(3, 3,
						"right, bottom"));
		return timeQueryPanel;
	}

	/**
	 * Create Main Query Panel
	 * 
	 * @return
	 */
	private Component createMainQueryPanel() {
		mainQueryPanel = new JXTaskPane();
		mainQueryPanel.setTitle("Cluster Mission");

		FormLayout layout = new FormLayout(
				"5dlu:grow, pref, 5dlu:grow,pref,5dlu:grow,pref,pref:grow, 5dlu",
				"2dlu,top:pref,pref,2dlu");
		// Grouping columns 2, 4 and 6 gives the three list panels equal widths.
		layout.setColumnGroups(new int[][] { { 2, 4, 6 } });
		mainQueryPanel.setLayout(layout);
		// Building this panel assigns experimentList, measurementTypeList and instrumentTypeList
		// as side effects.
		mainQueryPanel.add(createExperimentsDatasetPanel(), cc.xy(2, 2));
		mainQueryPanel.add(createMeasurementTypeSpacecraftPanel(), cc.xy(4, 2));
		mainQueryPanel.add(createInstrumentTypePanel(), cc.xy(6, 2));
		mainQueryPanel.add(
				CfaViewUtils.createLabelWithHelpIcon("",
						"search.mission_panel"), cc.xy(7, 3, "right, bottom"));
		return mainQueryPanel;
	}

	/**
	 * Create Instrument Type Panel
	 * 
	 * @return Panel with instrument lists
	 */
	private Component createInstrumentTypePanel() {
		JPanel panel = new JPanel();
		JComponent labelDataType = CfaViewUtils.createLabelWithHelpIcon(
				"<html><b>Instrument Type</b></hrml>",
				"search.instrument_type");
		FormLayout layout = new FormLayout("2dlu:grow,max(pref;140),2dlu:grow",
				"1dlu,pref,2dlu,pref,1dlu:grow");
		panel.setLayout(layout);
		panel.add(labelDataType, cc.xy(2, 2));
		// The instrument list's visible size is taken from its own entry count, while the other
		// two lists pass a fixed 13.
		instrumentTypeList = CfaViewUtils.createJList("intrumenTypes",
				Boolean.valueOf(true));
		int size = instrumentTypeList.getModel().getSize();
		panel.add(ComponentFactory.createScrollList(instrumentTypeList, size), cc
				.xy(2, 4));
		return panel;
	}

	/**
	 * Create the measurement type list and the dataset title field
	 * 
	 * @return panel with the measurement types and the dataset title
	 */
	private Component createMeasurementTypeSpacecraftPanel() {
		JComponent labelMeasurementType = CfaViewUtils.createLabelWithHelpIcon(
				"<html><b>Measurement Type</b></hrml>",
				"search.measurement_type");
		JComponent labelDatasetTitleTextSearch = CfaViewUtils
				.createLabelWithHelpIcon("<html><b>Dataset Title</b></hrml>",
						"search.dataset_title");
		// Bound to the datasetTitle model attribute, so typed text reaches the query without a
		// separate listener here.
		JTextField textFieldDatasetTitle = ComponentFactory.createTextField(getAttributeValue("datasetTitle"));
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("2dlu:grow,max(pref;140),2dlu:grow",
				"1dlu,pref,2dlu,top:pref,10dlu,pref,2dlu,pref,1dlu:grow");
		panel.setLayout(layout);
		panel.add(labelMeasurementType, cc.xy(2, 2));
		measurementTypeList = CfaViewUtils.createJList(
				"measurements", Boolean.valueOf(true));
		panel.add(ComponentFactory.createScrollList(measurementTypeList, 13), cc
				.xy(2, 4));
		panel.add(labelDatasetTitleTextSearch, cc.xy(2, 6));
		panel.add(textFieldDatasetTitle, cc.xy(2, 8));
		return panel;
	}

	/**
	 * Create Experiments Dataset panel
	 * 
	 * @return
	 */
	private Component createExperimentsDatasetPanel() {
		JComponent labelExperiment = CfaViewUtils.createLabelWithHelpIcon(
				"<html><b>Experiment</b></hrml>",
				"search.experiment");
		JComponent labelDatasetIDTextSearch = CfaViewUtils
				.createLabelWithHelpIcon("<html><b>Dataset ID</b></hrml>",
						"search.dataset_id");
		// Bound to the datasetId model attribute.
		JTextField textFieldDatasetID = ComponentFactory.createTextField(getAttributeValue("datasetId"));
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout(
				"2dlu:grow,max(pref;140),2dlu:grow",
				"1dlu,top:pref,2dlu,top:pref,10dlu,pref,2dlu,pref,1dlu:grow");
		panel.setLayout(layout);
		panel.add(labelExperiment, cc.xy(2, 2));
		// The field assignment here is what configureMainQueryPanelComponents and doClean later
		// read.
		experimentList = getListOfExperiments();
		panel.add(ComponentFactory.createScrollList(experimentList, 13), cc
				.xy(2, 4));
		panel.add(labelDatasetIDTextSearch, cc.xy(2, 6));
		panel.add(textFieldDatasetID, cc.xy(2, 8));
		return panel;
	}

	/**
	 * Create the experiments list
	 * 
	 * @return
	 */
	private JList getListOfExperiments() {
		return CfaViewUtils.createJList("experiments",
				Boolean.valueOf(true));
	}

	/**
	 * Build the experiments panel
	 * 
	 * @return created task pane containing one tab per experiment
	 */
	private Component createExperimentsPanel() {
		// experimentPanel is assigned before any tab is added, and updateExperimentsPanel depends
		// on the tab order below matching the experiment list order shifted by one.
		experimentPanel = new JTabbedPane();
		JXTaskPane containerExpPanel = new JXTaskPane();
		containerExpPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
		containerExpPanel.setTitle("Cluster Experiments Panel");
		containerExpPanel.add(experimentPanel, cc.xy(1, 1));
		// Each tab is a sub-form built on the model the SearchModel associates with that
		// experiment name, so its fields contribute to the same query.
		experimentPanel.addTab("ASPOC", new AspocSearchView(
				getCastedMainObject(),
				getCastedModel().getExperimentModelAssociated("ASPOC")));
		experimentPanel
				.addTab("CIS", new CisSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("CIS")));
		experimentPanel
				.addTab("DWP", new DwpSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("DWP")));
		experimentPanel
				.addTab("EDI", new EdiSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("EDI")));
		experimentPanel
				.addTab("EFW", new EfwSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("EFW")));
		experimentPanel
				.addTab("FGM", new FgmSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("FGM")));
		experimentPanel
				.addTab("PEACE", new PeaceSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("PEACE")));
		experimentPanel
				.addTab("RAPID", new RapidSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("RAPID")));
		experimentPanel
				.addTab("STAFF", new StaffSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("STAFF")));
		experimentPanel
				.addTab("WBD", new WbdSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("WBD")));
		experimentPanel
				.addTab("WHISPER", new WhisperSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("WHISPER")));
		experimentPanel
				.addTab("AUX", new AuxSearchView(getCastedMainObject(),
						getCastedModel()
								.getExperimentModelAssociated("AUX")));
		for (int i = 0; i < experimentPanel.getTabCount(); i++) {
			experimentPanel.setEnabledAt(i, true);
		}
		// The experiments task pane starts collapsed, leaving the tabs hidden until the user
		// expands it.
		containerExpPanel.setCollapsed(true);
		return containerExpPanel;
	}

	/**
	 * Build the buttons panel
	 * 
	 * @return created panel containing query buttons
	 */
	private Component createButtonsPanel() {
		// The last argument matches the name of one of the ActionEvent/KeyEvent handler pairs
		// defined below on this view: inventoryQuery, clean, executeQuery and cancelQuery.
		buttonInventoryQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(CfaUtils
						.getPathImage("inventory_icon.png"),
						"Inventory",
						"Query Inventory info", this,
						"inventoryQuery");
		buttonClearQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(CfaUtils
						.getPathImage("trash.png"),
						"Clear",
						"Clear Form", this, "clean");
		buttonExecuteQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(CfaUtils
						.getPathImage("accept.png"),
						"Query",
						"Execute Query", this,
						"executeQuery");
		buttonCancelQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(CfaUtils
						.getPathImage("cancel-xs.png"),
						"Cancel",
						"Cancel Task", this,
						"cancelQuery");
		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout(
				"fill:default:grow", "min"));
		// Buttons are laid out right-aligned in the order Inventory, Clear, Cancel, Query.
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {
				buttonInventoryQuery, buttonClearQuery, buttonCancelQuery,
				buttonExecuteQuery }));
		return buttonsPanel.getPanel();
	}

	public UICfa getCastedMainObject() {
		return (UICfa) getMainObject();
	}

	// OBSERVER METHODS

	/**
	 * Updates when subscribed observable changes
	 * 
	 * @param subject
	 *            Observable that triggers update method
	 */
	public void update(Observable subject) {
		// Notifications are dispatched by the visitor to the visit overload for the subject's
		// type; exceptions are logged and not rethrown to the notifying subject.
		try {
			new VisitorToListenToNotifications().voidVisit(subject);
		} catch (Exception e) {
			logger.error("Error in listening to the subject notifications", e);
		}
	}

	/**
	 * Class that allows to track observer patterns updates
	 * 
	 */
	public class VisitorToListenToNotifications extends AbstractVisitor {

		/**
		 * visit observer specification for statusbar item
		 * 
		 * @param item
		 */
		public void visit(StatusBar item) {
			// Both query buttons stay disabled while the status bar reports any error, and are
			// enabled again once none remain.
			buttonExecuteQuery.setEnabled(!item.isAnyError());
			buttonInventoryQuery.setEnabled(!item.isAnyError());
		}

		/**
		 * visit observer specification for Duration items
		 * 
		 * @param item
		 */
		public void visit(DateRangeAndDurationItem item) {
			// if it is the one of interest, update the model
			if (item.equals(dateRangeView)) {
				// Only the view's own date widget updates the model, but any visited date item's
				// error message is forwarded to the status bar.
				getCastedModel().setStartDate(item.getBeginDate());
				getCastedModel().setEndDate(item.getEndDate());
				getCastedModel().setDuration(getCastedModel().getDuration());
			}
			// update navigation bar error label
			updateValidationDisplay(item.getErrorMsg());
		}

	}

	/**
	 * Initializes the component annotations, validates the model attributes
	 * content and their interdependencies
	 */
	public void initComponentAnnotations() {
	}

	/**
	 * Only the first message is shown, and an empty string clears the status bar text; severity
	 * backgrounds are applied across this view's component tree.
	 */
	public void updateValidationDisplay(ValidationResult result) {
		String resultInfo = result.hasErrors() ? result
				.getMessages().get(0).formattedText() : "";
		updateValidationDisplay(resultInfo);
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,
				result);
	}

	/**
	 * Without a status bar on the main object the message is dropped.
	 */
	private void updateValidationDisplay(String errorMsg) {
		if (getCastedMainObject().getStatusBar() != null) {
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(errorMsg);
		}
	}

	/**
	 * Resets all the model values
	 */
	public void reset() {
		// Besides clearing the model, both query buttons are re-enabled and the date widget is
		// reset before revalidating.
		getCastedModel().reset();
		buttonExecuteQuery.setEnabled(true);
		buttonInventoryQuery.setEnabled(true);
		dateRangeView.reset();
		validate();
	}

	/**
	 * Returns casted model
	 * 
	 * @return
	 */
	public SearchModel getCastedModel() {
		return (SearchModel) getModel();
	}

	/**
	 * Creates the Results View associated to the Query performed
	 * 
	 * @throws InvalidLiteralItemException
	 * @throws ParseException 
	 */
	private void createResultViewAssociatedToQuery(QueryBean queryBean,
			List<Condition> experimentsConditionsList, ResultBean resultBean)
			throws InvalidLiteralItemException, ParseException {

		// The tab name decides the view: exactly "Inventory Request" gives an inventory results
		// view, and any other name gives a data results view titled by that name.
		String nameResultTab = getCastedModel().getNameResultTab();

		if (logger.isDebugEnabled()) {
			logger.debug("[SearchView] QueryBean: " + queryBean.toString());
			logger.debug("[SearchView] Start Date: "
					+ getCastedModel().getStartDate());
			logger.debug("[SearchView] End Date: "
					+ getCastedModel().getEndDate());
			logger.debug("[SearchView] Tab name: " + nameResultTab);
		}

		ResultViewSignature signature = null;

		if (nameResultTab.equals("Inventory Request")) {
			// The signature pairs the view type with an id the main object issues for this tab
			// name.
			signature = new ResultViewSignature(ResultViewSignatureType.INVENTORY, 
					getCastedMainObject().getResultsViewId(nameResultTab)
					.toString());
			ResultsView newResultsView = new ResultsView(getCastedMainObject(), 
					signature, queryBean, resultBean, 
					getCastedMainObject().getTabularFormat());
			newResultsView.doPostQuery();
		} else {
			signature = new ResultViewSignature(
					nameResultTab, 
					getCastedMainObject().getResultsViewId(nameResultTab)
					.toString());
			// The data view receives both the full query bean and one built without the date
			// range, plus the experiment conditions the worker computed and the model's current
			// dates.
			DataResultsView newResultsView = new DataResultsView(getCastedMainObject(),
					signature, queryBean, getPopulatedObjectWithoutDateRange(),
					experimentsConditionsList,
					resultBean, getCastedMainObject().getTabularFormat(),
					getCastedModel().getStartDate(),
					getCastedModel().getEndDate());
			newResultsView.doPostQuery();
		}
	}

	// /////////////////////// Action and key listening methods ///////////////

	public void clean(ActionEvent e) {
		doClean();
	}

	public void clean(KeyEvent e) {
		doClean();
	}

	public void cancelQuery(ActionEvent e) {
		doCancel();
	}

	public void cancelQuery(KeyEvent e) {
		doCancel();
	}

	/**
	 * Any answer other than Yes, including closing the dialog, leaves the query running; otherwise
	 * all tasks registered for this view are stopped.
	 */
	public synchronized void doCancel() {
		if (JOptionPane.showConfirmDialog(this,
				"Please, confirm you want to cancel the query.",
				"Cancel Query", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		UITaskHandler.getInstance().stopCurrentTasks(this);
		logger.info("Search process canceled!");
	}

	/**
	 * Action to perform when clicking the data query
	 */
	public void executeQuery(ActionEvent e) {
		// Data requests use the summary format; the worker's work() branches on the "Data Request"
		// string set here.
		getCastedModel().setResultsDisplay("Data Request");
		getCastedMainObject().setTabularFormat(
				Constants.TabularFormat.SUMMARY);
		logger.debug("[SearchView] call 'doExecuteQuery' from executeQuery(ActionEvent)");
		doExecuteQuery();
	}

	public void executeQuery(KeyEvent e) {
		getCastedModel().setResultsDisplay("Data Request");
		getCastedMainObject().setTabularFormat(
				Constants.TabularFormat.SUMMARY);
		logger.debug("[SearchView] call 'doExecuteQuery' from executeQuery(KeyEvent)");
		doExecuteQuery();
	}

	/**
	 * Action to perform when clicking Inventory query
	 */
	public void inventoryQuery(ActionEvent e) {
		// Inventory requests use the table format and are later routed to the inventory results
		// view by their tab name.
		getCastedModel().setResultsDisplay("Inventory Request");
		getCastedMainObject()
				.setTabularFormat(Constants.TabularFormat.TABLE);
		doExecuteQuery();
	}

	/**
	 * Action to perform when clicking Inventory query
	 */
	public void inventoryQuery(KeyEvent e) {
		getCastedModel().setResultsDisplay("Inventory Request");
		getCastedMainObject()
				.setTabularFormat(Constants.TabularFormat.TABLE);
		doExecuteQuery();
	}

	/**
	 * Executes the current query in the background
	 */
	public void doExecuteQuery() {
		// A model that cannot be turned into a query bean shows an error dialog and returns before
		// anything reaches the thread pool; workerTask is replaced on each call.
		try {
			QueryBean queryBean = (QueryBean) getPopulatedObject();
			workerTask = createSwingWorkerAssociatedToExecuteQuery(queryBean);
		} catch (InvalidLiteralItemException e) {
			if (logger.isDebugEnabled()) {
				logger.warn("[SearchView.doExecuteQuery]Exception", e);
			}
			CfaViewUtils.showError(e, "Search Query", getParentFrame());
			return;
		} catch (ParseException pe) {
			if (logger.isDebugEnabled()) {
				logger.warn("[SearchView.doExecuteQuery]ParseException", pe);
			}
			CfaViewUtils.showError(pe, "Search Query", getParentFrame());
			return;
		}
		CfaUtils.assignTaskToThreadPool(workerTask, getParentFrame(),
				"Perform Query");
	}

	/**
	 * Clean the form
	 */
	private void doClean() {
		// After the reset, the first entry of each list is selected, which fires the list
		// listeners and writes those entries back into the model.
		reset();
		experimentList.setSelectedIndex(0);
		measurementTypeList.setSelectedIndex(0);
		instrumentTypeList.setSelectedIndex(0);
		repaint();
	}

	/**
	 * This method includes the procedures to perform if the user is
	 * authenticated Example: this method indicates what to do if the execution
	 * of this form has triggered the authentication and now the user is
	 * authenticated.
	 */
	public void postAuthentication() {
		// Does nothing unless a user is logged in; the query is re-run only when POST_AUTH_STATUS
		// is the executeQuerySt marker.
		if (getCastedMainObject().getCurrentUser() != null) {
			restoreFocus();
			if (POST_AUTH_STATUS == "executeQuerySt") {
				doExecuteQuery();
			}
		}
	}

	/**
	 * Performs the query to be executed
	 * 
	 * @param queryBean
	 * @return
	 */
	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(
			final QueryBean queryBean) {
		// init and finish are mirror images: init passes Cancel in the first array and the query
		// buttons in the second, and finish swaps them.
		return new SwingWorker(getCastedMainObject()
				.getGlobalComponents(), this) {

			// Filled by work() and read by update(), so they carry results from the background
			// step to the display step.
			private ResultBean result;
			private List<Condition> experimentsConditionsList;

			public void init() {
				super.defaultInit(new Component[] { buttonCancelQuery },
						new Component[] { buttonInventoryQuery,
								buttonExecuteQuery });
			}

			@Override
			public void finish() {
				// The query is stored in the session and the session pointer reset before the
				// buttons are restored.
				getCastedModel().storeQueryInSession();
				getCastedMainObject().resetSessionPointer();
				super.defaultFinish(new Component[] { buttonInventoryQuery,
						buttonExecuteQuery }, new Component[] { buttonCancelQuery });
			}

			public void work() throws Exception {
				// Data requests first build experiment conditions from the model and fetch
				// experiments plus datasets; inventory requests run the plain query bean.
				if (getCastedModel().getResultsDisplay().equals(
						"Data Request")) {
					experimentsConditionsList = getCastedModel()
							.createExperimentConditionsList();
					result = ActionHandler.doGetExperimentsPlusDatasets(
							queryBean, experimentsConditionsList,
							getCastedMainObject().getCurrentUser());
				} else {
					try {
					result = ActionHandler.doExecuteQuery(queryBean,
							getCastedMainObject().getCurrentUser());
					} catch (Exception e) {
						// this means the result size is too big to be handled by the broker
						if (e.getMessage() != null && e.getMessage().contains("status code = 502")){
							// An exception whose message contains "status code = 502" becomes a
							// null result, which update() reports as a request too big; any other
							// exception is rethrown.
							result = null;
						} else throw e;
					}
				}
			}

			public void update() {
				// Four cases: a null result without interruption means too big; a null result
				// after interruption shows nothing; an empty result shows an info box; otherwise a
				// results view is opened.
				if (!workInterrupted() && result == null) {
					ViewUtils.showInfoMessage(
							"The request is too big, please narrow the "
									+ "request, either by entering a smaller data range "
									+ "or applying more restrictions on the datasets to select",
							"Request too big", getCastedMainObject()
									.getAssociatedFrame());
				} else if (result == null) {
					// interrupted before any result arrived: nothing to show
				} else if (result.size() == 0) {
					ViewUtils.showInfoMessage("No results returned",
							"Empty result", getCastedMainObject()
									.getAssociatedFrame());
				} else {
					try {
						if (logger.isDebugEnabled()) {
							logger.debug("[SearchView] nr results= "
									+ result.size());
						}
						// Failures while building the results view are only logged as warnings,
						// with no dialog.
						createResultViewAssociatedToQuery(queryBean,
								experimentsConditionsList, result);
					} catch (InvalidLiteralItemException ex) {
						logger.warn(ex);
					} catch (ParseException pex) {
						logger.warn(pex);
					}
				}
			}

			// The message is always logged at error level, the stack trace only in debug, and the
			// dialog is parented to this view's frame.
			public void showError(Exception e) {
				logger.error("[SearchView] Search Query. Exception: " + e.getMessage());
				if (logger.isDebugEnabled()) {
					logger.debug("[SearchView] Query exception", e);
				}
				CfaViewUtils.showError(e, "Search Query", SearchView.this.getParentFrame());
			}
		};
	}

}
