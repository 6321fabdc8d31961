/*
 * Builds a read-only table of dataset inventory records with five columns: dataset id, start time,
 * end time, instance count and version. Unlike the other views in this package, each header is
 * tied to a CFAModel attribute, and the table is given the view's OrderBy list. The constructor
 * runs the superclass setup with the results, the observing container and that ordering. It then
 * refreshes the header and turns off every row. Rows come from the DatasetInventoryTO extracted
 * from each result item, and both times are formatted as text.
 */
package esac.archive.cfa.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import org.apache.log4j.Logger;

public class TableInventoryResultsView extends AbstractResultContentsView 
{
	private static final long serialVersionUID = 6845283317798406477L;
	
	private static final Logger logger = Utils.getLogger(TableInventoryResultsView.class);
	
	public TableInventoryResultsView(final UICfa mainObject,
									final ResultBean results, 
									final Observer resultsViewContainer,  
									final List<OrderBy> orderByList) 
	{
		// The container and order list are handed to the superclass, and createTable later reads
		// them back through getResultsViewContainer and getOrderby.
		super(mainObject, results, resultsViewContainer, orderByList);
		
		// These steps run after the superclass constructor has finished, and they work on whatever
		// getTable returns. The ArchiveTable cast that follows throws ClassCastException if that
		// is any other Tabular, so every row is disabled only when it is an ArchiveTable.
		updateHeaderTable();
		
		((ArchiveTable)getTable()).setEnabledAllRows(false);
	}
	
	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), 
					            createSchematicData(), 
					            getResultsViewContainer(), 
					            getOrderby());
	}
    
	private List<TableHeaderModel> createTitleMap() 
	{
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
		// Each header carries the CFAModel attribute it stands for as well as its width (70, 50,
		// 50, 20, 20). Headers must keep the same order as the five cells added per row below.
		titleMap.add(new TableHeaderModel("Dataset ID", new AttributeItem(CFAModel.getInstance()
                .DATASET.DATASET_ID), 70));
		titleMap.add(new TableHeaderModel("Start Time", new AttributeItem(CFAModel.getInstance()
                .DATASET_INVENTORY.START_TIME), 50));
		titleMap.add(new TableHeaderModel("End Time", new AttributeItem(CFAModel.getInstance()
                .DATASET_INVENTORY.END_TIME), 50));
        titleMap.add(new TableHeaderModel("Num Instances", new AttributeItem(CFAModel.getInstance()
                .DATASET_INVENTORY.NUM_INSTANCES), 20));
        titleMap.add(new TableHeaderModel("Version", new AttributeItem(CFAModel.getInstance()
                .DATASET_INVENTORY.VERSION), 20));
		
		return titleMap;
	}

	/**
	 * Data model with the results contents 
	 * @return
	 */

	private List<List<Object>> createSchematicData() throws UIArchiveException
	{

		// A null or empty result set gives null data rather than an empty list.
		if(getResults() == null || getResults().size() == 0) {
			return null;
		}
		
		List<List<Object>> data = new ArrayList<List<Object>>();
		
		List<? extends IResultBeanItem> items = getResults().getResultBeanItems();
		Iterator<? extends IResultBeanItem> iterator = items.iterator();
		while(iterator.hasNext())
		{
			IResultBeanItem rbItem = iterator.next();
			// Any item of another IResultBeanItem type stops the build with UIArchiveException, so
			// no partial table is returned.
			if(!(rbItem instanceof ResultBeanItem))
			{
				logger.error("[TableInventoryResultsView] Result contains items " 
						+ "other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			DatasetInventoryTO castedItem = null;
			if((castedItem = CfaUtils.extractDatasetInventoryTO(item)) == null)
			{
				logger.info("Item is not a DataSetInventoryTO");
				// An item without a DatasetInventoryTO becomes an empty row, so rows stay one per
				// item and in item order.
				data.add(new ArrayList<Object>());
				continue;
			}
			List<Object> values = new ArrayList<Object>();
			values.add(castedItem.getDatasetId());
			// In this pattern syntax the quoted T and Z are literal text, so the output reads
			// year-month-day, then T, then hours:minutes:seconds, then Z. The Z is printed as a
			// character and does not set the time zone used.
			values.add(CfaDateUtils.formatDate(castedItem.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
            values.add(CfaDateUtils.formatDate(castedItem.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
            // The count and version are added as the objects returned by the TO, with no
            // formatting, unlike the two time cells.
            values.add(castedItem.getNumInstances());
            values.add(castedItem.getVersion());
			
			data.add(values);
		}
		
		return data;
	}
}
