package esac.archive.cfa.cl.ui.view.panel.profile;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.cfa.common.model.transferobjects.TimeProfileTO;
import esac.archive.cfa.common.model.transferobjects.TimeRangeTO;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Defines the view where the selected time profile is shown and its contents are presented inside a list.
 */
public class TimeProfileContentsView extends AbstractResultContentsView {
	/** Generated serial version id */
	private static final long serialVersionUID = 966888781390182310L;
	/** Class logger */
	private static final Logger logger = Utils.getLogger(TimeProfileContentsView.class);
	/** Time profile that contains the collection of time ranges */
	private TimeProfileTO timeProfile;
	/** Button to update the profile */
	private JButton updateButton;

	/**
	 * Instantiates a new {@link TimeProfileContentsView}.
	 * 
	 * @param mainObject
	 *            main object driving the action.
	 * @param inputTimeProfile
	 *            non <code>null</code> time profile object.
	 * @param contents
	 *            the collection of time ranges associated to this profile.
	 */
	public TimeProfileContentsView(final UICfa mainObject, final TimeProfileTO inputTimeProfile, final ResultBean contents) {
		this(mainObject, inputTimeProfile, contents, false);
	}

	/**
	 * Instantiates a new {@link TimeProfileContentsView}.
	 * 
	 * @param mainObject
	 *            main object driving the action.
	 * @param inputTimeProfile
	 *            non <code>null</code> time profile object.
	 * @param contents
	 *            the collection of time ranges associated to this profile.
	 * @param modifiedProfile
	 *            <code>true</code> if the profile has been modified after being saved.
	 */
	public TimeProfileContentsView(final UICfa mainObject, final TimeProfileTO inputTimeProfile, final ResultBean contents, final boolean modifiedProfile) {
		super(mainObject, contents);
		this.timeProfile = inputTimeProfile;
		// updateButton is assigned only in createTitleMap. The field has no initializer, so a
		// value set while the super constructor ran is kept here; otherwise it is still null and
		// the modified state is not applied.
		if (updateButton != null) {
			updateButton.setEnabled(modifiedProfile);
		}
	}

