package esac.archive.cfa.common.model.transferobjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A dataset (row of DATASET). Its columns live in the attribute map under the
 * CFAModel DATASET attributes; the observatory abbreviation under OBSERVATORY.ABBREVIATION.
 * The names of the experiments the dataset belongs to are kept apart (not a column).
 * Two DatasetTOs with the same DATASET_OID are equal.
 */
public class DatasetTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EDataset D = CFAModel.getInstance().DATASET;

    private List<String> experiments;

    /**
     * @return Returns the datasetId.
     */
    public String getDatasetId() {
        return (String) getAttribute(D.DATASET_ID);
    }

    /**
     * @param id
     *            The datasetId to set.
     */
    public void setDatasetId(String id) {
        setAttribute(D.DATASET_ID, id);
    }

    /**
     * @return Returns the datasetOid.
     */
    public Integer getDatasetOid() {
        return (Integer) getAttribute(D.DATASET_OID);
    }

    /**
     * @param oid
     *            The datasetOid to set.
     */
    public void setDatasetOid(Integer oid) {
        setAttribute(D.DATASET_OID, oid);
    }

    /**
     * @return Returns the guiName.
     */
    public String getGuiName() {
        return (String) getAttribute(D.GUI_NAME);
    }

    /**
     * @param guiName
     *            The guiName to set.
     */
    public void setGuiName(String guiName) {
        setAttribute(D.GUI_NAME, guiName);
    }

    /**
     * @return Returns the observatoryAbbreviation.
     */
    public String getObservatoryAbbreviation() {
        return (String) getAttribute(CFAModel.getInstance().OBSERVATORY.ABBREVIATION);
    }

    /**
     * @param abbreviation
     *            The observatoryAbbreviation to set.
     */
    public void setObservatoryAbbreviation(String abbreviation) {
        setAttribute(CFAModel.getInstance().OBSERVATORY.ABBREVIATION, abbreviation);
    }

    /**
     * @return Returns the experiments: the experiment names, or null when none was set.
     */
    public List<String> getExperiments() {
        return experiments;
    }

    /**
     * Appends one experiment name.
     *
     * @param experiment
     *            The experiment name to append.
     */
    public void setExperiment(String experiment) {
        if (experiments == null) {
            experiments = new ArrayList<String>();
        }
        experiments.add(experiment);
    }

    /**
     * @return Returns the isCef.
     */
    public Boolean getIsCef() {
        return (Boolean) getAttribute(D.IS_CEF);
    }

    /**
     * @return Returns true when the dataset is a CEF dataset.
     */
    public boolean isCEF() {
        return Boolean.TRUE.equals(getIsCef());
    }

    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return (String) getAttribute(D.TITLE);
    }

    /**
     * @return Returns the dataType.
     */
    public String getDataType() {
        return (String) getAttribute(D.DATA_TYPE);
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return (String) getAttribute(D.DESCRIPTION);
    }

    /**
     * @return Returns the mainGroup.
     */
    public String getMainGroup() {
        return (String) getAttribute(D.MAIN_GROUP);
    }

    /**
     * @return Returns the category.
     */
    public String getCategory() {
        return (String) getAttribute(D.CATEGORY);
    }

    /**
     * @return Returns the unit.
     */
    public String getUnit() {
        return (String) getAttribute(D.UNIT);
    }

    /**
     * @return Returns the startDate.
     */
    public Date getStartDate() {
        return (Date) getAttribute(D.START_DATE);
    }

    /**
     * @return Returns the endDate.
     */
    public Date getEndDate() {
        return (Date) getAttribute(D.END_DATE);
    }

    /**
     * @return Returns the dateOfLastUpdate.
     */
    public Date getDateOfLastUpdate() {
        return (Date) getAttribute(D.DATE_LAST_UPDATE);
    }

    /**
     * @return Returns the dateOfLastFileIngested.
     */
    public Date getDateOfLastFileIngested() {
        return (Date) getAttribute(D.DATE_LAST_FILE_INGESTED);
    }

    /**
     * @return Returns the timeResolution.
     */
    public Object getTimeResolution() {
        return getAttribute(D.TIME_RESOLUTION);
    }

    /**
     * @return Returns the minTimeResolution.
     */
    public Object getMinTimeResolution() {
        return getAttribute(D.MIN_TIME_RESOLUTION);
    }

    /**
     * @return Returns the maxTimeResolution.
     */
    public Object getMaxTimeResolution() {
        return getAttribute(D.MAX_TIME_RESOLUTION);
    }

    /**
     * @return Returns the quickLookProduct: 1 when the dataset has quick-look postcards, 0
     *         otherwise.
     */
    public int getQuickLookProduct() {
        Integer value = (Integer) getAttribute(D.QUICK_LOOK_PRODUCT);
        return value == null ? 0 : value.intValue();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof DatasetTO && getDatasetOid() != null
                && getDatasetOid().equals(((DatasetTO) other).getDatasetOid());
    }

    @Override
    public int hashCode() {
        return getDatasetOid() == null ? System.identityHashCode(this) : getDatasetOid().hashCode();
    }
}
