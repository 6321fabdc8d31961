package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A graphical panel (row of PANEL) that the plotting service can draw.
 */
public class PanelTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EPanel P = CFAModel.getInstance().PANEL;

    /**
     * @return Returns the panelOid.
     */
    public Integer getPanelOid() {
        return (Integer) getAttribute(P.PANEL_OID);
    }

    /**
     * @return Returns the panelId.
     */
    public String getPanelId() {
        return (String) getAttribute(P.PANEL_ID);
    }

    /**
     * @return Returns the panelExperiment.
     */
    public String getPanelExperiment() {
        return (String) getAttribute(P.PANEL_EXPERIMENT);
    }

    /**
     * @return Returns the guiTitle.
     */
    public String getGuiTitle() {
        return (String) getAttribute(P.GUI_TITLE);
    }

    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return (String) getAttribute(P.TITLE);
    }

    /**
     * @return Returns the plotType.
     */
    public String getPlotType() {
        return (String) getAttribute(P.PLOT_TYPE);
    }

    /**
     * @return Returns the preGen.
     */
    public Integer getPreGen() {
        return (Integer) getAttribute(P.PRE_GEN);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof PanelTO && getPanelOid() != null
                && getPanelOid().equals(((PanelTO) other).getPanelOid());
    }

    @Override
    public int hashCode() {
        return getPanelOid() == null ? System.identityHashCode(this) : getPanelOid().hashCode();
    }
}
