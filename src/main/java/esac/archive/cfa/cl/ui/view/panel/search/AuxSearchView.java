/*
 * Supplies the AUX experiment panel for the general search, in the same sequence as the other
 * experiment views. The base initViewComponent calls createPanel, which places the science and
 * ancillary subgroup lists under the base checkboxes only when a list has more than two entries.
 * It then calls configureComponents, which disables each non-null list and links it to the model.
 * Changes to scienceSelected or ancillarySelected enable the matching list or roll it back, and
 * reset puts both lists on their first entry before resetting the AuxSearchModel.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.model.search.AuxSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

/**
 * Class to contain the search view panel for the AUX.
 * It is contained in the GeneralSearchPanel.
 * 
 * 
 */
public class AuxSearchView extends AbstractExperimentView{

	private static final long serialVersionUID = 7513245789284574880L;
	/**
	 * Sent to the base constructor as this view's name; null is passed as the validator.
	 */
	public static String EXPERIMENT_NAME = "AUX";
	
    /**
     * Science subgroup list, assigned in createPanel; it may be null when CfaViewUtils.createJList
     * returns null, which is why every method that uses it checks for null.
     */
    private JList s_subgroupList;
    private JList a_subgroupList;
    
	/**
	 * General Constructor
	 * The view has to have a name equal to an experiment, 
	 * so in the cases like this, makes sense to declare it as a constant
	 *     
	 * @param mainObject The main object (Controller) that contains this view
	 * @param model This AuxSearchModel is contained in the GeneralExperimentSearchModel
	 */
	public AuxSearchView(UICfa mainObject, AbstractModel model) {
		super(mainObject,EXPERIMENT_NAME, model, null);
	}

    /**
     * The base class calls this right after createPanel, so the list fields can be read here
     * without being created first.
     */
    @Override
	protected void configureComponents() {

    	super.configureComponents();
    	
		if( s_subgroupList != null  ){
			
            // The list starts disabled, the same state reset leaves it in, until a scienceSelected
            // event carrying true arrives.
            s_subgroupList.setEnabled(false);
	        getCastedModel().addPropertyChangeListener(
	                "scienceSelected", 
	                new PropertyChangeListener() {
	                    
	                    public void propertyChange(PropertyChangeEvent evt) {
	           
	                        boolean isEnabled = ((Boolean) evt.getNewValue()).booleanValue();

	                        // A false value rolls the list back to its first entry and scrolls to
	                        // the top before disabling it; a true value only enables it and keeps
	                        // the current selection.
	                        if( !isEnabled ) {                          
	                            s_subgroupList.clearSelection();
	                            s_subgroupList.setSelectedIndex(0);
	                            s_subgroupList.ensureIndexIsVisible(0);
	                        }
	                        s_subgroupList.setEnabled(isEnabled);
	                    }
	                });
			
	        // Selections go to a CfaListSelectionListenerForJlist built on the scienceSubGroups
	        // attribute; the override adds nothing beyond calling super.
	        s_subgroupList.addListSelectionListener(
	        		new CfaListSelectionListenerForJlist
	        		(getAttributeValue("scienceSubGroups")){
	        
	        	@Override
				public void valueChanged(ListSelectionEvent e) {
					
	        		super.valueChanged(e);
					
	        	}
				
			});
		}
		
		if( a_subgroupList  != null ){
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

		/** Create the Inner Components for this AuxSearchPanel */
		
		String type = "AUX_Sience";
        // A null list keeps s_size at 0, which keeps it off the panel, so createScrollList never
        // receives null.
        s_subgroupList = CfaViewUtils.createJList(type, true);
        int s_size=0;
        if( s_subgroupList != null )
        	s_size = s_subgroupList.getModel().getSize();
        
        type = "AUX_Ancillary";
        a_subgroupList = CfaViewUtils.createJList(type, true);
        int a_size=0;
        if( a_subgroupList != null )
        	a_size = a_subgroupList.getModel().getSize();
        
        /** Gets the General Search Panel from the super view */
        JPanel panelExp = (JPanel) super.createGeneralPanel();
    
        String subGroupStr = "Subgroup";
        
        JLabel labelScienceSubGroup = ComponentFactory.createLabel(subGroupStr);
        
        JLabel labelAncillarySubGroup = ComponentFactory.createLabel(subGroupStr);

        // With 2 entries or fewer, no label or list is added and this side of row 4 stays empty.
        // With 3 or more, the label goes to column 2 and the scroll list to column 4.
        if(s_size > 2){
        	
        	panelExp.add(labelScienceSubGroup, cc.xy(2, 4));
        	panelExp.add(ComponentFactory.createScrollList(s_subgroupList, 4), cc.xy(4, 4));
        	
        }
        
        if(a_size > 2){
        	
        	// The ancillary widgets use columns 6 and 8, which the base layout groups with columns
        	// 2 and 4 so both sides get equal widths.
        	panelExp.add(labelAncillarySubGroup, cc.xy(6, 4));
        	panelExp.add(ComponentFactory.createScrollList(a_subgroupList, 4), cc.xy(8, 4));
        	
        }
        
        return panelExp;
	
	}

    /**
     * This does not call super.reset, but its last step resets the same model, since
     * getCastedModel is overridden; lists that were never created are skipped.
     */
    public void reset() {
    	
        // reset this AuxSearchView
    	if( s_subgroupList != null ){
    		s_subgroupList.clearSelection();
    		s_subgroupList.setSelectedIndex(0);
    		s_subgroupList.ensureIndexIsVisible(0);
    		s_subgroupList.setEnabled(false);
    	}
    	
    	/** Reset the Ancillary ListView */
    	if( a_subgroupList  != null ){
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
    public AuxSearchModel getCastedModel() {
        // Casts the model given to the constructor, so anything other than an AuxSearchModel fails
        // here with ClassCastException.
        return (AuxSearchModel) getModel();
    }
	
}
