/*
 * Builds the PEACE search panel: createPanel adds the general panel plus a science and an
 * ancillary subgroup list, each shown only when it has more than two entries. configureComponents
 * starts each existing list disabled and lets the model's scienceSelected and ancillarySelected
 * properties turn it on or off. Switching a list off, or calling reset, clears it back to its
 * first entry. reset then resets the model too.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.model.search.PeaceSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Search panel for the PEACE experiment: the general panel plus optional science and ancillary
 * subgroup lists.
 */
public class PeaceSearchView extends AbstractExperimentView {

	private static final long serialVersionUID = 4378291043157736541L;
	public static String EXPERIMENT_NAME = "PEACE";
	
	/**
	 * Set in createPanel from CfaViewUtils.createJList; either may be null, and every use checks
	 * for that.
	 */
	private JList s_subgroupList;
	private JList a_subgroupList;
	
	public PeaceSearchView(
	UICfa mainObject, 
	AbstractModel model
	) {
		super(mainObject, EXPERIMENT_NAME, model, null);
	}
	
	@Override
	protected void configureComponents() {
		super.configureComponents();
		// A list that exists is wired even when createPanel left it off the panel because it had
		// two or fewer entries.
		if(	s_subgroupList != null ){
			s_subgroupList.setEnabled(false);
			
			getCastedModel().addPropertyChangeListener(
				"scienceSelected", 
				new PropertyChangeListener(){
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					boolean isEnabled = (Boolean) evt.getNewValue();
					// Turning the list off drops the selection and falls back to entry 0, the same
					// state that reset() leaves.
					if(!isEnabled){
						s_subgroupList.clearSelection();
						s_subgroupList.setSelectedIndex(0);
						s_subgroupList.ensureIndexIsVisible(0);
					}
					s_subgroupList.setEnabled(isEnabled);
				}
			});
					
			s_subgroupList.addListSelectionListener(
					new CfaListSelectionListenerForJlist(
							getAttributeValue("scienceSubGroups"))
			);
		}
		
		// Same handling as the science list, driven by the model's ancillarySelected property.
		if(	a_subgroupList != null ){
			a_subgroupList.setEnabled(false);

			getCastedModel().addPropertyChangeListener(
				"ancillarySelected", 
				new PropertyChangeListener(){
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					boolean isEnabled = (Boolean) evt.getNewValue();
					if(!isEnabled){
						a_subgroupList.clearSelection();
						a_subgroupList.setSelectedIndex(0);
						a_subgroupList.ensureIndexIsVisible(0);
					}
					a_subgroupList.setEnabled(isEnabled);
				}
			});
			
			a_subgroupList.addListSelectionListener(
					new CfaListSelectionListenerForJlist(
							getAttributeValue("ancillarySubGroups"))
			);
		}
	}
	
	@Override
	protected Component createPanel() throws InvalidLiteralItemException {
		
		s_subgroupList = CfaViewUtils.createJList(
				"PEACE_Sience", Boolean.valueOf(true));
		int s_size = 0;
		// A null list keeps size 0, so the size check below never adds it to the panel.
		if(s_subgroupList != null)			
			s_size = s_subgroupList.getModel().getSize();
		
		a_subgroupList = CfaViewUtils.createJList(
				"PEACE_Ancillary", Boolean.valueOf(true));
		int a_size = 0;
		if(a_subgroupList != null)
			a_size = a_subgroupList.getModel().getSize();

		// The subgroup rows are added into this general panel's layout at row 4.
		JPanel panelExp = (JPanel) super.createGeneralPanel();

		final JLabel labelScienceSubGroup = ComponentFactory.createLabel("Subgroup");
		final JLabel labelAncillarySubGroup = ComponentFactory.createLabel("Subgroup");
		
		// subgroup lists are only shown when they offer more than two entries
		if (s_size > 2) {
			// Example: a science list of 3 entries gives 3 > 2, so its label goes at column 2 and
			// its scroll list at column 4.
			panelExp.add(labelScienceSubGroup, cc
					.xy(2, 4));
			panelExp.add(ComponentFactory.createScrollList(s_subgroupList,
					4), cc.xy(4, 4));
		}

		if (a_size > 2) {
			// The ancillary pair takes columns 6 and 8 of the same row, beside the science pair.
			panelExp.add(labelAncillarySubGroup, cc.xy(6,
				4));
			panelExp.add(ComponentFactory.createScrollList(
					a_subgroupList, 4), cc.xy(8, 4));
		}

		return panelExp;
	}
	
	@Override
	public void reset() {
		// Restores each list to its starting state: first entry selected and disabled.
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
		// The model is reset only after both lists.
		getCastedModel().reset();
	}

	/**
	 * The model given to the constructor must be a PeaceSearchModel, or this cast throws
	 * ClassCastException.
	 */
	@Override
	public PeaceSearchModel getCastedModel() {
		return (PeaceSearchModel) getModel();
	}
}
