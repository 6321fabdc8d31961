package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.view.panel.details.AbstractDetailsView;
import esac.archive.cfa.cl.ui.view.panel.details.DatasetTitleView;
import esac.archive.cfa.cl.ui.view.panel.details.ExperimentView;
import esac.archive.cfa.cl.ui.view.panel.details.PanelTitleView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The "Details" view: shows the details panel of the item(s) last asked for, an ExperimentView
 * for an experiment, a DatasetTitleView for datasets (with their observatory, parameters and
 * quick-look postcards) and a PanelTitleView for graphical panels.
 */
public class ResultDetailsView extends AbstractView {

    private static final long serialVersionUID = -1962840576213348805L;

    private static final Logger logger = Utils.getLogger(ResultDetailsView.class);

    private static final CellConstraints cc = new CellConstraints();

    /**
     * No initializers: initViewComponent runs from the super constructor and sets mainPanel.
     */
    private JPanel mainPanel;

    /** Date range of the results the datasets come from (postcards of quick-look datasets). */
    private Date startDate;
    private Date endDate;

    public ResultDetailsView(UICfa mainObject) {
        super(mainObject, Constants.RESULT_DETAILS_VIEW);
    }

    @Override
    public Component initViewComponent() {
        mainPanel = new JPanel(new FormLayout("4dlu, fill:pref:grow, 4dlu", "4dlu, pref, 4dlu"));
        return ViewUtils.getScrollablePanel(mainPanel);
    }

    /**
     * Shows the details of one item (experiment, dataset or panel). The postcards are not used:
     * a dataset's DatasetView fetches its own.
     */
    public void updatePanel(ResultBeanItem item, List<String> postcards) throws UIArchiveException {
        List<ResultBeanItem> items = new ArrayList<ResultBeanItem>();
        items.add(item);

        if (CfaUtils.getExperimentTO(item) != null) {
            showDetails(new ExperimentView(getCastedMainObject(), CfaUtils.getExperimentTO(item)));
        } else {
            updatePanel(items, postcards);
        }
    }

    /**
     * Shows the details of the datasets of one dataset title, or of graphical panels; the first
     * item decides which.
     */
    public void updatePanel(List<ResultBeanItem> items, List<String> postcards) throws UIArchiveException {
        if (items == null || items.isEmpty() || items.get(0) == null) {
            throw new UIArchiveException("empty.result");
        }

        AbstractDetailsView details;
        if (CfaUtils.getDatasetTO(items.get(0)) != null) {
            details = new DatasetTitleView(getCastedMainObject(), items, getStartDate(), getEndDate());
        } else if (CfaUtils.getPanelTO(items.get(0)) != null) {
            details = new PanelTitleView(getCastedMainObject(), items);
        } else {
            logger.error("[ResultDetailsView] No details panel for item " + items.get(0).getClass().getName());
            throw new UIArchiveException("result.format.invalid");
        }
        // The title views know their title only once constructed, so the border is set here.
        details.setBorder(ViewUtils.createPanelBorder(details.getDetailsTitle()));
        showDetails(details);
    }

    private void showDetails(AbstractDetailsView details) {
        mainPanel.removeAll();
        mainPanel.add(details, cc.xy(2, 2));
        mainPanel.revalidate();
        mainPanel.repaint();
        validate();
    }

    public UICfa getCastedMainObject() {
        return (UICfa) getMainObject();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
