package esac.archive.cfa.cl.ui.view.panel.profile;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;

import java.awt.Component;
import java.util.LinkedHashSet;
import java.util.Observable;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Shows every graphical profile as a collapsed task pane that holds its contents table.
 */
public class ProfileGraphicalView extends AbstractView implements Observer, java.util.Observer {

	private static final long serialVersionUID = 2151571392271065707L;
	private static Logger logger = Utils.getLogger(ProfileGraphicalView.class);

	/* Graphical Profile data */
	private LinkedHashSet<ResultBeanItem> graphicalProfilesList;

	private JXTaskPaneContainer mainPanel;

	/* Form Layout tool */
	protected CellConstraints cc = new CellConstraints();

	/*
	 * CONSTRUCTOR
	 * 
	 * @param profilesSet - set with the information of profiles (List of items
	 * of a profile)
	 */
	public ProfileGraphicalView(final UICfa mainObject, 
			LinkedHashSet<ResultBeanItem> profilesSet) 
	{		
		super(mainObject, "Profile Graphical View");

		this.graphicalProfilesList = profilesSet;
		
		// Must run after super(), because it fills mainPanel, which is created in
		// initViewComponent.
		finishInitView();
	}

	
	@Override
	public Component initViewComponent() 
	{
		this.mainPanel = new JXTaskPaneContainer();

		return this.mainPanel;
	}

	
	/**
	 * Fills the main panel with one task pane per graphical profile.
	 */
	private void finishInitView() 
	{
		if (logger.isDebugEnabled()) 
		{
			logger.debug("[ProfileGraphicalView] finishInitView. Nr of graphcialProfiles = "
					+ (this.graphicalProfilesList != null ? this.graphicalProfilesList.size() : 0));
		}

		if (this.graphicalProfilesList != null
				&& this.graphicalProfilesList.size() > 0) {
			FormLayout formlayout = createMainPanelLayout(this.graphicalProfilesList.size());

			mainPanel.setLayout(formlayout);

			/* Fill mainPanel with results */
			int i = 0;
			// The set is a LinkedHashSet, so profiles appear in the order they were inserted.
			for (ResultBeanItem profile : this.graphicalProfilesList) {

				/* Create JXTask Panel associated to Graphical Profile Result set */
				JXTaskPane profilePanel = new JXTaskPane();

				// Set collapsed state
				profilePanel.setCollapsed(true);

				// Set Layout
				FormLayout taskPaneLayout = new FormLayout("2dlu, pref:grow, 2dlu",
						"1dlu, top:min, 1dlu");
				profilePanel.setLayout(taskPaneLayout);

				// The entity is later cast to GraphicalProfileTO; an entity of any other type
				// fails with a ClassCastException.
				ResultBeanItem graphicalProfile = CfaUtils.getEntityFromResultBeanItem(profile);
				// Set Task Panel Title with Name of the Profile
				profilePanel.setTitle(((GraphicalProfileTO) graphicalProfile).getProfileName());

				/*
				 * Add Result Content Panel to the JXTaskPane
				 */
				ResultBean contentsResultBean = (ResultBean)profile.getAttribute("PROFILE_ITEMS_LIST");
				
				Boolean isModifiedAttr =  (Boolean)profile.getAttribute("IS_MODIFIED");
				// A missing IS_MODIFIED attribute counts as unmodified, so Update starts disabled.
				boolean profileModified = isModifiedAttr != null ? isModifiedAttr.booleanValue() : false;
				
				profilePanel.add(new GraphicalProfileContentsView(getCastedMainObject(),
											(GraphicalProfileTO) graphicalProfile,
											contentsResultBean,
											profileModified),
											cc.xy(2, 2));

				// add to MainPanel
				mainPanel.add(profilePanel, cc.xy(2, (2 * i) + 2));

				i++;

			}
		}
	}	
	
	
	/**
	 * Creates the Form Layout of the main panel, with one row per profile.
	 * @param numberOfRows the number of profiles
	 * @return the form layout
	 */
	private FormLayout createMainPanelLayout(final int numberOfRows) {
		final String columnSpecs = "1dlu,fill:pref:grow,1dlu";

		// Example: 3 profiles give "2dlu,min,2dlu,min,2dlu,min,2dlu", with min rows at 2, 4 and 6;
		// 0 or 1 profile gives a single min row.
		String rowSpecs = "2dlu,min,2dlu";
		for (int i = 1; i < numberOfRows; i++) {
			rowSpecs += ",min,2dlu";
		}

		/* Create form layout */
		return new FormLayout(columnSpecs, rowSpecs);
	}
	


	private UICfa getCastedMainObject() {
		return (UICfa) getMainObject();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(final Observable o, Object arg) {
		logger.debug("[ProfileGraphicalView] update (Observable, object)");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer#
	 * update(esac.archive
	 * .absi.interfaces.cl.uiskeleton.view.components.Observable)
	 */
	public void update(final esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable subject) {
		logger.debug("[ProfileGraphicalView] update (Observable)");
	}

}
