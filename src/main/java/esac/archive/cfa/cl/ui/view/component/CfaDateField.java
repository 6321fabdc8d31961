/*
 * Wraps a date picker in a panel, with a formatted text field as its editor, and tells observers
 * whenever the editor's value changes. The constructor fixes the order: global UI defaults and the
 * picker with its editor come first, then month-view settings from the resource bundle, a listener
 * that keeps the time of day across the calendar popup, and the initial date. The observer is
 * added last, so setting the initial date notifies nobody. getDate reads the editor's value, not
 * the picker's.
 */
package esac.archive.cfa.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.modules.cl.widgets.helper.WidgetsUtils;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.DateFormatter;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.SingleDaySelectionModel;

/**
 * Observable date field made of a date picker with a formatted text editor.
 */
public class CfaDateField extends Observable {

	private static final Logger logger = WidgetsUtils.getLogger(CfaDateField.class);
			
	/* ------------------------------ */
	/* -- Class Private Properties -- */
	/* ------------------------------ */
	private ResourceBundle properties;
	/**
	 * Initial date given to the constructor; it seeds the picker and is applied again through
	 * setDate at the end of configureComponents.
	 */
	private Date inputDate;
	private JPanel containerPanel;
	private JXDatePicker datePicker;
	/**
	 * Editor of the picker and the source of getDate; the popup listener and setDate write to it.
	 */
	private JFormattedTextField customizedField;
	private CellConstraints cc = new CellConstraints();
	/* ---------------------------- */
	
	public CfaDateField(Observer observer, ResourceBundle properties, Date inputDate) {
		// Both fields are set before initComponents because building the picker and the format
		// pattern reads them.
		this.inputDate = inputDate;
		this.properties = properties;
		initComponents();
		configureComponents();
		// A null observer is allowed, and the field then has no observer until one is added.
		if(observer != null) {
			addObserver(observer);
		}
	}	
	
	public CfaDateField(Observer observer) {
		// Passes a null resource bundle and no initial date.
		this(observer, null, null);
	}
	
	public CfaDateField() {
		this(null, null, null);
	}
		
    /**
     * Returns the panel holding the picker, which is what callers embed in their layout.
     */
    public Component getComponent() {
            return containerPanel;
    }		
	
	private void initComponents() {
		// The UIManager entries must be in place before the picker is built. They go into the
		// global defaults and so also affect pickers created later.
		initUIConfig();
	    containerPanel = new JPanel(new FormLayout("pref:grow", "pref:grow"));
	    datePicker = new JXDatePicker(inputDate);
	    // Limits the month view to selecting one day at a time.
	    datePicker.getMonthView().setSelectionModel(new SingleDaySelectionModel());
	    //Format for the container
	    datePicker.setFormats(new String[] {getDateFormat()});
	    datePicker.setEditor(createdCustomedTextField());
	    containerPanel.add(datePicker, cc.xy(1, 1));	    
	}

	
	private void initUIConfig() {
		//This property will determinate if the look-and-feel
	    //support zooming or not. 
		UIManager.put("JXDatePicker.forceZoomable", Boolean.TRUE);
	    
	    //To work with the spinning extensions we set the UI to
	    UIManager.put("CalendarHeaderHandler", "org.jdesktop.swingx.plaf.basic.SpinningCalendarHeaderHandler");
	    UIManager.put("SpinningCalendarHeader.arrowsSurroundMonth", Boolean.TRUE);
	    UIManager.put("SpinningCalendarHeader.focusableSpinnerText", Boolean.TRUE);
	    
	    UIManager.put("JXMonthView.boxPaddingX",2);
	    UIManager.put("JXMonthView.boxPaddingY",2);
	    // Calendar colors are copied from the current look-and-feel's panel, button and text-field
	    // colors.
	    UIManager.put("JXMonthView.background", UIManager.getColor("Panel.background"));
	    UIManager.put("JXMonthView.monthStringBackground", UIManager.getColor("Button.background"));
	    UIManager.put("JXMonthView.monthStringForeground", UIManager.getColor("Button.foreground"));
	    UIManager.put("JXMonthView.daysOfTheWeekForeground", UIManager.getColor("TextField.foreground"));
	    UIManager.put("JXMonthView.weekOfTheYearForeground", UIManager.getColor("TextField.foreground"));	    
	    UIManager.put("JXMonthView.unselectableDayForeground", new ColorUIResource(Color.LIGHT_GRAY));
	    UIManager.put("JXMonthView.selectedBackground", new ColorUIResource(197, 220, 240));
	    UIManager.put("JXMonthView.flaggedDayForeground", new ColorUIResource(Color.BLUE));
	    UIManager.put("JXMonthView.leadingDayForeground", new ColorUIResource(Color.LIGHT_GRAY));
	    UIManager.put("JXMonthView.trailingDayForeground", new ColorUIResource(Color.LIGHT_GRAY));
	    
	    //This will set the icon to the arrow button.
	    UIManager.put("JXDatePicker.arrowIcon", WidgetsUtils.readImageIcon("calendar.png"));
	}

