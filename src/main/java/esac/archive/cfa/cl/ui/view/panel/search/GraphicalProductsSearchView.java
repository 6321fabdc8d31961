package esac.archive.cfa.cl.ui.view.panel.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ItemDataListRenderer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.controller.UICfaConfig;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.helper.Constants.PlotType;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.cl.ui.model.ResultViewSignature;
import esac.archive.cfa.cl.ui.model.search.GraphicalProductsSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.cl.ui.view.component.PostCardContextualMenuFactory;
import esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;
import esac.archive.cfa.common.model.transferobjects.PanelTO;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * View shown to the user to perform a visual search.<br>
 * It also displays the panel for search by date range and panels and the
 * containers for plot types and associated panels.
 */
public class GraphicalProductsSearchView extends AbstractValidatedView implements Observer, java.util.Observer, AuthenticatedComponent {
	private static final long serialVersionUID = -6136131592097435371L;

	private static final Logger logger = Utils
			.getLogger(GraphicalProductsSearchView.class);

	private ResultBean results;
	private ResultViewSignature viewSignature;
	private List<GlobalComponent> graphicalProductsGlobalComponents;

	private AbstractResultContentsView graphicalProductsPanel;
	private JPanel graphicalProductsSearchViewPanel;

	private static CellConstraints cc = new CellConstraints();
	private QueryBean query;
	private boolean collapsePanels = true;

	private JComboBox plotTypeCombo;
	private JTextArea panelsListTextArea;
	private TextAreaSelectLine textArea;

	private JButton addProfileButton;
	private JButton buttonPrevPlot;
	private JButton buttonNextPlot;

	private DateRangeAndDurationItem dateRangeView;
	private LinkedHashSet<String> selectedPanelGuiIds = new LinkedHashSet<String>();
	private String currentPostcard;
	private PlotType currentPlotType;
	private LinkedHashMap<String, String> psFilePostcardMap;

	private JButton plotButton;
	private List<String> currentListOfPostcards = new ArrayList<String>();
	private List<SwingWorker> plottingWorkersList = new ArrayList<SwingWorker>();
	
	
	public GraphicalProductsSearchView(UICfa mainObject) {
		super(mainObject, "Graphical Products View", new GraphicalProductsSearchModel());
		psFilePostcardMap = new LinkedHashMap<String, String>();
		// Attaching to the status bar makes its changes reach update(Observable) and the StatusBar
		// visit.
		this.getCastedMainObject().getCastedStatusBar().attach(this);	
	}

	public List<GlobalComponent> getGraphicalProductsGlobalComponents() {
		return graphicalProductsGlobalComponents;
	}

	@Override
	public Component initViewComponent() {
		UIConfig.ColorsArchiveModel colors = UICfaConfig.INSTANCE.getColorsArchive();

		// Cell indexes used below refer to this layout. Column 9 (150dlu) plus the two "min"
		// columns hold the panel list, and row 8 grows for the results panel.
		this.graphicalProductsSearchViewPanel = new JPanel(new FormLayout(
				"2dlu, "
						+ "max(pref;100dlu), 5dlu, "
						+ "pref, 2dlu, "
						+ "pref, "
						+ "pref, "
						+ "5dlu:grow, "
						+ "150dlu,"
						+ " min, "
						+ "min, 2dlu", // columns

				"max(pref;6dlu), " + "max(pref;80dlu), " 
						+ "3dlu,pref," + " 2dlu, pref,"
						+ " 2dlu, fill:pref:grow, " 
						+ "6dlu" // rows
				));

		this.initialiseSpecificGlobalComponents();

		this.dateRangeView = new DateRangeAndDurationItem(this,
				"archive.properties", true, false, false);

		this.createPlotTypeCombo();
		this.createNavigationButtons();
		
		this.createPanelsList();
		this.plotButton = this.createPlotButton();
		JButton arrowUp = this.createArrowUpButton();
		JButton arrowDown = this.createArrowDownButton();
		
		Border blackline = BorderFactory.createLineBorder(colors.getDark());
		this.graphicalProductsSearchViewPanel.setBorder(
			BorderFactory.createTitledBorder(blackline, "Graphical Products"));
		
		// Adding date range view
		this.graphicalProductsSearchViewPanel.add(this.dateRangeView, this.cc
				.xywh(2, 2, 6, 1));
		this.graphicalProductsSearchViewPanel.add(this.plotTypeCombo, this.cc
				.xywh(2, 4, 1, 1));
		this.graphicalProductsSearchViewPanel.add(this.plotButton, this.cc.xywh(4,4,1,1));
		this.graphicalProductsSearchViewPanel.add(this.buttonPrevPlot,	this.cc.xy(6, 4, "right,center"));
		this.graphicalProductsSearchViewPanel.add(this.buttonNextPlot,	this.cc.xy(7, 4, "left,center"));
		
		// Adding list of panels to select
	    textArea = new TextAreaSelectLine();
	    textArea.setVisible(true);
	    // The panel list spans columns 9 to 11 and rows 2 to 5. The arrow buttons sit above it in
	    // row 1, in columns 10 and 11.
	    this.graphicalProductsSearchViewPanel.add(this.textArea, this.cc.xywh(9, 2, 3, 4, "fill,fill"));
	    
	    this.graphicalProductsSearchViewPanel.add(arrowUp, this.cc.xywh(10, 1, 1, 1, "right,bottom"));
	    this.graphicalProductsSearchViewPanel.add(arrowDown, this.cc.xywh(11, 1, 1, 1, "right,bottom"));
	    // Save the the list of panels as a Graphical Profile
		this.addProfileButton = this.createSaveButton();
		this.addProfileButton.setEnabled(false);
		this.graphicalProductsSearchViewPanel.add(this.addProfileButton, this.cc
				.xy(2, 6, "left, center"));
	    
		this.configureComponents();		
		return ViewUtils.getScrollablePanel(this.graphicalProductsSearchViewPanel);
	}

