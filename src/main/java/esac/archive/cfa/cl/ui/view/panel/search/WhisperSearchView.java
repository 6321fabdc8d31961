/*
 * Builds the search panel for one experiment by extending the general experiment panel with two
 * optional subgroup lists, one for science and one for ancillary data. createPanel creates the
 * lists and places each in row 4 only when it has more than two entries. configureComponents then
 * wires listeners, but only for lists that createPanel has already assigned. Each list starts
 * disabled and follows a boolean model property. reset returns both lists to their first entry,
 * disables them and then resets the model.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaListSelectionListenerForJlist;
import esac.archive.cfa.cl.ui.model.search.WhisperSearchModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

public class WhisperSearchView extends AbstractExperimentView {

	private static final long serialVersionUID = 5692547009940820873L;
	/**
	 * Passed to the superclass constructor as this view's experiment name.
	 */
	public static String EXPERIMENT_NAME = "WHISPER";
	// components for listeners
	private JList s_subgroupList;
	private JList a_subgroupList;

	public WhisperSearchView(UICfa mainObject, AbstractModel model) {
		super(mainObject, EXPERIMENT_NAME, model, null);
	}

	// override of configured components for listeners
	@Override
	protected void configureComponents() {
		super.configureComponents();
		// The list is still wired here when it holds two or fewer entries, even though createPanel
		// left it off the panel.
		if (s_subgroupList != null) {
			s_subgroupList.setEnabled(false);

			getCastedModel().addPropertyChangeListener("scienceSelected",
					new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							// Unboxing means a null new value for the property throws
							// NullPointerException here.
							boolean isEnabled = (Boolean) evt.getNewValue();
							// When disabled, the list is put back on its first entry and scrolled
							// to the top so it never keeps a stale choice.
							if (isEnabled == false) {
								s_subgroupList.clearSelection();
								s_subgroupList.setSelectedIndex(0);
								s_subgroupList.ensureIndexIsVisible(0);
							}
							s_subgroupList.setEnabled(isEnabled);
						}
					});

			// The listener is built with the scienceSubGroups attribute value, and the override
			// only delegates to the parent behaviour.
			s_subgroupList
					.addListSelectionListener(new CfaListSelectionListenerForJlist(
							getAttributeValue("scienceSubGroups")) {
						@Override
						public void valueChanged(ListSelectionEvent e) {
							super.valueChanged(e);
						}
					});
		}

		if (a_subgroupList != null) {
			a_subgroupList.setEnabled(false);

			getCastedModel().addPropertyChangeListener("ancillarySelected",
					new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							boolean isEnabled = (Boolean) evt.getNewValue();
							if (isEnabled == false) {
								a_subgroupList.clearSelection();
								a_subgroupList.setSelectedIndex(0);
								a_subgroupList.ensureIndexIsVisible(0);
							}
							a_subgroupList.setEnabled(isEnabled);
						}
					});

			a_subgroupList
					.addListSelectionListener(new CfaListSelectionListenerForJlist(
							getAttributeValue("ancillarySubGroups")) {
						@Override
						public void valueChanged(ListSelectionEvent e) {
							super.valueChanged(e);
						}
					});
		}
	}

	@Override
	protected Component createPanel() throws InvalidLiteralItemException {
		// createJList may return null; the size then stays 0 and the subgroup row is skipped.
		s_subgroupList = CfaViewUtils.createJList("WHI_Sience", true);
		int s_size = 0;
		if (s_subgroupList != null) {
			s_size = s_subgroupList.getModel().getSize();
		}
		a_subgroupList = CfaViewUtils.createJList("WHI_Ancillary", true);
		int a_size = 0;
		if (a_subgroupList != null) {
			a_size = a_subgroupList.getModel().getSize();
		}

		JPanel panelExp = (JPanel) super.createGeneralPanel();
		JLabel labelScienceSubGroup = ComponentFactory.createLabel("Subgroup");
		JLabel labelAncillarySubGroup = ComponentFactory
				.createLabel("Subgroup");

		// the row4 subgroup components are only added to the view
		// when the list has more than two entries
		if (s_size > 2) {
			// Science uses columns 2 and 4 of row 4 and ancillary uses 6 and 8, so either can
			// appear alone.
			panelExp.add(labelScienceSubGroup, cc.xy(2, 4));
			panelExp.add(
					ComponentFactory.createScrollList(s_subgroupList, 4),
					cc.xy(4, 4));
		}
		if (a_size > 2) {
			panelExp.add(labelAncillarySubGroup, cc.xy(6, 4));
			panelExp.add(
					ComponentFactory.createScrollList(a_subgroupList, 4),
					cc.xy(8, 4));
		}
		return panelExp;
	}

	@Override
	public void reset() {
		if (s_subgroupList != null) {
			s_subgroupList.clearSelection();
			s_subgroupList.setSelectedIndex(0);
			s_subgroupList.ensureIndexIsVisible(0);
			// Disabling matches the initial state from configureComponents until the model fires
			// the selection property again.
			s_subgroupList.setEnabled(false);
		}

		if (a_subgroupList != null) {
			a_subgroupList.clearSelection();
			a_subgroupList.setSelectedIndex(0);
			a_subgroupList.ensureIndexIsVisible(0);
			a_subgroupList.setEnabled(false);
		}

		getCastedModel().reset();
	}

	@Override
	public WhisperSearchModel getCastedModel() {
		// Throws ClassCastException if the constructor was given a model that is not a
		// WhisperSearchModel.
		return (WhisperSearchModel) getModel();
	}
}
