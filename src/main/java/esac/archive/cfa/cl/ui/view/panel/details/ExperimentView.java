/*
 * Details panel for a single experiment, listing six text rows built from the experiment's name,
 * long name and description, and from its Investigator, References and Caveats attributes. It
 * relies on the base initViewComponent, so the titled border naming the experiment is always
 * drawn, and each row carries a scroll text area with an empty attribute.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;

import java.util.ArrayList;
import java.util.List;

public class ExperimentView extends AbstractDetailsView {

    private static final long serialVersionUID = 5021438540735405270L;

    private static final String DETAILS_TITLE = "Details";

    public ExperimentView(UICfa mainObject, ResultBeanItem item) {
        super(mainObject, item);
    }

    public ExperimentTO getCastedExperiment() {
        // Assumes the shown item is an ExperimentTO; getDetailsTitle casts the same way, and any
        // other item throws ClassCastException.
        return(ExperimentTO)this.getItemToShow();
    }
    
    public String getDetailsTitle() {
        return "Details" + " [" + ((ExperimentTO) this.getItemToShow()).getName() + "]";
    }

    public List<ItemDetailsModel> getItemDetails() {

        ExperimentTO experiment = this.getCastedExperiment();
        List<ItemDetailsModel> data = new ArrayList<ItemDetailsModel>();
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Name: "
						            + experiment.getName(), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Long Name: " 
						            + experiment.getLongName(), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Description: " 
						            + experiment.getDescription(), 0, null)));
        
        // Missing attributes render as an empty value; for example, "Investigator: " appears when
        // none is set.
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Investigator: " 
					            + (experiment.getAttribute("Investigator") == null ? "" : experiment.getAttribute("Investigator")), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("References: "
					            + (experiment.getAttribute("References") == null ? "" : experiment.getAttribute("References")), 0, null)));

        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Caveats: "
					            + (experiment.getAttribute("Caveats") == null ? "" : experiment.getAttribute("Caveats")), 0, null)));
        
        return data;
    }

    
}
