/*
 * Shows one parameter's details: its id, type, entity and description as a column of text rows,
 * followed by the inherited common details. getItemDetails builds the rows from the ParameterTO
 * held by the base view, and initViewComponent lays them out in that order.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.ParameterTO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ParameterView extends AbstractDetailsView {

    private static final long serialVersionUID = 5021438540735405270L;

    private static final String DETAILS_TITLE = "Details";

    public Boolean border = true;

    public ParameterView(final UICfa mainObject, final ResultBeanItem item) {

        super(mainObject, item);
    }

    public ParameterView(final UICfa mainObject, final ResultBeanItem item, final Boolean putTitle) {

        super(mainObject, item, putTitle);
    }

    /**
     * Casts the base view's item, so the item passed to a constructor must be a ParameterTO.
     */
    public ParameterTO getCastedParameter() {

        return (ParameterTO) getItemToShow();
    }

    @Override
    public String getDetailsTitle() {
        // For parameter id P1 the title is Details [P1].
        return DETAILS_TITLE + " [" + ((ParameterTO) getItemToShow()).getParameterId() + "]";
    }

    @Override
    public List<ItemDetailsModel> getItemDetails() {

        ParameterTO parameter = getCastedParameter();

        List<ItemDetailsModel> data = new ArrayList<ItemDetailsModel>();
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Parameter Id: " + parameter.getParameterId(), 0, null)));
        // Null type, entity and description are shown as empty values; the id is concatenated as
        // is, so a null id reads null.
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Type: " + (parameter.getType() == null ? "" : parameter.getType()), 0, null)));
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Entity: " + (parameter.getEntity() == null ? "" : parameter.getEntity()), 0, null)));
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Description: " + (parameter.getCatDescription() == null ? "" : parameter.getCatDescription()), 0, null)));

        return data;
    }

    @Override
    public void initViewComponent() {

        // Create panel layout
        FormLayout layout = new FormLayout("pref:grow", "");

        // create panel builder
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

        // add panel border with title
        if (getPutTitle()) {
            // The border title comes from getDetailsTitle, so it carries the parameter id.
            setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));
        }

        List<ItemDetailsModel> data = getItemDetails();
        JPanel panel;
        int cont = 0;
        for (ItemDetailsModel dataUnit : data) {
            // Row indexes run from 0 in the order of the list returned by getItemDetails.
            panel = super.createItemPanel(dataUnit, cont++);
            builder.append(panel);
        }

        // Common details are placed after the rows already in the builder, at its current row
        // count.
        addCommonDetails(builder, builder.getRowCount());
    }
}
