package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A dataset a graphical panel is drawn from (row of SOURCE_DATASET).
 */
public class SourceDatasetTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.ESourceDataset S = CFAModel.getInstance().SOURCE_DATASET;

    /**
     * @return Returns the sourceDatasetId.
     */
    public String getSourceDatasetId() {
        return (String) getAttribute(S.SOURCE_DATASET_ID);
    }

    /**
     * @return Returns the optional: 1 when the panel can be drawn without this dataset.
     */
    public Integer getOptional() {
        Integer value = (Integer) getAttribute(S.OPTIONAL);
        return value == null ? Integer.valueOf(0) : value;
    }
}