	/**
	 * Creates the table listing the time ranges of the profile.
	 * 
	 * @throws UIArchiveException
	 *             if information to build the table is not found or it contains errors.
	 * @see esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView#createTable()
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), null);
	}


	/**
	 * Creates the whole title map for the time profile table.
	 * 
	 * @return the list of headers for the current {@link ResultBean} object.
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// There are three columns, and every data row must supply one value per column in this
		// order: remove button, time range, update.
		titleMap.add(new TableHeaderModel("Remove All", createRemoveProfileContentsButton()));
		// The time range column is given a fixed width of 230.
		titleMap.add(new TableHeaderModel("Time Range", 230));
		updateButton = createUpdateProfileButton();
		titleMap.add(new TableHeaderModel("Update", updateButton));
		return titleMap;
	}

	/**
	 * 
	 * Creates the schematic data object containing the value and type of each column cell.
	 * 
	 * @return the schematic data object that will contain the information of the list.
	 * @throws UIArchiveException 
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// An empty or missing result yields null rather than an empty list.
		if ((getResults() == null) || (getResults().size() == 0))
			return null;
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
			// A single item of another type aborts building the whole table.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TimeProfileContentsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			TimeRangeTO castedItem = null;
			// Items that are not time ranges still add an empty row, so the table keeps one row
			// per result item.
			if ((castedItem = CfaUtils.getTimeRangeTO(item)) == null) {
				logger.info("Item is not a TimeRangeTO");
				data.add(new ArrayList<Object>());
				continue;
			}
			List<Object> values = new ArrayList<Object>();
			values.add(createRemoveProfileItemButton(item));
			values.add(this.formatTimeRange(castedItem));
			// The Update column has no per-row content; only its header button is used.
			values.add(null);
			data.add(values);
		}
		return data;
	}

	/**
	 * Formats the time range to a string in the following way: 
	 * TR example: Inputs: Start Time: 2009-01-20 04:20:28.716 End Time: 2009-01-20 06:36:17.905
	 * Output: 2009-01-20T04:20:28Z/2009-01-20T06:36:17Z
	 * 
	 * @param castedItem the timerange object
	 * @return the time range as a string
	 */
	private String formatTimeRange(TimeRangeTO castedItem) {
		// 'T' and 'Z' are quoted literals, and milliseconds are dropped. For example, 04:20:28.716
		// becomes 04:20:28.
		String trFormatted = CfaDateUtils.formatDate(castedItem.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
		trFormatted += "/" + CfaDateUtils.formatDate(castedItem.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
		return trFormatted;
	}
	
	/**
	 * Remove the selected items from the profile.
	 * 
	 * @param e
	 *            action event.
	 */
	public void removeProfileContentItems(ActionEvent e) {
		// If nothing is selected, or every row is selected, the whole profile is removed instead
		// of leaving it empty.
		if (getTable().getSelectedRows().isEmpty() || getTable().getSelectedRows().size() == getResults().size()) {
			removeWholeProfile();
		} else {
			// Remove the selected items
			// Show the confirmation dialog
			if (ViewUtils.showConfirmDialog(MessageFormat.format("Please, confirm you want to remove {0} item(s) from the Profile.", getTable().getSelectedRows().size()), "Confirmation Message",
					getMainObject().getAssociatedFrame()) != JOptionPane.OK_OPTION)
				return;
			// The removal is delegated only after the user confirms with OK; any other answer
			// leaves the profile unchanged.
			getMainObject().removeProfileItems(timeProfile, getSelectedItems());
		}
	}

	/**
	 * Removes the whole profile from the list.
	 */
	private void removeWholeProfile() {
		// Show the confirmation dialog
		if (ViewUtils.showConfirmDialog(MessageFormat.format("Please, confirm you want to remove the profile [ {0} ] from the List.", timeProfile.getProfileName()), "Confirmation Message",
				getMainObject().getAssociatedFrame()) != JOptionPane.OK_OPTION)
			return;
		getMainObject().removeProfile(timeProfile);
	}

	/**
	 * Removes an item from the profile.
	 * 
	 * @param e
	 *            action event.
	 * @param item
	 *            item to be removed from the profile.
	 */
	public void removeItemFromProfile(ActionEvent e, TimeRangeTO item) {
		// Removing the only remaining item deletes the whole profile, so this path never leaves an
		// empty profile.
		if (getResults().size() == 1) {
			// If it is the last item, remove the whole profile
			removeWholeProfile();
		} else {
			// Show the confirmation dialog
			if (ViewUtils.showConfirmDialog("Please, confirm you want to remove this item from the profile.", "Confirmation Message", getMainObject().getAssociatedFrame()) != JOptionPane.OK_OPTION)
				return;
			getMainObject().removeProfileItem(timeProfile, item);
		}
	}

	/**
	 * Updates the current time range profile with any change in the contents of the table.
	 * 
	 * @param e
	 *            action event.
	 */
	public void updateProfile(ActionEvent e) {
		// The update is stored by a background task that sends the current table contents.
		CfaUtils.assignTaskToThreadPool(this.createSwingWorkerAssociatedToUpdateProfile(this, timeProfile, getResults()), getCastedMainObject().getAssociatedFrame(), "Perform Update Profile");
	}

	/**
	 * 
	 * Creates a new {@link SwingWorker} to interact with the UI while the profile is being updated.
	 * 
	 * @param profileView
	 *            non <code>null</code> view containing the profile information.
	 * @param profile
	 *            profile to be updated.
	 * @param items
	 *            collection of time ranges to be stored in the profile.
	 * 
	 * @return the associated {@link SwingWorker} to the profile update.
	 */
	private SwingWorker createSwingWorkerAssociatedToUpdateProfile(final TimeProfileContentsView profileView, final TimeProfileTO profile, final ResultBean items) {
		return new SwingWorker(getCastedMainObject().getGlobalComponents(), this) {
			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#work()
			 */
			public void work() throws Exception {
				ActionHandler.doUpdateProfile(profile, items);
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#update()
			 */
			public void update() {
				// Only after a successful store are the button disabled and the IS_MODIFIED flag
				// cleared. On error both stay as they were, so the update can be retried.
				profileView.updateButton.setEnabled(false);
				profileView.timeProfile.setAttribute("IS_MODIFIED", Boolean.FALSE);
			}

			/**
			 * @see esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker#showError(java.lang.Exception)
			 */
			public void showError(Exception e) {
				CfaViewUtils.showError(e, "Save profile", TimeProfileContentsView.this.getCastedMainObject().getAssociatedFrame());
			}
		};
	}
}