	private void createNavigationButtons() {
		// buttons for browsing through the list of plots
		this.buttonPrevPlot = ComponentFactory.createIconButton(
				CfaUtils.getPathImage("previous.png"),
				"See previous plot in time", this,
				"showPrevPlot");
		this.buttonNextPlot = ComponentFactory.createIconButton(
				CfaUtils.getPathImage("next.png"), "See next plot in time",
				this, "showNextPlot");
		
	}

	/**
	 * Extra configuration of components 
	 */
	private void configureComponents() {
		this.configureDateRangeComponents();		
	}

	/**
	 * It configures date range related components 
	 */
	private void configureDateRangeComponents() {
		// Registering a property listener listening to events on attribute updateDatesTriguer from model 
		this.getCastedModel().addPropertyChangeListener("updateDatesTriguer", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(logger.isDebugEnabled()){
					logger.debug("[GraphProdSearchView] updating Dates at DateRange component");}
				dateRangeView.setDates(getCastedModel().getStartDate(), getCastedModel().getEndDate());
				

			}
		});
		
		
		// Registering another property listener listening to events on property typePlot from the model.
		this.getCastedModel().addPropertyChangeListener("typePlot", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				GraphicalProductsSearchView.this.updateDatesDependingOnPlotType();
			}
		});
	
	}
	
	private void updateDatesDependingOnPlotType(){
		Date startDate = this.getCastedModel().getStartDate();
		Date endDate = this.getCastedModel().getEndDate();
		
		if(startDate != null){
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			
			// Every plot type goes through the same branch, so a type change always clears the
			// fixed duration and re-applies the current range.
			switch(this.getCastedModel().getTypePlot()){			
			case ONDEMAND:
			default:	
				// keep the range of dates that was previously set by the user
				this.dateRangeView.setFixedDurationHours(0);
				this.dateRangeView.setDates(startDate, endDate);				
				break;
			}
		}
		
	}

	private JButton createPlotButton() {
		JButton button = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(null,
						"Plot Panel(s)", "Plot the selected panel(s)", this,
						"doPlotPanels");
		
		MouseListener listener = (MouseListener) ProxyListener.makeProxy(this,
				"doPlotPanels", MouseListener.class);
		button.addMouseListener(listener);
		
		return button;
	}
	

	private JButton createArrowUpButton() {
		JButton button = ComponentFactory.createIconButton(CfaUtils
				.getPathImage("arrow_up.png"), "Move up the selected panel identifier");

		MouseListener listener = (MouseListener) ProxyListener.makeProxy(this,
				"doMovePanelUp", MouseListener.class);
		button.addMouseListener(listener);
		return button;
	}

	protected JButton createSaveButton() {
		JButton button = ComponentFactory.createIconButton(CfaUtils
				.getPathImage("profile-add.png"),
				"Add the selected item either to an exisiting Graphical Profile or create a new one");

		MouseListener listener = (MouseListener) ProxyListener.makeProxy(this,
				"doSaveGraphicalProfile", MouseListener.class);

		button.addMouseListener(listener);

		return button;
	}
	
	/**
	 * Method to invoke when the move up action is launched for an element of
	 * the list of selected panels
	 */
	public void doMovePanelUp(MouseEvent e) throws BadLocationException {
		Integer modifiers = e.getModifiers();
		Integer eventId = e.getID();
		// Among the events a MouseListener receives, only MOUSE_PRESSED (501) passes this mask
		// test. CLICKED (500 & 501 = 500) and RELEASED (502 & 501 = 500) fail it, so the move runs
		// once per left-button press rather than two or three times per click.
		if ((modifiers & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK
				&& (eventId & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
					movePanelUp();
		}
	}

	/**
	 * Moves up one position the panel indicated as selected at the text
	 * area
	 * @throws BadLocationException 
	 */
	private void movePanelUp() throws BadLocationException {
		String panelId = textArea.getSelectedLine();
		ArrayList<String> arrayList = new ArrayList<String>(selectedPanelGuiIds);	
		int index = arrayList.indexOf(panelId);
		// index > 0 excludes both -1 (no matching line) and the first entry, which has nothing
		// above it.
		if (index > 0){ // array does not go to upper than zero
			// The lengths of both swapped entries are passed to the text area together with the
			// reordered set.
			int lengthOfPreviousLine = arrayList.get(index-1).length();
			arrayList.set(index, arrayList.get(index - 1));
			arrayList.set(index - 1, panelId);
			
			// swapping positions with linked hashset costs a lot -> use array and
			// convert it after moving elements
			selectedPanelGuiIds = new LinkedHashSet<String>(arrayList);
			textArea.updateListUp(selectedPanelGuiIds, panelId.length(), lengthOfPreviousLine);
		}
	}

	
	private JButton createArrowDownButton() {
		JButton button = ComponentFactory.createIconButton(CfaUtils
				.getPathImage("arrow_down.png"), "Move down the selected panel identifier");

		MouseListener listener = (MouseListener) ProxyListener.makeProxy(this,
				"doMovePanelDown", MouseListener.class);

		button.addMouseListener(listener);
		return button;
	}

	public void doMovePanelDown(MouseEvent e) throws BadLocationException {		
		Integer modifiers = e.getModifiers();
		Integer eventId = e.getID();
		if ((modifiers & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK
				&& (eventId & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
			movePanelDown();
		}		
	}
	
	private void movePanelDown() throws BadLocationException {
		String panelId = textArea.getSelectedLine();
		ArrayList<String> arrayList = new ArrayList<String>(selectedPanelGuiIds);	
		int index = arrayList.indexOf(panelId);
		// indexOf returns -1 when the selected line is not in the set, for example when nothing is
		// selected, so both bounds are needed. The last entry cannot move down.
		if (index >= 0 && index < arrayList.size()-1){ // array does not go higher than array max index
			int lengthOfNextLine = arrayList.get(index+1).length();			
			arrayList.set(index, arrayList.get(index + 1));
			arrayList.set(index + 1, panelId);
			
			// swapping positions with linked hashset costs a lot -> decided to use array and
			// convert it after moving elements
			selectedPanelGuiIds = new LinkedHashSet<String>(arrayList);	
			// update of the text area based on the panel id selected and length of swap line
			textArea.updateListDown(selectedPanelGuiIds, panelId.length(),lengthOfNextLine);
	
		}
	}	

	public void showPrevPlot(ActionEvent e){
		Date startDate = this.getCastedModel().getStartDate();
		int[] duration = this.dateRangeView.getDuration();
		// Stepping needs a start date and a duration with at least one non-zero field. With an
		// all-zero duration, pressing the button does nothing.
		if (startDate != null && (duration[0] != 0 || duration[1] != 0 || duration[2] != 0)) {
			Date dateBefore = CfaDateUtils.getDateBefore(startDate, duration[0], duration[1], duration[2]);
			// now we have to update the model with the decreased dates, for
			// that we need to consider the type of plot selected
			if (this.getCurrentPlotType() == PlotType.ONDEMAND) {
				Date newEndDate = CfaDateUtils.getDateBefore(this.getCastedModel().getEndDate(), duration[0], duration[1], duration[2]);
				this.dateRangeView.setDates(dateBefore, newEndDate);
			} else{
				this.dateRangeView.setBeginDate(dateBefore);
			}
			// Replotting re-reads the plot type from the combo and goes through the login check
			// again.
			this.doPlotPanels();
								
		}
	}

	public void showNextPlot(ActionEvent e){
		Date startDate = this.getCastedModel().getStartDate();
		int[] duration = this.dateRangeView.getDuration();
		if (startDate != null && (duration[0] != 0 || duration[1] != 0 || duration[2] != 0)) {
			Date dateAfter = CfaDateUtils.getDateLater(startDate, duration[0], duration[1], duration[2]);
			// now we have to update the model with the increased dates, for
			// that we need to consider the type of plot selected
			if (this.getCurrentPlotType() == PlotType.ONDEMAND) {
				Date newEndDate = CfaDateUtils.getDateLater(this.getCastedModel().getEndDate(), duration[0], duration[1], duration[2]);
				this.dateRangeView.setDates(dateAfter, newEndDate);
			} else{
				this.dateRangeView.setBeginDate(dateAfter);
			}
			this.doPlotPanels();
								
		}
	}
	
	public void doPlotPanels(MouseEvent e) {
		Integer modifiers = e.getModifiers();
		Integer eventId = e.getID();
		if ((modifiers & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK
				&& (eventId & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
			this.doPlotPanels();
		}		
	}
	

	private void doPlotPanels() {

	
		// The empty selection is rejected before the login check, so the user is never asked to
		// log in for an empty plot.
		if ((this.selectedPanelGuiIds == null)
				|| (this.selectedPanelGuiIds.size() == 0)) {
			CfaUtils.getLogger().info("There are NO Panels to plot");
			ViewUtils.showErrorMessage(
					"There are not panels selected to plot. Please select at least one",
					"Plot Panels", this.getParentFrame());
			return;
		}

		// for plot views
		this.setCurrentPlotType((PlotType) this.plotTypeCombo
				.getSelectedItem());
		
		// first check whether there is a user logged in or not. If no user,
		// login
		if (this.getCastedMainObject().getCurrentUser() == null) {		
			// performLogin takes this view as the callback. postAuthentication calls doPlotPanels
			// again only if a user is then set.
			this.getCastedMainObject().performLogin(this);
			// once the user is authenticated, postAuthentication continues
			// calling doPlotPanels
		} else {
			if (this.getCurrentPlotType().compareTo(PlotType.ONDEMAND) == 0) {
				this.doOnDemandPlotPanels();
			} else {
				this.doPregenPlotPanels();
			}
		}
	}
	

	/**
	 * At this point user has already logged and there are available pre-generated plots that will be retrieved on a SwingWorker
	 */
	private void doPregenPlotPanels() {		
		CfaUtils.getLogger().info("About to display pregenerated Plots");
		
		Date startDate = this.getCastedModel().getDateForStart();
		Date endDate = this.getCastedModel().getDateForEnd();
		
		SwingWorker task = this.createSwingWorkerToRetrievePregens(this.getListOfSelectedPanelIds(),
				startDate,
				endDate, 
				this.getCurrentPlotType());
		
		CfaUtils.assignTaskToThreadPool(task, this.getMainObject()
				.getAssociatedFrame(), "Get Pregenerated Plots");
	}
	
	
	
	private SwingWorker createSwingWorkerToRetrievePregens(
			final List<String> listOfPanelIds, 
			final Date startDate, 
			final Date endDate, 
			final PlotType plotType) {


		return new SwingWorker(
				this.getGraphicalProductsGlobalComponents(), this){
			private List<String> imgUrls = null;
			@Override
			public void work() throws Exception {				
				this.imgUrls = ActionHandler.doRetrieveGraphicalPostcards(listOfPanelIds, startDate, endDate, plotType, 
						getCastedMainObject().getCurrentUser());
			}
			
			@Override
			public void update() {
				if (logger.isDebugEnabled()) {
					logger.debug("Pregens found. Retrieve the result");
				}
				try {	
					
					// If imgUrls is null, iterating it throws, and the catch below only logs the
					// error.
					String psPostCard = getPsUrl(imgUrls);
					String pregenPostCard = processPregenUrls(imgUrls);

					// A null or empty postcard shows the empty-result error and leaves the
					// postcard list and the map untouched.
					if ((pregenPostCard == null) || (pregenPostCard.length() == 0)) {
						showError(new UIArchiveException(null,
								"empty.result"));
						return;
					}
					// Postcards accumulate across successive plots. The list is only cleared on a
					// user change or a new query.
					getCurrentListOfPostcards().add(pregenPostCard);

					setCurrentPostcard(pregenPostCard);
					// The PostScript URL may be null. getPostScriptForPostcard then returns null
					// for this postcard, the same as for an unknown one.
					addPsFileToMap(getCurrentPostcard(), psPostCard);

					getCastedMainObject().getGraphicalDetailsView()
							.updatePanel(getCurrentPostcard(),
									getCurrentListOfPostcards());

					getCastedMainObject().showGraphicalDetailsView();
				} catch (Exception e) {
					logger.error("Error Displaying Pregenerated plots: "
									+ e.getMessage());
					logger.debug("[doPregenPlotPanels]", e);
				}
			}
			
			@Override
			public void showError(Exception e) {
				if (logger.isDebugEnabled())
					logger.warn("error ploting pre-generated", e);
				CfaViewUtils.showError(e, "Plot Display", getParentFrame());
			}			
		};
		
	}

	/**
	 * Returns the first URL whose name ends in "ps", or null if there is none.
	 */
	private String getPsUrl(List<String> imageList) {
		for (String imageFile : imageList) {
			if (imageFile.endsWith("ps")) {
				return imageFile;
			}
		}
		
		return null;
	}
	
	/**
	 * Picks the postcard to be shown from the retrieved images, skipping the
	 * PostScript file when two images are returned.
	 * @param imageList
	 * @return the postcard found or null
	 */
	private String processPregenUrls(List<String> imageList) {
		
		String tmpPostCard = null;
		// With one image, that image is the postcard. With two, the first is skipped when it ends
		// in "ps". Any other count gives null, which the caller reports as an empty result.
		if (imageList.size() == 1) {
			tmpPostCard = imageList.get(0);
		} else if (imageList.size() == 2) {
			if (imageList.get(0).endsWith("ps")) {
				tmpPostCard = imageList.get(1);
			} else {
				tmpPostCard = imageList.get(0);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("[GraphProdSearchView] Found: "
					+ tmpPostCard);
		}
		return tmpPostCard;
	}

	private void doOnDemandPlotPanels() {
		CfaUtils.getLogger().info("About to plotting Panels");
		try {
			Date startDate = this.getCastedModel().getDateForStart();
			Date endDate = this.getCastedModel().getDateForEnd();

			double hoursDiff = CfaDateUtils.getDiffTimeInHours(
					endDate, startDate);

			// Validation of the date range
			String errorMsg = this.getCastedModel()
					.validateDateRange(hoursDiff);

			if (errorMsg != null) {
				ViewUtils.showErrorMessage(errorMsg, "On demand plot",
						this.getParentFrame());
				return;
			}

			// built name for the file depending on the plot type selected
			// Concatenation of the prefix and the start and end date
			String fileName = ((PlotType) this.plotTypeCombo.getSelectedItem()).getPrefix() + 
			"_" + CfaDateUtils.formatDate(startDate, "yyyyMMddHHmmss") + 
			"_" + CfaDateUtils.formatDate(endDate, "yyyyMMddHHmmss");

			if (logger.isDebugEnabled()) {
				logger.debug("Plot filename: " + fileName);
			}
			String startPlotDateStr = CfaDateUtils.formatDate(startDate,
					"yyyy-MM-dd'T'HH:mm:ss'Z'");
			String endPlotDateStr = CfaDateUtils.formatDate(
					this.getCastedModel().getEndDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
			
			// now we request the actual plots
			String reqID = ActionHandler.doRetrievePlots(this.getListOfSelectedPanelIds(),
					startPlotDateStr, endPlotDateStr, fileName,
					this.getCastedMainObject().getCurrentUser());

			// A null request id is reported to the user as "no panels selected". No worker is
			// started.
			if (reqID == null) {
				ViewUtils.showErrorMessage(
						"There were not panels selected to plot",
						"Plot Panels", this.getParentFrame());
			} else {
				SwingWorker plotSwingWorker = createSwingWorkerToPlotPanels(reqID);
				// The worker stays in plottingWorkersList until its finish() removes it.
				this.plottingWorkersList.add(plotSwingWorker);

				CfaUtils.assignTaskToThreadPool(plotSwingWorker, this
						.getParentFrame(), "Perform Plotting");

				logger.info("Plot Panel-> Your request [" + reqID
						+ "] is being executed.");
			}
		} catch (Exception ex) {
			logger.error("Error Generating plots: " + ex.getMessage());
			logger.debug("[doPlotPanels]", ex);
			CfaViewUtils.showError(ex, "On demand plot", this.getParentFrame());
		}
	}
	
	
	private SwingWorker createSwingWorkerToPlotPanels(final String reqId) {
		
		return new SwingWorker(this.getGraphicalProductsGlobalComponents(), this){
			private int status;
			@Override
			public void finish() {
				// The worker removes itself from whatever list the field holds when it finishes.
				// If the list was replaced in the meantime by a user change or a new query, the
				// removal finds nothing and has no effect.
				plottingWorkersList.remove(this);
				super.finish();
			}	

			@Override
			public void work() throws Exception {
				// poll the backend until the plot request has finished
				Integer response = ActionHandler.plottingHasFinished(reqId);
				// A response of 0 means the request is still running. A null response ends polling
				// and is recorded below as status -2. Any other value is kept as the final status,
				// and only 1 is treated as success in update().
				while (response != null	&& response == 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("Waiting 3000 to finish plot request [ "
										+ reqId + " ]");
					}
					Thread.sleep(3000);

					// The interruption check runs after each 3000 ms sleep, so cancelling can take
					// up to one sleep interval to be noticed. Returning here leaves status at its
					// default of 0.
					if (workInterrupted()) { // check if work declared as interrupted
						logger.debug("Task of requesting plotting INTERRUPTED!!");
						return;
					}
					// check if still running
					response = ActionHandler.plottingHasFinished(reqId);
				}// while
				if (response != null) {
					this.status = response;
				} else {
					this.status = -2;
				}
			}

			@Override
			public void update() {
				logger.debug("Plot finished. Retrieve the result");
								
				if (this.status == -2) {
					ViewUtils.showErrorMessage(
							"Unexpected error while generating plots for request [ "
									+ reqId + " ]", "Plot Panels",
							getParentFrame());
				} else if (this.status != 1) { 
					ViewUtils
							.showErrorMessage(
									"Error generating the plots via IDL for request ["
											+ reqId + " ]", 
											"Plot Panels",
											getParentFrame());
				} else {
					logger
							.info("Plot [" + reqId
									+ "] successful. Retrieving the images");
					// The IDL request is finished, so we ask for the images per panel
					try {
						List<String> postcards = new ArrayList<String>();

						// The request id is appended with no separator, so plotted.files.base.dir
						// must end with one. For example, base "out/" with id "42" and file
						// "p1.gif" gives "out/42/p1.gif".
						String retrieveURL = Utils
								.getProperty("plotted.files.base.dir") + reqId;

						if (logger.isDebugEnabled()) {
							logger.debug("Output dir of plots: "
									+ retrieveURL);
						}

						// we look for contents in the output plot directory
						List<String> childrenFiles = ActionHandler
								.doGetPlotFiles(reqId);

						// When no output files are found, only an information message is shown.
						// The current postcard and the list stay as they were.
						if (childrenFiles == null || childrenFiles.size() == 0) {
							ViewUtils.showInfoMessage("There are no GIF files to show",
									"Plot Panels", getParentFrame());
						} else {
							for (int i = 0; i < childrenFiles.size(); i++) {
								postcards.add(retrieveURL + "/"
										+ childrenFiles.get(i));
							}

							// set of postcards found
							getCurrentListOfPostcards().addAll(postcards);
							// pick the first as default
							setCurrentPostcard(postcards.get(0));
							// setting the model for the graphical details
							// view
							getCastedMainObject().getGraphicalDetailsView()
									.updatePanel(getCurrentPostcard(),
											getCurrentListOfPostcards());
							getCastedMainObject().showGraphicalDetailsView();
						}// else
					} catch (Exception e) {
						logger.error("Error Displaying plots: "
										+ e.getMessage());
						logger.debug("[doPlotPanels]", e);
					}
				}
			}
			
			@Override
			public void showError(Exception e) {
				CfaViewUtils.showError(e, "Search Query", getParentFrame());
			}
		};
	}

	public void showWindowPostCard(MouseEvent e) {
		// The modifiers are compared for equality, so a left click with a modifier key held does
		// not match. The right-button branch only logs.
		if (MouseEvent.MOUSE_CLICKED == e.getID()
				&& MouseEvent.BUTTON1_MASK == e.getModifiers()) {
			logger.debug("GraphicalProductsSearchView --> showWindowPostCard");
			this.doShowWindowPostCard();
		} else if ((MouseEvent.MOUSE_CLICKED == e.getID() || MouseEvent.MOUSE_PRESSED == e
				.getID())
				&& MouseEvent.BUTTON3_MASK == e.getModifiers()) {
			logger.debug("[GraphicalProductsSearchView] do show popup menu");
		}

	}

	private void doShowWindowPostCard() {
		try{
			// Create popup-menu to be able to act on the postcard already loaded.
			((UICfa) this.getMainObject()).getGraphicalProductPostCardView().setPopupMenuFactory(new PostCardContextualMenuFactory(this.getCastedMainObject(),this.getCurrentPostcard(),true));
			((UICfa) this.getMainObject()).showGraphicalPostcardView(this.getCurrentPostcard(),this.getCurrentListOfPostcards(),"Plot Image File");	
		} catch (Exception e) {
			logger.error("ERROR showing plot postcard: "
					+ e.getMessage());
			if (logger.isDebugEnabled())
				logger.debug("ERROR", e);

		}

	}


	private void createPlotTypeCombo() {
		Map<Object, String> mapValue = new LinkedHashMap<Object, String>();
		for (PlotType pType : PlotType.values()) {
			mapValue.put(pType, pType.getText());
		}
		// The combo's selection is held in the typePlot attribute, so choosing an item fires the
		// typePlot listener registered in configureDateRangeComponents.
		this.plotTypeCombo = ComponentFactory.createComboBox(
				new SelectionInList(Constants.PlotType.values(), this
						.getAttributeValue("typePlot")),
				new ItemDataListRenderer(mapValue));

	}
	
	private void createPanelsList() {
		this.panelsListTextArea = new JTextArea(20, 20);
		panelsListTextArea.setEditable(false);
		
		Border blackline = BorderFactory.createLineBorder(Color.black);
		this.panelsListTextArea.setBorder(
			BorderFactory.createTitledBorder(blackline, "Panels"));
	}
	
	private void initialiseSpecificGlobalComponents() {
		// The global components are built once.
		if (this.graphicalProductsGlobalComponents == null) {
			this.graphicalProductsGlobalComponents = new ArrayList<GlobalComponent>();

			this.graphicalProductsGlobalComponents
					.add(this.getCastedMainObject().getCastedStatusBar());
			this.graphicalProductsGlobalComponents
					.add(this.getCastedMainObject().getCastedToolBar()
							.getCancelTasksButton());

		}// if
	}
	
	/**
	 * It just creates the panel for Graphical Products with the result and
	 * adds it at row 8
	 * @throws BuildingException
	 */
	private void createResultListPanel(GraphicalProfileTO graphicalProfile, List<IResultBeanItem> panelsList) throws BuildingException {

		// The old panel is removed before the new one is built. If construction throws, no panel is
		// added back and the caller shows the error.
		if (this.graphicalProductsPanel != null) {
			this.graphicalProductsSearchViewPanel
					.remove(this.graphicalProductsPanel);
		}
		try{			
			this.graphicalProductsPanel =new GraphicalProductsPanel(
							getCastedMainObject(),
							this.getResults(),
							this,
							null,
							this.getCastedModel().getStartDate(),
							this.getCastedModel().getEndDate(),
							this.collapsePanels,
							null);

			// just in case there are any selected that were sent as parameter --> when query is result of clicking on keyword list from panel view
			// or that are as part of one Graphical Profile
			((GraphicalProductsPanel)this.graphicalProductsPanel).selectPanelsAsForProfile(panelsList);
			
		} catch (Exception e) {
			logger.error("[GraphicalProductsSearchView] Exception: " + e.getMessage());
			if (logger.isDebugEnabled()) {
				logger.error("[GraphicalProductsSearchView.createResultListPanel]", e);
			}
			throw new BuildingException("result.format.invalid");
		}
		
		
		// Columns 2 to 11 and row 8 are the fill:pref:grow row of the layout, so the results take
		// the growing space.
		this.graphicalProductsSearchViewPanel.add(
				this.graphicalProductsPanel, 
				this.cc.xywh(2, 8, 10, 1, "fill, fill"));
		this.validate();
	}
	
	/**
	 * @return the results
	 */
	public ResultBean getResults() {
		return this.results;
	}

	/**
	 * @param results
	 *            the results to set
	 */
	public void setResults(ResultBean results) {
		this.results = results;
	}

	/**
	 * @return the viewSignature
	 */
	public ResultViewSignature getViewSignature() {
		return this.viewSignature;
	}

	/**
	 * @param viewSignature
	 *            the viewSignature to set
	 */
	public void setViewSignature(ResultViewSignature viewSignature) {
		this.viewSignature = viewSignature;
	}

	protected AbstractResultContentsView getResultsPanel() {
		return this.graphicalProductsPanel;
	}

	public UICfa getCastedMainObject() {
		return (UICfa) this.getMainObject();
	}
	
	@Override
	public void doCancelTasks(ActionEvent e) {
		UITaskHandler swHandler = UITaskHandler.getInstance();
		// The confirmation shows the number of tasks counted at that moment. Cancelling stops the
		// running tasks and drops any pending ones for this view.
		int ans = ViewUtils
				.showConfirmDialog(
						MessageFormat
								.format(
										"There are {0} active tasks associated to this view. Confirm you want to cancel them.",
										swHandler.getTasks(this).size()),
						"Cancel active task(s)", this);

		if (ans != JOptionPane.OK_OPTION) {
			return;
		}
		logger.info("About to cancel " + swHandler.getTasks(this).size()
				+ " current tasks through SwingWorkerHandler");
		/** Stops current active executions (pending executions will be removed) **/
		swHandler.stopCurrentTasks(this);
	}
	
	/*******************************************************************************
	 * Event Handling Methods 
	 ******************************************************************************/	
	/**
	 * Method to invoke when the save action is launched
	 */
	public void doSaveGraphicalProfile(MouseEvent e) {
		// A disabled save button must not open the profile menu, so the enabled state is checked
		// before the event.
		if (!this.addProfileButton.isEnabled()) {
			return;
		}

		Integer modifiers = e.getModifiers();
		Integer eventId = e.getID();
		if ((modifiers & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK
				&& (eventId & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
			
			ResultBean selectedPanels = this.getSelectedPanels(); 
			
			if (logger.isDebugEnabled()) {
				logger
						.debug("[GraphicalProductsSearchView] to save profile with [ "
								+ selectedPanels.size() + " ] items.");
			}
			JPopupMenu addToProfilePopupMenu = CfaViewUtils.createAddToProfileMenu(
					this.getCastedMainObject(), 
					"Graphical Products",
					selectedPanels,
					this);
			addToProfilePopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/***********************************************************************************
	 ************************ Subscriber pattern method implementation **************
	 **********************************************************************************/
	/***********************************************************************************
	 * ------------ Visitor class to help implementing the Visitor method on the
	 * Subscriber Pattern --------------
	 * **********************************************************************************
	 */
	public class VisitorToListenTo extends AbstractVisitor {

		@Override
		public void visit(StatusBar item) {
			logger.debug("Status bar changed. "
					+ "[GraphicalProductsSearchView.visit] method ");
		}
		
		@Override
		public void visit(ArchiveTable item) {
			logger.debug("VISIT ArchiveTable");
			// A change in selected rows is only logged. A change in ordering is copied into the
			// query and the query is run again.
			if (item.hasSelectedRowsChanged()) {
				logger.debug("Selected rows have changed in ArchiveTable");
				logger.debug(item.getSelectedRows());
			} else if (item.hasOrderByChanged()) {
				logger.debug("Order By has changed in the ArchiveTable component");
				GraphicalProductsSearchView.this.getQuery().setOrderByList(
						Arrays.asList(item.getOrderby()));
				this.executeQuery();
			}
		}

		@Override
		public void visit(ArchiveJTable item) {
			logger.debug("VISIT ArchiveJTable");
			if (item.hasSelectedRowsChanged()) {
				logger.debug("Selected rows have changed in ArchiveTable");
				logger.debug(item.getSelectedRows());
			} else if (item.hasOrderByChanged()) {
				logger.debug("Order By has changed in the ArchiveJTable");
				GraphicalProductsSearchView.this.getQuery().setOrderByList(
						Arrays.asList(item.getOrderby()));
				this.executeQuery();
			}
		}

		@Override
		public void visit(DateRangeAndDurationItem item) {
			// The model is updated only from this view's own date-range item and only when it
			// reports no error. The validation display is refreshed in every case, with the
			// message or with none.
			if (((item.getErrorMsg() == null) || (item.getErrorMsg().length() == 0))
					&& (item.equals(GraphicalProductsSearchView.this.dateRangeView))) {
				// only if it is the dateRangeView we send notifications to the
				// model
				if(logger.isDebugEnabled()){
				logger.debug("[GraphProdSearchView] DateRangeItem notified: startDate= " + item.getBeginDate() );
				logger.debug("[GraphProdSearchView] DateRangeItem notified: endDate= " + item.getEndDate() );}
				
				GraphicalProductsSearchView.this.getCastedModel().setStartDate(
						item.getBeginDate());
				GraphicalProductsSearchView.this.getCastedModel().setEndDate(
						item.getEndDate());
			}

			GraphicalProductsSearchView.this.updateValidationDisplay(item
					.getErrorMsg());
		}

		private void executeQuery() {
			try {
				GraphicalProductsSearchView.this.doExecuteAssociatedQuery(GraphicalProductsSearchView.this, null, null);
			} catch (ActionException e) {

				CfaViewUtils.showError(e, "Search Query",
						GraphicalProductsSearchView.this.getParentFrame());
			}
		}
		
		
	}// inner class VisitorToListenTo


	public void update(Observable subject) {
		try {
			// Dispatch goes through the visitor. Any exception is logged and never passed back to
			// the notifying component.
			new VisitorToListenTo().voidVisit(subject);
		} catch (Exception e) {
			logger.error(
					"Error in listening to the GraphicalProductsSearchView subjects", e);
		} // try
	}
	
	/***************************************************************************
	 ************************ Observer pattern method implementation **************
	 **************************************************************************/
	/**
	 * This method is called when the model is changed, and is intended to
	 * synchronize the view with the model
	 * 
	 * \param subject
	 *            observable
	 * \param arg
	 *            notification argument
	 */

	public void update(java.util.Observable subject, Object arg) {
		try {
			logger.warn("subject: " + subject.toString());
			logger.warn("arg: " + arg);
			new VisitorToListenTo().voidVisit(subject);
		} catch (Exception e) {
			logger.error("Error in listening to the GraphicalProductsSearchView subjects", e);
		} // try
	}		
	/****************************************************************************
	 ********************** END Subscriber Pattern Section ***********************
	 ****************************************************************************/

	/****************************************************************************
	 *********************** Result processing  ******************************
	 ****************************************************************************/
	
	private void doExecuteAssociatedQuery(GraphicalProductsSearchView graphicalProductsView, 
			GraphicalProfileTO graphicalProfile,
			final List<IResultBeanItem> panelsList) throws ActionException {
		// Without a query nothing is scheduled, and the caller receives ActionException
		// "missing.associated.query".
		if (graphicalProductsView.getQuery() == null) {
			throw new ActionException("missing.associated.query");
		}
		/** Creates a task to perform the query in the background **/
		CfaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToExecuteGraphicalQuery(graphicalProductsView, graphicalProfile, panelsList), 
				this.getParentFrame(), 
				"Perform Graphical Query");

	}	
	
	/**************** Associated Search Query that is performed when the user or the GUI request a search query ****************/
	private SwingWorker createSwingWorkerAssociatedToExecuteGraphicalQuery(final GraphicalProductsSearchView graphicalProductsView,
			final GraphicalProfileTO graphicalProfile, final List<IResultBeanItem> panelsList){
		
		// No global components are passed here, unlike the plotting workers.
		return new SwingWorker(null, this){
			private ResultBean result;
			
			@Override
			public void work() throws Exception {
				// make call with the parameters from the query.
				result = ActionHandler.doExecuteQuery(graphicalProductsView.getQuery(),
						getCastedMainObject().getCurrentUser());	
				
			}
			
			@Override
			public void update() {
				// On a null or empty result the previous results and panel are kept, and only an
				// error is shown.
				if (this.result == null || this.result.size() == 0) {
					ViewUtils.showErrorMessage("No results returned", "Empty result",
							getCastedMainObject().getAssociatedFrame());
				} else {
					// we create the view based on the new set of results given
					// as member of the class
					// When executing the query directly --> panelsList will be null and when coming from profile
					// window or from window where association list is clicked --> then we have to select it in the result bean
					graphicalProductsView.setResults(this.result);
					// doPostQuery runs after setResults because the new panel is built from
					// getResults().
					doPostQuery(graphicalProfile, panelsList);
				}
			}
			
			@Override
			public void showError(Exception e) {
				logger.error("[GraphicalProductsSearchView] Graphical Search Query Exception: " + e.getMessage());
				if (logger.isDebugEnabled()) {
					logger.debug("[GraphicalProductsSearchView] Query exception", e);
				}

				CfaViewUtils.showError(e, "Graphical Search Query", getParentFrame());
				
			}
			
		};
		
	}
	
	
	
	private void doPostQuery(GraphicalProfileTO graphicalProfile, List<IResultBeanItem> panelsList) {
		try { 

			this.createResultListPanel(graphicalProfile, panelsList);

			this.getCastedMainObject().showView(this);
			CfaUtils.getLogger().debug("Showing Graphical Products view");
			this.requestFocus();

		} catch (Exception e) {
			CfaUtils.getLogger().error(
					"Error building the resultsView");
			if (CfaUtils.getLogger().isDebugEnabled()) {
				CfaUtils
						.getLogger()
						.debug(
								CfaUtils
										.getPathMethod(
												"doPostQuery",
												GraphicalProductsSearchView.class),
								e);
			}
			CfaViewUtils.showError(e, "Search Query", getParentFrame());
		}
		
	}
	
	
	@Override
	public void rePaintViewAfterUserChange() {
		logger.debug("[rePaintViewAfterUserChange]");
		
		// since the current user has change and found plots might belong to the old user we clear all existing fields
		this.currentListOfPostcards = new ArrayList<String>();
		this.plottingWorkersList = new ArrayList<SwingWorker>();
		
		try {
			this.doExecuteAssociatedQuery(this, null, null);
		} catch (UIArchiveException e) {	
			CfaViewUtils.showError(e, "Search Query", getParentFrame());
		}
		
	}
	
	
	@Override
	public void postAuthentication() {
		
		// if everything goes fine the user logs in and the plot starts executing again
		if(this.getCastedMainObject().getCurrentUser()!=null){
			this.requestFocus();
			this.graphicalProductsSearchViewPanel.requestFocus();
			// This resumes the plot that was interrupted by the login prompt in doPlotPanels.
			this.doPlotPanels(); 				
		}
	}

	
	/****************************************************************************
	 *********************** Getters & Setters  ******************************
	 ****************************************************************************/
	
	public void setQuery(QueryBean inputQuery) {
		this.query = inputQuery;
	}

	public QueryBean getQuery() {
		return this.query;
	}
	protected void addToListOfPanels(String panelId) {
		
		// display selected panels in the text area so the user can change the selection order 
		// as well as when user is updated it allows the panel profile to be saved!
		if(this.getCastedMainObject().getCurrentUser() != null){
			this.addProfileButton.setEnabled(true);
		}
		this.selectedPanelGuiIds.add(panelId);
		// update text area with selected panel
		textArea.updateList(this.selectedPanelGuiIds);
	}

	
	/**
	 * Removes from the list of panels the one selected in the archive jtable
	 * @param itemId
	 */
	protected void removeItemFromPanelsList(String itemId) {
		if(logger.isDebugEnabled()){
			logger.debug("Remove Panel ID: "+itemId);
			logger.debug("list size: "+ selectedPanelGuiIds.size());
		}
		this.selectedPanelGuiIds.remove(itemId);		
		// Removing the last panel disables saving. Removing an id that is not present changes
		// nothing except the refresh.
		if(this.selectedPanelGuiIds.size() == 0){
			this.addProfileButton.setEnabled(false);
		}
		// update text area with unselected panel
		textArea.updateList(this.selectedPanelGuiIds);	
	}
	
	private void setCurrentListOfPostcards(List<String> postcards){
		this.currentListOfPostcards = postcards;
	}
	
	public List<String> getCurrentListOfPostcards(){
		return this.currentListOfPostcards;
	}
	
	private void setCurrentPostcard(String postcard){
		this.currentPostcard = postcard;
	}
	
	private String getCurrentPostcard(){
		return this.currentPostcard;
	}
	
	/**
	 * With no plot started yet, the plot type falls back to ONDEMAND. This means previous/next
	 * navigation before the first plot shifts both ends of the range.
	 */
	private PlotType getCurrentPlotType(){
		if(this.currentPlotType == null){
			return PlotType.ONDEMAND;
		}else{
			return this.currentPlotType;
		}
	}

	private void setCurrentPlotType(PlotType currentPlotType){
		this.currentPlotType = currentPlotType;
	}
	
	private void addPsFileToMap(String postCard, String psFile) {
		this.psFilePostcardMap.put(postCard, psFile);
		
	}
	
	/**
	 * Sub query via associated query
	 * 
	 * @param graphicalProfile
	 * @param panelsList
	 * @return -1 on error, 0 otherwise
	 */
	public int doExecuteQuery(
			GraphicalProfileTO graphicalProfile,
			final List<IResultBeanItem> panelsList) {

		// 0 only means the query task was queued. Its result and any later errors are reported by
		// the worker.
		int status = 0; // -1 --> error. 0 --> something is running with selected panels 
		
		Exception actionException = null;
		
		try {
			// The postcards, worker tracking, selection, text area and save button are all reset
			// before the new query is scheduled.
			this.currentListOfPostcards = new ArrayList<String>();
			this.plottingWorkersList = new ArrayList<SwingWorker>();
			this.selectedPanelGuiIds = new LinkedHashSet<String>();
			// take out contents from text area that displays names of the pannels
			this.textArea.updateList(this.selectedPanelGuiIds);
			this.setEnabledProfile(false);
			
			// The graphical query is created on first use and kept for later calls.
			if (this.getQuery() == null) {
				this.setQuery(QueryBeanFactory.createGraphicalQuery());
			}
		this.doExecuteAssociatedQuery(this, graphicalProfile, panelsList);
		} catch (ActionException ae) {
			actionException = ae;
		}

		
		
		if (actionException != null) {
			status = -1;
			CfaViewUtils.showError(actionException, "Performing Subquery", this.getParentFrame());
		}
		
		return status;
	}
				
	/**
	 * The returned backend panel ids follow the user's order from the text area.
	 */
	private List<String> getListOfSelectedPanelIds() {
		List<String> listOfPanels = new ArrayList<String>();
		if(this.selectedPanelGuiIds != null && !this.selectedPanelGuiIds.isEmpty()){
			// This needs graphicalProductsPanel to be a GraphicalProductsPanel, and every selected
			// GUI id to be present in its map. A missing id throws at getPanelId.
			HashMap<String,PanelTO> idPanelMap = ((GraphicalProductsPanel)this.graphicalProductsPanel).getGuiIdPanelMap();
			PanelTO panel;
			for(String selectedPanel: this.selectedPanelGuiIds){
				panel = idPanelMap.get(selectedPanel);
				listOfPanels.add(panel.getPanelId());
			}
		}
		return listOfPanels;
	}
	/**
	 * Generates a resultBean with the selected PanelTO
	 * @return ResultBean
	 */
	protected ResultBean getSelectedPanels(){
				
		ResultBean list = new ResultBean();
		if(this.selectedPanelGuiIds != null && !this.selectedPanelGuiIds.isEmpty()){
			HashMap<String,PanelTO> idPanelMap = ((GraphicalProductsPanel)this.graphicalProductsPanel).getGuiIdPanelMap();			
			for(String selectedGuiId: this.selectedPanelGuiIds){
				// An id missing from the map adds a null item to the result bean.
				list.addItem(idPanelMap.get(selectedGuiId));
			}
		}
		return list;
	}
	
	public void setEnabledProfile(boolean enableProfile) {
		if (enableProfile) {
			// LIGHT CHECK OF THE SELECTED PANELS
			if (this.selectedPanelGuiIds == null || this.selectedPanelGuiIds.size() <= 0){
				this.addProfileButton.setEnabled(false);
			} else {
				this.addProfileButton.setEnabled(true);
			}
			
		} else {
			this.addProfileButton.setEnabled(false);
		}
	}
	

	public void reset() {
		this.getCastedModel().reset();
		this.dateRangeView.reset();
		this.validate();
	}

	/**
	 * Method to get access to the model without invoking the getModel method
	 * each time.
	 * 
	 * @return {@link GraphicalProductsSearchModel}
	 */
	public GraphicalProductsSearchModel getCastedModel() {
		return (GraphicalProductsSearchModel) this.getModel();
	}


	private void updateValidationDisplay(String errorMsg) {
		// The error message is shown only when a status bar exists.
		if (this.getCastedMainObject().getStatusBar() != null) {
			this.getCastedMainObject().getCastedStatusBar().updateErrorMsg(errorMsg);
		}
	}

	/**
	 * Returns null for an unknown postcard, and for one plotted with no PostScript file.
	 */
	public String getPostScriptForPostcard(String postcard) {
		return this.psFilePostcardMap.get(postcard);
	}

	
}