	/**
	 * Returns dateToUpdate's day with storedDate's hour, minute and second; milliseconds stay
	 * those of dateToUpdate. Example: stored time 14:30:15 and a newly picked day at 00:00:00 give
	 * the new day at 14:30:15.
	 */
	private Date recoverTime(Date storedDate, Date dateToUpdate) {
		Calendar auxStoredDate = Calendar.getInstance();
		auxStoredDate.setTime(storedDate);
		
		Calendar auxDate = Calendar.getInstance();
		auxDate.setTime(dateToUpdate);
		
		auxDate.set(Calendar.HOUR_OF_DAY, auxStoredDate.get(Calendar.HOUR_OF_DAY));
		auxDate.set(Calendar.MINUTE, auxStoredDate.get(Calendar.MINUTE));
		auxDate.set(Calendar.SECOND, auxStoredDate.get(Calendar.SECOND));
		return auxDate.getTime();
	}
	
	/**
	 * This method generates a JformattedTextField Editor.
	 * @return JFormattedTextField
	 */
	private JFormattedTextField createdCustomedTextField() {
		// The formatter parses with the configured pattern and, through CustomDateFormatter, also
		// accepts text without the time part.
		JFormattedTextField textField = new JFormattedTextField(new CustomDateFormatter(new SimpleDateFormat(getDateFormat())));
		// On focus loss valid text is committed to the value; invalid text is kept without
		// changing the value.
		textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
		textField.addPropertyChangeListener(new PropertyChangeListener() {
	    	public void propertyChange(PropertyChangeEvent evt) {
	    		// Only "value" changes notify observers. setChanged is required because
	    		// Observable.notifyObservers does nothing unless the changed flag is set.
	    		if("value".equals(evt.getPropertyName())) {
	    			setChanged();
	    			notifyObservers();
	    		}
	    	}
	    });
		customizedField = textField;
		return customizedField;
	}
	
	/**
	 * Formatter that first parses with the full pattern and, if that fails, retries with the
	 * "HH:mm:ss" part removed. Example: with "yyyy/MM/dd HH:mm:ss" a text holding only year, month
	 * and day parses with "yyyy/MM/dd" and gets midnight.
	 */
	public class CustomDateFormatter extends DateFormatter {
		 
		private static final long serialVersionUID = -5516169531397677441L;
		public static final String HOUR_PATTERN = "HH:mm:ss";
 
		CustomDateFormatter(DateFormat dateFormat) {
			super(dateFormat);
		}
 
		@Override
		public Object stringToValue(final String text) throws ParseException {
			try {
				return super.stringToValue(text);
			} catch (ParseException e) {
  
				String pattern = null;
				final Format format = getFormat();
				if (format instanceof SimpleDateFormat) {
					pattern =  ((SimpleDateFormat)format).toPattern();
					// The fallback applies only to a SimpleDateFormat whose pattern contains
					// exactly "HH:mm:ss". A failure in the retry throws the retry's ParseException
					// instead of the original.
					if (pattern.contains(HOUR_PATTERN)) {
						//Retry without the time part of the pattern
						DateFormat dateFormat = new SimpleDateFormat(
								pattern.replaceAll(HOUR_PATTERN, "").trim());
						return dateFormat.parse(text);
					}
				}
	 
				// No shorter pattern to try, so the original parse error reaches the caller.
				throw e;
			}
		}
	}
	
	/**
	 * 
	 * @return the configured date format
	 */
	private String getDateFormat() {
		// "yyyy/MM/dd HH:mm:ss" is the pattern used when the bundle has no "dateFormat" entry.
		return WidgetsUtils.getStringProperty(properties, "dateFormat", "yyyy/MM/dd HH:mm:ss");
	}
	
