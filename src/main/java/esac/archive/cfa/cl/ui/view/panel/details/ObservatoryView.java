/*
 * Builds the details panel of one observatory. getDetailsTitle gives the heading, getItemDetails
 * turns the observatory into up to three text rows, and initViewComponent lays those rows out one
 * under another, then hands the builder to addCommonDetails. A null observatory yields a "not
 * available" title and a single explanatory row instead.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.ObservatoryTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one observatory's name, abbreviation and description. The observatory may be null (its
 * query failed). The main object is not used.
 */
public class ObservatoryView extends AbstractDetailsView {

    private static final long serialVersionUID = -6811938409125730358L;

    private static final String DETAILS_TITLE = "Observatory";

    public ObservatoryView(final UICfa mainObject, final ObservatoryTO observatory, final Boolean putTitle) {

        super(mainObject, observatory, putTitle);
    }

    /**
     * Casts the item stored by the super constructor, so any item that is not an ObservatoryTO
     * throws ClassCastException here.
     */
    public ObservatoryTO getCastedObservatory() {

        return (ObservatoryTO) getItemToShow();
    }

    @Override
    public String getDetailsTitle() {
        // Runs from the super constructor: only the stored item is used. "Observatory [C1]".
        ObservatoryTO observatory = getCastedObservatory();
        return DETAILS_TITLE + " [" + (observatory == null ? "not available" : observatory.getAbbreviation()) + "]";
    }

    @Override
    public List<ItemDetailsModel> getItemDetails() {

        ObservatoryTO observatory = getCastedObservatory();

        List<ItemDetailsModel> data = new ArrayList<ItemDetailsModel>();
        // Returning early means the getters below are only reached with a non-null observatory.
        if (observatory == null) {
            data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("No observatory information available", 0, null)));
            return data;
        }
        // Null values are shown as empty text.
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Name: " + (observatory.getName() == null ? "" : observatory.getName()), 0, null)));
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Abbreviation: " + (observatory.getAbbreviation() == null ? "" : observatory.getAbbreviation()), 0, null)));
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Description: " + (observatory.getDescription() == null ? "" : observatory.getDescription()), 0, null)));

        return data;
    }

    @Override
    public void initViewComponent() {

        // One growing column and no rows: DefaultFormBuilder adds a row for each append.
        FormLayout layout = new FormLayout("pref:grow", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

        if (getPutTitle()) {
            setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));
        }

        // cont gives each row its position (0, 1, 2) as it is created.
        int cont = 0;
        for (ItemDetailsModel dataUnit : getItemDetails()) {
            builder.append(super.createItemPanel(dataUnit, cont++));
        }

        // The row count is read after the loop, so the common details are placed below every row
        // already appended.
        addCommonDetails(builder, builder.getRowCount());
    }
}
