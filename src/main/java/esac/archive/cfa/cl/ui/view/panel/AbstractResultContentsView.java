package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ItemDataListRenderer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AbstractObservableComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.model.ResultViewSignature;
import esac.archive.cfa.cl.ui.model.ResultViewSignatureType;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;
import esac.archive.cfa.common.model.transferobjects.InstrumentTO;
import esac.archive.cfa.common.model.transferobjects.ParameterTO;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface.DeliveryFormat;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface.DeliveryInterval;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Superclass to the panels displaying the results table.
 * Implements all sorts of action listeners associated to the several table button components.
 */

public abstract class AbstractResultContentsView extends AbstractObservableComponent {
	
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -2152262818598069525L;

	/** Class logger. */
    private static final Logger logger;

    static {
        logger = Utils.getLogger(AbstractResultContentsView.class);
    }
    
    /** Results composing this view. */
    private ResultBean results;

    /** Current result bean item selected */
    private ResultBeanItem currentResultBeanItem;

    /** Current delivery interval. */
    private DeliveryInterval currentDeliveryInterval = DeliveryInterval.ALL;

    /** Order by parameters. */
    private List<OrderBy> orderby;

    /** Main interface controller. */
    private UICfa mainObject;

    /** Results view container. */
    private Observer resultsViewContainer;

    /** The shopping all button. */
    private JButton shoppingAllButton;

    /** The delivery interval combos, by item key. */
	private Map<String, JComboBox> deliveryIntervalMap;
    
    /** The download format map. */
    private Map<String, JComboBox> downloadFormatMap;

    /** List of visible columns in table. */
    private List<Integer> visibleColumnsInArchiveJTable;

    /** Utility representing the associated table. */
    private Tabular table;
    
    /** Buttons associated with the main tool bar on the table header. */
    private List<JComponent> headerComponents;

    /** Check boxes, by key. */
	private HashMap<String, JCheckBox> checkBoxMap;

    /** Whether all items, across all pages, are selected. */
	private Boolean allItemsSelected = false;

    /** Label to show the number of items selected */
    private JLabel selectItemsLabel;
    
    /**
     * Button used to select all items.
     */
    private JButton selectAllItemsButton;

    /** This button un_select all items. */
    private JButton unSelectAllItemsButton;

    /** The current result bean items list */
	private List<ResultBeanItem> currentResultBeanItemsList;
	
	/** Starting date. */
    private Date startDate;

    /** Ending date. */
    private Date endDate;

    /** Format combos, by dataset. */
	private HashMap<DatasetTO, JComboBox> formatCombos;

	/** Delivery interval combos, by dataset. */
	private HashMap<DatasetTO, JComboBox> deliveryCombos;
	
	
	private DeliveryFormat currentDeliveryFormat = null;
	
	/* Skeleton map. */
    private HashMap<String, HashMap<String, String>> skeleton;

    /** Cell Constraints utility. */
    protected CellConstraints cc = new CellConstraints();

    /**
     * Constructor.
     *
     * @param item a result bean item for which view needs to be constructed
     */
	public AbstractResultContentsView(ResultBeanItem item) {

	}

    /**
     * Constructor.
     *
     * @param mainObject      main interface controller
     * @param results         results composing this view
     * @param resultsViewContainer      reference to results view container
     * @param orderByList     order by parameters
     * @param visibleColumnsInArchiveJTable list of visible columns in table
     */
    public AbstractResultContentsView(UICfa mainObject,
            ResultBean results, Observer resultsViewContainer,
            List<OrderBy> orderByList, List<Integer> visibleColumnsInArchiveJTable,
            Date startDate, Date endDate, HashMap<String, HashMap<String, String>> inputSkeleton) {
    	
    	// Initialize maps:
    	
        // Initialize checkbox map:
        checkBoxMap = new HashMap<>();
        
        // Initialize list of current result bean items:
        currentResultBeanItemsList = new ArrayList<>();
        
    	// Initialize all combos used to select the dataset format (formatCombos) and interval (deliveryCombos) when being delivered:
    	formatCombos = new HashMap<>();
    	// All maps are created before initViewComponent, so createTable and the button factories
    	// can fill them while the table is being built.
    	deliveryCombos = new HashMap<>();
        
        // Copy the input skeleton, if any:
    	if(inputSkeleton != null) {
    		// This is a shallow copy. Adding or removing top-level keys does not touch the
    		// caller's map, but the inner maps are still shared with it.
    		skeleton = new HashMap<>(inputSkeleton);
    	}
    	
    	// Set main ui:
        setMainObject(mainObject);
        
        // Set results lists:
        setResults(results);
        
        // Cached reference to associated results view container:
        setResultsViewContainer(resultsViewContainer);
        
        // Set information about the columns and its ordering within the table:
        setOrderby(orderByList);
        setVisibleColumnsInArchiveJTable(visibleColumnsInArchiveJTable);

        //Set the start and end date when doing a query by Date.
        setStartDate(startDate);
        // The shorter constructors leave both dates null. They are passed unchanged to doShopping.
        setEndDate(endDate);

        // Initialise this object:
        initViewComponent();
        
        // Update its buttons state:
        updateComponentsState();
        
        // Lastly, call to validate method:
        validate();
    }
    
    /**
     * Constructor.
     *
     * @param mainObject      main interface controller
     * @param results         results composing this view
     * @param resultsViewContainer      reference to results view container
     * @param orderByList     order by parameters
     * @param visibleColumnsInArchiveJTable list of visible columns in table
     */
    public AbstractResultContentsView(UICfa mainObject,
            ResultBean results, Observer resultsViewContainer,
            List<OrderBy> orderByList, List<Integer> visibleColumnsInArchiveJTable) {
    	this(mainObject, results, resultsViewContainer, orderByList, visibleColumnsInArchiveJTable, null,
    			null, null);
    }

    /**
     * Constructor.
     *
     * @param mainObject  main interface controller
     * @param results     results composing this view
     * @param resultsViewContainer      reference to results view container
     * @param orderByList order by parameters
     */
    public AbstractResultContentsView(UICfa mainObject,
            ResultBean results, Observer resultsViewContainer,
            List<OrderBy> orderByList) {
    	this(mainObject, results, resultsViewContainer, orderByList, null);
    }

