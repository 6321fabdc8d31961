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

    /**
     * @return Returns the datasetId.
     */
    public String getDatasetId() {
        return (String) getAttribute(I.DATASET_ID);
    }

    /**
     * @param id
     *            The datasetId to set.
     */
    public void setDatasetId(String id) {
        setAttribute(I.DATASET_ID, id);
    }

    /**
     * @return Returns the startTime.
     */
    public Date getStartTime() {
        return (Date) getAttribute(I.START_TIME);
    }

    /**
     * @param start
     *            The startTime to set.
     */
    public void setStartTime(Date start) {
        setAttribute(I.START_TIME, start);
    }

    /**
     * @return Returns the endTime.
     */
    public Date getEndTime() {
        return (Date) getAttribute(I.END_TIME);
    }

    /**
     * @param end
     *            The endTime to set.
     */
    public void setEndTime(Date end) {
        setAttribute(I.END_TIME, end);
    }

    /**
     * @return Returns the numInstances.
     */
    public Integer getNumInstances() {
        return (Integer) getAttribute(I.NUM_INSTANCES);
    }

    /**
     * @param numInstances
     *            The numInstances to set.
     */
    public void setNumInstances(Integer numInstances) {
        setAttribute(I.NUM_INSTANCES, numInstances);
    }

    /**
     * @return Returns the version.
     */
    public Integer getVersion() {
        return (Integer) getAttribute(I.VERSION);
    }

    /**
     * @param version
     *            The version to set.
     */
    public void setVersion(Integer version) {
        setAttribute(I.VERSION, version);
    }
}
