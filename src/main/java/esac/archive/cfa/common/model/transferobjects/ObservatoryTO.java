package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * An observatory (row of OBSERVATORY), i.e. one spacecraft of the mission.
 */
public class ObservatoryTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EObservatory O = CFAModel.getInstance().OBSERVATORY;

    /**
     * @return Returns the name.
     */
    public String getName() {
        return (String) getAttribute(O.NAME);
    }

    /**
     * @return Returns the abbreviation.
     */
    public String getAbbreviation() {
        return (String) getAttribute(O.ABBREVIATION);
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return (String) getAttribute(O.DESCRIPTION);
    }
}
