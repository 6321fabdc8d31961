/*
 * Shows one source dataset as a column of two text rows, its id and whether it is optional,
 * followed by the inherited common details. PanelView creates it with putTitle false inside a task
 * pane already labelled with the dataset id, so in that case no titled border is drawn.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.SourceDatasetTO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class SourceDatasetView extends AbstractDetailsView {

    private static final long serialVersionUID = 2832830855649523359L;

    private static final String DETAILS_TITLE = "Details";

    public Boolean border = true;

    public SourceDatasetView(final UICfa mainObject, final ResultBeanItem item) {

        super(mainObject, item);
    }

    public SourceDatasetView(final UICfa mainObject, final ResultBeanItem item, final Boolean putTitle) {

        super(mainObject, item, putTitle);
    }

    /**
     * Casts the base view's item, so the constructors must receive a SourceDatasetTO.
     */
    private SourceDatasetTO getCastedSourceDataset() {

        return (SourceDatasetTO) getItemToShow();
    }

    @Override
    public String getDetailsTitle() {
        // For dataset id D7 this gives Details [D7], which is used only when putTitle is set.
        return DETAILS_TITLE + " [" + ((SourceDatasetTO) getItemToShow()).getSourceDatasetId() + "]";
    }

    @Override
    public List<ItemDetailsModel> getItemDetails() {

        SourceDatasetTO srcDataset = getCastedSourceDataset();

        List<ItemDetailsModel> data = new ArrayList<ItemDetailsModel>();

        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Dataset Id: " + srcDataset.getSourceDatasetId(), 0, null)));
        // 0 reads No and any other value reads Yes, so 1 and 2 both show Yes; getOptional must not
        // return null.
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Is Optional: " + (srcDataset.getOptional().intValue() == 0 ? "No" : "Yes"), 0, null)));

        return data;
    }

    @Override
    public void initViewComponent() {

        // Create panel layout
        FormLayout layout = new FormLayout("pref:grow","");

        // create panel builder
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

        // add panel border with title
        if (getPutTitle()) {
            setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));
        }

        List<ItemDetailsModel> data = getItemDetails();
        JPanel panel;
        int cont = 0;
        for (ItemDetailsModel dataUnit : data) {
            // Rows are numbered from 0 in list order.
            panel = super.createItemPanel(dataUnit, cont++);
            builder.append(panel);
        }

        // Common details go after the two rows, at the builder's current row count.
        addCommonDetails(builder, builder.getRowCount());
    }
}
