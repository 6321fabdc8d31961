package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A graphical panel (row of PANEL) that the plotting service can draw.
 */
public class PanelTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EPanel P = CFAModel.getInstance().PANEL;

    public Integer getPanelOid() { return (Integer) getAttribute(P.PANEL_OID); }
    public String getPanelId() { return (String) getAttribute(P.PANEL_ID); }
    public String getPanelExperiment() { return (String) getAttribute(P.PANEL_EXPERIMENT); }
    public String getGuiTitle() { return (String) getAttribute(P.GUI_TITLE); }
    public String getTitle() { return (String) getAttribute(P.TITLE); }
    public String getPlotType() { return (String) getAttribute(P.PLOT_TYPE); }
    public Integer getPreGen() { return (Integer) getAttribute(P.PRE_GEN); }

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
