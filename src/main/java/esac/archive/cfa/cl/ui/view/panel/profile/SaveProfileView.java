package esac.archive.cfa.cl.ui.view.panel.profile;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.model.ProfileModel;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

/**
 * Defines the view where the user can save a set of selected items into a new profile.
 */
public class SaveProfileView extends AbstractValidatedView {
	/** Generated serial version id */
	private static final long serialVersionUID = -334290003876492885L;
	/** Type of profile. they are of style General, Graphical Products or By Time */
	private String profileType;
	/** Collection all the datasets to be saved in the profile */
	private ResultBean itemsList;
	/** Constraints used to place the components in the layout */
	private static CellConstraints cc = new CellConstraints();
	/** Panel containing all the elements in the view */
	private JPanel mainPanel;
	/** Field with name of dataset profile to be saved */
	private JTextField profileName;
	/** Save button */
	private JButton saveButton;
	/** Cancel button */
	private JButton cancelButton;


	/**
	 * Focus policy that cycles through a fixed list of components, wrapping from last to first and
	 * back. The list must not be empty, or every lookup fails.
	 */
	private static class SaveProfileFocusTraversalPolicy extends FocusTraversalPolicy {
		/** Components to which focus can be traversed */
		private List<Component> order;
		/**
		 * Instantiates a new focus traversal policy to traverse the dataset profile view.
		 *
		 * @param inputOrder
		 *            non <code>null</code> list of components to which the focus can be traversed.
		 */
		public SaveProfileFocusTraversalPolicy(final List<Component> inputOrder) {
			// The list is copied, so later changes to the caller's list do not alter the traversal
			// order.
			this.order = new ArrayList<Component>(inputOrder);
		}

		/**
		 * @see java.awt.FocusTraversalPolicy#getComponentAfter(java.awt.Container, java.awt.Component)
		 */
		@Override
		public Component getComponentAfter(final Container aContainer, final Component aComponent) {
			// Return the next component in the array, or the first one if no more
			final int index = (order.indexOf(aComponent) + 1) % order.size();
			return order.get(index);
		}

		/**
		 * @see java.awt.FocusTraversalPolicy#getComponentBefore(java.awt.Container, java.awt.Component)
		 */
		@Override
		public Component getComponentBefore(final Container aContainer, final Component aComponent) {
			// Going back from the first entry gives -1, and from a component not in the list gives
			// -2. Both wrap to the last entry.
			int index = order.indexOf(aComponent) - 1;
			if (index < 0) {
				// Wrap around to the last component
				index = order.size() - 1;
			}
			// Return the previous component in the array, or the last one if none before
			return order.get(index);
		}

		/**
		 * @see java.awt.FocusTraversalPolicy#getFirstComponent(java.awt.Container)
		 */
		@Override
		public Component getFirstComponent(final Container aContainer) {
			return order.get(0);
		}

		/**
		 * @see java.awt.FocusTraversalPolicy#getLastComponent(java.awt.Container)
		 */
		@Override
		public Component getLastComponent(final Container aContainer) {
			return order.get(order.size() - 1);
		}

		/**
		 * @see java.awt.FocusTraversalPolicy#getDefaultComponent(java.awt.Container)
		 */
		@Override
		public Component getDefaultComponent(final Container aContainer) {
			return order.get(0);
		}
	}

	/**
	 * Instantiates a new empty dataset profile view.
	 *
	 * @param mainObject
	 *            controller class associated to this view.
	 */
	public SaveProfileView(final UICfa mainObject) {
		super(mainObject, "New Profile", new ProfileModel());
	}

	/**
	 * @see esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView#initViewComponent()
	 */
	public Component initViewComponent() {

		Component savePanel = createMainPanel();

		getViewProperties().setAlwaysShowTitle(false);

		return savePanel;
	}

	/**
	 * Creates a new panel containing components to save a new profile.
	 *
	 * @return the components of the view.
	 */
	private Component createMainPanel() {
		mainPanel = new JPanel();

		JLabel infoLabel = ComponentFactory.createBoldLabelL("Enter a name for the profile:");
		profileName = ComponentFactory.createTextField(getAttributeValue("profilename"));
		saveButton = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(null, "Save", null, this, "doSaveProfile");
		cancelButton = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(null, "Cancel", null, this, "doCancelSaveProfile");

		// Input Panel defining theme
		mainPanel.setBorder(new TitledBorder(new MatteBorder(3, 1, 1, 1, UIManager.getColor("TitledBorder.titleColor")), "Profile"));
		mainPanel.setPreferredSize(new Dimension(300, 150));
		// Column 4 holds the text field and is the only one that grows. The label spans columns 2
		// to 6 (xyw width 5), and the buttons sit in columns 2 and 6 of row 6.
		mainPanel.setLayout(new FormLayout("5dlu, left:pref, 1dlu, max(60dlu;pref):grow, 1dlu, right:pref, 5dlu", "5dlu, pref, 5dlu, pref, 10dlu, pref, 5dlu"/* rows */));
		mainPanel.add(infoLabel, cc.xyw(2, 2, 5));
		mainPanel.add(profileName, cc.xy(4, 4));
		mainPanel.add(cancelButton, cc.xy(2, 6));
		mainPanel.add(saveButton, cc.xy(6, 6));

		// Tab order is name, Save, Cancel, even though Cancel is placed left of Save in the
		// layout.
		List<Component> order = new ArrayList<Component>(3);
		order.add(this.profileName);
		order.add(this.saveButton);
		order.add(this.cancelButton);
		setFocusTraversalPolicy(new SaveProfileFocusTraversalPolicy(order));

		return mainPanel;
	}

