package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A user's named list of graphical panels (items are PanelTOs) (row of GRAPHICAL_PROFILE). When read from
 * the archive it carries its items as a ResultBean under "PROFILE_ITEMS_LIST".
 */
public class GraphicalProfileTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EGraphicalProfile P = CFAModel.getInstance().GRAPHICAL_PROFILE;

    /**
     * @return Returns the profileName.
     */
    public String getProfileName() {
        return (String) getAttribute(P.PROFILE_NAME);
    }

    /**
     * @param name
     *            The profileName to set.
     */
    public void setProfileName(String name) {
        setAttribute(P.PROFILE_NAME, name);
    }

    /**
     * @param userName
     *            The userName to set.
     */
    public void setUserName(String userName) {
        setAttribute(P.USERNAME, userName);
    }
}
