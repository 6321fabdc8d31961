/*
 * Lays out a list of graphical product panels as one column of collapsible sections, one for each
 * item that CfaUtils resolves to a PanelTO. The constructor takes the heading text from the first
 * list item. initViewComponent builds one collapsed task pane per panel, each holding a PanelView
 * made without its own border title, so only this outer view carries a heading, and only when
 * putTitle is set.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.model.transferobjects.PanelTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class PanelTitleView extends AbstractDetailsView {

    private static final long serialVersionUID = -2065146000252836628L;

    private static final Logger logger = Utils.getLogger(PanelTitleView.class);

    private static final String DETAILS_TITLE = "Details";

    public UICfa mainObject;

    public List<ResultBeanItem> itemsList;

    public String panelTitle;

    /**
     * Panel Title view WITHOUT title
     * 
     * @param mainObject
     * @param itemsList
     */
    public PanelTitleView(final UICfa mainObject, final List<ResultBeanItem> itemsList) {

        // Delegates with putTitle false, so initViewComponent adds no titled border.
        this(mainObject, itemsList, false);
    }

    /**
     * Panel Title view WITH title
     * 
     * @param mainObject
     * @param itemsList
     * @param putTitle
     */
    public PanelTitleView(final UICfa mainObject, final List<ResultBeanItem> itemsList, final Boolean putTitle) {

        super(mainObject, itemsList, putTitle);

        this.mainObject = mainObject;
        this.itemsList = itemsList;
        // The heading comes from the first item, so the list must be non-empty and its first
        // element must be a PanelTO, or the constructor throws; later items never change the
        // title.
        this.panelTitle = ((PanelTO) itemsList.get(0)).getGuiTitle();
    }

    @Override
    public String getDetailsTitle() {
        // For a first panel whose GUI title is ABC this yields Details [ABC].
        return DETAILS_TITLE + " [" + panelTitle + "]";
    }

    @Override
    public List<ItemDetailsModel> getItemDetails() {

        // Returns an empty list; initViewComponent does not build rows from it and shows only the
        // nested panel sections.
        return new ArrayList<ItemDetailsModel>();
    }

    @Override
    public void initViewComponent() {

        if (logger.isDebugEnabled()) {
            logger.debug("[PanelTitleView] initViewComponent()");
        }

        // Create panel layout
        FormLayout layout = new FormLayout("pref:grow", "");

        // create panel builder
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(layout, this);

        // add panel border with title
        if (getPutTitle()) {
            setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));
        }

        PanelTO panel = null;
        // for each item create its panel
        for (ResultBeanItem rbItem : getItemsToShow()) {

            if ((panel = CfaUtils.getPanelTO(rbItem)) == null) {
                logger.info("[PanelTitleView] Item is not a Graphical Product");
                continue;
            }

            // create new task pane for panel
            JXTaskPane panelTaskPane = new JXTaskPane();
            // Each section starts collapsed, without expand animation, and is labelled by the
            // panel id, while the outer heading uses the GUI title.
            panelTaskPane.setAnimated(false);
            panelTaskPane.setCollapsed(true);
            panelTaskPane.setTitle(panel.getPanelId());

            // create panel view
            PanelView gProductPanel = new PanelView(getMainObject(), panel, false);

            // add panel view to task pane
            panelTaskPane.add(gProductPanel);

            // append the task pane
            formBuilder.append("");
            // An empty-text entry is appended before each task pane, then the pane itself, in the
            // single growing column.
            formBuilder.append(panelTaskPane);
        }
    }
}