	/**
	 * Resets the view.
	 */
	public void reset() {
		// Clearing the type turns doSaveProfile into a no-op until setItemsList is called again.
		this.profileType = null;
		this.itemsList = null;
		((ProfileModel) getModel()).reset();
		// The focus request is queued behind events already pending on the event dispatch thread
		// instead of running immediately.
		SwingUtilities.invokeLater(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				profileName.requestFocus();
			}
		});
	}

	/**
	 * Triggers the save profile action.
	 * 
	 * @param e
	 *            action event.
	 */
	public void doSaveProfile(ActionEvent e) {
		doSaveProfile();
	}

	/**
	 * Triggers the save profile action.
	 * 
	 * @param e
	 *            key event.
	 */
	public void doSaveProfile(KeyEvent e) {
		// Only Enter triggers the save; every other key is ignored.
		if (e.getKeyCode() != KeyEvent.VK_ENTER)
			return;
		doSaveProfile();
	}

	/**
	 * Triggers the save profile action.
	 */
	private void doSaveProfile() {
		final String currentUsername = ((UICfa) getMainObject()).getCurrentUser().getUserName();
		ResultBeanItem profileTO = null;
		// With no type set, nothing is saved and no message is shown.
		if (this.profileType != null) {
			// Any type other than "General" or "Graphical Products", including an unexpected
			// string, is saved as a time profile.
			if (this.profileType.equals("General")) {
				profileTO = ((ProfileModel) getModel()).getPopulatedDatasetProfile(currentUsername);
			} else if (this.profileType.equals("Graphical Products")) {
				profileTO = ((ProfileModel) getModel()).getPopulatedGraphicalProfile(currentUsername);
			} else {
				profileTO = ((ProfileModel) getModel()).getPopulatedTimeProfile(currentUsername);
			}
			// The save runs as a background task; the items set through setItemsList are passed
			// along unchanged.
			CfaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToSaveProfile(profileTO, this.itemsList), getParentFrame(), "Save Profile");
		}
	}

	/**
	 * Creates a {@link SwingWorker} task associated to save the datasets in a resultbean item.
	 *
	 * @param profileTO resultbean item containing the info of the profile
	 * @param itemsToAdd
	 *            list of datasets to be added to the profile.
	 * @return the new {@link SwingWorker} task.
	 */
	private SwingWorker createSwingWorkerAssociatedToSaveProfile(final ResultBeanItem profileTO, final ResultBean itemsToAdd) {
		return new SwingWorker(((UICfa) getMainObject()).getGlobalComponents()) {
			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#init()
			 */
			public void init() {
				super.defaultInit(null, new Component[] { saveButton, cancelButton });
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#finish()
			 */
			@Override
			public void finish() {
				super.defaultFinish(new Component[] { cancelButton, saveButton }, null);
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#work()
			 */
			public void work() throws Exception {
				ActionHandler.doSaveProfile(profileTO, itemsToAdd);
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#update()
			 */
			public void update() {
				// The view is closed after both success and failure, so the user has to reopen it
				// to retry.
				SaveProfileView.this.close();
				ViewUtils.showInfoMessage("The profile has been successfully saved", "Save Profile", SaveProfileView.this.getParentFrame());
				((UICfa) SaveProfileView.this.getMainObject()).showProfileView(true);
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#showError(java.lang.Exception)
			 */
			public void showError(Exception e) {
				SaveProfileView.this.close();
				CfaViewUtils.showError(e, "Save Profile", SaveProfileView.this.getParentFrame());
			}
		};
	}

	/**
	 * Triggers the cancel profile action.
	 * 
	 * @param e
	 *            action event.
	 */
	public void doCancelSaveProfile(ActionEvent e) {
		close();
	}

	/**
	 * Triggers the cancel profile action.
	 * 
	 * @param e
	 *            key event.
	 */
	public void doCancelSaveProfile(KeyEvent e) {
		// As with saving, only Enter closes the view from the keyboard.
		if (e.getKeyCode() != KeyEvent.VK_ENTER)
			return;
		close();
	}

	/**
	 * Sets which are the datasets to be saved (type of dataset and are they graphical products).
	 *
	 * @param typeOfProfile indicates the type of dataset which will be saved
	 * @param selectedDatasets list of datasets which will be saved in the profile
	 */
	public void setItemsList(String typeOfProfile, ResultBean selectedDatasets) {
		// The type selects which populated profile is built on save; null disables saving.
		this.profileType = typeOfProfile;
		this.itemsList = selectedDatasets;
	}
}
