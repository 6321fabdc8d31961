/*
 * Provides the CIS experiment panel of the general search. createPanel, which the base class
 * invokes before configureComponents, asks CfaViewUtils for a science and an ancillary subgroup
 * list and adds each beneath the dataset checkboxes only if it holds more than two items.
 * configureComponents disables each list that exists and subscribes to the model's scienceSelected
 * and ancillarySelected properties, so toggling them either enables the list or returns it to its
 * first item. reset logs a message, restores both lists and resets the CisSearchModel.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.model.search.CisSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

/**
 * Class to contain the search view panel for the CIS.
 * It is contained in the GeneralSearchPanel.
 * 
 * 
 */
public class CisSearchView extends AbstractExperimentView{

	private static final long serialVersionUID = -5560900498373264139L;
	/**
	 * The name handed to the base view, together with a null validator.
	 */
	public static String EXPERIMENT_NAME = "CIS";
	
    /**
     * Science subgroup list shared by createPanel, configureComponents, reset and the listeners;
     * it is null when createJList supplied no list.
     */
    private JList s_subgroupList;
    private JList a_subgroupList;
    
	/**
	 * General Constructor
	 * 
	 * @param mainObject The main object (Controller) that contains this view
	 * @param model This CisSearchModel is contained in the GeneralExperimentSearchModel
	 */
	public CisSearchView(UICfa mainObject, AbstractModel model) {
		
		/** No validator for this view. */
		super(mainObject,EXPERIMENT_NAME, model, null);
		
	}

    @Override
	protected void configureComponents() {

    	super.configureComponents();
    	
		// The guard skips all wiring when createJList returned null. A list with only one or two
		// items is not on the panel, yet it is still wired and reset.
		if( s_subgroupList != null ){
			
            s_subgroupList.setEnabled(false);
					
	        getCastedModel().addPropertyChangeListener(
	                "scienceSelected", 
	                new PropertyChangeListener() {
	                    
	                    public void propertyChange(PropertyChangeEvent evt) {
	                        
	                        // The new value must be a Boolean; null or any other value makes the
	                        // cast or the unboxing throw during the model's event dispatch.
	                        boolean isEnabled = ((Boolean) evt.getNewValue()).booleanValue();
	                        
	                        // Selecting index 0 right after clearSelection leaves the first item
	                        // chosen, and ensureIndexIsVisible scrolls it back into view, before
	                        // the list is disabled below.
	                        if( !isEnabled ) {			       
	                            s_subgroupList.clearSelection();
	                            s_subgroupList.setSelectedIndex(0);
	                            s_subgroupList.ensureIndexIsVisible(0);
	                        }
	                        
	                        s_subgroupList.setEnabled(isEnabled);
	                    }
	                });
			
	        // The anonymous subclass passes every selection event straight to
	        // CfaListSelectionListenerForJlist, which receives the scienceSubGroups attribute
	        // value.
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
	        
	        // Ancillary selections are handled the same way, using the ancillarySubGroups
	        // attribute.
	        a_subgroupList.addListSelectionListener(
	        		new CfaListSelectionListenerForJlist(
	        				getAttributeValue(
	        						"ancillarySubGroups")){

	        				@Override
							public void valueChanged(ListSelectionEvent e) {
								super.valueChanged(e);
							}

	        			}
	        );
	        
        }
		
	}
	
    @Override
	protected Component createPanel()
	throws InvalidLiteralItemException {

		/** Create the Inner Components for this CisSearchPanel */
		String type = "CIS_Sience";
        // The argument true is handed to CfaViewUtils unchanged; s_size stays 0 when no list comes
        // back.
        s_subgroupList = CfaViewUtils.createJList(type, true);
        int s_size=0;
        if( s_subgroupList != null )
        	s_size = s_subgroupList.getModel().getSize();
        
        type = "CIS_Ancillary";
        a_subgroupList = CfaViewUtils.createJList(type, true);
        int a_size=0;
        if( a_subgroupList != null )
        	a_size = a_subgroupList.getModel().getSize();
        
        /** Gets the General Search Panel from the super view */
        JPanel panelExp = (JPanel) super.createGeneralPanel();
    
        String subGroupStr = "Subgroup";
        
        JLabel labelScienceSubGroup = ComponentFactory.createLabel(subGroupStr);
        JLabel labelAncillarySubGroup = ComponentFactory.createLabel(subGroupStr);
        
        // Example: 5 items put the label at column 2, row 4 and the scroll list at column 4, row
        // 4; 2 items add neither.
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
     * Puts each existing list back on its first item and disables it, as the deselect listeners
     * do, then resets the model through the overriding getCastedModel, the same model the base
     * reset would use.
     */
    public void reset() {
    	
    	/** For debug purposes */
        CfaUtils.getLogger().debug("[CisSearchView] clear method");

        /** reset this CisSearchView */
    	if( s_subgroupList != null ){
    		s_subgroupList.clearSelection();
    		s_subgroupList.setSelectedIndex(0);
    		s_subgroupList.ensureIndexIsVisible(0);
    		s_subgroupList.setEnabled(false);
    	}
    	
    	/** reset the Ancillary ListView */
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
    public CisSearchModel getCastedModel() {
        // A model of any other type passed to the constructor fails here with ClassCastException.
        return (CisSearchModel) getModel();
    }

}