    /**
     * Constructor.
     *
     * @param mainObject main interface controller
     * @param results    results composing this view
     * @param resultsViewContainer      reference to results view container
     */
    public AbstractResultContentsView(UICfa mainObject, ResultBean results,
            Observer resultsViewContainer) {
        this(mainObject, results, resultsViewContainer, null);
    }

    /**
     * Constructor.
     *
     * @param mainObject main interface controller
     * @param results    results composing this view
     */
    public AbstractResultContentsView(UICfa mainObject, ResultBean results) {
        this(mainObject, results, null);
    }
    
    /**
     * Constructor.
     *
     * @param mainObject main interface controller
     * @param results    results composing this view
     */
    public AbstractResultContentsView(UICfa mainObject, ResultBean results,
    		Date startDate, Date endDate) {
        // Views built this way have no results view container. Sub-query buttons and the details
        // worker both use it, so it must be set through setResultsViewContainer before those are
        // used.
        this(mainObject, results, null, null, null, startDate, endDate, null);
    }

    /**
     * Builds panel contents.
     */
    public void initViewComponent() {
        // This runs from the superclass constructor, so overrides of initSpecificConfiguration and
        // createTable run before any subclass field initializers or subclass constructor body.
        // Subclass fields read here hold their default values.
        initSpecificConfiguration();

        // general FORM layout
        setLayout(new FormLayout("fill:pref:grow",  // column
                "fill:pref:grow")); // row

        // (1,1) Add the table
        try {
            setTable(createTable());
            add(
                getTable().getComponent(),
                cc.xy(1, 1, "fill, top"));
        } catch (UIArchiveException e) {
            logger.error("[AbstractResultContentsView.initViewComponent] Exception building panel contents: ", e);
            CfaViewUtils.showError(
                e, "Building panel contents",
                getMainObject().getAssociatedFrame());
        }
    }

    /**
     * Initialize specific configurations.
     */
    public void initSpecificConfiguration() {
        // Hook for subclasses
    }

    /**
     * Creates the view to display results.
     *
     * @return result view to display results
     * @throws UIArchiveException
     */
    public abstract Tabular createTable() throws UIArchiveException;

    protected JButton createShoppingAllButton() {
        // The field keeps only the most recently created button, and that is the one
        // updateComponentsState enables or disables.
    	shoppingAllButton = ComponentFactory.createIconButton(
        		CfaUtils.getPathImage("shopping-cart.png"),
        		CfaUtils.getPathImage("shopping-cart-add.png"),
        		"",
        		"Add this Result to the Shopping Basket",
        		this,
        		"addItemsToShoppingList", new Object[] {  });
        return shoppingAllButton;
    }

    protected JButton createShoppingButton(ResultBeanItem inputItem) {
        JButton button =  ComponentFactory.createIconButton(
        		CfaUtils.getPathImage("shopping-cart-xs.png"),
        		CfaUtils.getPathImage("shopping-cart-add-xs.png"),
        		"",
        		"Add this Result to the Shopping Basket",
        		this,
        		"addToShoppingList",
        		new Object[] { CfaUtils.getEntityFromResultBeanItem(inputItem) });
        // Basket buttons are enabled only for authorized items.
        button.setEnabled(CfaUtils.isAuthorized(inputItem));
        return button;
    }

    protected JButton createAvailableObservatoryButton(ResultBeanItem inputItem) {
        JButton button =  ComponentFactory.createIconButton(
				CfaUtils.getPathImage("yellow-ball-14.png"),
				CfaUtils.getPathImage("yellow-ball-14.png"),
				"",
				"Add this Result to the Shopping Basket",
				this,
				"addToShoppingList", 
				new Object[] { CfaUtils.getEntityFromResultBeanItem(inputItem) } );
        button.setEnabled(new Random().nextBoolean());
        return button;
    }

    protected JButton createDownloadButton(ResultBeanItem inputItem) {
        JButton button = ComponentFactory.createIconButton(
            CfaUtils.getPathImage("download.png"),
            "Retrieve Data");
        button.addMouseListener(
            (MouseListener) ProxyListener.makeProxy(
                this,
                "doDirectDownloadData",
                MouseListener.class,
                new Object[] {
                    CfaUtils.getEntityFromResultBeanItem(inputItem) }));
        // Download is enabled only for authorized items.
        button.setEnabled(CfaUtils.isAuthorized(inputItem));
        return button;
    }

