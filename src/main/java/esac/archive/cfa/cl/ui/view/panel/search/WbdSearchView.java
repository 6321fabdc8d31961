/*
 * Builds the WBD search panel: the shared experiment view plus a science and an ancillary subgroup
 * list. createPanel creates the lists and gives each one a cell on row 4 only if it has more than
 * two entries. configureComponents makes each list follow the model's scienceSelected or
 * ancillarySelected flag, enabling it or resetting it to its first entry. reset applies that reset
 * to both lists and then resets the model. The list fields are filled in createPanel, and the
 * other methods skip any that are still null.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.model.search.WbdSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

public class WbdSearchView extends AbstractExperimentView {

	private static final long serialVersionUID = 1673470309475329147L;
	
	//Experiment name
	public static String EXPERIMENT_NAME = "WBD";
	
	private JList s_subgroupList;
	private JList a_subgroupList;

	/**
	 * Constructor.
	 * 
	 * @param mainObject
	 * @param model
	 */
	public WbdSearchView(final UICfa mainObject, final AbstractModel model) {
		// The experiment view receives the WBD name and a null fourth argument.
		super(mainObject, EXPERIMENT_NAME, model, null);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void configureComponents() {
		super.configureComponents();
		// Guards against a list that createJList did not produce; without it the listener setup
		// would dereference null.
		if(s_subgroupList != null){
			// The list is disabled until the science flag turns on.
			s_subgroupList.setEnabled(false);
			getCastedModel().addPropertyChangeListener("scienceSelected", new PropertyChangeListener() {
				
				public void propertyChange(PropertyChangeEvent evt) {
					// A null new value would fail on booleanValue, so the property must fire
					// Boolean values.
					boolean isEnabled = ((Boolean)evt.getNewValue()).booleanValue();
					if(!isEnabled){
						// Switching the flag off returns the list to index 0 and scrolls there,
						// with no other entry left selected.
						s_subgroupList.clearSelection();
						s_subgroupList.setSelectedIndex(0);
						s_subgroupList.ensureIndexIsVisible(0);
					}
					s_subgroupList.setEnabled(isEnabled);
				}
			});
			
			// The helper receives the scienceSubGroups attribute value when it is built, and the
			// override just calls the inherited handler.
			s_subgroupList.addListSelectionListener(new CfaListSelectionListenerForJlist(
					getAttributeValue("scienceSubGroups")) {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					super.valueChanged(e);
				}
			});
		}
		if(a_subgroupList != null){
			a_subgroupList.setEnabled(false);
			// The ancillary list is driven by the ancillarySelected flag, with the same
			// disable-and-reset behaviour as the science list.
			getCastedModel().addPropertyChangeListener("ancillarySelected", new PropertyChangeListener() {
				
				public void propertyChange(PropertyChangeEvent evt) {
					boolean isEnabled = (Boolean)evt.getNewValue();
					if(!isEnabled){
						a_subgroupList.clearSelection();
						a_subgroupList.setSelectedIndex(0);
						a_subgroupList.ensureIndexIsVisible(0);
					}
					a_subgroupList.setEnabled(isEnabled);
				}
			});
			
			a_subgroupList.addListSelectionListener(new CfaListSelectionListenerForJlist(
					getAttributeValue("ancillarySubGroups")) {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					super.valueChanged(e);
				}
			});
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Component createPanel() throws InvalidLiteralItemException {

		// Sizes are taken straight after creation because the placement test below depends on
		// them.
		s_subgroupList = CfaViewUtils.createJList("WBD_Sience",true);
		int s_size = 0;
		if(s_subgroupList != null){
			s_size = s_subgroupList.getModel().getSize();
		}
		a_subgroupList = CfaViewUtils.createJList("WBD_Ancillary",true);
		int a_size = 0;
		if(a_subgroupList != null){
			a_size = a_subgroupList.getModel().getSize();
		}
		
		JPanel panelExp = (JPanel)super.createGeneralPanel();
		JLabel labelScienceSubGroup = ComponentFactory.createLabel("Subgroup");
		JLabel labelAncillarySubGroup = ComponentFactory.createLabel("Subgroup");
		
		// A list needs more than two entries to be placed. A size of 2 leaves both label and list
		// out of the panel, yet the list is still kept and wired.
		if(s_size>2){
			// The science pair sits in columns 2 and 4 and the ancillary pair in columns 6 and 8,
			// all on row 4.
			panelExp.add(labelScienceSubGroup, cc.xy(2, 4));
			panelExp.add(ComponentFactory.createScrollList(s_subgroupList, 4), cc.xy(4, 4));
		}
		if(a_size>2){
			panelExp.add(labelAncillarySubGroup, cc.xy(6, 4));
			panelExp.add(ComponentFactory.createScrollList(a_subgroupList, 4), cc.xy(8, 4));
		}
		return panelExp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset() {
		// The lists are returned to their deselected state of entry 0, scrolled into view and
		// disabled, and then the model is reset.
		if(s_subgroupList != null){
			s_subgroupList.clearSelection();
			s_subgroupList.setSelectedIndex(0);
			s_subgroupList.ensureIndexIsVisible(0);
			s_subgroupList.setEnabled(false);
		}
		if(a_subgroupList != null){
			a_subgroupList.clearSelection();
			a_subgroupList.setSelectedIndex(0);
			a_subgroupList.ensureIndexIsVisible(0);
			a_subgroupList.setEnabled(false);
		}
		getModel().reset();
	}

	/**
	 * {@inheritDoc}
	 */
	public WbdSearchModel getCastedModel(){
		// Casting fails with ClassCastException when the model handed to the constructor is not a
		// WbdSearchModel.
		return (WbdSearchModel)getModel();
	}

}
