package esac.archive.cfa.cl.ui.view.panel.profile;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.common.model.transferobjects.TimeProfileTO;
import esac.archive.cfa.common.model.transferobjects.TimeRangeTO;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Time profiles view
 * 
 */
public class ProfileTimeView extends AbstractView implements Observer, java.util.Observer {

	private static final long	serialVersionUID	= 7607479285747967211L;

	private static Logger logger = Utils.getLogger(ProfileTimeView.class);

	// The starting list of time profiles
	private LinkedHashSet<ResultBeanItem> timeProfilesList;
	
	// The start and end date from the date-range component
	private Date currentStartDate;
	private Date currentEndDate;
	
	private JPanel mainPanel;
	private JXTaskPaneContainer profilesPanel;

	// The date-range component
	private DateRangeAndDurationItem dateRangeView;
	
	// The button to add the new date to the profile
	private JButton addProfileButton;
	
	// The cell constraints object for the form layout
	private static CellConstraints cc = new CellConstraints();

	public ProfileTimeView(UICfa mainObject, LinkedHashSet<ResultBeanItem> profilesSet) {
		super(mainObject, "Profile General View");
		this.timeProfilesList = profilesSet;
		// This uses profilesPanel, which initViewComponent creates, so it can only run once that
		// method has been called.
		this.finishInitView();
	}