	private void configureComponents() {		
		JXMonthView monthComp = datePicker.getMonthView();
		// Without bundle entries the week starts on Monday and week numbers, leading days and
		// trailing days are shown.
		monthComp.setFirstDayOfWeek(WidgetsUtils.getIntProperty(properties, "firstDayOfWeek", Calendar.MONDAY));
		monthComp.setShowingWeekNumber(WidgetsUtils.getBooleanProperty(properties, "showWeekNumber", true));
		monthComp.setShowingLeadingDays(WidgetsUtils.getBooleanProperty(properties, "showingLeadingDays", true));
		monthComp.setShowingTrailingDays(WidgetsUtils.getBooleanProperty(properties, "showingTrailingDays", true));
		//Upper bound for the calendar, if configured
		int maxYear = WidgetsUtils.getIntProperty(properties,"maximumCalendarYear",0);
		if (maxYear > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, maxYear);
			calendar.set(Calendar.MONTH, Calendar.JANUARY);
			calendar.set(Calendar.DATE, 1);					
			monthComp.setUpperBound(calendar.getTime());
		}
		
		//Listener to fix zoom time bug. When it is zoomed, this event gets the old value
		// and sets in the customizedField. 
		monthComp.addPropertyChangeListener(new PropertyChangeListener() {
			
			// Holds the editor's parsed date from the popup opening until it closes, so the time
			// of day can be put back afterwards.
			private Date tmpDate;
			
			/**
			 * 
			 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
			 */
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				// Only ancestor events, which mark the month view being shown or removed, matter
				// here; the field null check guards events fired before the editor exists.
				if(!"ancestor".equals(evt.getPropertyName()) || customizedField == null) {
					return;
				}
						
				// A null old ancestor means the popup just opened. The text is parsed with the
				// full pattern, an unparsable text leaves tmpDate null, and the editor's value is
				// then set to tmpDate.
				if (evt.getOldValue() == null && !WidgetsUtils.isEmpty(customizedField.getText())) {
					//The date picker zoom is opened. We need to store the text data
					try {
						tmpDate = new SimpleDateFormat(getDateFormat()).parse(customizedField.getText());
					} catch (ParseException e) {
						logger.debug("[CfaDateField.configureComponents] ParseException", e);
						tmpDate = null;
					}
					try {
						customizedField.commitEdit();
					} catch (ParseException e) {
						logger.debug("[CfaDateField.configureComponents] ParseException in commiting customedField", e);
					}
					customizedField.setValue(tmpDate);
				}
				// A null new ancestor means the popup closed. The picked day gets the stored time,
				// and tmpDate is cleared so a later close without an open changes nothing.
				if (evt.getNewValue() == null && !WidgetsUtils.isEmpty(tmpDate)) {
					customizedField.setValue(recoverTime(tmpDate,datePicker.getDate()));
					tmpDate = null;
				}
			}
			
		});		
		// Runs after the listener is installed and before any observer is added.
		setDate(inputDate);		
	}
	
	/**
	 * Set the data to the field.
	 * @param inputDate, can be null
	 */
	public void setDate(Date inputDate) {
		// An empty date goes only to the picker; otherwise the editor gets a clone, so later
		// changes to the caller's Date object do not reach the editor's value.
		if (WidgetsUtils.isEmpty(inputDate)) {
			datePicker.setDate(inputDate);
		}
		else {			
			Date tmpInputDate = (Date)inputDate.clone();
			datePicker.setDate(inputDate);			
			customizedField.setValue(tmpInputDate);			
		}		
	}
	
	/**
	 * 
	 * @return Date, can be null
	 */
	public Date getDate() {
		// Null before the editor exists; otherwise the editor's committed value, which uncommitted
		// text has not yet changed.
		return (customizedField == null) ? null : (Date)customizedField.getValue();
	}	

	/**
	 * Enable/Disable both customised text field and calendar picker
	 */
	public void setEnabled(boolean b) {
		// Editor and picker are switched together so the text cannot be typed while the calendar
		// is disabled, or the reverse.
		this.customizedField.setEnabled(b);				
		this.datePicker.setEnabled(b);				
	}
	
}
