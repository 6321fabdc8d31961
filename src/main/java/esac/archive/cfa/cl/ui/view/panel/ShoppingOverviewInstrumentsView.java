/*
 * Builds the one-column table of instrument names shown in the shopping overview. createTable
 * joins a single "Instrument" header with rows built from the view's current ResultBean. There is
 * one row per result item, and each row's only cell is the name from the InstrumentTO extracted
 * from that item. This overview has no remove or delivery-interval controls.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShoppingOverviewInstrumentsView extends AbstractResultContentsView {

    private static final long serialVersionUID = -4046041145082465685L;
    private static final Logger logger = Utils.getLogger(ShoppingOverviewInstrumentsView.class);

    public ShoppingOverviewInstrumentsView(UICfa mainObject, ResultBean results) {
        super(mainObject, results);
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException {
        return new ArchiveTable(createTitleMap(), createSchematicData(),
                getResultsViewContainer(), false);
    }

    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        // One header matches the single name cell per row; any added cell needs a header at the
        // same index.
        titleMap.add(new TableHeaderModel("Instrument", 75));

        return titleMap;
    }

    /**
     * Data model with the results contents
     *
     * @return
     */

    private List<List<Object>> createSchematicData()
            throws UIArchiveException {

        // A null or empty result set gives null data rather than an empty list.
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();

        List<? extends IResultBeanItem> items = getResults().getResultBeanItems();
        Iterator<? extends IResultBeanItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            IResultBeanItem rbItem = iterator.next();
            // A single item of another IResultBeanItem type aborts the build with
            // UIArchiveException after an error log.
            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[ShoppingOverviewInstrumentsView]"
                        + " Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
            ResultBeanItem item = (ResultBeanItem) rbItem;
            InstrumentTO castedItem = null;
            if ((castedItem = CfaUtils.getInstrumentTO(item)) == null) {
                logger.info("Item is not an InstrumentTO");
                // Items that hold no InstrumentTO still add an empty row, so the row count equals
                // the item count.
                data.add(new ArrayList<Object>());
                continue;
            }
            List<Object> values = new ArrayList<Object>();
            // The row shows only the name, so instruments with equal names produce identical rows.
            values.add(castedItem.getName());
            data.add(values);
        }

        return data;
    }
}
