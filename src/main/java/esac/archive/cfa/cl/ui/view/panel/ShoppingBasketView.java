package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.binding.list.SelectionInList;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ItemDataListRenderer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractShoppingBasketView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;
import esac.archive.cfa.common.model.transferobjects.InstrumentTO;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Basket view for datasets, experiments and instruments. Items are grouped by
 * CfaUtils.getItemType. Checkout turns the basket into a RetrievalBean and submits it as a
 * background task.
 */
public class ShoppingBasketView extends AbstractShoppingBasketView
{

    /**
     * Comment for <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -6438627648422207835L;


    /**
     * logger.
     */
    private static final Logger logger = Utils.getLogger(ShoppingBasketView.class);
    
    private SwingWorker workerTask;

    /**
     * Constructor.
     * @param mainObject
     *            the main class of the UI Skeleton
     */
    public ShoppingBasketView(final UICfa mainObject)
    {
        super(mainObject);

    }


    /**
     * Adds the shoppingItem to the map. The structure of the updatedPanel is
     * also updated.
     * 
     * @param item
     *            a new ShoppingItemImpl with a regular date.
     * @param startDate
     *            date with the day and the hour of the start
     * @param endDate
     *            date with the day and the hour of the end
     * @param showUpdatedPanel
     *            true if the updatedPanel can be shown, false in the opposite
     *            case.
     */
    public void addShoppingItem(ResultBeanItem item, final Date startDate,
            final Date endDate, boolean showUpdatedPanel)
    {    	
        // An item new to the basket starts on the default format and interval, not on the combos
        // ShoppingDatasetsView left on it in an earlier stay.
        if (!getAllItems().contains(item)) {
            item.setAttribute("DATA_DOWNLOAD_FORMAT_COMBO", null);
            item.setAttribute("DELIVERY_INTERVAL_COMBO", null);
        }
        // The dates are stored on the item before it is added. createRetrievalElement copies them
        // into the request, and ShoppingDatasetsView reads them for its Date Range column.
        item.setAttribute("START_DATE", startDate);
        item.setAttribute("END_DATE", endDate);
        super.addShoppingItem(item, CfaUtils.getItemType(item),
                showUpdatedPanel);
    }


    /**
     * Adds without touching dates, so the item keeps whatever START_DATE and END_DATE attributes
     * it already carries.
     */
    public void addShoppingItem(final ResultBeanItem item, final boolean showUpdatedPanel)
    {
        super.addShoppingItem(item, CfaUtils.getItemType(item),
                showUpdatedPanel);
    }


    public void removeShoppingItem(final ResultBeanItem item,
            final boolean showUpdatedPanel)
    {

        // The group is derived the same way as when adding, so removal targets the group the item
        // was added to.
        super.removeShoppingItem(item, CfaUtils.getItemType(item),
                showUpdatedPanel);

    }


    @Override
    public void updateShoppingPanels(final String type)
    {
        super.updateShoppingPanels(type);
    }

    public JPanel createItemsPanel(final ResultBean resultbean)
    {
        JPanel component;
        // The view is chosen from the first item only, so the bean must be non-empty and hold a
        // single item type. Any other type gets an empty panel.
        if(resultbean.getResultBeanItems().get(0) instanceof DatasetTO) { 
            component = new ShoppingDatasetsView(getCastedMainObject(), resultbean);     
        } else if(resultbean.getResultBeanItems().get(0) instanceof ExperimentTO) { 
            component = new ShoppingExperimentsView(getCastedMainObject(), resultbean);
        } else if(resultbean.getResultBeanItems().get(0) instanceof InstrumentTO) { 
            component = new ShoppingInstrumentsView(getCastedMainObject(), resultbean);
        } else {
            component = new JPanel();
        }

        return component;
    }

    public JPanel createItemsOverviewPanel(final ResultBean resultbean)
    {
        JPanel component;
        // Same dispatch as createItemsPanel, using the overview variants.
        if(resultbean.getResultBeanItems().get(0) instanceof DatasetTO) { 
            component = new ShoppingOverviewDatasetsView(getCastedMainObject(), resultbean);     
        } else if(resultbean.getResultBeanItems().get(0) instanceof ExperimentTO) { 
            component = new ShoppingOverviewExperimentsView(getCastedMainObject(), resultbean);
        } else if(resultbean.getResultBeanItems().get(0) instanceof InstrumentTO) { 
            component = new ShoppingOverviewInstrumentsView(getCastedMainObject(), resultbean);
        } else {
            component = new JPanel();
        }

        return component;
        
    }


    /**
     * Gets the topObject as an instance of the UICfa class. This is
     * important in order to reduce the casting method to a single method.
     * 
     * @return a UICfa object.
     */
    protected UICfa getCastedMainObject()
    {

        return (UICfa) getMainObject();

    }

