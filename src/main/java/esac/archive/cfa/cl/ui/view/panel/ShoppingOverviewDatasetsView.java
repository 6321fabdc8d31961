/*
 * Builds the two-column table of datasets shown in the shopping overview: the dataset id and the
 * date range it covers. createTable joins the header list with rows built from the view's current
 * ResultBean. The id comes from the DatasetTO extracted from each item, while the dates are read
 * from the item's own START_DATE and END_DATE attributes. This overview has no remove or
 * delivery-interval controls.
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
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShoppingOverviewDatasetsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 291148761162113394L;
    private static final Logger logger = Utils.getLogger(ShoppingOverviewDatasetsView.class);

    public ShoppingOverviewDatasetsView(UICfa mainObject, ResultBean results) {
        super(mainObject, results);
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException {
        return new ArchiveTable(createTitleMap(), createSchematicData(),
                getResultsViewContainer(), false);
    }

    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        // The header order must match the cell order added in createSchematicData: id first, then
        // the range text.
        titleMap.add(new TableHeaderModel("DataSet Id", 75));
        titleMap.add(new TableHeaderModel("Date Range", 155));

        return titleMap;
    }

    /**
     * Data model with the results contents
     *
     * @return
     */

    private List<List<Object>> createSchematicData()
            throws UIArchiveException {

        // A null or empty result set gives null, not an empty list, as the table data.
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();

        List<? extends IResultBeanItem> items = getResults().getResultBeanItems();
        Iterator<? extends IResultBeanItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            IResultBeanItem rbItem = iterator.next();
            // Any item that is not a ResultBeanItem ends the build with UIArchiveException;
            // earlier rows are dropped.
            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[ShoppingOverviewDatasetsView]"
                        + " Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
            ResultBeanItem item = (ResultBeanItem) rbItem;
            DatasetTO castedItem = null;
            if ((castedItem = CfaUtils.getDatasetTO(item)) == null) {
                logger.info("Item is not a DataSetTO");
                // Items without a DatasetTO still take up a row, with no cells, so the rows stay
                // one per item.
                data.add(new ArrayList<Object>());
                continue;
            }
            List<Object> values = new ArrayList<Object>();
            values.add(castedItem.getDatasetId());
            // The dates come from the item's attributes, not from the DatasetTO; each cast throws
            // ClassCastException if the attribute holds a non-Date value.
            Date startDate = (Date) item.getAttribute("START_DATE");
            Date endDate = (Date) item.getAttribute("END_DATE");
            // The cell is one string made of the two formatted dates joined by "/", for example
            // "A/B" when the start formats to A and the end to B.
            values.add(CfaDateUtils.formatCompleteDate(startDate) + "/"
                    + CfaDateUtils.formatCompleteDate(endDate));
            data.add(values);
        }

        return data;
    }
}
