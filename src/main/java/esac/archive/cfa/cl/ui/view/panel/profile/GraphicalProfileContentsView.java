/*
 * Shows the panels of one graphical profile as a table with one row per profile item, and lets the
 * user remove items or the whole profile, open it in a graphical products view, or save it.
 * createTable builds the headers and rows from the profile's ResultBean. Because each item yields
 * exactly one row, even when it is left empty, row indices and item positions coincide.
 * removeProfileContentItems relies on this when it compares the selected row count with the item
 * count. Removals confirm with the user and then go through the main UICfa object, while saving
 * runs ActionHandler.doUpdateProfile in a SwingWorker whose update step disables the Update button
 * and clears IS_MODIFIED.
 */
package esac.archive.cfa.cl.ui.view.panel.profile;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;
import esac.archive.cfa.common.model.transferobjects.PanelTO;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class GraphicalProfileContentsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 8473829851818943970L;
    private static final Logger        logger                 = Utils
                                                                      .getLogger(GraphicalProfileContentsView.class);

    /**
     * The profile shown here; it is handed to the main object on removal and open, sent to the
     * back end on save, and has its IS_MODIFIED attribute cleared by the save worker.
     */
    private GraphicalProfileTO graphicalProfile;
    
    /**
     * Assigned only in createTitleMap; enabled means unsaved changes, and the save worker disables
     * it again.
     */
    private JButton updateButton;

    public GraphicalProfileContentsView(final UICfa mainObject,
                                        final GraphicalProfileTO inputGraphicalProfile,
                                        final ResultBean contents) {
    	this(mainObject, inputGraphicalProfile, contents, false);
    }

    /**
     * modifiedProfile sets the initial enabled state of the Update button; the shorter constructor
     * passes false.
     */
    public GraphicalProfileContentsView(final UICfa mainObject,
                                        final GraphicalProfileTO inputGraphicalProfile,
                                        final ResultBean contents,
                                        final boolean modifiedProfile) {
        super(mainObject, contents);

        this.graphicalProfile = inputGraphicalProfile;
       
        // The button exists only after createTitleMap has run, so the flag is applied only if the
        // table has already been built by this point.
        if(this.updateButton != null)
        {
        	this.updateButton.setEnabled(modifiedProfile);
        }
    }

    /**
     * Builds headers and rows in one call; no separate row-to-item list is kept, since rows and
     * items match one to one.
     */
    @Override
    public Tabular createTable() throws UIArchiveException {

        return new ArchiveTable(createTitleMap(),
                                createSchematicData(),
                                getResultsViewContainer(), 
                                null);
    }
	    
	    /**
	     * Creates the title map.
	     * @return the list< table header model>
	     */
	    private List<TableHeaderModel> createTitleMap() {
	        final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
	        // Four header cells: a remove-all button, a panel identifier column 230 wide, an open
	        // button and the update button.
	        titleMap.add(new TableHeaderModel("Remove All", createRemoveProfileContentsButton()));
	        titleMap.add(new TableHeaderModel("Panel Identifier", 230));
	        titleMap.add(new TableHeaderModel("Open Profile", createOpenProfileButton("Opens a Graphical Products Search View with the items of this profile selected")));
	        // Kept in a field so the constructor and the save worker can enable or disable it
	        // later.
	        this.updateButton = createUpdateProfileButton();
	        titleMap.add(new TableHeaderModel("Update", this.updateButton));
	        
	        return titleMap;
	    }

	    /**
	     * Creates the schematic data corresponding to the typology that best corresponds to this result.
	     * @return the list< list< object>>
	     * @throws UIArchiveException the uI archive exception
	     */
	    private List<List<Object>> createSchematicData() throws UIArchiveException {

	        // A null or empty profile gives the table null data instead of an empty list.
	        if (getResults() == null || getResults().size() == 0) {
	            if (logger.isDebugEnabled()) {
	                logger.debug("[GraphicalProfileContentsView] results is null ");
	            }
	            return null;
	        }

	        final List<List<Object>> data = new ArrayList<List<Object>>();

	        /* Iterate over the list of items */
	        for (final Object rbItem : getResults().getResultBeanItems()) {

	            if (!(rbItem instanceof ResultBeanItem)) {
	                logger.error("[GraphicalProfileContentsView] Result contains items other than ResultBeanItem");
	                throw new UIArchiveException("result.format.invalid");
	            }

	            final ResultBeanItem item = (ResultBeanItem) rbItem;

	            final PanelTO castedItem;
	            // An item that is not a PanelTO still gets an empty row, which keeps row i matched
	            // to item i.
	            if ((castedItem = CfaUtils.getPanelTO(item)) == null) {
	                logger.info("Item is not a PanelTO");
	                data.add(new ArrayList<Object>());
	                continue;
	            }

	            /* Create data corresponding to the current item */
	            final List<Object> values = new ArrayList<Object>();

	            // Each row holds the item's own remove button, the panel identifier built by
	            // CfaViewUtils, and an empty third cell.
	            values.add(createRemoveProfileItemButton(item));

	            values.add(CfaViewUtils.createPanelGuiId(castedItem));
	            values.add(null);

	            data.add(values);
	        }

	        return data;
	    }
    
    public void removeProfileContentItems(final ActionEvent e) {
        // Counting rows equals counting items because of the one-row-per-item layout. With 3
        // items, selecting none or all 3 rows removes the whole profile, while selecting 2 removes
        // just those two after confirmation.
        if (getTable().getSelectedRows().isEmpty() || getTable().getSelectedRows().size() == getResults().size()) {
            removeWholeProfile();
        } else {

            // The number shown in the dialog is the number of selected rows.
            if (ViewUtils.showConfirmDialog(MessageFormat.format("Please, confirm you want to remove {0} item(s) from the Profile.",
                                                                 getTable().getSelectedRows().size()),
                                            "Confirmation Message",
                                            getMainObject().getAssociatedFrame()) != JOptionPane.OK_OPTION) {
                return;
            }
            getMainObject().removeProfileItems(this.graphicalProfile,
                                               getSelectedItems());
        }
    }
    
    
    /**
     * Cancelling leaves the profile as it is; on OK the main object removes the whole profile.
     */
    private void removeWholeProfile() {
        if (ViewUtils.showConfirmDialog(MessageFormat.format("Please, confirm you want to remove the profile [ {0} ] from the List.",
                                                             this.graphicalProfile.getProfileName()),
                                        "Confirmation Message",
                                        getMainObject().getAssociatedFrame()) != JOptionPane.OK_OPTION) {
            return;
        }
        getMainObject().removeProfile(this.graphicalProfile);
    }
    

    public void removeItemFromProfile(final ActionEvent e, final PanelTO item) {
        // Removing the last remaining item would empty the profile, so it goes through
        // whole-profile removal and its confirmation instead.
        if (getResults().size() == 1) {
            removeWholeProfile();
        } else {
            if (ViewUtils.showConfirmDialog("Please, confirm you want to remove this item from the profile.",
                                            "Confirmation Message",
                                            getMainObject().getAssociatedFrame()) != JOptionPane.OK_OPTION) {
                return;
            }
            getMainObject().removeProfileItem(this.graphicalProfile, item);
        }
    }
    
    public void updateProfile(final ActionEvent e) 
    {               
        // The worker is given the profile and every current item, not only the selected rows.
        final SwingWorker task = createSwingWorkerAssociatedToUpdateProfile(this, graphicalProfile, getResults());
        
        CfaUtils.assignTaskToThreadPool(task,
                                      getCastedMainObject().getAssociatedFrame(),
                                      "Perform Update Profile");
    }
    
    
    /**
     * Creates a Swing Worker Thread that sends to the Back End the request to update a certain Graphical Profile with its items.
     * @param profileView the profile View that contains the GraphicalProfileTO.
     * @param profile the graphical profile
     * @param items the result Bean with the items of this profile.
     * @return the swing worker
     */
    private SwingWorker createSwingWorkerAssociatedToUpdateProfile(final GraphicalProfileContentsView profileView, 
																   final GraphicalProfileTO profile,
                                                                   ResultBean items) 
    {
        // work sends the profile and its items to the back end; update resets the view's modified
        // state; showError reports the failure against the main frame.
        return new SwingWorker(getCastedMainObject().getGlobalComponents(), this)
        {
 
            @Override
            public void work() throws Exception 
            {
                ActionHandler.doUpdateProfile(profile, items);
            }
 
            @Override
            public void update() 
            {  	
                /* Update Profile */
            	profileView.updateButton.setEnabled(false);
            	// Marks the profile as saved by setting IS_MODIFIED to false, which matches the
            	// Update button just disabled.
            	profileView.graphicalProfile.setAttribute("IS_MODIFIED", Boolean.FALSE);
            }
 
            @Override
            public void showError(final Exception e) 
            {
                // Failures are shown under the title "Save profile", anchored to the main frame.
                CfaViewUtils.showError(e, "Save profile", GraphicalProfileContentsView.this.getCastedMainObject().getAssociatedFrame());
            }

        };
    }

    public void openProfile(final ActionEvent e) {
        // Opens the graphical products view with every item of the profile, whichever rows are
        // selected.
        getCastedMainObject().showGraphicalProductsView(this.graphicalProfile,
                                            getResults().getResultBeanItems());
    }

}