    /**
     * Returns the retrievalBean with the selected items in the ShoppingBasket.
     * 
     * @return a RetrievalBean.
     */
    private RetrievalBean getPopulatedRetrievalBean()
    {
		// A set, so elements equal under RetrievalElement.equals are requested once, and their
		// order is not kept.
		final HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		final Iterator it = this.getAllItems().iterator();

		while (it.hasNext()) {
			retrievalElementSet.add(createRetrievalElement((ResultBeanItem) it.next()));
		}

		// Without a current user, the name and email are sent as empty strings rather than null.
		final UserTO user = getCastedMainObject().getCurrentUser();

		final RetrievalBean retrievalBean = new RetrievalBean(
				user == null ? "" : user.getUserName(),
				"TARGZ",
				retrievalElementSet);
		retrievalBean.setEmail(user == null ? "" : user.getEmail());

		return retrievalBean;
	}


    /**
     * Creates a new <code>RetrievalElement</code>.
     * 
     * @param item
     *            - the new <code>RetrievalBeanItem</code> that will be stored
     *            in the <code>RetrievalBean</code>.
     * @return the created <code>RetrievalElement</code>.
     */
	private RetrievalElement createRetrievalElement(final ResultBeanItem item) {
		RetrievalElement retrievalElement = null;
		
		// Case of Experiment
		if (item instanceof ExperimentTO) {
			return RetrievalBeanFactory.createRetrievalElementForExperiment(
					((ExperimentTO) item).getExperimentOid(), null);
		}
		
		// Case of Instrument
		if (item instanceof InstrumentTO) {
			return RetrievalBeanFactory.createRetrievalElementForInstrument(
					((InstrumentTO) item).getInstrumentOid(), null);
		}
		
		// Datasets
		if (logger.isDebugEnabled()) {
			logger.debug("[ShoppingBasketView] createRetrievalElement DATASET");
		}
		// Any exception below, such as a missing combo, no selection or a name valueOf rejects, is
		// logged at debug level and thrown on as retrieval.error, so no null or incomplete element
		// enters the request.
		try {
			CfaRetrievalInterface.DeliveryFormat formatDownload = null;
			// Non-CEF datasets keep a null format and the ALL interval; the combos are read only
			// for CEF.
			CfaRetrievalInterface.DeliveryInterval deliveryInterval = CfaRetrievalInterface.DeliveryInterval.ALL;

			if (((DatasetTO) item).isCEF()) {
				// ShoppingDatasetsView.createSchematicData stores these combos on the item. The
				// selected item's text must equal an enum constant name.
				final JComboBox formatCombo = (JComboBox) item.getAttribute("DATA_DOWNLOAD_FORMAT_COMBO");
				formatDownload = CfaRetrievalInterface.DeliveryFormat
						.valueOf(formatCombo.getSelectedItem().toString());

				final JComboBox deliveryIntervalCombo = (JComboBox) item
						.getAttribute("DELIVERY_INTERVAL_COMBO");
				deliveryInterval = CfaRetrievalInterface.DeliveryInterval
						.valueOf(deliveryIntervalCombo.getSelectedItem()
								.toString());
				if (logger.isDebugEnabled()) {
					logger.debug("[ShoppingBasketView] DELIVERY INTERVAL: [ "
							+ deliveryInterval + "]");
					logger.debug("[ShoppingBasketView] IS_CEF: "
							+ ((DatasetTO) item).isCEF());
				}
			}

			retrievalElement = RetrievalBeanFactory.createRetrievalElementForDataset(
							((DatasetTO) item).getDatasetOid(), formatDownload, true);

			retrievalElement.setValue("DELIVERY_INTERVAL", deliveryInterval);
			retrievalElement.setValue("START_DATE", item.getAttribute("START_DATE"));
			retrievalElement.setValue("END_DATE", item.getAttribute("END_DATE"));

			retrievalElement.setValue("IS_CEF",
					((DatasetTO) item).isCEF());
			
			final List<String> experiments = CfaUtils.getDatasetTO(item).getExperiments();
			if (experiments != null) {
				// Counts distinct names. For example, ["A","A"] gives "A" and ["A","B"] gives
				// "MULTI". An empty list sets no EXPERIMENT.NAME.
				final Set<String> experimentsSet = new LinkedHashSet<String>(experiments);
				if (experimentsSet.size() == 1){
					retrievalElement.setValue("EXPERIMENT.NAME", experiments.get(0));
				} else if (experimentsSet.size() > 1) {
					retrievalElement.setValue("EXPERIMENT.NAME", "MULTI");
				}
			} else {
				logger.error("DATASET with no EXPERIMENT associated.");
			}
			
		} catch (final Exception e) {
			logger.debug("Ex.", e);
			throw new UIArchiveRuntimeException(e, "retrieval.error");
		}

		return retrievalElement;
	}


    /**
     * Asks for confirmation and then notifies the callers.
     */
    public void doExit()
    {
        // Only a YES_OPTION result closes the view; any other answer cancels.
        if (ViewUtils.showConfirmDialog(
                "Please, confirm you want to close this view.",
                "Confirmation Message", getCastedMainObject()
                        .getAssociatedFrame()) != JOptionPane.YES_OPTION)
        {
            return;
        }
        doNotify();        
    }