	/**
	 * Creates the main view component.
	 * 
	 * @see esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView#initViewComponent()
	 */
	@Override
	public Component initViewComponent() {
	    mainPanel = new JPanel();
		// Row 2 holds the time criteria, row 4 holds the profile task panes, and the 6dlu row
		// separates them.
		mainPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu", 
				"2dlu, top:pref:grow, 6dlu, pref:grow, 2dlu"));
		
		// Now add the panel with the time range at the top
		JPanel dateRangePanel = new JPanel();
		dateRangePanel.setBorder(ViewUtils.createDefaultPanelBorder("Time Criteria"));
		dateRangePanel.setLayout(new FormLayout("5dlu, pref, 5dlu:grow, max(pref;150dlu), 5dlu:grow", 
			"2dlu, pref:grow, 2dlu"));

		// Add the button to save the new profile
		addProfileButton = createSaveButton();
		// Disable it until there is something to save
		addProfileButton.setEnabled(false);
		dateRangePanel.add(addProfileButton, cc.xy(2, 2));
		
		// Add the date-range view
		dateRangeView = new DateRangeAndDurationItem(this, "archive.properties", true);
		dateRangePanel.add(dateRangeView, cc.xy(4, 2));
		
		mainPanel.add(dateRangePanel, cc.xy(2, 2));
		
		// Now we add the task panes
		profilesPanel = new JXTaskPaneContainer();
		mainPanel.add(profilesPanel, cc.xy(2, 4));
				
		return mainPanel;
	}
	
	private void finishInitView() {
		
        if (logger.isDebugEnabled()) {
            logger.debug("[ProfileTimeView] finishInitView. Nr of timeProfiles = " + 
            		(timeProfilesList != null ? timeProfilesList.size() : 0));
        }
		
        // With a null or empty set, profilesPanel keeps its default layout and gets no task panes.
        if(this.timeProfilesList != null && this.timeProfilesList.size() > 0) {
        	// We create the layout for the main panel
        	FormLayout formlayout = createMainPanelLayout(this.timeProfilesList.size());
        	
        	profilesPanel.setLayout(formlayout);
      	
        	int i = 0;
        	
        	for(ResultBeanItem profile : timeProfilesList) {
        		JXTaskPane profilePanel = new JXTaskPane();
        		// Panes start collapsed so that a long profile list stays compact.
        		profilePanel.setCollapsed(true);
        		
        		FormLayout taskPaneLayout  = new FormLayout("2dlu, pref:grow, 2dlu", 
    				"1dlu, top:min, 1dlu" );
        		profilePanel.setLayout(taskPaneLayout );
        		
        		// We get the profile
        		ResultBeanItem timeProfile = CfaUtils.getEntityFromResultBeanItem(profile);

        		// We use its name as the taskpane title
        		profilePanel.setTitle(((TimeProfileTO)timeProfile).getProfileName());
        		
        		// Now we get the timerange list
        		ResultBean contentsResultBean = (ResultBean) profile.getAttribute("PROFILE_ITEMS_LIST");
        		
        		// We get the IS_MODIFIED value
        		Boolean isModifiedAttr = (Boolean) profile.getAttribute("IS_MODIFIED");
        		// A missing IS_MODIFIED attribute counts as unmodified rather than failing on
        		// unboxing.
        		boolean profileModified = isModifiedAttr != null ? isModifiedAttr : false;
        		
        		// Now we add to the taskpane the content view for this profile along with its data
        		profilePanel.add(new TimeProfileContentsView(getCastedMainObject(), (TimeProfileTO)timeProfile, contentsResultBean,
        			profileModified), cc.xy(2, 2));
        		
        		// Rows 2*i+2 are the "min" rows from createMainPanelLayout, so the third profile
        		// (i = 2) goes in row 6 and the gap rows stay empty.
        		profilesPanel.add(profilePanel, cc.xy(2, (2*i) + 2));
        		
        		i++;
        	}
        }		
	}

	/**
	 * Creates the main panel layout for a given size of time profiles list.
	 * @param numberOfRows the number of time profiles to lay out
	 * @return the layout with one row per profile
	 */
    private FormLayout createMainPanelLayout(int numberOfRows) {
  	
    	String columnSpecs = "1dlu,fill:pref:grow,1dlu";
    	String rowSpecs = "2dlu,min,2dlu";
    	
    	// Adds one "min,2dlu" pair per extra profile; for 3 profiles the rows are
    	// "2dlu,min,2dlu,min,2dlu,min,2dlu", which is 7 rows.
    	for(int i = 1; i < numberOfRows; i++) {
    		rowSpecs += ",min,2dlu";
    	}

    	return new FormLayout(columnSpecs, rowSpecs);

    }
	
    private UICfa getCastedMainObject() {
        return (UICfa) getMainObject();
    }

	/**
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg) {
		logger.debug("[ProfileTimeView] update (Observable, object)");
	}

    /**
     * Is update() method, called whenever this observer is notified.
     * 
     * @param subject The observed object.
     * @see esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer#update(esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable)
     */
    public void update(esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable subject) {
        logger.debug("[ProfileTimeView] update (Observable)");
        try {
            // Exceptions from the visitor are logged and not rethrown, so one failing notification
            // does not stop the subject from notifying its other observers.
            new VisitorToListenToNotifications().voidVisit(subject);
        } catch (Exception e) {
            logger.error("Error in listening to the subject notifications", e);
        }

    }
    
	/**
	 * An inner class (formally known as a helper visitor) which listens to and processes the notifications from the subject.
	 */
	public class VisitorToListenToNotifications extends AbstractVisitor {

	   public void visit(DateRangeAndDurationItem item) {
		   // Only our own date-range component may change the dates and the button state, but the
		   // error message below is shown for any item that notifies.
		   if(item.equals(dateRangeView)) {
			   
			   // Reset the current dates associated to the time profile we can add
			   currentStartDate = currentEndDate = null;
			   
			   if (logger.isDebugEnabled()) {
				   logger.debug("[ProfileTimeView] DateRangeItem notified: startDate= " + item.getBeginDate());
			   }
			   if (logger.isDebugEnabled()) {
				   logger.debug("[ProfileTimeView] DateRangeItem notified: endDate= " + item.getEndDate());
			   }
			   
			   // We get the start date and the end date from the component				   
			   currentStartDate = item.getBeginDate();
			   currentEndDate = item.getEndDate();
			   
			   // Both ends are needed. One open end disables the button, so doSaveTimeProfile
			   // never builds a TimeRangeTO with a null date.
			   if((currentStartDate != null) && (currentEndDate != null)) {
				   // We enable the button now there is a date range to be added
				   addProfileButton.setEnabled(true);
			   }
			   else {
				   addProfileButton.setEnabled(false);
			   }			   
		   }

		   // Runs even when the item is not dateRangeView, so any item's error message reaches the
		   // status bar.
		   updateValidationDisplay(item.getErrorMsg());
	   }

	}
	
	private void updateValidationDisplay(String errorMsg) {
		// Without a status bar the error message is dropped.
		if (getCastedMainObject().getStatusBar() != null)
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(errorMsg);
	}
	
	/**
	 * Creates the save button and sets its MouseListener.
	 * @return the configured save button
	 */
	private JButton createSaveButton() {
		JButton button = ComponentFactory.createIconButton
				(CfaUtils.getPathImage("profile-add.png"),
						"Add the selected time range either to an exisiting Time Profile or create a new one");
		MouseListener listener = (MouseListener) 
				ProxyListener.makeProxy(this, "doSaveTimeProfile", MouseListener.class, new Object[0]);
		button.addMouseListener(listener);		
		return button;
	}

	/**
	 * Prepares the new object to be added to a new or exisiting profile.
	 * Creates a popup menu with the view which allows to choose the profile in which
	 * the new data will be added. The popup is then shown in the current position.
	 * 
	 * @param e the mouse event on the save button
	 */
	public void doSaveTimeProfile(MouseEvent e) {
		// Returns early unless the button is enabled, the InputEvent.BUTTON1_MASK modifier bit
		// is set and the event ID contains every bit of MouseEvent.MOUSE_PRESSED. The enabled
		// check keeps a range with a null start or end date from being saved.
		if((addProfileButton.isEnabled() == false) || ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) ||
		    ((e.getID() & MouseEvent.MOUSE_PRESSED) != MouseEvent.MOUSE_PRESSED)) return;	
		
		TimeRangeTO timeRange = new TimeRangeTO();
		timeRange.setStartTime(currentStartDate);
		timeRange.setEndTime(currentEndDate);
		
		ResultBean selectedTimeRange = new ResultBean();
		selectedTimeRange.addItem(timeRange);

		// We create the popup menu
		JPopupMenu addToProfilePopupMenu = CfaViewUtils.createAddToProfileMenu(getCastedMainObject(), "Time", 
				selectedTimeRange, this);

		// We show the popup at the mouse position
		addToProfilePopupMenu.show(e.getComponent(), e.getX(), e.getY());	
	}
}