    protected JButton createParameterDetailsButton(ParameterTO item) {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("search.png"),
                "Get Data details",
                this,
                "getParameterDetails",
                new Object[] { item });
    }
    
    protected JButton createDatasetInfoButton(DatasetTO item) {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("info_2.png"),
                "Get Data details",
                this,
                "getDatasetInfo",
                new Object[] { item });
    }

    protected JButton createDatasetDetailsButton(DatasetTO item) {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("search.png"),
                "Get Data details",
                this,
                "getDatasetDetails",
                new Object[] { item });
    }

    protected JButton createExperimentDetailsButton(ResultBeanItem item) {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("search.png"),
                "Get Data details",
                this,
                "getExperimentDetails",
                new Object[] { item });
    }

    protected JButton createInstrumentDetailsButton(InstrumentTO item) {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("search.png"),
                "Get Data details",
                this,
                "getInstrumentDetails",
                new Object[] { item });
    }


    /**
     * @return the remove ShoppingItems Button 
     */
    protected JButton createRemoveShoppingItemsButton(String type) {
        return ComponentFactory.createIconButton(
        		CfaUtils.getPathImage("shopping-cart-remove.png"),
        		"Remove from Shopping Basket " + type,
        		this, "removeItemsFromShoppingBasket", 
        		new Object[] { } );
    }

    protected JButton createRemoveShoppingItemButton(ResultBeanItem item) {
        return ComponentFactory.createIconButton(
        		CfaUtils.getPathImage("shopping-cart-remove-xs.png"),
				"Remove Selected Items from Shopping Basket ? \n" +
				        "(Shopping Basket View Will be Closed)",
				this,
				"removeItemFromShoppingBasket",
				new Object[] { item });
    }

    protected JButton createGetExperimentDatasetsButton(ResultBeanItem inputItem) {
    	
        // This returns null for anything but an ExperimentTO, so callers must handle a missing
        // button.
        if (! (inputItem instanceof ExperimentTO) ) {
            logger.warn("[createGetExperimentDatasetsButton] inputItem is not an ExperimentTO.");
            return null;
        }

        ResultViewSignature viewSignature = 
                new ResultViewSignature(
                    ResultViewSignatureType.EXPERIMENT_DATASETS,
                    ((ExperimentTO) inputItem).getName());
        
        // The action is invoked on the results view container, not this panel, so the sub-query
        // result opens there. Experiments are keyed by name.
        return ComponentFactory.createIconButtonWithLabel(
                CfaUtils.getPathImage("child.png"), 
                "Datasets",
                "Get datasets associated to this experiment",
                getResultsViewContainer(),
                "doExecuteSubQuery",
                new Object[] { viewSignature });
    }

    protected JButton createGetInstrumentDatasetsButton(ResultBeanItem inputItem) {
    	
        // This returns null for anything but an InstrumentTO.
        if (! (inputItem instanceof InstrumentTO) ) {
            logger.warn("[createGetInstrumentDatasetsButton] inputItem is not an InstrumentTO.");
            return null;
        }

        ResultViewSignature viewSignature = 
                new ResultViewSignature(
                    ResultViewSignatureType.INSTRUMENT_DATASETS,
                    ((InstrumentTO) inputItem).getName());
        
        // Instruments are keyed by name, and the action goes to the results view container.
        return ComponentFactory.createIconButtonWithLabel(
                CfaUtils.getPathImage("child.png"), 
                "Datasets",
                "Get datasets associated to this instrument",
                getResultsViewContainer(),
                "doExecuteSubQuery",
                new Object[] { viewSignature });
    }

    protected JButton createGetDatasetParametersButton(ResultBeanItem inputItem) {
        // This returns null for anything but a DatasetTO.
        if (! (inputItem instanceof DatasetTO) ) {
            logger.warn("[createGetDatasetParametersButton] inputItem is not a DatasetTO.");
            return null;
        }
        
        ResultViewSignature viewSignature = 
                new ResultViewSignature(
                    ResultViewSignatureType.DATASET_PARAMETERS,
                    ((DatasetTO) inputItem).getDatasetId());
        
        // Datasets are keyed by dataset id. The action goes to the results view container.
        return ComponentFactory.createIconButtonWithLabel(
                CfaUtils.getPathImage("child.png"), 
                "Parameters",
                "Get parameters associated to this dataset",
                getResultsViewContainer(),
                "doExecuteSubQuery",
                new Object[] { viewSignature });
    }

    protected JButton createGetDatasetExperimentsButton(ResultBeanItem inputItem) {

        if (! (inputItem instanceof DatasetTO) ) {
            logger.warn("[createGetDatasetExperimentsButton] inputItem is not a DatasetTO.");
            return null;
        }
        
        ResultViewSignature viewSignature = 
                new ResultViewSignature(
                    ResultViewSignatureType.DATASET_EXPERIMENTS,
                    ((DatasetTO) inputItem).getDatasetId());
        
        return ComponentFactory.createIconButtonWithBoldItalicLabel(
                CfaUtils.getPathImage("parent.png"), 
                "Experiments",
                "Get experiments that contains this dataset",
                getResultsViewContainer(),
                "doExecuteSubQuery",
                new Object[] { viewSignature });
    }


    protected JButton createGetDatasetInstrumentsButton(ResultBeanItem inputItem) {

        if (! (inputItem instanceof DatasetTO) ) {
            logger.warn("[createGetDatasetInstrumentsButton] inputItem is not a DatasetTO.");
            return null;
        }
        
        ResultViewSignature viewSignature = 
                new ResultViewSignature(
                    ResultViewSignatureType.DATASET_INSTRUMENTS,
                    ((DatasetTO) inputItem).getDatasetId());
        
        return ComponentFactory.createIconButtonWithBoldItalicLabel(
                CfaUtils.getPathImage("parent.png"), 
                "Instruments:",
                "Get instruments that contains this dataset",
                getResultsViewContainer(),
                "doExecuteSubQuery",
                new Object[] { viewSignature });
    }


    protected JButton createGetDatasetExperimentsButtonWithNoLabel(ResultBeanItem inputItem) {

        if (! (inputItem instanceof DatasetTO) ) {
            logger.warn("[createGetDatasetExperimentsButtonWithNoLabel] inputItem is not a DatasetTO.");
            return null;
        }
        
        ResultViewSignature viewSignature = 
                new ResultViewSignature(
                    ResultViewSignatureType.DATASET_EXPERIMENTS,
                    ((DatasetTO) inputItem).getDatasetId());
        
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("parent.png"),
                null,
                "",
                "Get experiments that contains this dataset",
                getResultsViewContainer(),
                "doExecuteSubQuery",
                new Object[] { viewSignature });
    }

    protected JComboBox createDownloadCombo(ResultBeanItem inputItem) {
    	
        if (downloadFormatMap == null) {
            // The map is created on the first combo, so getDownloadType must allow for it being
            // null.
            downloadFormatMap = new HashMap<>();
        }
        
        JComboBox combo = null;
        
        ResultBeanItem entity = CfaUtils.getEntityFromResultBeanItem(inputItem);

        if (entity instanceof DatasetTO) {
            combo = createDownloadCombo((DatasetTO) entity);
        } else if (entity instanceof ExperimentTO) {
            combo = createDownloadCombo((ExperimentTO) entity);
        } else if (entity instanceof InstrumentTO) {
            combo = createDownloadCombo((InstrumentTO) entity);
        } else {
            logger.warn("[createDownloadCombo] ResultBeanItem is neither DatasetTO nor ExperimentTO nor InstrumentTO.");
            // Items of any other type get no combo and no map entry.
            return combo;
        }

        // A non-CEF dataset gets a null combo, and that null is still stored under its key.
        // getDownloadType then returns null for it, and doUpdateDeliveryInterval skips it.
        downloadFormatMap.put(
                CfaUtils.getMapKey(entity),
                combo);

        if (combo != null) {
            // The format combo is enabled only for authorized items.
            combo.setEnabled(
                CfaUtils.isAuthorized(inputItem));
        }

        return combo;
    }
    

    protected JComboBox createDownloadCombo(DatasetTO dataset) {

        JComboBox downloadCombo = null;
        
        // Only CEF datasets get a format combo; any other dataset gets null.
        if (dataset.isCEF()) {
            downloadCombo = CfaViewUtils.createComboBox(
                new SelectionInList(DeliveryFormat.values()),
                new ItemDataListRenderer(
                    Constants.DELIVERY_FORMAT_MAP));
        }

        return downloadCombo;
    }

    protected JComboBox createDownloadCombo(ExperimentTO exp) {

        return CfaViewUtils.createComboBox(
            new SelectionInList(DeliveryFormat.values()),
            new ItemDataListRenderer(
                Constants.DELIVERY_FORMAT_MAP));
    }


    protected JComboBox createDownloadCombo(InstrumentTO instr) {

        return CfaViewUtils.createComboBox(
            new SelectionInList(DeliveryFormat.values()),
            new ItemDataListRenderer(
                Constants.DELIVERY_FORMAT_MAP));
    }

    protected JComboBox createDeliveryIntervalCombo(ResultBeanItem inputItem) {
    	
    	// Initialize deliver item set when its needed:
        if (deliveryIntervalMap == null) {
            // The map is created on the first combo, so doUpdateDeliveryInterval must allow for it
            // being null.
            deliveryIntervalMap = new HashMap<>();
        }
        
        // Define combo object, depending on entity type:
        JComboBox combo = null;
        
        // Get entity from UI:
        ResultBeanItem entity = CfaUtils.getEntityFromResultBeanItem(inputItem);

        // Create combo according to item type:
        if (entity instanceof DatasetTO) {
            combo = createDeliveryCombo((DatasetTO) entity);
        } else if (entity instanceof ExperimentTO) {
            combo = createDeliveryCombo((ExperimentTO) entity);
        } else if (entity instanceof InstrumentTO) {
            combo = createDeliveryCombo((InstrumentTO) entity);
        } else {
            logger.warn("[createDeliveryIntervalCombo] ResultBeanItem is neither DatasetTO nor ExperimentTO nor InstrumentTO.");
            return combo;
        }
        
        // Put it in a map
        deliveryIntervalMap.put(
        		CfaUtils.getMapKey(entity),
        		combo);

        // Disable combo if item is not authorized:
        if (combo != null) {
            // The interval combo is enabled only for authorized items.
            combo.setEnabled(CfaUtils.isAuthorized(inputItem));
        }

        return combo;
    }

	protected JComboBox createDeliveryCombo(DatasetTO dataset) {

        JComboBox deliveryCombo = null;
        
        // Only CEF datasets get an interval combo; any other dataset gets null.
        if (dataset.isCEF()) {
        	deliveryCombo = CfaViewUtils.createComboBox(
        		new SelectionInList(DeliveryInterval.values()),
        		new ItemDataListRenderer(
        				Constants.DELIVERY_INTERVAL_MAP));
        }

        return deliveryCombo;
    }
    
    protected JComboBox createDeliveryCombo(ExperimentTO exp) {

        return CfaViewUtils.createComboBox(
            new SelectionInList(DeliveryInterval.values()),
            new ItemDataListRenderer(
                Constants.DELIVERY_INTERVAL_MAP));
    }
    
    protected JComboBox createDeliveryCombo(InstrumentTO intr) {

        return CfaViewUtils.createComboBox(
            new SelectionInList(DeliveryInterval.values()),
            new ItemDataListRenderer(
                Constants.DELIVERY_INTERVAL_MAP));
    }


    /**
     * @return button used to remove all the profile selected items
     */
    protected JButton createRemoveProfileContentsButton() {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("profile-remove.png"),
                "Remove selected items if any, " +
                        "if not, remove the profile",
                this, "removeProfileContentItems", new Object[] { });
    }

    /**
     * @param item
     * @return button used to remove a specific profile item
     */
    protected JButton createRemoveProfileItemButton(ResultBeanItem item) {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("profile-remove-xs.png"),
                "Remove this item from the profile",
                this, "removeItemFromProfile", new Object[] { item });
    }

    /**
     * @param tooltip
     * @return button used to open the associated profile
     */
    protected JButton createOpenProfileButton(String tooltip) {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("profile-edit.png"),
                tooltip,
                this,
                "openProfile", new Object[] { });
    }

    /**
     * @return button used to update the associated profile contents
     */
    protected JButton createUpdateProfileButton() {
        return ComponentFactory.createIconButton(
                CfaUtils.getPathImage("profile-save.png"),
                "Save profile (update its contents)",
                this,
                "updateProfile", new Object[] { });
    }

    /**
     * button for send selected results
     *
     * @return button used to send selected results
     */
    protected JButton createSaveSendButton() {
        JButton button = ComponentFactory.createIconButton(
                CfaUtils.getPathImage("send-xs.png"),
                "Send selected results");
        button.addMouseListener(
                (MouseListener)
                        ProxyListener.makeProxy(
                                this,
                                "doSaveSendSelectedResults",
                                MouseListener.class,
                                new Object[]{}));
        return button;
    }



    /**
     * Builds the retrieval information for the basic selected
     * result item.
     *
     * @return retrieval element, null by default
     */
    protected RetrievalElement createRetrievalElement() {
        // Subclasses override this; the base version provides no retrieval element.
        return null;
    }


    /**
     * @param list
     * @return retrieval elements list, null by default
     */
    protected List<RetrievalElement> createRetrievalElementsList(
            List<ResultBeanItem> list) {
        // Subclasses override this; the base version ignores the list and returns null.
        return null;
    }

    /**
     * Get parameter details.
     *
     * @param item parameter item
     */
    public void getParameterDetails(ParameterTO item) {
        CfaUtils.assignTaskToThreadPool(
        		createSwingWorkerAssociatedToGetItemDetails(item),
        		getMainObject().getAssociatedFrame(),
        		"Get Details");
    }
    
    /**
     * Get dataset info.
     *
     * @param item dataset item
     */
    public void getDatasetInfo(DatasetTO item) {
    	logger.debug("[AbstractResultContentsView].getDatasetInfo()");
        CfaUtils.assignTaskToThreadPool(
        		createSwingWorkerAssociatedToGetItemDetails(item),
        		getMainObject().getAssociatedFrame(),
        		"Get Dataset Info");
    }

    /**
     * Get dataset details.
     *
     * @param item dataset item
     */
    public void getDatasetDetails(DatasetTO item) {
        logger.debug("[AbstractResultContentsView].getDatasetDetails()");

        CfaUtils.assignTaskToThreadPool(
        		createSwingWorkerAssociatedToGetItemDetails(item),
        		getMainObject().getAssociatedFrame(),
        		"Get Details");
    }

    /**
     * Get experiment details.
     *
     * @param item experiment item
     */
    public void getExperimentDetails(ExperimentTO item) {
        CfaUtils.assignTaskToThreadPool(
        		createSwingWorkerAssociatedToGetItemDetails(item),
        		getMainObject().getAssociatedFrame(),
        		"Get Details");
    }

    /**
     * Get instrument details.
     *
     * @param item instrument item
     */
    public void getInstrumentDetails(InstrumentTO item) {
        CfaUtils.assignTaskToThreadPool(
        		createSwingWorkerAssociatedToGetItemDetails(item),
        		getMainObject().getAssociatedFrame(),
        		"Get Details");
    }
    
    /**
     * Creates a swing worker that shows the details of the given item.
     *
     * @param item item
     * @return swing worker
     */
    private SwingWorker createSwingWorkerAssociatedToGetItemDetails(final ResultBeanItem item) {
    	
    	// Get reference to ResultsView panel:
    	ResultsView resultViewContainer = (ResultsView) getResultsViewContainer();

        // Define a swing worker:
        SwingWorker task = 
        	new SwingWorker(
        			resultViewContainer.getResultViewGlobalComponents(),
        			resultViewContainer) {

        	public void work() throws UIArchiveException {
            	// No background fetch is done. update shows the item already held by this view.
            	if(workInterrupted()){
            		return;
            	}
            }

             /**
             * {@inheritDoc}
             */
            public void update() {
            	// Process result and updates the gui accordingly.
            	
            	// No item, then show message:
            	if(item == null) {
            		// A null item shows a message and leaves the details view unchanged.
            		ViewUtils.showErrorMessage(
            				"No details returned",
            				"Empty result",
            				getCastedMainObject().getAssociatedFrame());

                	return;
            	}
            	
            	// Get item details:
            	try {
                    // The panel is filled before the details view is shown, so the view never
                    // opens with stale contents.
                    getCastedMainObject().getResultDetailsView()
                		.updatePanel(item, null );

                    // Show the details view:
                    getCastedMainObject().showResultsDetailsView();

            	} catch(Exception e) {
            		// Any failure while filling or showing the panel is logged and reported
            		// through showError instead of propagating.
            		showError(e);
            	}
            	
            }

            /**
             * {@inheritDoc}
             */
            public void showError(Exception e) {
            	logger.error("Getting Item Details", e);
                CfaViewUtils.showError(
                    e, "Getting Item Details",getCastedMainObject().getAssociatedFrame());
            }
        };
    	
        // Returns swing worker:
        return task;
    }



    /**
     * @return the results
     */
    public ResultBean getResults() {
        return results;
    }

    /**
     * @param results the results to set
     */
    public void setResults(ResultBean results) {
        this.results = results;
    }

    /**
     * @return the orderby
     */
    public List<OrderBy> getOrderby() {
        return orderby;
    }

    /**
     * @param orderby the orderby to set
     */
    public void setOrderby(List<OrderBy> orderby) {
        this.orderby = orderby;
    }

    /**
     * @return the mainObject
     */
    public UICfa getMainObject() {
        return mainObject;
    }


    protected UICfa getCastedMainObject() {
        return getMainObject();
    }

    /**
     * @param mainObject the mainObject to set
     */
    public void setMainObject(UICfa mainObject) {
        this.mainObject = mainObject;
    }

    /**
     * @return the resultsViewContainer
     */
    public Observer getResultsViewContainer() {
        return resultsViewContainer;
    }

    /**
     * @param resultsViewContainer the resultsViewContainer to set
     */
    public void setResultsViewContainer(
            Observer resultsViewContainer) {
        this.resultsViewContainer = resultsViewContainer;
    }

    /**
     * @return the currentResultBeanItem
     */
    public ResultBeanItem getCurrentResultBeanItem() {
        return currentResultBeanItem;
    }

    /**
     * @param currentResultBeanItem the currentResultBeanItem to set
     */
    public void setCurrentResultBeanItem(ResultBeanItem currentResultBeanItem) {
        this.currentResultBeanItem = currentResultBeanItem;
    }
    
    /**
     * @param currentResultBeanItemsList the currentResultBeanItemsList to set
     */
    public void setCurrentResultBeanItemsList(List<ResultBeanItem> currentResultBeanItemsList) {
        this.currentResultBeanItemsList = currentResultBeanItemsList;
    }

    /**
     * @return the currentResultBeanItemsList
     */
    public List<ResultBeanItem> getCurrentResultBeanItemsList() {
        return currentResultBeanItemsList;
    }

    /**
     * @return the current delivery interval
     */
    protected DeliveryInterval getCurrentDeliveryInterval() {
        // This starts as ALL until a subclass changes it.
        return currentDeliveryInterval;
    }

    /**
     * @param interval the delivery interval to set
     */
    protected void setCurrentDeliveryInterval(DeliveryInterval interval) {
        this.currentDeliveryInterval = interval;
    }
    
    /**
     * @return the current delivery format
     */
    protected DeliveryFormat getCurrentDeliveryFormat() {
        return currentDeliveryFormat;
    }

    /**
     * @param currentDeliveryFormat the delivery format to set
     */
    protected void setCurrentDeliveryFormat(DeliveryFormat currentDeliveryFormat) {
        this.currentDeliveryFormat = currentDeliveryFormat;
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
    public void setVisibleColumnsInArchiveJTable(
            List<Integer> visibleColumnsInArchiveJTable) {
        this.visibleColumnsInArchiveJTable = visibleColumnsInArchiveJTable;
    }

    /**
     * @return the table
     */
    public Tabular getTable() {
        return table;
    }

    /**
     * @param table the table to set
     */
    public void setTable(Tabular table) {
        this.table = table;
    }
    
    /**
     * Returns the start date for a query by date.
     * @return start date
     */
    public Date getStartDate() {
		return startDate;
	}

    /**
     * Sets the start date for a query by date.
     * @param startDate date
     */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Returns the end date for a query by date.
	 * @return end date
	 */
	public Date getEndDate() {
		return endDate;
	}

	/** 
	 * Sets the end date for a query by date.
	 * @param endDate date
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
     * Updates the table with the last state obtained from
     * user actions.
     *
     * @param tableState current table configuration
     */
    public void updateTableState(Map<String, ?> tableState) {
        // State updates are ignored while no table exists.
        if (table != null) {
            table.updateTableState(tableState);
        }
    }


    /**
     * Reads the current table state.
     *
     * @return current table state
     */
    public Map<String, ?> getTableState() {
        // This returns null while no table has been created.
        return table != null ? table.getTableState() : null;
    }

    /**
     * Selects the given interval in all delivery interval combos.
     *
     * @param interval name of the interval to select
     */
    public void doUpdateDeliveryInterval(final String interval) {

        // This returns early when no interval combo has been created yet.
        if ((deliveryIntervalMap == null) ||
            (deliveryIntervalMap.values().isEmpty()) ) {
            return;
        }

        for (JComboBox combo : deliveryIntervalMap.values()) {
            // Null entries from non-CEF datasets are skipped.
            if (combo != null) {
                combo.setSelectedItem(DeliveryInterval.valueOf(interval));
            }
        }

        // Repaint and validate make the changed combo selections visible.
        repaint();
        validate();
    }
    
    /**
     * Returns the download format selected for the current result bean item.
     * @return DeliveryFormat selected in the combo
     */
    public DeliveryFormat getCurrentDownloadType() {
        // With no current item set, this passes null to getDownloadType.
        return getDownloadType(getCurrentResultBeanItem());
    }

    /**
     * Obtain the download format chosen for this item by using in combo value.
     *
     * @param item item
     * @return download format for this item
     */
    public DeliveryFormat getDownloadType(ResultBeanItem item) {

        DeliveryFormat downloadFormat = null;

        if (downloadFormatMap != null) {

            // Combos are stored under the key of the entity taken from the result bean item. The
            // item passed here must already be that entity, or the lookup finds nothing and null
            // is returned.
            JComboBox combo =
                    downloadFormatMap.get(CfaUtils.getMapKey(item));

            if (combo != null) {
                // A selection must exist, and its string form must equal a DeliveryFormat constant
                // name exactly for valueOf to resolve it.
                downloadFormat =
                        DeliveryFormat.valueOf(combo.getSelectedItem().toString());
            }
        }

        return downloadFormat;
    }

    /**
     * Update view components according to business logic.
     */
    protected void updateComponentsState() {
        
        // Set this flag to true to indicate that at least one item is authorized:
        boolean one_item_authorized = false;
        boolean authorized = false;
        List<Integer> enabledRows = new LinkedList<Integer>();
        int count = 0;
        
        // Iterate over items in the list:
        for(IResultBeanItem item : getResults().getResultBeanItems()) {
        	
            authorized = (CfaUtils.isAuthorized((ResultBeanItem)item));
            
            if(authorized) {
                // Row indices are positions in the results list, so enabled rows only line up with
                // the table while its rows keep the same order as the result items.
                enabledRows.add(count);
            }

            // Compute if at least one item is authorized:
            one_item_authorized = one_item_authorized || authorized;
            
            count++;
        }

        // The button exists only if a subclass created it while building the table.
        if (shoppingAllButton != null) {
        	// The basket-all button is enabled when at least one item on this page is authorized.
        	// It is off for an empty result list.
        	shoppingAllButton.setEnabled(one_item_authorized);
        }

        // Without a table (its building failed and was shown) there are no rows. Only rows of
        // authorized items are enabled; all others are left disabled.
        if (getTable() != null) {
            getTable().setEnabledRows(enabledRows, true);
        }
    }


    /**
     * @return list of selected result items.
     */
    protected List<ResultBeanItem> getSelectedItems() {

        List<ResultBeanItem> items = new ArrayList<ResultBeanItem>();
        List<Integer> selectedRows = getTable().getSelectedRows();
        
        int cont = 0;
        
        // Iterate over items in the list:
        for(IResultBeanItem rbItem : getResults().getResultBeanItems()) {
        	
            // The position in the results list is matched against table row indices. Table row i
            // must therefore correspond to the i-th result item. cont advances for every item,
            // selected or not.
            if (selectedRows.contains(cont++)) {
                items.add((ResultBeanItem)rbItem);
            }
        }
        
        return items;
    }

    /**
     * Show the exact number of items selected for an specific query
     * @param selectedItemsNumber items selected for an specific query
     */
    protected void updateCounterSelectedItems(Integer selectedItemsNumber) {

        // Without a label the counter update is skipped.
        if (selectItemsLabel != null) {
            selectItemsLabel.setText(
                MessageFormat.format("{0} selected items", selectedItemsNumber));
            repaint();
        }

        if ((selectAllItemsButton != null) &&
        	(unSelectAllItemsButton != null)) {
        	
            // Check if pagination contains only one page:
            Boolean onlyOnePage = getResults().getPaginationRB().getCountItems().intValue() <= getResults().getPaginationRB().getPageSize().intValue();

            // Set this flag to true when number of selected items is equal to the number of total items (and not only visible in the page)
            allItemsSelected = !onlyOnePage && selectedItemsNumber.compareTo(getResults().getPaginationRB().getCountItems()) == 0;
            
            // The select-all button shows only across several pages and when exactly the items on
            // the current page are selected. For example, with 120 items, 50 shown and 50 selected
            // it shows; with 120 selected it hides.
            selectAllItemsButton.setVisible(!onlyOnePage && selectedItemsNumber.compareTo(getResults().getResultBeanItems().size()) == 0);
            // The unselect-all button shows only when every item across all pages is selected, for
            // example 120 of 120. allItemsSelected is never true for a single page.
            unSelectAllItemsButton.setVisible(!onlyOnePage && allItemsSelected);

            repaint();
        }
    }

    protected void updateHeaderTable() {

        if ((headerComponents != null) &&
            (!headerComponents.isEmpty()) ) {
            // Header buttons act on the selection, so they are enabled only while at least one row
            // is selected.
            boolean isEnabled = (getSelectedItems().size() > 0);
            for (JComponent comp : headerComponents) {
                comp.setEnabled(isEnabled);
            }
        }

        if (table != null) {
            // The counter shows rows selected on the current page only.
            updateCounterSelectedItems(table.getSelectedRows().size());
        }

        repaint();
    }

    protected void addListtoShopping() {

        for (ResultBeanItem resultBean : getCurrentResultBeanItemsList()) {

            // Every item in the current list is sent with true as the last flag, unlike
            // addItemsToShopping, which sends false.
            getMainObject().doShopping(
                resultBean,
                getStartDate(),
                getEndDate(),
                true);
        }
    }

    protected void addItemsToShopping() {

        // Selects all the rows if no selection is available.
        if (getTable().getSelectedRows().isEmpty()) {
            // With no selection the action applies to every row. The rows stay selected
            // afterwards.
            getTable().selectAllRows(true);
        }

        ResultBeanItem item = null;
        for (ResultBeanItem rbItem : getSelectedItems()) {

            item = CfaUtils.getEntityFromResultBeanItem(rbItem);

            if (CfaUtils.isAuthorized(rbItem)) {
                // Unauthorized selected rows are skipped silently.
                getMainObject().doShopping(item, getStartDate(), getEndDate(), false);
            }
        }

        // item holds the entity of the last selected row, whether or not it was authorized. Its
        // type decides which shopping panels are refreshed. It stays null if nothing was selected.
        getMainObject().doUpdateShoppingPanels(CfaUtils.getItemType(item));
    }

    /**
     * Sets the button icon read from the given icon name.
     *
     * @param button button
     * @param iconName icon name
     * @return the button
     */
    public JButton changeColor(JButton button, final String iconName) {
        button.setIcon(Utils.readImageIcon(iconName));
        return button;
    }

    /**
     * Action listener for send/save results button.
     *
     * @param e mouse event
     */
    public void doSaveSendSelectedResults(MouseEvent e) {
        if ( (e.getModifiers() & MouseEvent.BUTTON1_MASK) ==
                MouseEvent.BUTTON1_MASK &&
                (e.getID() & MouseEvent.MOUSE_PRESSED) ==
                        MouseEvent.MOUSE_PRESSED) {

                // The event is passed on so the popup can be placed at its component and
                // coordinates.
                doSaveSendSelectedResultsAction(e);
                return;
        }
    }

    /**
     * Create popup to save send results.
     *
     * @param e mouse event
     */
    public void doSaveSendSelectedResultsAction(MouseEvent e) {
        
        // Create popup to save send results:
    	JPopupMenu saveSendPopupMenu =
                CfaViewUtils.createSaveSendResultsSetMenu(
                	getMainObject(),
                    getResults(),
                    (AbstractView) getResultsViewContainer());

        // Show context menu at mouse location:
        saveSendPopupMenu.show(
            e.getComponent(), 
            e.getX(), 
            e.getY());
    }

    /**
     * Remove dataset item from shopping basket.
     *
     * @param item
     */
    public void removeItemFromShoppingBasket(DatasetTO item) {
        
        // Ask the user to confirm this action
    	String text =
				MessageFormat.format("Please, confirm you want to remove " +
				        "the dataset {0} from the Shopping Cart.", item.getDatasetId());

    	int response = ViewUtils.showConfirmDialog(
        		text,
        		"Confirmation Message",
        		getMainObject().getAssociatedFrame());
        
    	// Any response other than Yes leaves the basket untouched.
    	if(response != JOptionPane.YES_OPTION) {
    		return;
    	}
    	
        getMainObject().undoShopping(item, true);
    }

    /**
     * Remove item from shopping basket
     *
     * @param item item
     */
    public void removeItemFromShoppingBasket(ResultBeanItem item) {

        // Unlike the DatasetTO, ExperimentTO and InstrumentTO overloads, this one removes the item
        // without asking. Java picks the overload by the argument's static type, so a direct call
        // with a DatasetTO held as a ResultBeanItem lands here.
        getMainObject().undoShopping(item, true);
    }

    /**
     * Remove item from shopping basket
     *
     * @param item item
     */
    public void removeItemFromShoppingBasket(ExperimentTO item) {

        // Ask the user to confirm this action
    	String text =
				MessageFormat.format("Please, confirm you want to remove " +
				        "the experiment {0} from the Shopping Cart.", item.getName());
        
    	// Show a confirmation dialog
    	int response = ViewUtils.showConfirmDialog(
    			text,
        		"Confirmation Message",
        		getMainObject().getAssociatedFrame());
    	
    	// Any response other than Yes leaves the basket untouched.
    	if(response != JOptionPane.YES_OPTION) {
    		return;
    	}
    	
        getMainObject().undoShopping(item, true);
    }
    
    /**
     * Remove item from shopping basket
     *
     * @param item item
     */
    public void removeItemFromShoppingBasket(InstrumentTO item) {

        // Ask the user to confirm this action
    	String text =
				MessageFormat.format("Please, confirm you want to remove " +
				        "the instrument {0} from the Shopping Cart.", item.getName());
        
    	// Show a confirmation dialog
    	int response = ViewUtils.showConfirmDialog(
    			text,
        		"Confirmation Message",
        		getMainObject().getAssociatedFrame());
    	
    	// Any response other than Yes leaves the basket untouched.
    	if(response != JOptionPane.YES_OPTION) {
    		return;
    	}
    	
        getMainObject().undoShopping(
        		item,
        		true);
    }

    /**
     * Remove items from shopping basket.
     *
     * @param e action event
     */
    public void removeItemsFromShoppingBasket(ActionEvent e) {

        // Selects all the rows if no selection is available.
        if (getTable().getSelectedRows().isEmpty()){
            // With no selection the removal covers every row, and the confirmation count reflects
            // that.
            getTable().selectAllRows(true);
        }

        // Ask the user to confirm this action
    	String text =
				MessageFormat.format("Please, confirm you want to remove " +
				        "{0} item(s) from the Shopping Cart.",
				        getSelectedItems().size());
        
    	// Show a confirmation dialog
    	int response = ViewUtils.showConfirmDialog(
        		text,
        		"Confirmation Message",
        		getMainObject().getAssociatedFrame());
    	
    	// Any response other than Yes cancels the action. Rows selected automatically above stay
    	// selected.
    	if(response != JOptionPane.YES_OPTION) {
    		return;
    	}

        // Remove selected items from shopping basket:
        int count = 0;
        
        for (ResultBeanItem rbItem : getSelectedItems()) {
            // The flag is true only on the last pass, so the main object gets one final signal per
            // batch. For example, with 3 selected items it receives false, false, true. The
            // selection is re-read on every pass, so count is compared against the selection as it
            // stands at that moment.
            getMainObject().undoShopping(rbItem, ++count == getSelectedItems().size());
        }
    }

    /**
     * Add table header components.
     *
     * @param comp table header components.
     */
    protected void addHeaderComponent(JComponent comp) {
        // The list is created on the first added component, so updateHeaderTable must allow for it
        // being null.
        if (headerComponents == null) {
            headerComponents = new ArrayList<JComponent>();
        }
        headerComponents.add(comp);
    }

    /**
     * button for send selected results
     *
     * @return button used to send selected results
     */
    protected JButton createSendButton() {
        JButton button = ComponentFactory.createIconButton(
                CfaUtils.getPathImage("send-xs.png"),
                "Send selected results");
        MouseListener listener = (MouseListener)
                ProxyListener.makeProxy(
                        this,
                        "doSendSelectedResults",
                        MouseListener.class,
                        new Object[]{Boolean.FALSE});
        button.addMouseListener(listener);
        return button;
    }

    /**
     * button for save selected results
     *
     * @return button used to save selected results
     */
    protected JButton createSaveButton() {
        JButton button = ComponentFactory.createIconButton(
                CfaUtils.getPathImage("export-xs.png"),
                "Save selected results");
        MouseListener listener = (MouseListener)
                ProxyListener.makeProxy(
                        this,
                        "doSaveSelectedResults",
                        MouseListener.class,
                        new Object[]{});
        button.addMouseListener(listener);
        return button;
    }

    /**
     * Action listener for send results button.
     *
     * @param e mouse event
     */
    public void doSendSelectedResults(
            MouseEvent e, boolean addPostcardsOption) {
        if ( (e.getModifiers() & MouseEvent.BUTTON1_MASK) ==
                MouseEvent.BUTTON1_MASK &&
                (e.getID() & MouseEvent.MOUSE_PRESSED) ==
                        MouseEvent.MOUSE_PRESSED) {

                // The event is passed on so the popup can be placed at its component and
                // coordinates.
                doSendSelectedResultsAction(e, addPostcardsOption);
                return;
        }
    }

    /**
     * Create popup to send results.
     *
     * @param e mouse event
     * @param addPostcardsOptionFlag 
     */
    protected void doSendSelectedResultsAction(
            MouseEvent e, boolean addPostcardsOptionFlag) {
        
    	// Create popup to send results:
    	JPopupMenu popupMenu = CfaViewUtils.createSendSelectedResultsPopupMenu(
                getSelectedResultBeanToExport(),
                getCastedMainObject(),
                addPostcardsOptionFlag);
        
        // Show context menu at mouse location:
        popupMenu.show(
                e.getComponent(),
                e.getX(),
                e.getY());
    }

    /**
     * Action listener for save results button.
     *
     * @param e mouse event
     */
    public void doSaveSelectedResults(MouseEvent e) {

        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) ==
                MouseEvent.BUTTON1_MASK &&
                (e.getID() & MouseEvent.MOUSE_PRESSED) ==
                        MouseEvent.MOUSE_PRESSED) {

                // The event is passed on so the popup can be placed at its component and
                // coordinates.
                doSaveSelectedResultsAction(e);
                return;
        }
    }

    /**
     * Create popup to save results.
     *
     * @param e mouse event
     */
    protected void doSaveSelectedResultsAction(MouseEvent e) {
        
    	// Create popup to save selected results:
    	JPopupMenu popupMenu = CfaViewUtils.createSaveSelectedResultsPopupMenu(
    			getSelectedResultBeanToExport(),
                getCastedMainObject());

        // Show context menu at mouse location:
    	popupMenu.show(
                e.getComponent(),
                e.getX(),
                e.getY());
    }

    /**
     * Compute selected result bean to export.
     *
     * @return selected result bean to export.
     */
    protected ResultBean getSelectedResultBeanToExport() {
        
        // Define a new data result:
    	ResultBean resultBean = new ResultBean();

        // Add item to export:
    	for (ResultBeanItem item : getSelectedItems()) {
            // The exported bean holds only the selected items; nothing else from the original
            // results is copied.
            resultBean.addItem(item);
        }

        return resultBean;
    }

	/**
	 * @param availableItemsList
	 */
	public void getDetailsRelatedToItemsTitle(List<ResultBeanItem> availableItemsList) {
	}

	
	/**
	 * @return the deliveryCombos
	 */
	public HashMap<DatasetTO, JComboBox> getDeliveryCombos() {
		return deliveryCombos;
	}


	/**
	 * @return the formatCombos
	 */
	public HashMap<DatasetTO, JComboBox> getFormatCombos() {
		return formatCombos;
	}


	/**
	 * Gets skeletonHashMap object
	 * @return the skeletonHashMap
	 */
	public HashMap<String, HashMap<String, String>> getSkeletonHashMap() {
		
		// Initialize skeleton HashMap lazily:
		if(skeleton == null) {
			// The map is created on first access, so callers never receive null from this getter.
			skeleton = new HashMap<String, HashMap<String,String>>();
		}
		
		return skeleton;
	}

	/**
	 * Sets skeletonHashMap object
	 * @param inputSkeleton the skeleton to set
	 */
	public void setSkeletonHashMap(HashMap<String, HashMap<String, String>> inputSkeleton) {
		// Unlike the constructor, this stores the given map itself without copying it. A null here
		// is replaced by an empty map on the next getSkeletonHashMap call.
		this.skeleton = inputSkeleton;
	}
}
