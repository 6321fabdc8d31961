/*
 * Builds the RAPID search panel on top of the shared experiment view and adds optional science and
 * ancillary subgroup lists. createPanel fills the two list fields and places each list only when
 * it holds more than two entries. configureComponents then ties each list's enabled state to the
 * model's scienceSelected or ancillarySelected property. reset puts both lists back on their first
 * entry and disabled before resetting the model. Both methods read the fields, so a list is wired
 * up only once createPanel has assigned it.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.model.search.RapidSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

public class RapidSearchView extends AbstractExperimentView {

	private static final long serialVersionUID = -4821035481611610487L;
	
	//Experiment name
	public static String EXPERIMENT_NAME = "RAPID";
	
	private JList s_subgroupList;
	private JList a_subgroupList;

	/**
	 * Constructor.
	 * 
	 * @param mainObject
	 * @param model
	 */
	public RapidSearchView(final UICfa mainObject, final AbstractModel model) {
		// Registers the view under the RAPID experiment name and passes null as the fourth
		// argument.
		super(mainObject, EXPERIMENT_NAME, model, null);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void configureComponents() {
		super.configureComponents();
		// Skipped when createPanel has not assigned the list or createJList returned null, so no
		// listener is attached to a missing list.
		if(s_subgroupList != null){
			// The list starts disabled until the model reports that science is selected.
			s_subgroupList.setEnabled(false);
			getCastedModel().addPropertyChangeListener("scienceSelected", new PropertyChangeListener() {
				
				public void propertyChange(PropertyChangeEvent evt) {
					// The new value is unboxed, so the event must carry a non-null Boolean.
					boolean isEnabled = (Boolean)evt.getNewValue();
					if(!isEnabled){
						// On deselection the list is cleared, moved back to its first entry and
						// scrolled there, which is the same state reset leaves it in.
						s_subgroupList.clearSelection();
						s_subgroupList.setSelectedIndex(0);
						s_subgroupList.ensureIndexIsVisible(0);
					}
					s_subgroupList.setEnabled(isEnabled);
				}
			});
			// Selection changes go to a helper built with the scienceSubGroups attribute value;
			// the override adds nothing beyond the inherited handling.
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

		// Both lists are created before the general panel so that their sizes are known when
		// deciding what to place.
		s_subgroupList = CfaViewUtils.createJList("RAPID_Sience",true);
		int s_size = 0;
		if(s_subgroupList != null){
			s_size = s_subgroupList.getModel().getSize();
		}
		a_subgroupList = CfaViewUtils.createJList("RAPID_Ancillary",true);
		int a_size = 0;
		if(a_subgroupList != null){
			a_size = a_subgroupList.getModel().getSize();
		}
		
		JPanel panelExp = (JPanel)super.createGeneralPanel();
		JLabel labelScienceSubGroup = ComponentFactory.createLabel("Subgroup");
		JLabel labelAncillarySubGroup = ComponentFactory.createLabel("Subgroup");
		
		// A list is shown only with more than two entries. With a size of 2, neither the label nor
		// the list is added, but the list stays in the field and is still wired in
		// configureComponents.
		if(s_size>2){ 
			// The science label and list go into columns 2 and 4 of row 4.
			panelExp.add(labelScienceSubGroup, cc.xy(2, 4));
			panelExp.add(ComponentFactory.createScrollList(s_subgroupList, 4), cc.xy(4, 4));
		}
		if(a_size>2){ 
			// The ancillary pair uses columns 6 and 8 of the same row.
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
		// Each list is cleared, set back to index 0, scrolled to it and disabled, which matches
		// the state of an unselected group. The model is reset afterwards.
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
	public RapidSearchModel getCastedModel(){
		// Throws ClassCastException if the view was built with a model that is not a
		// RapidSearchModel.
		return (RapidSearchModel)getModel();
	}

}
