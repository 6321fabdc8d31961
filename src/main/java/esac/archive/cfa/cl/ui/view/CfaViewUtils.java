package esac.archive.cfa.cl.ui.view;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.helper.ExceptionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ItemDataListRenderer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.cl.widgets.ScrollableLabel;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.CfaSendSampCdfListener;
import esac.archive.cfa.cl.ui.controller.CfaTableLoadVotableListener;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.ComboDataHandler;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.view.panel.DataResultsView;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;
import esac.archive.cfa.cl.ui.view.panel.TableSummaryExperimentsResultsView;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetProfileTO;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;
import esac.archive.cfa.common.model.transferobjects.PanelTO;
import esac.archive.cfa.common.model.transferobjects.TimeProfileTO;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class CfaViewUtils {

	private static final org.apache.log4j.Logger logger =
		Utils.getLogger(CfaViewUtils.class);
	
	/**
	 * Create coloured bold label.
	 * 
	 * @param stringLabel	Text of the label
	 * 
	 * @return	Label created
	 */
	public static JLabel createColouredBoldLabelL(String stringLabel) {
		return ComponentFactory.createColouredBoldLabelL(stringLabel, null);
	}
	
	/**
	 * Create label. The foreground color is the one assigned to the table
	 * header.
	 * 
	 * @param stringLabel	Text of the label
	 * 
	 * @return	Label created
	 */
	public static JLabel createColouredLabel(String stringLabel) {
		return createColouredLabel(stringLabel, null);
	}
	
	/**
	 * Create label. The foreground color is the one assigned to the table
	 * header.
	 * 
	 * @param stringLabel	Text of the label
	 * @param tooltip		Tooltip of the label
	 * 
	 * @return	Label created
	 */
	public static JLabel createColouredLabel(String stringLabel, String tooltip) {
		JLabel label = ComponentFactory.createLabel(stringLabel, tooltip);
        // The foreground follows the look and feel's table header colour.
        label.setForeground(UIManager.getColor("TableHeader.foreground"));
        return label;
	}
	
	public static ScrollableLabel createScrollableLabel(String stringLabel, int max_width) {
		return new ScrollableLabel(stringLabel, max_width);
	}	
	
	/**
	 * Creates a scrollable text area filled with the given text, non-editable 
	 * and with word wrapping
	 * 
	 * @param text		Input text
	 * @param rows		Number of rows
	 * 
	 * @return		Scroll pane with the created text area
	 */
	public static JScrollPane createScrollabledTextArea(String text, int rows) {
		JTextArea area = new JTextArea(text);
        area.setLineWrap(true);
        area.setEditable(false);
        area.setWrapStyleWord(true);
        area.setRows(rows);
        return new JScrollPane(area);
	}
	
	/**
	 * Creates a scrollable text area filled with the given text, non-editable 
	 * and with word wrapping
	 * 
	 * @param text		Input text
	 * @param rows		Number of rows
	 * @param bg		Background color
	 * 
	 * @return		Scroll pane with the created text area
	 */
	public static JScrollPane createScrollTextArea(String text, int rows, Color bg) {
		JTextArea area = new JTextArea(text);
        area.setLineWrap(true);
        area.setEditable(false);
        area.setWrapStyleWord(true);
        area.setRows(rows);
        area.setBackground(bg);
        // The tooltip repeats the whole text, including any part scrolled out of view.
        area.setToolTipText(text);
        JScrollPane paneScrollPane = new JScrollPane(area);
        paneScrollPane.setBorder(null);
        return paneScrollPane;
	}
	
	/**
	 * Creates a scrollable text area filled with the given text, non-editable 
	 * and with word wrapping
	 * 
	 * @param text		Input text
	 * @param rows		Number of rows
	 * 
	 * @return		Scroll pane with the created text area
	 */
	public static JScrollPane createScrollTextArea(String text, int rows) {
		JTextArea area = new JTextArea(text);
        area.setLineWrap(true);
        area.setEditable(false);
        area.setWrapStyleWord(true);
        area.setRows(rows);
        area.setText(text);
        JScrollPane paneScrollPane = new JScrollPane(area);
        paneScrollPane.setBorder(null);
        return paneScrollPane;
	}
	
	/**
	 * Returns the default frame icon
	 */
	public static Image getDefaultFrameIcon() {
		return CfaUtils.readImageIcon("oficial_logo3.png").getImage();
	}


	/**
	 * Shows a message informing that an error happened
	 * @param exceptionResult		Exception
	 * @param title					Title of the window
	 * @param parentComponent		Parent component
	 */
	public static void showError(Exception exceptionResult, String title,
			Component parentComponent) {
		// A null exception shows no dialog.
		if (exceptionResult == null) {
			return;
		}
		
		// The dialog text is looked up for the exception through the ErrorMap resource.
		ExceptionHandler errorHandler = 
			ExceptionHandler.getInstance("esac.archive.cfa.cl.ui.resource.ErrorMap");
		JOptionPane.showMessageDialog(parentComponent, 
				errorHandler.getMessage(exceptionResult), title,
				JOptionPane.ERROR_MESSAGE);
	}	
	
	/** Builds a JList. If the boolean is true an "All" value is added to the list.
	 * @param comboMapKey	Key of the combo data model
	 * @param addAll		Whether to add the "All" value
	 * @return JList
	 */
	public static JList createJList(String comboMapKey, Boolean addAll) {
		return createJList(comboMapKey, addAll, null);
	}
	
	/**
	 * The list's stored values and displayed texts come from two parallel arrays of the same combo
	 * data model, so entry i of one is shown as entry i of the other. Both arrays get the "All"
	 * entry the same way to keep them aligned. addAll is unboxed and must not be null.
	 */
	public static JList createJList(String comboMapKey, Boolean addAll, ValueModel attrModel) {
		//get object combo data model to load the values on the combo
		ComboDataModel comboData = ComboDataHandler.getInstance().
			getComboDataModel(comboMapKey);
		
		/*para poder utilizar el tipo object y poder usar la classe utils necesito los arrays como tipo object */
		
		//get values in object array
		Object[] arrayOfValues = null;
		if (comboData == null) {
			arrayOfValues = new Object[0];
		} else {
			// arrayOfValues is reused below for the rendered values. When comboData is null it
			// stays the empty array, so stored and shown values are then identical: empty, or just
			// the "All" entry.
			arrayOfValues = comboData.getValues().toArray();
		}
		
		//add optional "All" values
		Object[] values = addAll ?
				CfaUtils.addAllValueToArray(arrayOfValues) : arrayOfValues; 
		
		//set the array with the values
		if (comboData != null) {
			//get rendered values in object array
			arrayOfValues = comboData.getRenderedValues().toArray();
		}
		
		//add optional "All" rendered value
		Object[] valuesToShow = addAll ?
				CfaUtils.addAllValueToArray(arrayOfValues) : arrayOfValues;
		
		//create the JList using obtained parameters
		return (attrModel == null ? 
				ComponentFactory.createJList(values, valuesToShow) :
				ComponentFactory.createJList(values, valuesToShow, attrModel));
	}
	
	/**
	 * This overload uses the string "All" as the marker value.
	 */
	public static void adjustJListConsistency(JList component) {
		adjustJListConsistency(component, "All");
	}
	
	/**
	 * Adjust the selection of the given JList so that, when "All" is selected 
	 * together with other items, only "All" remains selected
	 */
	public static void adjustJListConsistency(JList component, 
			Object allValue) {
		//adjust "All" selected value
		if (component.getSelectedValues().length > 1 &&
			Arrays.asList(component.getSelectedValues()).contains(allValue))
		{
			//if "All" selected and more elements selected
			component.clearSelection();
			// This only acts when allValue is among two or more selected entries. The selection is
			// cleared, then allValue is reselected and scrolled into view. Matching uses equals on
			// the list elements.
			component.setSelectedValue(allValue, true);
		}
	}
	
	public static JComboBox createComboBox(Attribute attribute, ValueModel valueModel, int visibleRows) {
		return ComponentFactory
		.createComboBox(ComboDataHandler.getInstance().getComboDataModel(attribute),
				valueModel, visibleRows);
	}
	
	public static JComboBox createComboBox(ComboDataItemModel itemModel, ValueModel valueModel) {
		return ComponentFactory
		.createComboBox(ComboDataHandler.getInstance().getComboDataModel(
				itemModel), valueModel);
	}
	 
	public static JComboBox createComboBox(SelectionInList selectionInList,
			ItemDataListRenderer itemDataListRenderer)
	{
		JComboBox combo = ComponentFactory.createComboBox(selectionInList, itemDataListRenderer);
		// Only this overload passes the combo through ViewUtils.setupComboBox.
		return ViewUtils.setupComboBox(combo);
	}

	public static Border createDefaultBorder() {
		// This is a 1 px border on all sides in the look and feel's titled-border colour.
		return new MatteBorder(1, 1, 1, 1, UIManager.getColor("TitledBorder.titleColor"));
	}

	/**
	 * Create the help icon for a label.
	 * @param helpTarget - id of the help entry
	 */
	public static JComponent createLabelWithHelpIcon(String stringLabel,
			String helpTarget) { 
		// The columns are the label, a 1dlu gap and a 12px icon column, over two 10px rows. The
		// label spans both rows, centred. The icon spans both rows at the bottom left.
		JPanel auxPanel = new JPanel(new FormLayout("p, 1dlu, 12px", "10px, 10px"));
		auxPanel.add(ComponentFactory.createLabel(stringLabel),
				new CellConstraints(1, 1, 1, 2, CellConstraints.CENTER, CellConstraints.CENTER));

		if (!Utils.isEmpty(helpTarget)) {
			try {
				// If the help icon cannot be built, the error is logged and the panel is returned
				// with the label only.
				auxPanel.add(CfaUtils.getHelpFactory().createHelpIconForPopupWindow(helpTarget, null),
						new CellConstraints(3, 1, 1, 2,
								CellConstraints.LEFT, CellConstraints.BOTTOM));
			} catch (Exception e) {
				//no help item associated to label
				logger.error("Error setting help item associated to label " +
						stringLabel + ": " + CfaUtils.getErrorMesssage(e));
			}
		}

		return auxPanel;
	}

	/**
	 * Create a popup menu to chose the delivery interval
	 */
	public static JPopupMenu createDeliveryIntervalMenu(ItemListener listener) {
		JPopupMenu popupMenu = new JPopupMenu();
		JLabel downloadType = new JLabel("<html>Choose<br/> " +
				"Delivery Interval:</html>");
		popupMenu.add(downloadType);
		popupMenu.addSeparator();
		
		ButtonGroup buttonGroup = new ButtonGroup();		
		// Enum order sets menu order. The ButtonGroup keeps at most one interval checked. Each
		// item is named with the enum's toString so the listener can tell which one was picked.
		for (CfaRetrievalInterface.DeliveryInterval devInterval : CfaRetrievalInterface.DeliveryInterval.values()) {
			JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(devInterval.stringToShow());
			menuItem.setName(devInterval.toString());
			
			menuItem.addItemListener(listener);
			buttonGroup.add(menuItem);
			popupMenu.add(menuItem);
		}
		
		popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The popup is made 40 px narrower than its preferred width, and its height is kept.
		popupMenu.setPopupSize(popupMenu.getPreferredSize().width - 40, 
				popupMenu.getPreferredSize().height);
		return popupMenu;
	}	
	
	/**
	 * Create a popup menu to handle VO tasks
	 */
	public static JPopupMenu createSaveSendAllResultsMenu(final UICfa mainObject,
			final QueryBean query, final ResultBean results, 
			final AbstractView viewContainer) {

		return CfaViewUtils.createSaveSendResultsMenu(mainObject, query, results,
				false, viewContainer);
	}
	
	/**
	 * Create a popup menu to handle VO tasks
	 */
	public static JPopupMenu createSaveSendResultsSetMenu(
			final UICfa mainObject,
			final ResultBean results, 
			final AbstractView viewContainer) {

		return CfaViewUtils.createSaveSendResultsMenu(mainObject, null, results, 
				true, viewContainer);
	}
	
	/**
	 * Creates a popup menu to handle VO tasks
	 * 
	 * @param mainObject
	 * @param query
	 * @param results 
	 * @param saveOnlyCurrentPage
	 * @param viewContainer
	 * 
	 * @return	Associated popup menu
	 */
	private static JPopupMenu createSaveSendResultsMenu(final UICfa mainObject,
			final QueryBean query, final ResultBean results, final boolean saveOnlyCurrentPage,
			final AbstractView viewContainer) {

		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();

		//create the "Save selected as <format>" menu
		JMenu formatMenu = new JMenu("Save Selected As");

		//create the menu item to save selected items as VOTable
		JMenuItem saveVotableItem = new JMenuItem("XML");
		saveVotableItem.setActionCommand("XML");
		
		//create the menu item to save selected items as CSV
		JMenuItem saveCsvItem = new JMenuItem("CSV");
		saveCsvItem.setActionCommand("CSV");
		
		ActionListener saveListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Each click starts a new thread for the chooser and the export, so the action
				// handler returns at once.
				Thread saveThread = new Thread() {
					@Override
					public void run() {
						// Any command other than "XML" gets the .csv default name. The export uses
						// CSV only for the exact command "CSV".
						String defaultFile = e.getActionCommand().equals("XML") ? "results.xml" : "results.csv";
						
						File selectedFile = new File(System.getProperty("user.home")
								+ File.separator + defaultFile); //default location

						//get the file to save selected items
						File file = CfaUtils.getFileChosen(selectedFile,
								mainObject.getAssociatedFrame());

						// An empty or cancelled choice ends the thread without exporting.
						if (Utils.isEmpty(file)) {
							logger.error("[CfaViewUtils.createSaveSendResultsMenu]No file selected.");
							return;
						}

						//save the results in the chosen file
						CfaUtils.exportResultToFile(results,
								null, mainObject, file,
								e.getActionCommand().equals("CSV"));
					}
				};
				saveThread.start();
			}
		};
		
		JMenuItem saveTableItem =
			new JMenuItem(saveOnlyCurrentPage ? "Save Current Results Page As..." : "Save Results As...");
		saveTableItem.setActionCommand(saveTableItem.getText());
		
		//get entity associated to selected items
		IEntity entity;
		Set<ResultBeanItem> selectedItems;
		// Only the current page is saved. Its items are converted and collected in a
		// LinkedHashSet, which keeps page order and drops duplicates.
		if (saveOnlyCurrentPage) {
			//save selected items implies getting and transforming the selected items into ResultBeanItem
			selectedItems = new LinkedHashSet<ResultBeanItem>();
			for (IResultBeanItem item : results.getResultBeanItems()) {
				selectedItems.add(
						CfaUtils.getEntityFromResultBeanItem((ResultBeanItem) item));
			}
			
			//Set entity type depending on the result items type; 
			//default to instrument
			if (CfaUtils.resultContainDatasets(results)) {
				// The first matching check wins: datasets, then experiments, then parameters.
				// Instrument is the fallback when none match.
				entity = CFAModel.getInstance().DATASET;
			} else if (CfaUtils.resultContainExperiments(results)) {
				entity = CFAModel.getInstance().EXPERIMENT;
			} else if (CfaUtils.resultContainParameters(results)) {
				entity = CFAModel.getInstance().PARAMETER;
			} else {
				entity = CFAModel.getInstance().INSTRUMENT;
			}			
		} else {
			// A null set tells the worker to save all results of the query rather than a page.
			selectedItems = null;
			entity = CfaUtils.getEntityAssociatedTOSelectionItems(query);
		}
		
		//add action listener
		final IEntity entityToSave = entity;
		// These are final copies so the anonymous listener can capture them.
		final Set<ResultBeanItem> results_to_save = selectedItems;
		
		saveTableItem.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						CfaUtils.assignTaskToThreadPool(CfaViewUtils.createSwingWorkerAssociatedToSaveSendResults(
								mainObject, entityToSave, query, results_to_save, viewContainer), 
								mainObject.getAssociatedFrame(), "Saving the VOTable");
					}
				}
			);
		
		//add the action listener to the menu items
		saveVotableItem.addActionListener(saveListener);
		saveCsvItem.addActionListener(saveListener);

		//add the menu items to the corresponding popupMenus
		formatMenu.add(saveVotableItem);
		formatMenu.add(saveCsvItem);
		
		popupMenu.add(formatMenu);
		popupMenu.addSeparator();
		popupMenu.add(saveTableItem);
		
		return popupMenu;
	}

	/**
	 * Creates the SwingWorker associated to the given task
	 * 
	 * @param mainObject
	 * @param entity
	 * @param query
	 * @param selectedItems
	 * @param viewContainer
	 * 
	 * @return	Worker created
	 */
	private static SwingWorker createSwingWorkerAssociatedToSaveSendResults(
			final UICfa mainObject, final IEntity entity, final QueryBean query, 
			final Set<ResultBeanItem> selectedItems,
			final AbstractView viewContainer) {
		
		// viewContainer must be a ResultsView, or this cast throws ClassCastException.
		ResultsView resultViewParent = (ResultsView) viewContainer;
		
		//create task to save the results to a VOTable
		return new SwingWorker(
				mainObject.getGlobalComponents(), resultViewParent) 
		{
			@Override
			public void work() throws Exception {
				//get the file to save selected items
				file = CfaUtils.getFileChosen(new File(Constants.RESULTS_FILE),
						mainObject.getAssociatedFrame(), null);

				// A null file means no file was chosen. update() reads the same field and then
				// shows no message.
				if (file == null) {
					return;
				}
				
				// A non-null set saves just those items. A null set saves all results of the query
				// for the current user.
				if (selectedItems != null) {
					//save the selected items in the chosen VOTable
					CfaUtils.saveSelectedItemsToVotable(file, entity, selectedItems);
				} else {
					//save all the results of the query in the chosen VOTable
					CfaUtils.saveAllResultsToVotable(file, entity, query,
							mainObject.getCurrentUser());
				}			
			}
			
			@Override
			public void update() {
				//when the file is null, 
				//means that the save process was cancelled by the user
				if (file != null) {
					ViewUtils.showInfoMessage("VOTable " +
							"sucessfully created!", "Saving the VOTable", 
							mainObject.getAssociatedFrame());
				}
			}
			
			@Override
			public void showError(final Exception e) {
				logger.error("Error generating the VOTable", e);
				ViewUtils.showErrorMessage("There has been an error while " +
						"generating the VOTable", 
						"Saving the VOTable", mainObject.getAssociatedFrame());
			}
			
			// This field is shared between work() and update(). It stays null until a file is
			// chosen.
			File file = null;
		};
	}	
	
	/**
	 * Create a popup menu to select how to send selected results to
	 * a given message
	 * 
	 * @param resultBean			Selected results
	 * @param mainObject			UI mainObject
	 * @param addPostcardsOption	Postcards option flag
	 * 
	 * @return	Send menu popup
	 */
	public static JPopupMenu createSendSelectedResultsPopupMenu(
			final ResultBean resultBean, final UICfa mainObject, boolean addPostcardsOption) {

		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();
		
		//create the menu to select what message is going to be used
		MessageSenderMenu sendVotableMenu = new MessageSenderMenu(
			mainObject.getInterop(), "Send Selected Data To", "Broadcast",
			"table.load.votable");
			
		//configure the popup menu to perform the needed actions
		CfaTableLoadVotableListener listener = new CfaTableLoadVotableListener(
			"table.load.votable", mainObject.getInterop(), mainObject, resultBean);
			
		sendVotableMenu.setActionListener(listener);
		sendVotableMenu.reconfigureMenu();
		
		// The listener is set before reconfigureMenu, and only then are the items taken. Adding
		// them to the popup moves them out of the sender menu, since a Swing component has only
		// one parent.
		Iterator<JMenuItem> it = sendVotableMenu.getMenuItems().iterator();
		while (it.hasNext()) {
			popupMenu.add(it.next());
		}
		
		return popupMenu;	
	}
	
	/**
	 * Create a popup menu to handle VO tasks
	 */
	public static JPopupMenu createSaveSelectedResultsPopupMenu(
			final ResultBean resultBean, final UICfa mainObject) {
		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();

		//create the "Save selected as <format>" menu
		JMenu formatMenu = new JMenu("Save Selected As");

		//create the menu item to save selected items as VOTable
		JMenuItem saveVotableItem = new JMenuItem("XML");
		saveVotableItem.setActionCommand("XML");
		
		//create the menu item to save selected items as CSV
		JMenuItem saveCsvItem = new JMenuItem("CSV");
		saveCsvItem.setActionCommand("CSV");
		
		//configure actions to be performed when the users selects the menu item
		ActionListener saveListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Thread saveThread = new Thread() {
					@Override
					public void run() {
						// This follows the same naming rule as the other save menus: only "XML"
						// gets results.xml.
						String defaultFile = e.getActionCommand().equals("XML") ? "results.xml" : "results.csv";
						
						File selectedFile = new File(System.getProperty("user.home")
								+ File.separator + defaultFile); //default location

						//get the file to save selected items
						File file = CfaUtils.getFileChosen(selectedFile,
								mainObject.getAssociatedFrame());

						if (Utils.isEmpty(file)) {
							logger.error("[CfaViewUtils.createSaveSelectedResultsPopupMenu]No file selected.");
							return;
						}
						
						//save the selected items in the chosen file
						CfaUtils.exportResultToFile(resultBean, 
								null, mainObject, file, e.getActionCommand().equals("CSV"));
					}
				};
				saveThread.start();
			}
		};
		
		//add the action listener to the menu items
		saveVotableItem.addActionListener(saveListener);
		saveCsvItem.addActionListener(saveListener);

		//add the menu items to the corresponding popupMenus
		formatMenu.add(saveVotableItem);
		formatMenu.add(saveCsvItem);
		
		popupMenu.add(formatMenu);
		
		return popupMenu;
	}
	
	/**
	 * Create a popup menu to send selected results to a given broadcasting message
	 * 
	 * @param queryBean
	 * @param mainObject
	 * 
	 * @return	Popup menu
	 */
	public static JPopupMenu createSendAllResultsPopupMenu(
			final QueryBean queryBean, final UICfa mainObject) {
		
		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();

		//create the menu to select what message is going to be used
		MessageSenderMenu sendVotableMenu = new MessageSenderMenu(
				mainObject.getInterop(), "Send Selected Data To", "Broadcast",
				"table.load.votable");
				
		//configure the popup menu to perform the needed actions
		CfaTableLoadVotableListener listener = new CfaTableLoadVotableListener(
			"table.load.votable", mainObject.getInterop(), mainObject, queryBean);
			
		sendVotableMenu.setActionListener(listener);
		sendVotableMenu.reconfigureMenu();
		
		// The listener is set and the items are moved exactly as in
		// createSendSelectedResultsPopupMenu.
		Iterator<JMenuItem> it = sendVotableMenu.getMenuItems().iterator();
		while (it.hasNext()) {
			popupMenu.add(it.next());
		}
		
		return popupMenu;
	}
	
	/**
	 * Create a popup menu to handle VO tasks
	 */
	public static JPopupMenu createSaveAllResultsPopupMenu(final UICfa mainObject,
			final QueryBean query, final ResultBean results, final AbstractView viewContainer) {
		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();

		//create the "Save results as <format>" menu
		JMenu formatMenu = new JMenu("Save Results As...");

		//create the menu item to save selected items as VOTable
		JMenuItem saveVotableItem = new JMenuItem("XML");
		saveVotableItem.setActionCommand("XML");
		
		//create the menu item to save selected items as CSV
		JMenuItem saveCsvItem = new JMenuItem("CSV");
		saveCsvItem.setActionCommand("CSV");
		
		//configure actions when on click on items
		ActionListener saveListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Thread saveThread = new Thread() {
					@Override
					public void run() {
						// Here an empty choice returns silently, without a log entry.
						String defaultFile = e.getActionCommand().equals("XML") ? "results.xml" : "results.csv";
						
						File selectedFile = new File(System.getProperty("user.home")
								+ File.separator + defaultFile); //default location

						//get the file to save selected items
						File file = CfaUtils.getFileChosen(selectedFile,
								mainObject.getAssociatedFrame());

						if (Utils.isEmpty(file)) {
							return;
						}
						
						//save the results in the chosen file
						CfaUtils.exportResultToFile(results, 
								getAllResultsQuery(query, viewContainer), mainObject, file, e.getActionCommand().equals("CSV"));
					}
				};
				saveThread.start();
			}
		};
		
		//add the action listener to the menu items
		saveVotableItem.addActionListener(saveListener);
		saveCsvItem.addActionListener(saveListener);

		//add the menu items to the corresponding popupMenus
		formatMenu.add(saveVotableItem);
		formatMenu.add(saveCsvItem);
		
		popupMenu.add(formatMenu);
		
		return popupMenu;
	}
	
	/**
	 * Create a popup menu to send results to a given broadcasting message
	 * 
	 * @param mainObject
	 * @param query
	 * @param results
	 * @param viewContainer
	 * 
	 * @return	Popup menu
	 */
	public static JPopupMenu createSendAllResultsPopupMenu(
			final UICfa mainObject, final QueryBean query, final ResultBean results,
			final AbstractView viewContainer) {
		
		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();

		//create the menu to select what message is going to be used
		MessageSenderMenu sendVotableMenu = new MessageSenderMenu(
				mainObject.getInterop(), "Send Selected Data To", "Broadcast",
				"table.load.votable");
				
		//configure the popup menu to perform the needed actions
		CfaTableLoadVotableListener listener = new CfaTableLoadVotableListener(
			"table.load.votable", mainObject.getInterop(), mainObject, getAllResultsQuery(query, viewContainer));
			
		sendVotableMenu.setActionListener(listener);
		sendVotableMenu.reconfigureMenu();
		
		// The listener is set and the items are moved exactly as in
		// createSendSelectedResultsPopupMenu.
		Iterator<JMenuItem> it = sendVotableMenu.getMenuItems().iterator();
		while (it.hasNext()) {
			popupMenu.add(it.next());
		}
		
		return popupMenu;
	}
	
	/**
	 * Return a copy of the query of a results tab that gives all its results: a Data Request tab adds
	 * its experiment conditions, which its query does not hold
	 */
	private static QueryBean getAllResultsQuery(final QueryBean query, final AbstractView viewContainer) {
		QueryBean allResultsQuery = (QueryBean) query.clone();
		if (viewContainer instanceof DataResultsView
				&& ((DataResultsView) viewContainer).getExperimentConditionsList() != null) {
			allResultsQuery.setSearchFilter(new Conjunction(Arrays.asList(query.getSearchFilter(),
					new Disjunction(((DataResultsView) viewContainer).getExperimentConditionsList()))));
		}
		return allResultsQuery;
	}
	
	/**
	 * Create a titled border coloured as an error panel
	 * @return	Border
	 */
	public static Border createErrorPanelBorder(String title) {
        // The top edge is 2 px and the others 1 px, all in the error title colour. The title sits
        // left at the default position, and a null font keeps the default.
        return new TitledBorder(
                new MatteBorder(2, 1, 1, 1, UIManager.getColor("TitledBorder.errorTitleColor")),
                title, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, null, UIManager.getColor("TitledBorder.errorTitleColor"));
	}

	/**
	 * Return the color to used depending if a index is odd or even
	 * @param 		index from which colour has to be assigned
	 * @return	Color
	 */
	public static Color getColorBackgroundItemPanel(int index) {
        // Parity picks the key: indexes 0, 2, 4 get the even colour. A negative odd index such as
        // -1 also gets the odd key, since -1 % 2 is -1.
        String colorTableBackground = (index % 2 == 0) ? "Table.backgroundeven" : "Table.backgroundodd";
        return UIManager.getColor(colorTableBackground);
	}	
	
	/**
	 *  Create a mouse listener with dynamic proxy 
	 * @param target
	 * @param methodName
	 * @param params
	 * @return
	 */	
	public static MouseListener createMouseListener(Object target, String methodName, Object[] params) {
		  return (MouseListener) ProxyListener.makeProxy(target, methodName, 
                  MouseListener.class, params);
	}	
	
	
	 /**
     * Create and configure a JButton with an image.
     * <br> The button gets two action listeners with dynamic proxy:
     * <br> -  The first one calls methodName[0] on the target with the given params.
     * <br> -  The second one calls methodName[1] on the target with the button
     * and the pressed icon name.
     *
     * @param iconName  		name of icon
     * @param iconNamePressed 	name of icon displayed when is pressed the button
     * @param buttonName 		name of button key
     * @param tooltiptext   	tooltip text of the button
     * @param target   			object whose methods are called
     * @param methodName   		names of the methods to call
     * @param params   			arguments of the first method
     * @return JButton
     */
	public static JButton createIconButtonNew(String iconName, String iconNamePressed, 
			String buttonName, String tooltiptext, Object target , String[] methodName, Object[] params) {
		
        JButton button = ComponentFactory.createAbstractButton(iconName, iconNamePressed, buttonName, 
        		tooltiptext, null, null, false, false);
       
        
        // The second listener receives the button itself and the pressed icon name as its two
        // arguments.
        Object[] param2 = new Object[2];
        param2[0] = button;
        param2[1] = iconNamePressed;
    // Listeners are added only with a target and a non-empty methodName, which must then hold at
    // least two names.
    if(target!= null && !Utils.isEmpty(methodName))
        {	
            button.addActionListener(Utils.createActionListener(target, methodName[0], params));
            // Add action with two parameters button and image
            button.addActionListener(Utils.createActionListener(target, methodName[1], 
                    param2));       
        }
        return button;
    }
	
	/**
     * Create and configure a JButton with keys to handle the action.
     *
     * @param iconName                  name of icon
     * @param textButton                text of the button
     * @param tooltiptext               tooltip text of the button
     * @param target                    object whose method is called
     * @param methodName                name of the method to call
     * @return
     */
    public static JButton createIconButtonWithKeyAndActionListeners(
            String iconName, String textButton, String tooltiptext, Object target,
            String methodName) {
    	
        JButton button = ComponentFactory.createAbstractButton(iconName, null, null, 
                tooltiptext, textButton, null, false, true);
        Utils.addKeyAndActionListeners(button, target, methodName, new Object[0]);
        return button;
    }	
	
	
	/**
	 * Create a label that calls the given method of the target when clicked
	 * @param stringLabel
	 * @param tooltiptext
	 * @param listener
	 * @param target
	 * @param methodName
	 * @param params
	 * @return
	 */
    public static JLabel createLabelButton(String stringLabel, String tooltiptext, MouseListener listener,
			Object target , String methodName, Object[] params) {
		//remove trailing spaces
    	String textLabel = stringLabel == null ? "" : stringLabel.trim();

		JLabel label = DefaultComponentFactory.getInstance().createLabel(textLabel);
		
		setToolTip(label, tooltiptext);
		
	    // The given listener is added before the one built from target and methodName. Either may
	    // be absent.
	    if(listener !=null)
	   		label.addMouseListener(listener);
	    
		//set the mouse listener to allow bind the operations
	    if(target != null && !Utils.isEmpty(methodName))
	    	label.addMouseListener(createMouseListener(target, methodName, params));
	    		
		return label;
	}	
   
    private static JLabel setToolTip(JLabel label, String tooltip) {
        if (!Utils.isEmpty(tooltip)) {
            // Wrapping the tooltip in html lets it use HTML markup. An empty tooltip leaves none
            // set.
            label.setToolTipText("<html>" + tooltip.trim() + "</html>");
        }
        
        return label;
    }

	/**
	 * Gets the index given by the second character of the panel id
	 * @param panelId
	 * @return	Index, 0 if the id is too short
	 */
	public static int getIndexFromPanelId(String panelId) { 
		int index = 0;
		if ( (panelId != null) && (panelId.length()>2) ) {
			// Only the single character at position 1 is parsed, so an id such as "P3xx" gives 3.
			// The id needs at least three characters, so a two-character id also yields 0, and a
			// non-digit at position 1 throws NumberFormatException.
			index = Integer.parseInt( panelId.substring(1,2) );
		}
		return index;
	}
	
	public static String createDatasetGuiId(DatasetTO dataset, String expName) { 
		String obv = dataset.getObservatoryAbbreviation();
		String guiName = dataset.getGuiName();

		String generatedId = null;

		if ((expName != null) && (expName.length()>2) && (obv != null) && (guiName != null)) {
			// The id is the first three characters of the experiment name, then the last character
			// of the observatory abbreviation, then ": " and the GUI name. For "ABCDE", "XY" and
			// "Name" this gives "ABCY: Name". The abbreviation must not be empty, or substring(-1)
			// throws StringIndexOutOfBoundsException.
			generatedId = expName.substring(0, 3); 
			generatedId = generatedId + obv.substring(obv.length()-1);
			generatedId = generatedId + ": " + guiName;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Generation of datasaet gui id failed for ["+expName+"], [" + obv + "], [" + guiName +"]");
			}
			// When any part is null or the experiment name has fewer than three characters, the
			// plain dataset id is returned instead.
			generatedId = dataset.getDatasetId();
		}

		return generatedId;		
	}
	
	public static String createPanelGuiId(PanelTO panel) {
		String exp = panel.getPanelExperiment();
		String id = panel.getPanelId();
		String guiName = panel.getGuiTitle();

		String generatedId = null;

		if ((exp != null) && (exp.length()>2) && (id != null) && (guiName != null)) {
			// This follows the dataset scheme, but the middle part is the digit taken from the
			// panel id. Experiment "ABCD", id "P2xx" and title "T" give "ABC2: T".
			generatedId = exp.substring(0, 3); 
			generatedId = generatedId + getIndexFromPanelId(id);
			generatedId = generatedId + ": " + guiName;
			
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Generation of panel gui id failed for ["+exp+"], [" + id + "], [" + guiName +"]");
			}
			// This is the fallback when a part is null or the experiment name has fewer than three
			// characters.
			generatedId = panel.getPanelId();
		}
		
		return generatedId;
	}	
	
	/**
	 * Create a popup menu to add the selected items to a profile
	 */
	public static JPopupMenu createAddToProfileMenu(final UICfa mainObject, 
			final String typeOfProfile, final ResultBean results, 
			final AbstractView viewContainer) {

		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();

		//create the "Add selected items to" menu
		JMenu profilesMenu = new JMenu("Add Selected Items To...");

		//create the menu item to create a new profile
		JMenuItem newProfileItem = new JMenuItem("New Profile");
		newProfileItem.setActionCommand("New Profile");
		
		//set actions for menu items
		ActionListener addToProfileListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Only the "New Profile" command starts a new profile; every other command is
				// taken as a profile name. A profile literally named "New Profile" is therefore
				// treated the same way.
				if (e.getActionCommand().equals("New Profile")) {
					mainObject.doSaveProfile(typeOfProfile, results);
				} else {
					mainObject.addToProfile(e.getActionCommand(),
							typeOfProfile, results);
				}
			}
		};
		
		newProfileItem.addActionListener(addToProfileListener);

		profilesMenu.add(newProfileItem);
		
		profilesMenu.addSeparator();
		
		//create menu items for the available profiles
		LinkedHashSet<ResultBeanItem> profiles = 
			mainObject.getProfileView().getListOfProfiles(typeOfProfile);
		
		
		// The separator above is added even when there are no profiles, so the menu then ends with
		// it.
		if (profiles != null && profiles.size() != 0) {
			//add profiles as menu items
			for (ResultBeanItem profile : profiles) {
				
				String profileName = null;
				//check which type of profile to get the profile name
				if (profile instanceof DatasetProfileTO) {
					profileName = ((DatasetProfileTO) profile).getProfileName();
				} else if (profile instanceof GraphicalProfileTO) {
					profileName = ((GraphicalProfileTO) profile).getProfileName();
				} else if (profile instanceof TimeProfileTO) {
					profileName = ((TimeProfileTO) profile).getProfileName();
				}

				// Profile items set no action command, so Swing reports their text, the profile
				// name, which the listener passes to addToProfile.
				JMenuItem profileItem = new JMenuItem(profileName);
				profileItem.addActionListener(addToProfileListener);
				profilesMenu.add(profileItem);
			}
		}
		
		popupMenu.add(profilesMenu);
		
		return popupMenu;
	}
	/**
	 * Create a popup menu to send a CDF file to a Message Listener
	 * 
	 * @param selectedItems	Selected rows
	 * @param mainObject	Main controller object
	 * 
	 * @return	Send menu popup
	 */
	public static JPopupMenu createSendFilePopupMenu(
			final List<ResultBeanItem> selectedItems, 
			final UICfa mainObject, 
			final TableSummaryExperimentsResultsView tableSumResultsView) {
		//create a new popup menu
		JPopupMenu popupMenu = new JPopupMenu();

		//create the menu to select what message is going to be used
		MessageSenderMenu sendCdfFileMenu = new MessageSenderMenu(
				mainObject.getInterop(), "Send Data in CDF To", "All",
				"table.load.cdf");
				
		//configure the popup menu to perform the needed actions
		CfaSendSampCdfListener listener = new CfaSendSampCdfListener(
			"table.load.cdf", mainObject.getInterop(), mainObject, 
			selectedItems, tableSumResultsView);
			
		// This is the CDF variant: the message type is "table.load.cdf" and the broadcast entry is
		// labelled "All".
		sendCdfFileMenu.setActionListener(listener);
		sendCdfFileMenu.reconfigureMenu();
		
		Iterator<JMenuItem> it = sendCdfFileMenu.getMenuItems().iterator();
		while (it.hasNext()) {
			popupMenu.add(it.next());
		}
		
		return popupMenu;
	}	
	
}
