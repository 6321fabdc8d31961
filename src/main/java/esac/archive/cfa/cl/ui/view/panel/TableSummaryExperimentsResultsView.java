package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ItemDataListRenderer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.controller.UICfaConfig;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.component.ClickableArea;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;
import esac.archive.cfa.common.model.utils.CfaCommonConstants;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class TableSummaryExperimentsResultsView extends AbstractResultContentsView implements ItemListener, AuthenticatedComponent {

	private static final long serialVersionUID = 2583276983313923761L;

	private final static Logger logger = Utils.getLogger(TableSummaryExperimentsResultsView.class);
	
	/**
	 * It indicates which status the panel has. This status is set right before the login is launched. 
	 * Right after login is done, the POST_AUTH_STATUS is checked in order to know which method must be run.
	 */
	private Constants.ResultsViewStatus POST_AUTH_STATUS;

	/**
	 * Each observatory takes two columns: a 2dlu spacer, then a 10dlu radio column.
	 * OBSV_COLUMN_DISTANCE must stay equal to that pair count. Radio buttons, header labels and
	 * the title column all step by it: columns 2, 4, 6 and so on.
	 */
	private static final String OBSV_COLUMN_LAYOUT = "2dlu,10dlu,";
	private static final int OBSV_COLUMN_DISTANCE = 2;

	private static final String MORE_INFO_PANEL_NAME = "moreInfoPanel";
	private static final String MORE_INFO_BUTTON_NAME = "moreInfoButton";

	private boolean collapsePanels = true;

	private JPopupMenu downloadDeliveryTypeMenu;

	private JButton downloadAllDeliveryIntervalButton;

	/**
	 * Neither map has a field initializer. If initSpecificConfiguration runs from the super
	 * constructor, an initializer here would run after it and replace the maps already filled
	 * while the table was built.
	 */
	private HashMap<JRadioButton, ResultBeanItem> radioButtonsMap;
	private HashMap<String, List<JRadioButton>> datasetTitleRadioButtonsMap;
	private JRadioButton currentRadioButton = null;

	/**
	 * Creates the view with collapsed panels and no date limits.
	 * 
	 * @param mainObject
	 * @param results
	 * @param resultsViewContainer
	 * @param orderByList
	 */
	public TableSummaryExperimentsResultsView(UICfa mainObject, ResultBean results,
			Observer resultsViewContainer, List<OrderBy> orderByList){
		this(mainObject, results, resultsViewContainer, orderByList, null, null, true);
	}

	/**
	 * Creates the view for the given date range, without a stored units skeleton.
	 * 
	 * @param mainObject
	 * @param results
	 * @param resultsViewContainer
	 * @param orderByList
	 * @param startDate
	 * @param endDate
	 * @param collapsePanels
	 */

	public TableSummaryExperimentsResultsView(UICfa mainObject, ResultBean results,
			Observer resultsViewContainer, List<OrderBy> orderByList, Date startDate, Date endDate, boolean collapsePanels) {
		this(mainObject, results, resultsViewContainer, orderByList, startDate, endDate, collapsePanels, null);
	}

	public TableSummaryExperimentsResultsView(UICfa mainObject, ResultBean results,
			Observer resultsViewContainer, List<OrderBy> orderByList, Date startDate, Date endDate, boolean collapsePanels, HashMap<String, HashMap<String, String>> skeleton) {
		super(mainObject, results, resultsViewContainer, orderByList, null, startDate, endDate, skeleton);

		if(logger.isDebugEnabled()) {
			logger.debug("[TableSummaryExperimentsResultsView] constructor, Start Date: " + startDate);
		}

		updateHeaderTable();

		this.collapsePanels = collapsePanels;

		// Panels start collapsed or expanded according to collapsePanels, and all rows start
		// disabled.
		if(collapsePanels) {
			((ArchiveTable) getTable()).showAllOverviewPanels(false);
		} else {
			((ArchiveTable) getTable()).showAllOverviewPanels(true);
		}

		((ArchiveTable) getTable()).setEnabledAllRows(false);
	}

	/* (non-Javadoc)
	 * @see esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView#initSpecificConfiguration()
	 */
	@Override
	public void initSpecificConfiguration() {
		radioButtonsMap = new HashMap<JRadioButton, ResultBeanItem>();
		datasetTitleRadioButtonsMap = new HashMap<String, List<JRadioButton>>();
	}

	/* (non-Javadoc)
	 * @see esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView#createTable()
	 */
	public Tabular createTable() throws UIArchiveException {
		// Column order here must match createTitleMap and each row from createSchematicData:
		// details button, name, format, download.
		return new ArchiveTable(createTitleMap(), createSchematicData(),
				getResultsViewContainer(), getOrderby(), createOverviewDataPanels(),	false);
	}

	/**
	 * Utilitary method used to create the table header.
	 * 
	 * @return
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		// Empty header for the details-button column.
		titleMap.add(new TableHeaderModel(""));

		titleMap.add( new TableHeaderModel("Experiment",
				new AttributeItem(CFAModel.getInstance().EXPERIMENT.LONG_NAME), 200) );

		// Format
		JComboBox formatCombo = createDownloadFormatCombo();
		titleMap.add(new TableHeaderModel( "Format", formatCombo,	35 ));

		// Download
		titleMap.add(new TableHeaderModel("Download", createDownloadDeliveryIntervalButton(), 45));
		addHeaderComponent( formatCombo );
		addHeaderComponent( getDownloadDeliveryIntervalButton() );

		return titleMap;
	}

	/**
	 * Method used to create and return the button which allows to download the dataset.
	 * 
	 * @return JButton
	 */
	private JButton createDownloadDeliveryIntervalButton() {
		downloadAllDeliveryIntervalButton = ComponentFactory.createAbstractButton(CfaUtils.getPathImage("download-xs.png"),
				null, null, "Retrieve Data", "Download", null, false, true);
		UIConfig.ColorsArchiveModel colors = UICfaConfig.INSTANCE.getColorsArchive();
		downloadAllDeliveryIntervalButton.setBackground(colors.getPale());
		downloadAllDeliveryIntervalButton.setForeground(colors.getDark());
		downloadAllDeliveryIntervalButton.setPreferredSize(new Dimension(95, 19));

		// The handler is named by string, so renaming setDownloadDeliveryInterval needs this
		// string changed as well.
		downloadAllDeliveryIntervalButton.addMouseListener( (MouseListener)ProxyListener.makeProxy(
				this, "setDownloadDeliveryInterval", MouseListener.class, new Object[]{} ) );

		return downloadAllDeliveryIntervalButton;
	}

	/**
	 * This method creates the combo button that allows to choose the format in which the
	 * product contents shall be downladed.
	 * 
	 * @return JComboBox
	 */
	private JComboBox createDownloadFormatCombo() {
		JComboBox downloadCombo = CfaViewUtils.createComboBox(
				new SelectionInList(CfaRetrievalInterface.DeliveryFormat.values()),
				new ItemDataListRenderer( Constants.DELIVERY_FORMAT_MAP ) );

		UIConfig.ColorsArchiveModel colors = UICfaConfig.INSTANCE.getColorsArchive();
		downloadCombo.setBackground(colors.getPale());
		downloadCombo.setForeground(colors.getDark());

		downloadCombo.setBorder(new EmptyBorder(0, 0, 0, 0));

		downloadCombo.setPreferredSize(new Dimension(80, 19));

		downloadCombo.setToolTipText("Choose the format of the files to download: CEF or CDF");

		// CEF is the default. It is stored before the combo is set so the stored format and the
		// combo agree.
		if( getCurrentDeliveryFormat() == null) {
			setCurrentDeliveryFormat(CfaRetrievalInterface.DeliveryFormat.CEF);
		}
		downloadCombo.setSelectedItem( getCurrentDeliveryFormat() );

		downloadCombo.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				CfaRetrievalInterface.DeliveryFormat format = (CfaRetrievalInterface.DeliveryFormat) cb.getSelectedItem();
				setCurrentDeliveryFormat(format);
				
				if(logger.isDebugEnabled()) {
					logger.debug("[TableSumExpResView] Format choosen: " +format.toString());
				}
			}
		});

		return downloadCombo;
	}
	
	/**
	 * Creates the button that sends the data of the selected dataset.
	 * 
	 * @return JButton
	 */
	@SuppressWarnings("unused")
	private JButton createSendFileButton() {

		JButton button = ComponentFactory.createIconButton(
				CfaUtils.getPathImage("send-xs.png"),
				"Send the data of the selected dataset");
		MouseListener listener = (MouseListener) ProxyListener.makeProxy(this, "doSendFile",
				MouseListener.class, new Object[]{});
		button.addMouseListener(listener);

		return button;
	}

	/**
	 * Returns null when there are no results. Any item that is not a ResultBeanItem aborts with
	 * "result.format.invalid".
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// check get result
		if ( getResults() == null ||
				getResults().size() == 0 ) {
			return null;
		}

		// create list of rows
		List<List<Object>> data = new ArrayList<List<Object>>();

		// create row for each result
		Iterator iterator =
			getResults().getResultBeanItems().iterator();
		while ( iterator.hasNext() ) {
			Object rbItem = iterator.next();
			if ( ! ( rbItem instanceof ResultBeanItem ) ) {
				logger.error("[TableSummaryExperimentsResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException ("result.format.invalid");
			}
			// cast as entity
			ResultBeanItem item = (ResultBeanItem) rbItem;

			// row of values corresponding to results table
			List<Object> values = new ArrayList<Object>();

			// first column has button to see summary details
			values.add(createExperimentDetailsButton(item));

			values.add("<html><b> "+ item.getAttribute(CFAModel.getInstance().EXPERIMENT.LONG_NAME).toString() + " </b></html>");

			// Format
			values.add(null);

			// Download
			values.add(null);

			// add finished row
			data.add(values);
		}

		return data;
	}

	/**
	 * This method creates the component map for the overview column.
	 * 
	 * @return
	 */
	private List<Component> createOverviewDataPanels() {
		// One panel per result, in the same order as the table rows.
		List<Component> dataPanels = new ArrayList<Component>();
		for(IResultBeanItem item: getResults().getResultBeanItems() ) {
			dataPanels.add(createOverviewDataPanel( (ResultBeanItem) item));
		}
		return dataPanels;
	}

	/**
	 *  This method creates the content panel associated to the overview column of each row of the table.
	 * 
	 * @param inputItem
	 * @return
	 */
	private Component createOverviewDataPanel(ResultBeanItem inputItem) {
		ExperimentTO expItem = null;

		FormLayout layout = new FormLayout("fill:pref:grow", "pref:grow");
		JPanel overviewPanel = new JPanel(layout);

		// A non-experiment item still gets an empty panel, so panels and rows stay aligned.
		if( (expItem = CfaUtils.getExperimentTO(inputItem) ) == null) {
			logger.info("Item is not a ExperimentTO");
			return overviewPanel;
		}

		// We have here an experiment.
		// Start by processing first the Science then the ancillary Panels
		JPanel experimentPanel = new JPanel();
		// Science goes in row 1 and ancillary in row 2; with no science datasets, row 1 stays
		// empty.
		FormLayout expLayout = new FormLayout("fill:pref:grow", "pref:grow, pref:grow");
		experimentPanel.setLayout(expLayout);
		String experimentName = expItem.getName();

		// Shape: category -> unit -> dataset GUI title -> datasets. That innermost list is indexed
		// by observatory ordinal, with null for a missing observatory.
		HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>> scienceDatasets =
			(HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>>)expItem.getAttribute("SCIENCE_DATASETS_HASHMAP");

		if(scienceDatasets != null && scienceDatasets.size() > 0) {
			JXTaskPane sciencePanel = new JXTaskPane();
			sciencePanel.setTitle("SCIENCE");
			sciencePanel = addCategoryPanels(experimentName, sciencePanel, scienceDatasets);
			experimentPanel.add(sciencePanel, cc.xy(1, 1));
		}

		HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>> ancillaryDatasets =
			(HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>>)expItem.getAttribute("ANCILLARY_DATASETS_HASHMAP");

		if(ancillaryDatasets != null && ancillaryDatasets.size() > 0) {
			JXTaskPane ancillaryPanel = new JXTaskPane();
			ancillaryPanel.setTitle("ANCILLARY");
			ancillaryPanel = addCategoryPanels(experimentName, ancillaryPanel, ancillaryDatasets);
			experimentPanel.add(ancillaryPanel, cc.xy(1, 2));
		}

		overviewPanel.add(experimentPanel, cc.xy(1, 1));

		return overviewPanel;
	}
	
	/**
	 * Method used to create and add to the content panel of each data row the panel containing the
	 * experiment description.
	 * 
	 * @param exp
	 * @param overviewPanel
	 */
	private void updateMoreDatasetInfoPanel(ExperimentTO exp, JPanel overviewPanel) {

		JPanel extendedDatasetPanel = new JPanel(new FormLayout("right:45dlu, 4dlu, pref:grow",
		"pref:grow, 4dlu") );
		extendedDatasetPanel.setName(MORE_INFO_PANEL_NAME);

		extendedDatasetPanel.add(
				ComponentFactory.createBoldItalicLabel("Description:"),
			cc.xy(1, 1, "right, top") );
		
		extendedDatasetPanel.add(
				new JScrollPane( CfaViewUtils.createScrollabledTextArea(exp.getDescription(), 5) ),
			cc.xy(3, 1) );

		extendedDatasetPanel.setBackground( overviewPanel.getBackground());

		// overviewPanel needs a FormLayout with at least 8 columns and 14 rows for these
		// constraints.
		overviewPanel.add(extendedDatasetPanel, cc.xywh(2, 14, 7, 1, "fill, center"));
		doShowMoreInfoPanel(overviewPanel, Boolean.TRUE);
	}

	public RetrievalElement createRetrievalElement() {
		RetrievalElement retrievalElement = RetrievalBeanFactory.createRetrievalElementForExperiment(
				CfaUtils.getExperimentTO(getCurrentResultBeanItem()).getExperimentOid(),
				getCurrentDownloadType());
		retrievalElement.setValue("START_DATE", getStartDate());
		retrievalElement.setValue("END_DATE", getEndDate());
		return retrievalElement;
	}
	
	/**
	 * EXPERIMENT.NAME is the name when the list holds one distinct value and "MULTI" for several.
	 * Example: ["A","A"] gives "A" and ["A","B"] gives "MULTI". An empty list sets nothing. A null
	 * IS_CEF is sent as false.
	 */
	public List<RetrievalElement> createRetrievalElementsList(List<ResultBeanItem> list, boolean withRefDocs) {
		List<RetrievalElement> retrievalElementsList = new ArrayList<RetrievalElement>();
		DatasetTO datasetItem = null;
		for(ResultBeanItem item: list) {
			datasetItem = CfaUtils.getDatasetTO(item);
			RetrievalElement retrievalElement = 
				RetrievalBeanFactory.createRetrievalElementForDataset(datasetItem.getDatasetOid(), getCurrentDeliveryFormat(), withRefDocs);
			retrievalElement.setValue("DELIVERY_INTERVAL", getCurrentDeliveryInterval());
			retrievalElement.setValue("START_DATE", getStartDate());
			retrievalElement.setValue("END_DATE", getEndDate());
			
			List<String> experiments = datasetItem.getExperiments();
			if(experiments != null) {
				Set<String> experimentsSet = new LinkedHashSet<String>(experiments);
				if(experimentsSet.size() == 1) {
					retrievalElement.setValue("EXPERIMENT.NAME", experiments.get(0));
				} else if (experimentsSet.size() > 1) {
					retrievalElement.setValue("EXPERIMENT.NAME", "MULTI");
				}
			} else {
				logger.error("DATASET with no EXPERIMENT associated.");
			}
			
			if(datasetItem.getIsCef() != null) {
				retrievalElement.setValue("IS_CEF", datasetItem.getIsCef());
			} else {
				retrievalElement.setValue("IS_CEF", false);
			}
			
			retrievalElementsList.add(retrievalElement);
		}
		
		return retrievalElementsList;
	}

	private JRadioButton getCurrentRadioButton() {
		return currentRadioButton;
	}

	private void setCurrentRadioButton(JRadioButton currentRadioButton) {
		this.currentRadioButton = currentRadioButton;
	}

	protected JButton getDownloadDeliveryIntervalButton() {
		return downloadAllDeliveryIntervalButton;
	}

	/**
	 * These public methods take a leading ActionEvent so they can serve as callbacks named by
	 * string. Their remaining parameters must match the argument arrays passed with them.
	 */
	public void getExperimentDetails(ActionEvent e, ExperimentTO item) {
		super.getExperimentDetails(item);
	}

	public void getDatasetDetails(ActionEvent e, DatasetTO item) {
		super.getDatasetDetails(item);
	}

	public void getDatasetInfo(ActionEvent e, DatasetTO item) {
		super.getDatasetInfo(item);
	}

	public void createMoreInfoPanel(ActionEvent e, ExperimentTO resultbeanItem, JPanel overviewPanel) {
		updateMoreDatasetInfoPanel(resultbeanItem, overviewPanel);
	}

	public void showMoreInfoPanel(ActionEvent e, JPanel overviewPanel,
			Boolean showPanel) {
		doShowMoreInfoPanel(overviewPanel, showPanel);
	}
	
	/**
	 * Utilitary method which shows or hides the more info panel and swaps the button toggling it.
	 * 
	 * @param overviewPanel
	 * @param showPanel
	 */
	private void doShowMoreInfoPanel(JPanel overviewPanel, Boolean showPanel) {
		Component panel = null;

		//make the panel visible or hidden
		if( (panel = ViewUtils.getComponentByName(overviewPanel, MORE_INFO_PANEL_NAME) ) != null) {
			panel.setVisible(showPanel);
		}

		// Only one more-info button is kept: the old one is removed by name before its replacement
		// is added.
		overviewPanel.remove(
				ViewUtils.getComponentByName(overviewPanel, MORE_INFO_BUTTON_NAME));

		JButton moreInfoButton = null;
		// Each new button's callback carries the opposite flag, so every click toggles the panel.
		if (showPanel) {
			moreInfoButton = ComponentFactory.createIconButtonWithBoldItalicLabel(
					CfaUtils.getPathImage("arrow_up.png"), "Hide...",
					"Click here to hide more info", this, "showMoreInfoPanel",
					new Object[] { overviewPanel, Boolean.FALSE });
		} else {
			moreInfoButton = ComponentFactory.createIconButtonWithBoldItalicLabel(
					CfaUtils.getPathImage("arrow_down.png"), "More...",
					"Click here to see more info", this, "showMoreInfoPanel",
					new Object[] { overviewPanel, Boolean.TRUE });
		}
		moreInfoButton.setName(MORE_INFO_BUTTON_NAME);
		overviewPanel.add(moreInfoButton, cc.xy(8, 10, "right, center"));
		overviewPanel.repaint();
		revalidate();
	}

	/**
	 * This method creates the layout for the panel with the datasets titles.
	 * 
	 * @param numberOfRows
	 * @param hasUnitsCombo
	 * @return
	 */
	private FormLayout createLayoutForDatasetTitles(int numberOfRows, boolean hasUnitsCombo) {

		// With n observatories, radio columns are 2..2n in steps of two, the title column is 2n+2
		// and the select-all column is 2n+4. Rows 1-3 hold the header on row 2. Without a units
		// combo, title rows start at 4 and use every second row. Example: 2 titles, no combo,
		// gives 7 rows, with titles on rows 4 and 6.
		String columnSpecs = "";
		String rowSpecs = "";

		// Each observatory gets a spacer column and a column for its radio button
		for (int i = 0; i < CfaCommonConstants.ObservatoryAcronym.values().length; i++) {
			columnSpecs +=  OBSV_COLUMN_LAYOUT;
		}
		// the column of titles grows, followed by the select all column
		columnSpecs += "2dlu,pref:grow," + OBSV_COLUMN_DISTANCE + "dlu,pref";

		rowSpecs = "1dlu,12dlu,1dlu";

		// The four extra rows put the units combo on row 4 and move the first title to row 8. This
		// condition must match the one in addGuiTitleLinesToPanel that adds the combo and advances
		// currentRow by 4.
		if (hasUnitsCombo) {
			rowSpecs += ",12dlu,1dlu,12dlu,1dlu";
		}

		for (int i = 1; i <= numberOfRows; i++) {
			rowSpecs += ",max(pref;12dlu),1dlu";
		}

		return new FormLayout(columnSpecs, rowSpecs);
	}

	/**
	 * This method creates the layout of the main group panels, one row per category.
	 * 
	 * @param numberOfRows
	 * @return
	 */
	private FormLayout createMainGroupPanelLayout(int numberOfRows) {

		// Row 2 holds the first category and every second row after it the next one. Zero or one
		// category still yields a single pref row.
		String columnSpecs = "1dlu,fill:pref:grow,1dlu";
		String rowSpecs = "2dlu,pref,2dlu";

		for (int i = 1; i < numberOfRows; i++) {
			rowSpecs += ",pref,2dlu";
		}

		return new FormLayout(columnSpecs, rowSpecs);
	}

	private JXTaskPane addHeaderLabels(JXTaskPane panel) {

		int contentColum = 2;

		for(CfaCommonConstants.ObservatoryAcronym obsAcronym: CfaCommonConstants.ObservatoryAcronym.values()) {
			JLabel labelObs = ComponentFactory.createLabel("<html><b>"+ obsAcronym.toString() + "</b></html>");
			panel.add(labelObs, cc.xy(contentColum, 2));
			contentColum += OBSV_COLUMN_DISTANCE;
		}

		JLabel labelDatasetTitle = ComponentFactory.createLabel("<html><b>Dataset Title</b></html>");
		panel.add(labelDatasetTitle,
				cc.xy(contentColum, 2, CellConstraints.CENTER, CellConstraints.CENTER));

		return panel;
	}

	/**
	 * This method completes each panel with the datasets information.
	 * 
	 * @param experiment
	 * @param category
	 * @param panel
	 * @param unitsHashMap
	 * @param unitsListForCombo
	 * @param selectedUnit
	 * @param panelLayout
	 * @return
	 */
	private JXTaskPane addGuiTitleLinesToPanel(String experiment, String category,
			JXTaskPane panel, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>> unitsHashMap,
			List<String> unitsListForCombo, String selectedUnit, FormLayout panelLayout) {
		/*
		 *  cases where ancillary panels or some Science panels won't
		 *  have units
		 */
		int currentRow = 4;

		// The combo spans all 2n observatory columns starting at column 2.
		if (unitsListForCombo != null && unitsListForCombo.size() > 1) {
			int nrColumns = 2*CfaCommonConstants.ObservatoryAcronym.values().length;
			panel.add( createUnitsCombo(experiment, category, selectedUnit, unitsListForCombo),	cc.xywh(2, currentRow, nrColumns, 1));
			currentRow +=4;
		}

		LinkedHashMap<String, ArrayList<ResultBeanItem>> datasetTitleMap = unitsHashMap.get(selectedUnit);

		if(logger.isDebugEnabled()) {
			logger.debug("[TableSumExpResultsView] lay out for category --> unit = " + category + " --> " + selectedUnit);
		}

		Set<String> datasetTitleKeys = datasetTitleMap.keySet();

		for(Map.Entry<String, ArrayList<ResultBeanItem>> entry: datasetTitleMap.entrySet()) {

			String guiTitle = entry.getKey();

			ArrayList<ResultBeanItem> datasetsList = entry.getValue();

			panel = addDatasetRow(panel, guiTitle, datasetsList, selectedUnit, currentRow);
			currentRow += 2;
		}

		// When the only unit is DEFAULT, unitsListForCombo is empty and selectedUnit is already
		// DEFAULT. This guard keeps those titles from being laid out twice.
		if(unitsListForCombo != null && unitsListForCombo.size() > 0 && unitsHashMap.containsKey("DEFAULT")) {

			if(logger.isDebugEnabled()) {
				logger.debug("[TableSumExpResultsView] lay out for category --> unit = " + category + " --> " + "DEFAULT");
			}

			datasetTitleMap = unitsHashMap.get("DEFAULT");

			datasetTitleKeys = datasetTitleMap.keySet();
			int numberOfRows = datasetTitleKeys.size();
			if (numberOfRows > 0) {
				for (int i = 1; i <= numberOfRows; i++) {
					// The layout was sized for the selected unit's titles only. Each DEFAULT title
					// needs one more 12dlu row plus a 1dlu gap, and the layout is set again so the
					// pane picks them up.
					panelLayout.appendRow(RowSpec.decode("12dlu"));
					panelLayout.appendRow(RowSpec.decode("1dlu"));
				}

				panel.setLayout(panelLayout);
			}


			for(Map.Entry<String, ArrayList<ResultBeanItem>> entry: datasetTitleMap.entrySet()) {

				String guiTitle = entry.getKey();

				ArrayList<ResultBeanItem> datasetsList = entry.getValue();

				panel = addDatasetRow(panel, guiTitle, datasetsList, "DEFAULT", currentRow);
				currentRow += 2;
			}
		}

		return panel;
	}

	/**
	 * Adds one dataset title row: a radio button per observatory, the clickable title
	 * and the select all icon.
	 * 
	 * @param panel
	 * @param guiTitle
	 * @param datasetsList
	 * @param currentUnit
	 * @param row
	 * @return
	 */
	private JXTaskPane addDatasetRow(JXTaskPane panel, String guiTitle, ArrayList<ResultBeanItem> datasetsList, String currentUnit, int row) {
		// datasetsList needs one entry per observatory, in ObservatoryAcronym order, each a
		// DatasetTO or null. A null list becomes a row of "not available" markers.
		int nrObsvColumns = CfaCommonConstants.ObservatoryAcronym.values().length;

		if(datasetsList == null) {
			datasetsList = new ArrayList<ResultBeanItem>(nrObsvColumns);
			for(int j = 0; j  < nrObsvColumns; j++) {
				datasetsList.add(null);
			}
		}

		String datasetCoverageString = "";
		//needed to extract the generalID
		String generalIdSuffix = null;

		// The group of available datasets over observatories for each guiName
		List<ResultBeanItem> availableDatasetsList = new ArrayList<ResultBeanItem>();

		int obsColumn = 2;
		DatasetTO datasetTO = null;
		for(int j = 0; j < nrObsvColumns; j++) {
			datasetTO = (DatasetTO) datasetsList.get(j);

			panel.add( createAvailableObservatoryRadioButton(datasetTO), cc.xy(obsColumn, row));

			if(datasetTO != null ) {
				String acronym = CfaCommonConstants.ObservatoryAcronym.values()[j].toString();
				datasetCoverageString += "<br>"+acronym + ": " +
				CfaDateUtils.formatCompleteDate(datasetTO.getStartDate()) + "/" +
				CfaDateUtils.formatCompleteDate(datasetTO.getEndDate());

				availableDatasetsList.add(datasetTO);
				if (generalIdSuffix == null) {
					//Simply extracts the generalID for display only
					generalIdSuffix = datasetTO.getDatasetId().substring(2);
				}
			}

			obsColumn += OBSV_COLUMN_DISTANCE;
		}

		// generalIdSuffix stays null when no observatory has data, giving just "C[n]". Otherwise
		// the first available ID loses its first two characters: "C3_ABC" shows as "C[n]_ABC".
		String datasetGeneralId = "C[n]" + (generalIdSuffix == null ? "" : generalIdSuffix);
		String toolTipText = "<html>DatasetID: " + datasetGeneralId +
		"<br/><br/>Coverage: " +datasetCoverageString + "</html>";

		JPanel label = new ClickableArea(guiTitle,	availableDatasetsList, toolTipText, this);
		panel.add(label, cc.xy(obsColumn, row, CellConstraints.FILL, CellConstraints.DEFAULT));

		//Icon selecting all the datasets of this title
		panel.add(new ClickableIcon(guiTitle, "select all", this), cc.xy(obsColumn+2, row));

		return panel;
	}

	/**
	 * A stored choice is looked up only when there is more than one unit. Otherwise the first of
	 * unitNames is used: the units the combo offers, DEFAULT left out.
	 */
	private String selectCurrentUnit(String expName, String category, Set<String> unitNames) {
		String currentUnit = null;
		/*
		 * The unit chosen before for this experiment and category is kept
		 * in the skeleton map
		 */
		if(unitNames != null && unitNames.size() > 1 &&
				getSkeletonHashMap() != null && getSkeletonHashMap().containsKey(expName)) {
			HashMap<String, String> skeletonCategoryUnits = getSkeletonHashMap().get(expName);

			if(skeletonCategoryUnits != null && skeletonCategoryUnits.containsKey(category)) {
				currentUnit = skeletonCategoryUnits.get(category);
			} else {
				Iterator<String> itrOnUnits = unitNames.iterator();
				currentUnit = itrOnUnits.next();
			}
		} else {
			/*
			 *  no stored choice: the first unit is taken
			 */
			Iterator<String> itrOnUnits = unitNames.iterator();
			currentUnit = itrOnUnits.next();
		}

		return currentUnit;
	}

	private JXTaskPane completeCAAPanel(String experiment, String category, JXTaskPane panel,
			LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>> unitsHashMap) {

		List<String> unitsListForCombo = new ArrayList<String>();

		Set<String> unitNames = unitsHashMap.keySet();

		for(String unit: unitNames) {
			/* The DEFAULT unit is not offered in the units combo
			 */
			if(!"DEFAULT".equals(unit)) {
				unitsListForCombo.add(unit);
			}
		}

		// A units combo appears only for two or more units other than DEFAULT.
		boolean isThereUnitsCombo = (unitsListForCombo.size() > 1 );

		String selectedUnit = "DEFAULT";

		if(unitsListForCombo.size() > 0) {
			selectedUnit = selectCurrentUnit(experiment, category, new LinkedHashSet<String>(unitsListForCombo));
		}

		// selectedUnit has to be a key of unitsHashMap. Its title count sizes the layout before
		// any row is added.
		int listSize = unitsHashMap.get(selectedUnit).size();

		FormLayout panelLayout =
			createLayoutForDatasetTitles(listSize, isThereUnitsCombo);

		// The layout is installed before labels and rows are added, since their constraints
		// address its columns and rows.
		panel.setLayout(panelLayout);

		panel = addHeaderLabels(panel);

		panel = addGuiTitleLinesToPanel(
				experiment, category,
				panel, unitsHashMap,
				unitsListForCombo, selectedUnit,
				panelLayout
		);

		return panel;
	}

	/**
	 * This runs over the categories of an experiment.
	 * 
	 * @param experiment
	 * @param mainGroupPanel
	 * @param categoryHashMap
	 */
	private JXTaskPane addCategoryPanels(String experiment, JXTaskPane mainGroupPanel,
			HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>> categoryHashMap) {

		if(categoryHashMap != null) {

			Set<String> categoryKeys = categoryHashMap.keySet();
			int categorySetSize = categoryKeys.size();

			FormLayout formlayout = createMainGroupPanelLayout(categorySetSize);
			mainGroupPanel.setLayout(formlayout);

			int i = 0;

			for (String category : categoryKeys) {

				LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>> unitHashMap = categoryHashMap.get(category);

				// With one category, the group pane itself is filled and its layout from
				// createMainGroupPanelLayout is replaced. With several, category i goes to row
				// 2*i+2, matching the rows that method creates.
				if(categorySetSize > 1) {
					// several categories: each one gets its own panel
					JXTaskPane categoryPanel = new JXTaskPane();
					categoryPanel.setTitle(category);

					categoryPanel = completeCAAPanel(experiment, category, categoryPanel, unitHashMap);
					categoryPanel.setCollapsed(collapsePanels);

					mainGroupPanel.add(categoryPanel, cc.xy(2, 2*i+2));
					i++;
				} else {
					// there's only one category. We don't need to add another panel.
					mainGroupPanel = completeCAAPanel(experiment, category, mainGroupPanel, unitHashMap);
				}
			}

			return mainGroupPanel;
		}

		return new JXTaskPane();
	}

	/**
	 * This method creates the combo button corresponding to the units.
	 * 
	 * @param experiment
	 * @param category
	 * @param unit
	 * @param unitsList
	 * @return
	 */
	private JComboBox createUnitsCombo(final String experiment, final String category, String unit, List<String> unitsList) {
		JComboBox comboBox = ComponentFactory.createComboBox(new SelectionInList(unitsList));

		comboBox.setSelectedItem( unit );

		// A unit change is stored in the skeleton as experiment -> category -> unit, and the whole
		// container is rebuilt from it. The skeleton is dereferenced directly, so it must be
		// non-null. If the rebuild fails, the choice stays stored and only a warning is logged.
		comboBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JComboBox comboBox = (JComboBox) event.getSource();
				Object selected = comboBox.getSelectedItem();
				HashMap<String, HashMap<String, String>> skeleton = getSkeletonHashMap();
				HashMap<String, String> categoryUnits;
				if( skeleton.containsKey(experiment) ) {
					categoryUnits = skeleton.get(experiment);
				} else {
					categoryUnits = new HashMap<String, String>();
				}
				categoryUnits.put(category, (String)selected);
				skeleton.put(experiment, categoryUnits);
				setSkeletonHashMap(skeleton);

				// in order to reset the content the panel is invoked and updated.
				try {
					((DataResultsView)getResultsViewContainer()).doUpdatePanel(skeleton);
				} catch (ActionException e) {
					logger.warn("[TableSummaryExperimentsResultsView] Unable to Update Panel After Unit update", e);
				}
			}
		});
		return comboBox;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Dispatch is by button type. A radio button changes the global selection. A check box's
		// name must be a dataset GUI title; toggling it sets every radio of that title in the
		// box's own panel, not another experiment's, each of which fires this listener again. Any
		// other button's name must be a DeliveryInterval constant name, or valueOf throws.
		if (!(e.getItem() instanceof AbstractButton)) {
			return;
		}

		if (e.getItem() instanceof JRadioButton) {

			logger.debug("Item State changed, JRadiobutton");

			updateHeaderTable();

			if (((JRadioButton)e.getItem()).isSelected()) {
				setCurrentRadioButton( (JRadioButton)e.getItemSelectable() );
				addToGlobalSelectedList(radioButtonsMap.get(e.getItemSelectable()));
			} else {
				setCurrentRadioButton( null );
				removeFromGlobalSelectedList(radioButtonsMap.get(e.getItemSelectable()));
			}

		} else if ( e.getItem() instanceof JCheckBox ) {

			logger.debug("Item State changed, where item is a Checkbox");
			
			List<JRadioButton> datasetRadioButtonList = new ArrayList<JRadioButton>(datasetTitleRadioButtonsMap.get(
					((JCheckBox) e.getItemSelectable()).getName()));
			datasetRadioButtonList.retainAll(Arrays.asList(((JCheckBox) e.getItemSelectable()).getParent().getComponents()));

			if( (( JCheckBox) e.getItemSelectable() ).isSelected() ) {
				for(JRadioButton datasetRadioButton: datasetRadioButtonList) {
					datasetRadioButton.setSelected(true);
				}
			} else {
				for(JRadioButton datasetRadioButton: datasetRadioButtonList) {
					datasetRadioButton.setSelected(false);
				}
			}

		} else if( getSelectedItems().size() > 0 ) {
			doDirectDownloadData(getSelectedItems(), CfaRetrievalInterface.DeliveryInterval.valueOf(((AbstractButton)e.getItem()).getName()));
		} else {
			JOptionPane.showMessageDialog(getMainObject().getAssociatedFrame(), "No Items Seleted!");
		}

	}

	/**
	 * Adds the current dataset to the GlobalSelectedList
	 * 
	 * @param resultBeanItem
	 */
	private void addToGlobalSelectedList(ResultBeanItem resultBeanItem) {

		// The item is stored before login so postAuthentication can add it once the user is known.
		setCurrentResultBeanItem(resultBeanItem);

		if( getMainObject().getCurrentUser() == null) {
			getMainObject().performLogin(this);
			POST_AUTH_STATUS = Constants.ResultsViewStatus.ADD_ITEM_TO_SELECTED_LIST_STATUS;
		} else {
			addItemToSelectedList();
		}

	}

	/**
	 * Removes the resultBeanItem from the global list
	 * @param resultBeanItem
	 */
	private void removeFromGlobalSelectedList(ResultBeanItem resultBeanItem) {
		// The item must be a DatasetTO. Its ID is the key used when it was added.
		String keyId = ((DatasetTO)resultBeanItem).getDatasetId();
		((DataResultsView)getResultsViewContainer()).removeSelectedItem(keyId);
	}

	/**
	 * Utilitary method which creates the radio button if the dataset is valid, or a simple button
	 * with an icon showing that the dataset is not available.
	 * 
	 * @param inputItem
	 * @return
	 */
	private JComponent createAvailableObservatoryRadioButton(ResultBeanItem inputItem) {
		if(inputItem == null) {
			JButton button = ComponentFactory.createIconButton(
					CfaUtils.getPathImage("grey_ball.png"),
				"Data not available");
			button.setToolTipText("Dataset not available");
			return button;
		}

		// The radio's name is the dataset ID. selectDatasetsAsPerList finds buttons by comparing
		// this name case-insensitively, and the text is cleared so no label shows.
		JRadioButton button = new JRadioButton(((DatasetTO) inputItem).getDatasetId()); // Here the radio name is set to dataset ID.
		button.setName(((DatasetTO) inputItem).getDatasetId());
		button.setText("");

		// Each radio is registered twice: by button for the selection lookup, and under its GUI
		// title for select-all.
		radioButtonsMap.put(button, inputItem);

		List<JRadioButton> datasetRadioButtonList = null;
		if(datasetTitleRadioButtonsMap.containsKey(((DatasetTO) inputItem).getGuiName())) {
			datasetRadioButtonList = datasetTitleRadioButtonsMap.get(((DatasetTO)
					inputItem).getGuiName());
		} else {
			datasetRadioButtonList = new ArrayList<JRadioButton>();
		}

		button.addItemListener(this);

		datasetRadioButtonList.add(button);
		datasetTitleRadioButtonsMap.put(((DatasetTO) inputItem).getGuiName(), datasetRadioButtonList);

		return button;
	}

	@Override
	protected List<ResultBeanItem> getSelectedItems() {
		List<ResultBeanItem> items = new ArrayList<ResultBeanItem>();
		// HashMap iteration gives selected items in no defined order.
		for ( JRadioButton key : radioButtonsMap.keySet() ) {
			if ( key.isSelected() ) {
				items.add(radioButtonsMap.get(key));
			}
		}

		return items;
	}

	/**
	 * This method returns the radio buttons of the datasets, grouped by dataset title.
	 * 
	 * @return
	 */
	protected HashMap<String, List<JRadioButton>> getDatasetTitleRadioButtonsMap() {
		return datasetTitleRadioButtonsMap;
	}

	/**
	 * 
	 * From a list of results that shall be added to the selected datasets list
	 * makes the selection of the JRadioButtons corresponding to each dataset.
	 * 
	 * @param listItems
	 */
	public void selectDatasetsAsPerList(List<IResultBeanItem> listItems) {
		if(listItems != null) {
			for(IResultBeanItem datasetItem: listItems) {
				DatasetTO dataset = (DatasetTO) datasetItem;
				String guiTitle = dataset.getGuiName();
				String datasetId = dataset.getDatasetId();

				List<JRadioButton> radioButtons = datasetTitleRadioButtonsMap.get(guiTitle);
				if(radioButtons != null) {
					for(JRadioButton button: radioButtons) {

						// Only the first button whose name matches the dataset ID is selected.
						if(datasetId.equalsIgnoreCase(button.getName())) {
							button.setSelected(true);
							break;
						}
					}
				}
			}
		}
	}

	public RetrievalBean getPopulatedRetrievalBean(List<ResultBeanItem> list) {

		// The set drops elements that RetrievalElement considers equal. The bean is requested as
		// TARGZ.
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		retrievalElementSet.addAll(createRetrievalElementsList(list, true));
		UserTO user = getMainObject().getCurrentUser();

		if(user == null) {
			getMainObject().performLogin(this);
			POST_AUTH_STATUS = Constants.ResultsViewStatus.DIRECT_DOWNLOAD_STATUS;
		}

		return new RetrievalBean(user == null ? "" : user.getUserName(),
				"TARGZ", retrievalElementSet);
	}

	/* (non-Javadoc)
	 * @see esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent#postAuthentication()
	 */
	public void postAuthentication() {

		// Only the three shopping or selection states trigger an action; any other state,
		// including DIRECT_DOWNLOAD_STATUS, is only logged. A failed login clears the last
		// selected radio, and its deselect event removes the item from the global list.
		if( getCastedMainObject().getCurrentUser() != null) {
			if ( POST_AUTH_STATUS.equals(Constants.ResultsViewStatus.ADD_SELECTED_ITEMS_TO_SHOPPING_LIST_STATUS)) {
				addItemsToShopping();
			} else if (POST_AUTH_STATUS.equals(Constants.ResultsViewStatus.ADD_ITEM_TO_SHOPPING_LIST_STATUS)) {
				addtoShopping();
			} else if (POST_AUTH_STATUS.equals(Constants.ResultsViewStatus.ADD_ITEM_TO_SELECTED_LIST_STATUS)) {
				addItemToSelectedList();
			} else {
				logger.warn("[postAuthentication] Unkonwn panel status: " + POST_AUTH_STATUS);
			}
		} else {
			if(logger.isDebugEnabled()) {
				logger.debug("[TableSumExpResultsView] user NOT auth => remove selection");
			}
			//No user is logged => unselect current item(s)
			removeSelection();
		}

	}
	
	/**
	 * Adds the selected items to the shopping list, asking for login first if needed.
	 * 
	 */
	public void addItemsToShoppingList(ActionEvent e) {
		if ( getMainObject().getCurrentUser() == null) {
			getMainObject().performLogin(this);
			POST_AUTH_STATUS = Constants.ResultsViewStatus.ADD_SELECTED_ITEMS_TO_SHOPPING_LIST_STATUS;
		} else {
			addItemsToShopping();
		}
	}

	/**
	 * Adds the current dataset to the shopping basket.
	 * 
	 */
	protected void addtoShopping() {
		downloadAllDeliveryIntervalButton.setEnabled(true);

		getMainObject().doShopping(getCurrentResultBeanItem(), getStartDate(), getEndDate(), true);
	}

	protected void addItemToSelectedList() {
		// The global selection is keyed by dataset ID, the same key removeFromGlobalSelectedList
		// uses.
		getDownloadDeliveryIntervalButton().setEnabled(true);

		String keyId = ((DatasetTO)getCurrentResultBeanItem()).getDatasetId();
		((DataResultsView)getResultsViewContainer()).addSelectedItem(keyId, getCurrentResultBeanItem());

	}

	/**
	 * Shows the delivery interval menu on a left button press.
	 * 
	 * @param e
	 */
	public void setDownloadDeliveryInterval( MouseEvent e ) {

		// The menu opens only for a left button press on the enabled button. The button is
		// disabled until an item is added to the selection or basket.
		if (downloadAllDeliveryIntervalButton.isEnabled()
				&& (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK
				&& (e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {

			setDeliveryIntervalAction(e);

		}
	}

	public void setDeliveryIntervalAction( MouseEvent e ) {

		if ( ! e.getComponent().isEnabled() ) {
			return;
		}

		downloadDeliveryTypeMenu = CfaViewUtils.createDeliveryIntervalMenu(this);

		downloadDeliveryTypeMenu.show( e.getComponent(), 2, 17);
	}

	public void doSendFile(MouseEvent e) {
		// if not enabled just ignore click
		if (! e.getComponent().isEnabled()) {
			return;
		}

		// only a left button press shows the popup menu
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK
				|| (e.getID() & MouseEvent.MOUSE_PRESSED) != MouseEvent.MOUSE_PRESSED) {
			return;
		}

		if(getSelectedItems().size() == 0) {
			return;
		}

		// Sending handles exactly one dataset, and it must be CEF.
		if(getSelectedItems().size() > 1) {
			ViewUtils.showInfoMessage("Currently this feature only accepts to send data of ONE dataset.\nPlease select only one.",
			"Send File", getCastedMainObject().getAssociatedFrame());
			return;
		}

		//Checks if the dataset is in CEF or CDF format (only them are allowed)
		DatasetTO datasetToSend = CfaUtils.getDatasetTO(getSelectedItems().get(0));
		if(!datasetToSend.isCEF()) {
			ViewUtils.showInfoMessage("Invalid Dataset.\nOnly Datasets whose files are in CEF or CDF format are allowed.",
			"Send File", getCastedMainObject().getAssociatedFrame());
			return;
		}

		// Sending forces interval ALL and format CDF, overwriting the format chosen in the header
		// combo.
		setCurrentResultBeanItemsList(getSelectedItems());
		setCurrentDeliveryInterval(CfaRetrievalInterface.DeliveryInterval.ALL);
		setCurrentDeliveryFormat(CfaRetrievalInterface.DeliveryFormat.CDF);
		JPopupMenu popupMenu = CfaViewUtils.createSendFilePopupMenu(
				getSelectedItems(), getCastedMainObject(), this);
		popupMenu.show( e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Method called in order to directly download a dataset (for CFA) 
	 * 
	 * @param itemsList
	 * @param interval
	 */
	public void doDirectDownloadData(List<ResultBeanItem> itemsList, CfaRetrievalInterface.DeliveryInterval interval) {

		// Items and interval are stored first because the download worker reads them back later.
		setCurrentResultBeanItemsList(itemsList);
		setCurrentDeliveryInterval(interval);

		// test if user is logged in
		if( getMainObject().getCurrentUser() == null) {
			getMainObject().performLogin(this);
		}

		Date startDate = getStartDate();
		Date endDate = getEndDate();

		try {
			// Missing bounds are replaced by fixed limits so the size query always gets a range.
			if(startDate == null) {
				startDate = CfaDateUtils.parseDate("2001-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
			}
			if(endDate == null) {
				endDate = CfaDateUtils.parseDate("2014-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss");
			}

			List<Integer> datasetOidsList = new ArrayList<Integer>();
			DatasetTO dataset;
			for(ResultBeanItem item: itemsList) {
				dataset = CfaUtils.getDatasetTO(item);
				datasetOidsList.add(dataset.getDatasetOid());
			}

			CfaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToGetDownloadSize(datasetOidsList, startDate, endDate),
				getMainObject().getAssociatedFrame(),
				"Direct Download");

		}
		catch (Exception e) {
			logger.error("Exception calculating the size: " + e.getMessage());

			if (logger.isDebugEnabled()) {
				logger.debug("[TableSumExpResultsView] Exception", e);
			}

			CfaViewUtils.showError(e, "Data Retrieval", getMainObject().getAssociatedFrame());
		}
	}

	/**
	 * Create the SwingWorker associated to the initial Data Retrieval call, which
	 * tries to perform a direct download.
	 * 
	 * This swing worker retrieves the download data size for a given list of dataset oids
	 * 
	 * @param oidsList
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private SwingWorker createSwingWorkerAssociatedToGetDownloadSize(
			final List<Integer> oidsList, final Date startDate, final Date endDate ) {

		ResultsView resultViewContainer = (ResultsView) getResultsViewContainer();
		SwingWorker task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(), resultViewContainer) {
			private String totalSizeStr = null;

			@Override
			public void work() throws Exception {
				Double totalSize = ActionHandler.doExecuteQueryToGetAverageFileSize(
						oidsList,
						startDate,
						endDate,
						getCastedMainObject().getCurrentUser());

				totalSizeStr = CfaUtils.formatFileSize(totalSize);
			}

			@Override
			public void update() {
				// Creates a dialog to confirm download or not

				String msg = MessageFormat.format(
					"Aproximate size of requested data:  {0}. \n" +
					"Please confirm you want to retrieve this amount of data.\n",
						totalSizeStr);

				// the returned value is the index of the chosen entry of CONFIRM_DIALOG_OPTIONS
				int userChoice = JOptionPane.showOptionDialog(
						getMainObject().getAssociatedFrame(),
						msg,
						"Calculation of size",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE,
						CfaUtils.readImageIcon("size_to_download.png"),
						Constants.CONFIRM_DIALOG_OPTIONS,
						Constants.CONFIRM_DIALOG_OPTIONS[0] );

				// Only the option at index 1 of CONFIRM_DIALOG_OPTIONS continues. Closing the
				// dialog returns -1 and cancels.
				if( userChoice != 1 ) {
					return;
				}

				CfaUtils.assignTaskToThreadPool(
						createSwingWorkerAssociatedToDownload(
								getPopulatedRetrievalBean(getCurrentResultBeanItemsList())),
							getMainObject().getAssociatedFrame(),
							"Retrieve Data");
			}

			@Override
			public void showError(Exception e) {
				logger.warn(e.getMessage());
				if (logger.isDebugEnabled() ) {
					logger.debug("[TableSumExpResults] Error.", e);
				}
				CfaViewUtils.showError(e, "Calculation of Size", getMainObject().getAssociatedFrame());
			}

		};
		return task;
	}

	private SwingWorker createSwingWorkerAssociatedToDownload( final RetrievalBean retrievalBean ) {
		ResultsView resultViewContainer = (ResultsView) getResultsViewContainer();
		SwingWorker task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(), resultViewContainer) {
			private String urlData = null;
			private boolean isDirectDownload = true;

			@Override
			public void work() throws Exception {
				try {
					// Without a logged-in user, the retrieval is made as the anonymous user.
					urlData = ActionHandler.doRetrieveData(retrievalBean, getMainObject().getCurrentUser() == null ?
							CfaUtils.getAnonymousUser() : getMainObject().getCurrentUser());
					if (!workInterrupted() && Utils.isEmpty(urlData)) {
						logger.error("[TableSumExpResView] UrlData empty");
						throw new UIArchiveException(null, "empty.retrieval");
					}

				} catch (Exception e) {
					// The UIArchiveException thrown just above for an empty URL is caught here
					// too; it is rethrown unchanged unless its message contains "status code =
					// 502". Only a 502 switches to the shopping basket checkout, whose result is a
					// request ID rather than a URL. That is why isDirectDownload is cleared first,
					// so update() shows a message instead of a file chooser.
					if ( !workInterrupted() && e.getMessage() != null &&  e.getMessage().contains("status code = 502")) {
						//direct download returns http code 502 when it is taking too long to respond
						isDirectDownload = false;
						urlData = ActionHandler.doShoppingBasketCheckOut(retrievalBean, getCastedMainObject().getCurrentUser());
					} else {
						throw e;
					}
				}
			}

			@Override
			public void update() {
				if(isDirectDownload) {
					URL data;
					try {
						data = new URL(urlData);
						// The suggested file goes in the user's home directory, named after the
						// URL.
						File defaultSelectedFile = new File(System.getProperty("user.home") + File.separator + CfaUtils.getFileName(data));
						CfaUtils.showFileChooser(data, getMainObject().getCurrentUser(),
								defaultSelectedFile, getMainObject().getAssociatedFrame());
					} catch (MalformedURLException e) {
						throw new UIArchiveRuntimeException(e, "invalid.url");
					}
				} else {
					if(urlData == null) {
						ViewUtils.showErrorMessage("Your request was takingtoo long, and the batch request has not returned any ID.",
								"Empty data request", getCastedMainObject().getAssociatedFrame());
					} else {
						String userEmail = getCastedMainObject().getCurrentUser().getEmail();
						ViewUtils.showInfoMessage(
								MessageFormat.format("Your request was taking too long, it will be executed in batch mode.\nYour Product Request ID is {0}.\nOnce the requested data is ready for download,\nyou will receive an email with follow on intructions at {1}",
										urlData, userEmail),
										"Shopping Basket",
										getMainObject().getAssociatedFrame());

					}
				}
			}

			@Override
			public void showError(Exception e) {
				logger.error("Data Retrieval Exception: " + e.getMessage());
				if (logger.isDebugEnabled() ) {
					logger.debug("[TableSumExpResView] Exception", e);
				}
				CfaViewUtils.showError(e, "Data Retrieval",
						getMainObject().getAssociatedFrame());
			}

		};
		return task;
	}

	/**
	 * @param availableItemsList
	 */
	@Override
	public void getDetailsRelatedToItemsTitle( List<ResultBeanItem> availableItemsList ) {
		CfaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToGetDatasetTitleDetails(availableItemsList),
				getMainObject().getAssociatedFrame(),
				"Get Details");
	}

	/**
	 * Creates the SwingWorker showing the details of the given datasets.
	 * 
	 * @param availableDatasetsList
	 * @return
	 */
	private SwingWorker createSwingWorkerAssociatedToGetDatasetTitleDetails(
			final List<ResultBeanItem> availableDatasetsList ) {
		ResultsView resultViewContainer = (ResultsView) getResultsViewContainer();
		SwingWorker task = new SwingWorker(resultViewContainer.getResultViewGlobalComponents(),
				resultViewContainer) {

			List<ResultBeanItem> results = new ArrayList<ResultBeanItem>();

			private List<String> postcards;

			@Override
			public void work() throws UIArchiveException {
				results.addAll(availableDatasetsList);

				if ( workInterrupted() ) {
					return;
				}
			}

			@Override
			public void update() {
				// An empty list shows an error instead of the details view.
				if(results.size() == 0) {
					ViewUtils.showErrorMessage(
							"No details returned",
							"Empty result",
							getCastedMainObject().getAssociatedFrame());
				} else {
					try {
						getCastedMainObject().getResultDetailsView().updatePanel(availableDatasetsList, postcards);
						getCastedMainObject().showResultsDetailsView();
					} catch (Exception e) {
						showError(e);
					}

				}
			}

			@Override
			public void showError(Exception e) {
				logger.error("Getting Item Details", e);
				CfaViewUtils.showError(e,
						"Getting Item Details",
						getCastedMainObject().getAssociatedFrame());
			}
		};
		return task;
	}

	/**
	 * Only the most recently selected radio is cleared. setSelected(false) fires itemStateChanged,
	 * which removes the dataset and resets currentRadioButton.
	 */
	private void removeSelection() {
		if (getCurrentRadioButton() != null) {
			getCurrentRadioButton().setSelected(false);
		}
	}

}
