/*
 * Builds the result table for a dataset inventory query, with five columns: dataset id, start
 * time, end time, number of instances and version. The constructor hands the results, the order-by
 * list and the visible columns to the superclass and then refreshes the header. createTable
 * combines the headings from createTitleMap and the rows from createSchematicData into an
 * ArchiveJTable, together with the current ordering, the container observer and the visible
 * columns. Row values are added in the same order as the headings, so the two lists must change
 * together.
 */
package esac.archive.cfa.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetInventoryTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import org.apache.log4j.Logger;

public class JTableInventoryResultsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 5450597472232924819L;

    private static final Logger logger = Utils.getLogger(JTableInventoryResultsView.class);

    public JTableInventoryResultsView(UICfa mainObject,
            ResultBean results, Observer resultsViewContainer, List<OrderBy> orderByList,
            List<Integer> visibleColumnsInArchiveJTable) {
        super(mainObject, results, resultsViewContainer, orderByList,
                visibleColumnsInArchiveJTable);
        updateHeaderTable();
    }

    @Override
    public Tabular createTable() throws UIArchiveException {
        return new ArchiveJTable(createTitleMap(), createSchematicData(),
                getOrderby(), getResultsViewContainer(), 
                getVisibleColumnsInArchiveJTable());
    }

    /**
     * Each heading is paired with the model attribute of its column; the list order is the column
     * order that createSchematicData must follow.
     */
    public List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        titleMap.add(new TableHeaderModel("Dataset ID", new AttributeItem(
                CFAModel.getInstance().DATASET.DATASET_ID)));
        titleMap.add(new TableHeaderModel("Start Time", new AttributeItem(
                CFAModel.getInstance().DATASET_INVENTORY.START_TIME)));
        titleMap.add(new TableHeaderModel("End Time", new AttributeItem(
                CFAModel.getInstance().DATASET_INVENTORY.END_TIME)));
        titleMap.add(new TableHeaderModel("Num Instances", new AttributeItem(
                CFAModel.getInstance().DATASET_INVENTORY.NUM_INSTANCES)));
        titleMap.add(new TableHeaderModel("Version", new AttributeItem(
                CFAModel.getInstance().DATASET_INVENTORY.VERSION)));

        return titleMap;
    }

    public List<List<Object>> createSchematicData() throws UIArchiveException {
        // A null or empty result gives null rather than an empty list.
        if ((getResults() != null) && (getResults().size() != 0)) {
            List<List<Object>> data = new ArrayList<List<Object>>();
            for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {

                // One item of any other type aborts the whole table with "result.format.invalid".
                if (!(rbItem instanceof ResultBeanItem)) {
                    logger.error("[JTableInventoryResultsView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }

                ResultBeanItem item = (ResultBeanItem) rbItem;

                DatasetInventoryTO castedItem = null;
                // An item that can't be extracted still adds an empty row, so the row count stays
                // equal to the number of result items.
                if ((castedItem = CfaUtils.extractDatasetInventoryTO(item)) == null) {
                    logger.info("Item is not a DataSetInventoryTO");
                    data.add(new ArrayList<Object>());
                    continue;
                }

                List<Object> values = new ArrayList<Object>();
                values.add(castedItem.getDatasetId());
                // Both times use the pattern yyyy-MM-dd'T'HH:mm:ss'Z', where the trailing Z is a
                // literal character written by the pattern.
                values.add(CfaDateUtils.formatDate(castedItem.getStartTime(),
                        "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                values.add(CfaDateUtils.formatDate(castedItem.getEndTime(),
                        "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                // Count and version are added as returned, without formatting.
                values.add(castedItem.getNumInstances());
                values.add(castedItem.getVersion());

                data.add(values);
            }
            return data;
        } else {
            return null;
        }
    }
}
