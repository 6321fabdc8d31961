/*
 * Builds the Swing table that lists the instruments in the shopping basket. Each row holds a
 * remove button, a delivery-interval control and the instrument name. createTable pairs a header
 * list, topped by a "Remove All" button for instruments, with rows built from the view's current
 * ResultBean. The two public handlers pass user actions up to the superclass: a chosen delivery
 * interval by the selected button's name, and an item removal by its InstrumentTO.
 */
package esac.archive.cfa.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.model.transferobjects.InstrumentTO;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;

import org.apache.log4j.Logger;

public class ShoppingInstrumentsView extends AbstractResultContentsView 
{
    private static final long serialVersionUID = 7555735728165010181L;
    
    private static final Logger logger = Utils.getLogger(ShoppingInstrumentsView.class);
    
    public ShoppingInstrumentsView(UICfa mainObject, ResultBean results) 
	{
	    super(mainObject, results);
	}
	
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Headers and rows are rebuilt from the current results on every call, so both lists must
        // keep the same column order: remove control, delivery interval, name.
        return new ArchiveTable(createTitleMap(), 
				                  createSchematicData(), 
				                  getResultsViewContainer(), 
				                  null);
    }
    
	private List<TableHeaderModel> createTitleMap() 
	{
	    List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
		titleMap.add(new TableHeaderModel("Remove All", 
		                                   createRemoveShoppingItemsButton("Instruments")));
        // The delivery-interval column has no header model, but the null keeps its place, so the
        // header list has three entries to match the three cells per row.
        titleMap.add(null);
        titleMap.add(new TableHeaderModel("Instrument Name", 75));

		return titleMap;
	}
    
    /**
     * Data model with the results contents 
     * @return
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException
    {
        // A null or empty result set gives null rather than an empty list.
        if(getResults() == null || getResults().size() == 0) {
            return null;
        }
        
        List<List<Object>> data = new ArrayList<List<Object>>();
        
        List<? extends IResultBeanItem> items = getResults().getResultBeanItems();
        Iterator<? extends IResultBeanItem> iterator = items.iterator();
        while(iterator.hasNext())
        {
            IResultBeanItem rbItem = iterator.next();
            // A single item of another IResultBeanItem type aborts the build with
            // UIArchiveException, after logging.
            if(!(rbItem instanceof ResultBeanItem))
            {
                logger.error("[ShoppingInstrumentsView]"
                        + " Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
            ResultBeanItem item = (ResultBeanItem) rbItem;
            InstrumentTO castedItem = null;
            if((castedItem = CfaUtils.getInstrumentTO(item)) == null)
            {
                logger.info("Item is not an InstrumentTO");
                // An item that does not resolve to an InstrumentTO is kept as a row with no cells,
                // so row positions still match item positions.
                data.add(new ArrayList<Object>());
                continue;
            }
            List<Object> values = new ArrayList<Object>();
            // The remove button and combo receive the whole ResultBeanItem, not the extracted
            // InstrumentTO.
            values.add(createRemoveShoppingItemButton(item));
            values.add(createDeliveryIntervalCombo(item));
            values.add(castedItem.getName());
            data.add(values);
        }
        
        return data;
    }
    
    public void removeItemFromShoppingBasket(ActionEvent e, InstrumentTO item)
    {
        // Only the item is passed on; the ActionEvent is not used.
        super.removeItemFromShoppingBasket(item);
    }
    
    /**
     * Only button items carry an interval. Their name becomes the new delivery interval, and any
     * other item is logged and ignored.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if(!(e.getItem() instanceof AbstractButton)) {
            logger.warn("Delivery File Interval selected. Source is not an AbstractButton.");
            return;
        }
        // The instanceof check above means this cast always succeeds, and the button's name
        // becomes the interval.
        super.doUpdateDeliveryInterval(((AbstractButton)e.getItem()).getName());
    }
}
