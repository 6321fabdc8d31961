/*
 * Builds the ASPOC experiment panel for the general search. The base initViewComponent calls
 * createPanel, which gets a science and an ancillary subgroup list from CfaViewUtils and shows
 * each under the dataset checkboxes only when it holds more than two entries. It then calls
 * configureComponents, which disables each non-null list and ties it to the model's
 * scienceSelected or ancillarySelected property. reset returns both lists to their first entry,
 * disables them and resets the AspocSearchModel.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.model.search.AspocSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

/**
 * Class to contain the search view panel for the ASPOC.
 * It is contained in the GeneralSearchPanel.
 * 
 * 
 */
public class AspocSearchView extends AbstractExperimentView{

	private static final long serialVersionUID = -3451632107710667870L;
	public static String EXPERIMENT_NAME = "ASPOC";

    /**
     * Science subgroup list; it is null until createPanel runs, and stays null when
     * CfaViewUtils.createJList returns null, which every use here checks.
     */
    private JList s_subgroupList;
    private JList a_subgroupList;
    
	/**
	 * General Constructor
	 * The view has to have a name equal to an experiment, 
	 * so in the cases like this, makes sense to declare it as a constant
	 *     
	 * @param mainObject The main object (Controller) that contains this view
	 * @param model This AspocSearchModel is contained in the GeneralExperimentSearchModel
	 */
	public AspocSearchView(UICfa mainObject, AbstractModel model) {
		/** No validator for this view. */
		super(mainObject,EXPERIMENT_NAME, model, null);
	}

	/**
	 * This runs after createPanel, so the list fields are already set here; calling super first
	 * keeps the base setting that hides the view title.
	 */
	@Override
	protected void configureComponents() {
		
		super.configureComponents();
		
		// Only null is checked here, so a list that createPanel left off the panel because it had
		// two or fewer entries is still disabled and wired.
		if( s_subgroupList != null ){
			
            s_subgroupList.setEnabled(false);
	        getCastedModel().addPropertyChangeListener(
	                "scienceSelected", 
	                new PropertyChangeListener() {      
	                    public void propertyChange(PropertyChangeEvent evt) {
	                        
	                        // The event's new value must be a Boolean; the cast or the unboxing
	                        // throws on null or any other type.
	                        boolean isEnabled = ((Boolean) evt.getNewValue()).booleanValue();
	                        
	                        // On deselection the list is cleared, set to its first entry and
	                        // scrolled to the top, so a disabled list sits on index 0 rather than
	                        // on a stale choice.
	                        if( !isEnabled ) {                          
	                            s_subgroupList.clearSelection();
	                            s_subgroupList.setSelectedIndex(0);
	                            s_subgroupList.ensureIndexIsVisible(0);
	                        }
	                        s_subgroupList.setEnabled(isEnabled);
	                    }
	                });
			
	        // The anonymous subclass overrides valueChanged only to call super, so selections are
	        // handled just as by a CfaListSelectionListenerForJlist built on the scienceSubGroups
	        // attribute value.
	        s_subgroupList.addListSelectionListener(
	        		new CfaListSelectionListenerForJlist
	        		(getAttributeValue("scienceSubGroups")){
	        
	        	@Override
				public void valueChanged(ListSelectionEvent e) {
					
	        		super.valueChanged(e);
					
	        	}
				
			});
		}
		
		if( a_subgroupList != null ){
						
	        a_subgroupList.setEnabled(false);	        
	        
	        getCastedModel().addPropertyChangeListener(
	                "ancillarySelected",
	                new PropertyChangeListener() {	            
	                    public void propertyChange(PropertyChangeEvent evt) {
	                        
	                        boolean isEnabled = ((Boolean) evt.getNewValue()).booleanValue();
	                        
	                        if( !isEnabled ){
	                            a_subgroupList.clearSelection();
	                            a_subgroupList.setSelectedIndex(0);
	                            a_subgroupList.ensureIndexIsVisible(0);
	                        }	                       
	                        a_subgroupList.setEnabled(isEnabled);
	                    }
	                });
	        
	        a_subgroupList.addListSelectionListener(
	        		new CfaListSelectionListenerForJlist(
	        				getAttributeValue(
	        						"ancillarySubGroups")){
	        				@Override
	        				public void valueChanged(ListSelectionEvent e) {
	        					super.valueChanged(e);
	        				}
	        		
	        });
	        
        }
		
	}
	
    @Override
	protected Component createPanel()
	throws InvalidLiteralItemException {

		/** Create the Inner Components for this AspocSearchPanel */
		String type = "ASPOC_Sience";
        // The argument true is passed through to CfaViewUtils unchanged; if no list comes back,
        // s_size stays 0 and the list is never added.
        s_subgroupList = CfaViewUtils.createJList(type, true);
        int s_size=0;
        if( s_subgroupList != null )
        	s_size = s_subgroupList.getModel().getSize();
        
        type = "ASPOC_Ancillary";
        a_subgroupList = CfaViewUtils.createJList(type, true);
        int a_size=0;
        if( a_subgroupList != null )
        	a_size = a_subgroupList.getModel().getSize();
        
        JPanel panelExp = (JPanel) super.createGeneralPanel();
    
        JLabel labelScienceSubGroup = ComponentFactory.createLabel("Subgroup");
        JLabel labelAncillarySubGroup = ComponentFactory.createLabel("Subgroup");

        // Example: a list of 3 entries puts its label in column 2 and a scroll list in column 4 of
        // row 4, below the checkboxes on row 2, while a list of 2 entries adds nothing.
        if(s_size > 2){
        	
        	panelExp.add(labelScienceSubGroup, cc.xy(2, 4));
        	panelExp.add(ComponentFactory.createScrollList(s_subgroupList, 4), cc.xy(4, 4));
        	
        }
        
        if(a_size > 2){

        	panelExp.add(labelAncillarySubGroup, cc.xy(6, 4));
        	panelExp.add(ComponentFactory.createScrollList(a_subgroupList, 4), cc.xy(8, 4));
        	
        }

        return panelExp;
	
	}
	
    /**
     * This replaces the base reset but ends in the same model reset, because getCastedModel is
     * overridden. First each existing list is moved to index 0 and disabled, as the deselect
     * listeners do.
     */
    public void reset() {
    	
        // reset this AspocSearchView
    	if( s_subgroupList != null ){
    		s_subgroupList.clearSelection();
    		s_subgroupList.setSelectedIndex(0);
    		s_subgroupList.ensureIndexIsVisible(0);
    		s_subgroupList.setEnabled(false);
    	}
    	
    	/** Reset the Ancillary ListView */
    	if( a_subgroupList != null ){
    		a_subgroupList.clearSelection();
    		a_subgroupList.setSelectedIndex(0);
    		a_subgroupList.ensureIndexIsVisible(0);
    		a_subgroupList.setEnabled(false);
    	}
    	
		/**
		 * Last step is to reset the experiment model.
		 */
    	getCastedModel().reset();
    	
    }
    
    /**
     * Gets the model
     * 
     * @return the casted model
     */
    public AspocSearchModel getCastedModel() {
        // This throws ClassCastException if the constructor was given a model that is not an
        // AspocSearchModel.
        return (AspocSearchModel) getModel();
    }

}