    /**
     * Asks for confirmation and then removes all the shopping items.
     */
    @Override
    public void doRemoveAll()
    {
        // Only a YES_OPTION result clears the basket; any other answer cancels.
        if (ViewUtils.showConfirmDialog(
                "Please, confirm you want to remove all items from the Shopping Cart.",
                "Confirmation Message", getCastedMainObject()
                        .getAssociatedFrame()) != JOptionPane.YES_OPTION)
        {
            return;
        }
        super.doRemoveAll();
    }


    /**
     * Builds a RetrievalBean from the basket items and submits the checkout
     * as a background task.
     */
    public void doShoppingCheckOut(){
    	
		// The bean is built here, before the worker starts. The combo selections are therefore
		// read on the calling thread, and the worker receives a fixed snapshot. A dataset that
		// cannot be read shows the error and leaves the basket as it is.
		final RetrievalBean retrievalBean;
		try {
			retrievalBean = getPopulatedRetrievalBean();
		} catch (final UIArchiveRuntimeException e) {
			CfaViewUtils.showError(e, "Shopping Basket", getParentFrame());
			return;
		}
		// The field holds only the latest checkout task; a new checkout replaces the reference.
		workerTask = createSwingWorkerAssociatedToShoppingBasketCheckout(retrievalBean);
		CfaUtils.assignTaskToThreadPool(workerTask,
				getParentFrame(),
				"Shopping Basket");
	}

    
    private SwingWorker createSwingWorkerAssociatedToShoppingBasketCheckout(
			final RetrievalBean retrievalBean)
	{
    	final SwingWorker task = new SwingWorker(
				((UICfa) getMainObject()).getGlobalComponents(),
				this)
		{
    		private String urlData;
    		
			public void init()
			{
				// The basket buttons are given to defaultInit here and to defaultFinish in finish,
				// in swapped argument positions, pairing the two calls.
				super.defaultInit(new Component[] {}, ShoppingBasketView.this.getButtons());
			}


			@Override
			public void finish()
			{
				super.defaultFinish(ShoppingBasketView.this.getButtons(), new Component[] {});
			}

			public void work() throws UIArchiveException
			{
				// Runs in the background. The returned request ID is kept for update, and a null
				// ID is reported there as an error.
				urlData = ActionHandler.doShoppingBasketCheckOut(retrievalBean, ShoppingBasketView.this.getCastedMainObject()
						.getCurrentUser());
				
			}
			
			public void update()
			{
				if (urlData == null) {
					ViewUtils.showErrorMessage(
							"No data request ID returned",
							"Empty data request ID",
							ShoppingBasketView.this.getCastedMainObject().getAssociatedFrame());
				} else {
					final String userEmail = ShoppingBasketView.this.getCastedMainObject().getCurrentUser().getEmail();
					
					ViewUtils.showInfoMessage(
							MessageFormat.format(
									"Your Product Request ID is {0}.\nOnce the requested data is ready for download,\nyou will receive an email with follow on intructions at {1}",
									urlData,userEmail),
							"Shopping Basket", ShoppingBasketView.this.getParentFrame());

					// The basket is cleared and listeners notified only after a non-null request
					// ID. On a null ID or an exception, the items stay in the basket.
					ShoppingBasketView.this.clearShoppingBasket();
		
					ShoppingBasketView.this.doNotify();
				}
			}
			
			public void showError(final Exception e)
			{
				// Exceptions thrown by work arrive here; the basket is left unchanged.
				ShoppingBasketView.logger.error("Shopping Basket", e);
				CfaViewUtils.showError(e, "Shopping Basket", ShoppingBasketView.this.getParentFrame());				
			}			
		};
		
		return task;		

	}

    /**
     * Removes all the shopping items without asking for confirmation.
     */
    public void doRemoveAllWithNoConfirmation()
    {
        logger.warn("[Shopping BasketView] remove with no confirmation");
        // Same effect as doRemoveAll without the dialog.
        super.doRemoveAll();
    }


    
	protected JComboBox createDeliveryIntervalCombo(
			final ResultBeanItem item) {
		logger.debug("[ShoppingBasketView] createDeliveryIntevalCombo");
		// Offers every DeliveryInterval constant, with display text taken from
		// DELIVERY_INTERVAL_MAP.
		final JComboBox combo = ComponentFactory
				.createComboBox(
						new SelectionInList(
								CfaRetrievalInterface.DeliveryInterval
										.values()), new ItemDataListRenderer(
								Constants.DELIVERY_INTERVAL_MAP));
		combo.addItemListener(new ItemListener() {

			public void itemStateChanged(final ItemEvent evt) {

				if (evt.getStateChange() == ItemEvent.SELECTED
						|| evt.getStateChange() == ItemEvent.DESELECTED) {

				}
			}

		});
		return combo;
	}   

    
  @Override
  public void rePaint() {
	  logger.error("[ShoppingBasketView] rePaint()");
	  super.rePaint();
	  // Re-applies the current look and feel to the whole component tree after the base repaint.
	  SwingUtilities.updateComponentTreeUI(this);
  }
    
    
}
