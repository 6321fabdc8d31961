package esac.archive.cfa.common.model.transferobjects;

import java.util.Date;

import esac.archive.cfa.common.entitymodel.EDatasetInventory;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * One inventory record of a dataset (row of DATASET_INVENTORY).
 */
public class DatasetInventoryTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final EDatasetInventory I = CFAModel.getInstance().DATASET_INVENTORY;

    public String getDatasetId() { return (String) getAttribute(I.DATASET_ID); }
    public void setDatasetId(String id) { setAttribute(I.DATASET_ID, id); }

    public Date getStartTime() { return (Date) getAttribute(I.START_TIME); }
    public void setStartTime(Date start) { setAttribute(I.START_TIME, start); }

    public Date getEndTime() { return (Date) getAttribute(I.END_TIME); }
    public void setEndTime(Date end) { setAttribute(I.END_TIME, end); }

    public Integer getNumInstances() { return (Integer) getAttribute(I.NUM_INSTANCES); }
    public void setNumInstances(Integer numInstances) { setAttribute(I.NUM_INSTANCES, numInstances); }

    public Integer getVersion() { return (Integer) getAttribute(I.VERSION); }
    public void setVersion(Integer version) { setAttribute(I.VERSION, version); }
}
