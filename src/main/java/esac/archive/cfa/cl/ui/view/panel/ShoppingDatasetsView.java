/*
 * Shows the datasets in the shopping basket as a table with five columns: a remove button, a
 * format combo, a delivery-interval combo, the dataset id and the date range. Each row's two
 * combos are stored in two places: on the item, under DATA_DOWNLOAD_FORMAT_COMBO and
 * DELIVERY_INTERVAL_COMBO, where ShoppingBasketView reads them at checkout, and in the view's
 * format and delivery maps, keyed by dataset. The header buttons open popup menus that set every
 * combo in those maps at once. They also record the choice as the view's current format or
 * interval, which rows with no earlier combo start on. Removing a row drops its combos from both
 * maps.
 */
package esac.archive.cfa.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class ShoppingDatasetsView extends AbstractResultContentsView 
{

    /**
     * Comment for <code>serialVersionUID</code>
     */

    private static final long serialVersionUID = 7752912096095443525L;

    /**
     * logger.
     */
    private static final Logger logger = Utils
            .getLogger(ShoppingDatasetsView.class);


    /**
     * Constructor.
     * 
     * @param mainObject
     *            the main class of the UI Skeleton
     * @param results
     *            a ResultBean with the results
     */
    public ShoppingDatasetsView(final UICfa mainObject,
            final ResultBean results)
    {
        super(mainObject, results);
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException
    {
        // Java evaluates arguments left to right, so createTitleMap runs first. Its
        // createFormatButton sets the current format to CEF if it is still null. Only then does
        // createSchematicData read that format for rows that have no earlier combo.
        return new ArchiveTable(createTitleMap(), createSchematicData(),
                getResultsViewContainer(), null);
    }

    /**
     * Gets the titles for the Table
     * 
     * @return a List of TableHeaderModel objects
     */
    private List<TableHeaderModel> createTitleMap()
    {
        final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        // The five headers must stay in the same order as the five values createSchematicData adds
        // for each row; adding or moving a column means changing both.
        titleMap.add(new TableHeaderModel("Remove All", 
                createRemoveShoppingItemsButton("Datasets")));
        titleMap.add(new TableHeaderModel("Format", createFormatButton(), 25));
        titleMap.add(new TableHeaderModel("Interval", createDeliveryIntervalButton(),35));
        titleMap.add(new TableHeaderModel("DataSet Id", 75));
        titleMap.add(new TableHeaderModel("Date Range", 155));

        return titleMap;
    }



    /**
     * Creates the schema for the information to be displayed in the results
     * table.
     * 
     * @return a <code>List</code> of <code>List</code> of
     *         <code>Object</code> types.
     * @throws UIArchiveException,
     *             if the results returned from the UTL Common are in other
     *             types than ResultBeanItem objects.
     */
    private List<List<Object>> createSchematicData()  throws UIArchiveException
    {

        // A null or empty result gives null row data, which is handed to ArchiveTable as it is.
        if ((getResults() == null) || (getResults().size() == 0))
        {
            return null;
        }

        final List<List<Object>> data = new ArrayList<List<Object>>();

        for (final Iterator<?> iterator = getResults().getResultBeanItems().iterator(); iterator
                .hasNext();)
        {
            final IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
            ResultBeanItem item;
            // A single item that is not a ResultBeanItem aborts the whole table with
            // result.format.invalid; no rows are returned.
            if (rbItem instanceof ResultBeanItem)
            {
                item = (ResultBeanItem) rbItem;
            }
            else
            {
                logger.error("[ShoppingDatasetsView] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            DatasetTO castedItem = null;
            // An item that is not a dataset still adds a row, but an empty one, so the loop goes
            // on instead of failing.
            if ((castedItem = CfaUtils.getDatasetTO(item)) == null)
            {
                logger.info("[ShoppingDatasetsView] Item is not a DataSetTO");
                data.add(new ArrayList<Object>());
                continue;
            }

            final List<Object> values = new ArrayList<Object>();
            values.add(createRemoveShoppingItemButton(item));
            final JComboBox formatCombo = createDownloadCombo(item);
            values.add(formatCombo);
            // A rebuilt row starts on the choices of the item's previous combos; a new item on the
            // view's defaults.
            final JComboBox oldFormatCombo = (JComboBox) item.getAttribute("DATA_DOWNLOAD_FORMAT_COMBO");
            final JComboBox oldIntervalCombo = (JComboBox) item.getAttribute("DELIVERY_INTERVAL_COMBO");
            if(formatCombo != null) {
                formatCombo.setSelectedItem(oldFormatCombo == null
                        ? getCurrentDeliveryFormat() : oldFormatCombo.getSelectedItem());
                getFormatCombos().put((DatasetTO)item, formatCombo);
            }
            // The item's attribute is only replaced after the old selection has been copied from
            // oldFormatCombo; replacing it earlier would leave nothing to copy. If
            // createDownloadCombo returned null, the attribute is set to null and the map is not
            // touched.
            item.setAttribute("DATA_DOWNLOAD_FORMAT_COMBO",formatCombo);
            final JComboBox deliveryIntervalCombo = createDeliveryIntervalCombo(item);
            // oldIntervalCombo was already read at the top of the loop, so overwriting the
            // attribute here does not lose the earlier interval choice.
            item.setAttribute("DELIVERY_INTERVAL_COMBO",deliveryIntervalCombo);
            values.add(deliveryIntervalCombo);
            if(deliveryIntervalCombo != null) {
                deliveryIntervalCombo.setSelectedItem(oldIntervalCombo == null
                        ? getCurrentDeliveryInterval() : oldIntervalCombo.getSelectedItem());
                getDeliveryCombos().put((DatasetTO)item, deliveryIntervalCombo);
            }
            values.add(castedItem.getDatasetId());
            // These dates are the ones ShoppingBasketView.addShoppingItem stored on the item when
            // it entered the basket.
            final Date startDate = (Date) item.getAttribute("START_DATE");
            final Date endDate = (Date) item.getAttribute("END_DATE");
            
            // The range is shown as the two formatted dates joined by a slash, start first.
            values.add(CfaDateUtils.formatCompleteDate(startDate)+"/"
				+CfaDateUtils.formatCompleteDate(endDate));

            data.add(values);
        }

        return data;
    }

    /**
     * The dataset's combos are dropped from both maps after removal, so later header choices no
     * longer reach the removed row's combos.
     */
    public void removeItemFromShoppingBasket(final ActionEvent e, DatasetTO item) {
        super.removeItemFromShoppingBasket(item);
        
        getFormatCombos().remove(item);
        getDeliveryCombos().remove(item);
        
    }
    
    /**
     * Passes the name of the chosen button on to doUpdateDeliveryInterval; any other kind of item
     * is logged and ignored.
     */
    public void itemStateChanged(final ItemEvent e)
    {
        
        // Only menu buttons carry the interval name that is passed on.
        if (!(e.getItem() instanceof AbstractButton))
        {
            logger
                    .warn("Delivery File Interval selected. Source is not an AbstractButton.");
            return;
        }

        super.doUpdateDeliveryInterval(((AbstractButton) e.getItem()).getName());

    }


	/**
	 * @return a JButton for the column with the delivery interval selected
	 */
	protected JButton createDeliveryIntervalButton() {
		// The tooltip is the only place that tells the user the interval does not apply to files
		// other than CEF and CDF.
		final JButton deliveryButton = ComponentFactory
				.createIconButton(
						CfaUtils.getPathImage("clock.png"),
						"Choose Delivery File Interval. It is not applicable to non-cef, non-cdf files");
		deliveryButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				// The popup is rebuilt on every press, so the check mark always follows the
				// current interval.
				JPopupMenu popup = new JPopupMenu();
				JCheckBoxMenuItem menuItem = null;
				
				for (final CfaRetrievalInterface.DeliveryInterval devInterval : CfaRetrievalInterface.DeliveryInterval
						.values()) {
					menuItem = new JCheckBoxMenuItem(devInterval.stringToShow());
					menuItem.addMouseListener(new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent e) {
							((JCheckBoxMenuItem) e.getComponent())
									.setSelected(true);
							if (logger.isDebugEnabled()) {
								logger.debug("[ShoppingDatasetsView] Number of combos: "
										+ getDeliveryCombos().size());
								logger.debug("[shopping dataset view] Delivery Interval chosen at button: "
										+ devInterval);
							}
							// Every dataset row's combo is set to the chosen interval. Recording
							// it as current afterwards means rows built later with no earlier
							// combo start on it too.
							for (final JComboBox cb : getDeliveryCombos().values()) {
								cb.setSelectedItem(devInterval);
							}
							setCurrentDeliveryInterval(devInterval);
						}
					});
					// equals is called on the current interval, so it has to be non-null whenever
					// this popup opens.
					if (getCurrentDeliveryInterval().equals(devInterval)) {
						menuItem.setSelected(true);
					}
					popup.add(menuItem);
				}

				// The popup opens at the press point, relative to the header button.
				popup
						.show(e.getComponent(), e
								.getX(), e.getY());
			}
		});
		return deliveryButton;
	}

	/**
	 * @return a JButton for the column with the format selected
	 */
	protected JButton createFormatButton() {
		final JButton formatButton = ComponentFactory
				.createIconButton(
						CfaUtils.getPathImage("format.png"),
						"Choose the format of the files to download: CEF or CDF");
		if (logger.isDebugEnabled()){
			logger.debug("[ShoppingDatasetView] current format: "+getCurrentDeliveryFormat());
		}
		// Setting CEF here gives the format popup and new rows a value to start from. For example,
		// on the first build the current format goes from null to CEF, and every new row's format
		// combo starts on CEF.
		if (getCurrentDeliveryFormat()==null) {
			setCurrentDeliveryFormat(CfaRetrievalInterface.DeliveryFormat.CEF);
		}

		formatButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				JPopupMenu popup = new JPopupMenu();
				JCheckBoxMenuItem menuItem = null;
				for (final CfaRetrievalInterface.DeliveryFormat format : CfaRetrievalInterface.DeliveryFormat
						.values()) {
					// The label is the enum's text, but the combos are given the enum value
					// itself, so the CEF check in ShoppingBasketView reads the same name back
					// through valueOf.
					menuItem = new JCheckBoxMenuItem(format.toString());
					menuItem.addMouseListener(new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent e) {
							((JCheckBoxMenuItem) e.getComponent())
									.setSelected(true);
							if (logger.isDebugEnabled()){
								logger.debug("[ShoppingDatasetsView] Number of combos: "+ getFormatCombos().size());
							}
							// Every format combo in the map is set, which covers every dataset row
							// that had a combo when the menu was used.
							for (final JComboBox cb : getFormatCombos().values()) {
								cb.setSelectedItem(format);

								if (logger.isDebugEnabled()){
									logger.debug("[ShoppingDatasetsView] selected Format: "+cb.getSelectedItem().toString());
								}
							}
							// Recording the format lets rows built later, and the check mark in
							// the next popup, follow this choice.
							setCurrentDeliveryFormat(format);
						}
					});
					if (getCurrentDeliveryFormat().equals(format)) {
						menuItem.setSelected(true);
					}
					popup.add(menuItem);
				}

				popup
						.show(e.getComponent(), e
								.getX(), e.getY());
			}
		});
		
		return formatButton;
	}

}
