package esac.archive.cfa.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.model.search.GeneralExperimentSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.entitymodel.CFAModel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This class provides a general view of the specific experiment view panel for
 * the generic search panel.
 * 
 */
public abstract class AbstractExperimentView 
extends 
AbstractValidatedView{
	
	private static final long serialVersionUID = 2835942647100936049L;
	
    /**
     * One layout object is shared by every experiment panel, so a change here changes all of them.
     * Columns 2 and 6 hold check boxes and labels, columns 4 and 8 hold fields, and column 5 takes
     * the spare width. Row 2 is the check box row and row 4 is the subgroup row.
     */
    protected final static FormLayout DEF_EXPERIMENT_PANEL_LAYOUT =
        new FormLayout(
            "10dlu, right:pref, 2dlu, min(70dlu;pref), 10dlu:grow, " +
            "right:pref, 2dlu, min(70dlu;pref), 10dlu",
            "6dlu, pref, 6dlu, pref, 10dlu");
    
	protected static final CFAModel csaMODEL = CFAModel.getInstance();
    /**
     * This is shared by all views. Each cc.xy call reconfigures this one object, so only pass its
     * result straight into the add it was built for.
     */
    protected static CellConstraints cc = new CellConstraints();
    
    private JCheckBox searchScienceDatasets;
    private JCheckBox searchAncillaryDatasets;
	
    public AbstractExperimentView(UICfa mainObject, String name,
            AbstractModel model, ViewValidator validator) {
        
        super(mainObject, name, model, validator);
        
    }

    @Override
    public Component initViewComponent() {
        try {
            
            // createPanel must run first. Subclasses only attach listeners to components it
            // created, and they skip any that are still null.
            Component searchPanel = createPanel();
            
            configureComponents();
            
            return searchPanel;
            
        } catch (InvalidLiteralItemException e) {
            throw new UIArchiveRuntimeException(e, "invalid.literal.type");
        }
    }

    /**
     * Configure any necessary listener for the inner components.
     * This is for child classes, so they declare and configure any
     * inner component.
     * The implementers should call super.configureComponents(),
     * to create basic components and configurations.
     */
    protected void configureComponents(){

        getViewProperties().setAlwaysShowTitle(false);
    }
    
    /**
     * Creates the experiment specific panel. Called before
     * configureComponents().
     * 
     * @return the experiment panel
     * @throws InvalidLiteralItemException
     */
    protected abstract Component createPanel() throws InvalidLiteralItemException;
    
    /**
     * @return The main panel representing the Experiment Panel for the search 
     * @throws InvalidLiteralItemException
     */
    protected Component createGeneralPanel() 
    throws InvalidLiteralItemException  {
        
        JPanel panelExperiment = new JPanel();
        panelExperiment.setBorder(CfaViewUtils.createDefaultBorder());
        panelExperiment.setLayout(getExperimentLayout());
        
        // "scienceSelected" and "ancillarySelected" are the same property names that subclasses
        // listen on to enable their subgroup lists.
        searchScienceDatasets = ComponentFactory.createCheckBox
                (getAttributeValue("scienceSelected"), "Science Datasets"); 
        searchAncillaryDatasets = ComponentFactory.createCheckBox
                (getAttributeValue("ancillarySelected"), "Ancillary Datasets");
        
        panelExperiment.add(searchScienceDatasets, cc.xy(2, 2));
        panelExperiment.add(searchAncillaryDatasets, cc.xy(6, 2));
        
        return panelExperiment;
    }

    /**
     * @return the casted main object ready for other application components to use
     */
    public UICfa getCastedMainObject(){
        return (UICfa) getMainObject();
    }
    
    public void reset() {
        getCastedModel().reset();
    }
    
    /**
     * Subclasses narrow this return type, so their models must extend
     * GeneralExperimentSearchModel. Any other model type fails here with a ClassCastException.
     */
    public GeneralExperimentSearchModel getCastedModel() {
        return (GeneralExperimentSearchModel) getModel();
    }

    /**
     * Sets the default group constraints & return the layout
     * @return the Experiment Specific layout
     */
    public FormLayout getExperimentLayout(){
    
        // This groups column 2 with 6 and column 4 with 8, so both label columns and both field
        // columns get one shared width. It mutates the static layout on every call.
        AbstractExperimentView.DEF_EXPERIMENT_PANEL_LAYOUT.
            setColumnGroups(new int[][] {{2, 6}, {4, 8}} );
        
        return DEF_EXPERIMENT_PANEL_LAYOUT;
    }
    
}
