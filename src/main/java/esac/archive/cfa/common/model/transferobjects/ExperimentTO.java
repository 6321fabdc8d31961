package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * An experiment (row of EXPERIMENT). The results summary adds the attributes
 * "SCIENCE_DATASETS_HASHMAP" and "ANCILLARY_DATASETS_HASHMAP"; the details view reads
 * "Investigator", "References" and "Caveats".
 */
public class ExperimentTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EExperiment E = CFAModel.getInstance().EXPERIMENT;

    /**
     * @return Returns the experimentOid.
     */
    public Integer getExperimentOid() {
        return (Integer) getAttribute(E.EXPERIMENT_OID);
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return (String) getAttribute(E.NAME);
    }

    /**
     * @return Returns the longName.
     */
    public String getLongName() {
        return (String) getAttribute(E.LONG_NAME);
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return (String) getAttribute(E.DESCRIPTION);
    }
}
