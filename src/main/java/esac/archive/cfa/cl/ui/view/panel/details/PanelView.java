/*
 * Shows the details of one graphical product panel. It lists the panel's id, title, plot type and
 * pre-generated flag as text rows, adds the inherited common details, and then adds one
 * collapsible section for each source dataset fetched by a query built from the panel.
 * initViewComponent follows that order and reads the panel through getCastedPanel each time. Each
 * dataset section wraps a SourceDatasetView made without its own title. The class also keeps
 * postcard state through plain accessors and reacts to single left clicks.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.PanelTO;
import esac.archive.cfa.common.model.transferobjects.SourceDatasetTO;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class PanelView extends AbstractDetailsView {

    private static final long serialVersionUID = -6722024126844488329L;

    private static final Logger logger = Utils.getLogger(PanelView.class);

    private static final String DETAILS_TITLE = "GRAPHICAL PRODUCT INFORMATION";

    public PanelTO item;

    public List<String> currentListOfPostcards;

    public String currentPostcard;

    public PostCardView currentPostcardView;

    /**
     * Starts as the controller's current user and is replaced by an anonymous user when the
     * panel's pre-generated flag is 1.
     */
    private UserTO user;

    public PanelView(final UICfa mainObject, final ResultBeanItem inputItem) {

        super(mainObject, inputItem);
        this.user = mainObject.getCurrentUser();

        item = (PanelTO) inputItem;
    }

    public PanelView(final UICfa mainObject, final ResultBeanItem inputItem, final Boolean putTitle) {

        super(mainObject, inputItem, putTitle);
        this.user = mainObject.getCurrentUser();
    }

    /**
     * Casts whatever the base view holds as its item to show, so getItemDetails and
     * initViewComponent throw ClassCastException unless that item is a PanelTO.
     */
    private PanelTO getCastedPanel() {

        return (PanelTO) getItemToShow();
    }

    @Override
    public String getDetailsTitle() {
        return DETAILS_TITLE;
    }

    @Override
    public List<ItemDetailsModel> getItemDetails() {
        List<ItemDetailsModel> data = new ArrayList<ItemDetailsModel>();
        PanelTO panel = getCastedPanel();

        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Id: " + panel.getPanelId(), 0, null)));
        // A null title is shown as an empty value, so the row reads Title: rather than Title:
        // null.
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Title: " + (panel.getTitle() == null ? "" : panel.getTitle()), 0, null)));
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Plot Type: " + panel.getPlotType(), 0, null)));

        logger.debug("[PanelView] pregen: " + panel.getPreGen());
        // Any value other than 0 reads Yes, so a flag of 2 shows Yes here while initViewComponent
        // treats only 1 as pre-generated; getPreGen must not return null.
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Has Pre-Generated: " + (panel.getPreGen().intValue() == 0 ? "No" : "Yes"), 0, null)));
        return data;
    }

    public void showWindowPostCard(MouseEvent e) {
        // Fires only on a completed click whose modifiers equal the left-button mask exactly, so a
        // shift-click, a ctrl-click, or a bare press or release event does nothing.
        if (MouseEvent.MOUSE_CLICKED == e.getID() && MouseEvent.BUTTON1_MASK == e.getModifiers()) {
            doShowWindowPostCard();
        }
    }

    private void doShowWindowPostCard() {
        if (logger.isDebugEnabled()) {
            logger.warn("[PanelView] Show Postcard for Panel!!");
        }
    }
    
    @Override
    public void initViewComponent() {
        if (logger.isDebugEnabled()) {
            logger.debug("[PanelView] initViewComponent()");
        }
        
        // Create panel layout
        FormLayout layout = new FormLayout("pref:grow", "");

        // create panel builder
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

        // add panel border with title
        if (getPutTitle()) {
            setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));
        }

        List<ItemDetailsModel> data = getItemDetails();

        JPanel panel;
        int cont = 0;
        Iterator<ItemDetailsModel> it = data.iterator();
        while (it.hasNext()) {
            ItemDetailsModel dataUnit = it.next();

            // cont numbers the rows from 0 in the order getItemDetails returned them.
            panel = super.createItemPanel(dataUnit, cont++);
            builder.append(panel);
        }

        // Common details start at the builder's current row count, so they follow the rows
        // appended above.
        super.addCommonDetails(builder, builder.getRowCount());

        // pre-generated products are looked up with an anonymous user
        if (getCastedPanel().getPreGen().intValue() == 1) {

            if (logger.isDebugEnabled()) {
                logger.debug("[PanelView] Graphical Product has PreGen => search postcards");
            }

            user = new UserTO("anonymous", "anonymous");
            user.setOrigin("UI");
        }

        // create task pane for each source dataset
        SourceDatasetTO srcDataset = null;

        try {
            // The query runs while the view is being built, so its result decides how many dataset
            // sections follow the detail rows.
            ResultBean sourceDatasets = ActionHandler.doExecuteQuery(QueryBeanFactory.createQueryBeanToGetPanelSourceDatasets(getCastedPanel()), null);

            for (IResultBeanItem item : sourceDatasets.getResultBeanItems()) {

                // One item of another type throws, and the catch below ends the loop: sections
                // already appended stay and the rest are dropped.
                if (!(item instanceof ResultBeanItem)) {
                    logger.error("[PanelView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }

                ResultBeanItem rbItem = (ResultBeanItem) item;

                // Items that do not resolve to a source dataset are logged and skipped without
                // stopping the loop.
                if ((srcDataset = CfaUtils.getSourceDatasetTO(rbItem)) == null) {
                    logger.info("[PanelView] Item is not a SourceDatasetTO");
                    continue;
                }

                // create new task pane for source dataset
                JXTaskPane srcDatasetTaskPane = new JXTaskPane();
                srcDatasetTaskPane.setAnimated(false);
                srcDatasetTaskPane.setCollapsed(true);
                srcDatasetTaskPane.setTitle(srcDataset.getSourceDatasetId());

                // create source dataset view
                SourceDatasetView srcDatasetPanel = new SourceDatasetView(mainObject, srcDataset, false);

                // add source dataset view to task pane
                srcDatasetTaskPane.add(srcDatasetPanel);

                // append the task pane
                builder.append(srcDatasetTaskPane);
            }
        } catch (UIArchiveException ex) {
            // A UIArchiveException from the query or the type check leaves the view with its
            // detail rows but without the remaining dataset sections, and is only logged.
            logger.error("Problems creating Graphical Product Details panel", ex);
        }
    }

    /**
     * Postcard state is stored and returned as given; nothing in this class reads it while
     * building the view.
     */
    public void setCurrentListOfPostcards(List<String> postcards) {
        this.currentListOfPostcards = postcards;
    }

    public List<String> getCurrentListOfPostcards() {
        return this.currentListOfPostcards;
    }

    public void setCurrentPostcard(String postcard) {
        this.currentPostcard = postcard;
    }

    public String getCurrentPostcard() {
        return this.currentPostcard;
    }

    public void setCurrentPostCardView(PostCardView view) {
        this.currentPostcardView = view;
    }

    public PostCardView getCurrentPostCardView() {
        return this.currentPostcardView;
    }
}
