/*
 * Builds a form panel with begin and end date fields and keeps a DateRangeAndDurationModel in step
 * with them. When the model has a duration, the panel also gets day, hour and minute combo boxes.
 * Changes in the date fields arrive through update and are written to the model, and combo
 * selections are written through action listeners. When the model fires its updateDatesTriguer
 * property, its end date and duration are pushed back into the widgets. Observers are notified
 * after every validation, and also after each such model update unless a refresh button is shown;
 * in that case notification waits for a click on the button.
 */
package esac.archive.cfa.cl.ui.view.component;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ItemDataListRenderer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.ExpandablePanel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.model.DateRangeAndDurationModel;
import esac.archive.cfa.cl.ui.validator.DateRangeAndDurationValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Panel for entering a date range and, optionally, a duration.
 */
public class DateRangeAndDurationItem extends AbstractValidatedView
		implements Observable, Observer {

	private static final long serialVersionUID = -7061982255299194848L;
	private static final String DEF_TITLE = "Date Range";
	private static Logger logger = Utils
			.getLogger(DateRangeAndDurationItem.class);
	public static final CellConstraints cc = new CellConstraints();
	private ExpandablePanel mainPanel;
	private boolean expandable;

	private String propertiesFile;

	/**
	 * Set once in completePanelBuilding from the properties file; it creates both date fields and
	 * supplies the format text shown in the example labels.
	 */
	private CfaDateFactory DATE_FACTORY = null;

	private CfaDateField beginDateField;
	private CfaDateField endDateField;

	private JLabel exampleDateBegin;
	private JLabel exampleDateEnd;
	
	private JComboBox daysComboBox;
	private JComboBox hoursComboBox;
	private JComboBox minutesComboBox;
	
	/** if set, a refresh button is rendered in the GUI */
	private boolean canBeRefreshed = false;
	/**
	 * Created only when canBeRefreshed is set; it is disabled until a date field changes and
	 * disabled again after each click.
	 */
	private JButton refreshButton;
	
	/** 
	 * If this param is set to true date fields are located side by side.<br>
	 * Otherwise date fields are located one below the other.
	 */
	private boolean isHorizontalLayout = true;

	public DateRangeAndDurationItem(
			esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer obs) {
		// Defaults to not expandable, no title, no properties file, no duration, horizontal layout
		// and no refresh button.
		this(obs, null, false);
	}

	public DateRangeAndDurationItem(
			esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer obs,
			String aPropertiesFile, boolean hasDuration) {
		// Keeps the horizontal layout and leaves out both the refresh button and the expand
		// feature.
		this(obs, false, null, aPropertiesFile, hasDuration, true, false);
	}

	public DateRangeAndDurationItem(
			esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer observer,
			String aPropertiesFile, boolean hasDuration,
			boolean layoutIsHorizontal, boolean hasRefreshButton) {
		this(observer, false, null, aPropertiesFile, hasDuration,
				layoutIsHorizontal, hasRefreshButton);
	}

	public DateRangeAndDurationItem(
			esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer observer,
			boolean expandable, String title, String aPropertiesFile,
			boolean isThereDuration, boolean layoutIsHorizontal,
			boolean hasRefreshButton) {
		// mainPanel is assigned only in createPanel, which is reached through initViewComponent,
		// so it must already exist when completePanelBuilding runs below.
		super(null, DEF_TITLE, new DateRangeAndDurationModel(),
				new DateRangeAndDurationValidator());
		this.expandable = expandable;
		this.propertiesFile = aPropertiesFile;
		this.isHorizontalLayout = layoutIsHorizontal;
		this.canBeRefreshed = hasRefreshButton;
		// The duration flag and the layout fields are set before completePanelBuilding, because it
		// reads them to decide which components, rows and columns to create.
		getCastedModel().setHasDuration(isThereDuration);
		completePanelBuilding(title);
		attach(observer);
	}

	@Override
	public Component initViewComponent() {
		return createPanel();
	}

	private void completePanelBuilding(String title) {

		// A null or empty title keeps DEF_TITLE, which createPanel gave to the panel.
		if (!Utils.isEmpty(title)) {
			mainPanel.setTitle(title);
		}
		
		if (canBeRefreshed) {
			refreshButton = createRefreshButton();
			refreshButton.setEnabled(false);
			mainPanel.add(refreshButton, cc.xy(2, 1));
		}

		DATE_FACTORY = CfaDateFactory.getInstance(propertiesFile);

		JLabel labelBeginDate = ComponentFactory.createLabel("Begin");
		JLabel labelEndDate = ComponentFactory.createLabel("End");

		exampleDateBegin = ComponentFactory.createColouredLabelS(
				DATE_FACTORY.getDateFormat(), true);
		exampleDateEnd = ComponentFactory.createColouredLabelS(
				DATE_FACTORY.getDateFormat(), true);

		// Begin Date
		mainPanel.add(labelBeginDate, cc.xy(2, 3));
		// update accepts changes only from exactly these two field objects, matched by equals.
		beginDateField = DATE_FACTORY.createDateField(this);
		mainPanel.add(beginDateField.getComponent(), cc.xy(4, 3));
		endDateField = DATE_FACTORY.createDateField(this);

		// End Date

		if (isHorizontalLayout) {
			mainPanel.add(exampleDateBegin, new CellConstraints(4, 5, 1, 1,
					CellConstraints.CENTER, CellConstraints.CENTER));
			
			mainPanel.add(labelEndDate, cc.xy(6, 3));
			((FormLayout) mainPanel.getLayout()).setColumnSpec(8,
					ColumnSpec.decode("max(pref;85dlu)"));
			mainPanel.add(endDateField.getComponent(), cc.xy(8, 3));
			mainPanel.add(exampleDateEnd, new CellConstraints(8, 5, 1, 1,
					CellConstraints.CENTER, CellConstraints.CENTER));
		} else {
			mainPanel.add(exampleDateBegin, new CellConstraints(4, 1, 1, 1,
					CellConstraints.CENTER, CellConstraints.CENTER));
			mainPanel.add(labelEndDate, cc.xy(2, 5));
			mainPanel.add(endDateField.getComponent(), cc.xy(4, 5));
		}

		if (getCastedModel().hasDuration()) {

			// The five appended columns become 10 to 14. Columns 10 and 14 are growing gaps, 11
			// holds the Days, Hours and Minutes labels, 12 is a 4dlu gap and 13 holds the 20dlu
			// combo boxes. The Duration heading spans columns 12 to 14 on row 1.
			FormLayout layout = (FormLayout) mainPanel.getLayout();

			layout.appendColumn(ColumnSpec.decode("1dlu:grow"));
			layout.appendColumn(ColumnSpec.decode("right:pref"));
			layout.appendColumn(ColumnSpec.decode("4dlu"));

			layout.appendColumn(ColumnSpec.decode("20dlu"));

			layout.appendColumn(ColumnSpec.decode("2dlu:grow"));

			// Inserting at 6 and then 7 turns six rows into eight: row 6 becomes a 4dlu gap, row 7
			// a pref row for the minutes, and the old 5dlu bottom row moves to row 8.
			layout.insertRow(6, RowSpec.decode("4dlu"));

			layout.insertRow(7, RowSpec.decode("pref"));

			mainPanel.setLayout(layout);

			JLabel labelDuration = ComponentFactory.createLabel("Duration");
			JLabel labelDurationDays = ComponentFactory.createLabel("Days");
			JLabel labelDurationHours = ComponentFactory.createLabel("Hours");
			JLabel labelDurationMinutes = ComponentFactory
					.createLabel("Minutes");
			
			// Each array holds 0 to n−1, so an item's index equals its value, which setDuration
			// and resetDuration rely on. The map gives the renderer the text shown for each value.
			Integer[] nrDays = new Integer[32];
			Map<Object, String> mapValueDays = new LinkedHashMap<Object, String>();
			for (int i = 0; i < 32; i++) {
				nrDays[i] = i;
				mapValueDays.put(nrDays[i], Integer.toString(i));
			}
			
			Integer[] nrHours = new Integer[24];
			Map<Object, String> mapValueHours = new LinkedHashMap<Object, String>();
			for (int i = 0; i < 24; i++) {
				nrHours[i] = i;
				mapValueHours.put(nrHours[i], Integer.toString(i));
			}

			Integer[] nrMins = new Integer[60];
			Map<Object, String> mapValueMins = new LinkedHashMap<Object, String>();
			for (int i = 0; i < 60; i++) {
				nrMins[i] = i;
				mapValueMins.put(nrMins[i], Integer.toString(i));
			}
			
			daysComboBox = ComponentFactory.createComboBox(new SelectionInList(
					nrDays), new ItemDataListRenderer(mapValueDays));
			daysComboBox.setEditable(true);

			hoursComboBox = ComponentFactory.createComboBox(new SelectionInList(
					nrHours), new ItemDataListRenderer(mapValueHours));
			hoursComboBox.setEditable(true);

			minutesComboBox = ComponentFactory.createComboBox(new SelectionInList(
					nrMins), new ItemDataListRenderer(mapValueMins));
			minutesComboBox.setEditable(true);

			mainPanel.add(daysComboBox, cc.xy(13, 3));
			mainPanel.add(hoursComboBox, cc.xy(13, 5));
			mainPanel.add(minutesComboBox, cc.xy(13, 7));
			mainPanel.add(labelDuration, cc.xywh(12, 1, 3, 1));
			mainPanel.add(labelDurationDays, cc.xy(11, 3));
			mainPanel.add(labelDurationHours, cc.xy(11, 5));
			mainPanel.add(labelDurationMinutes, cc.xy(11, 7));

		}

		// The combo boxes start on 0 as after a reset: an editor that has shown a number makes a
		// typed value a number too, else the value is not found and the selection is null.
		resetDuration();
		// The reset runs before configureComponents adds the listeners, so setting the boxes to 0
		// during construction writes nothing to the model.
		configureComponents();

		mainPanel.revalidate();
	}
	
	private JButton createRefreshButton() {
		// The string refreshDatePanel names the method the button invokes on this object, so it
		// must match that method's name.
		return ComponentFactory.createIconButton(
				CfaUtils.getPathImage("refresh_green.png"),
				"Refresh Results Panel", this, "refreshDatePanel", new Object[0]);
	}

	/**
	 * Nine columns: 2 and 6 are right-aligned labels, 4 and 8 hold date fields, and the rest are
	 * gaps. Rows 3 and 5 hold fields, row 1 the title area, and the others are spacing.
	 */
	private Component createPanel() {

		mainPanel = new ExpandablePanel(DEF_TITLE);

		FormLayout layout = new FormLayout(
				"2dlu:grow, right:pref, 2dlu, max(pref;85dlu), 4dlu:grow, right:pref, 2dlu, pref,2dlu:grow",
				"max(5dlu;pref), min(2dlu;pref), pref, 4dlu, pref, 5dlu");

		if (isHorizontalLayout) {
			// Grouping gives the begin and end field columns the same width.
			layout.setColumnGroups(new int[][] { { 4, 8 } });
		}

		mainPanel.setLayout(layout);

		return mainPanel;
	}

	private void configureComponents() {
		// Duration combo boxes only exist when the model has a duration
		if (getCastedModel().hasDuration()) {
			// Each box writes only its own part of the duration to the model, as an Integer taken
			// from the selection.
			daysComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JComboBox jcb = (JComboBox) e.getSource();
					getCastedModel().setDurationDays((Integer) jcb.getSelectedItem());
				}
			});

			hoursComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JComboBox jcb = (JComboBox) e.getSource();
					getCastedModel().setDurationHours((Integer) jcb.getSelectedItem());
				}
			});

			minutesComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JComboBox jcb = (JComboBox) e.getSource();
					getCastedModel().setDurationMinutes((Integer) jcb.getSelectedItem());
				}
			});
		}
		
		// When the model fires this property, its end date and, with a duration, its days, hours
		// and minutes are copied into the widgets.
		getCastedModel().addPropertyChangeListener(
				"updateDatesTriguer",
				new PropertyChangeListener() {

					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						endDateField.setDate(getCastedModel().getEndDate());
						if (getCastedModel().hasDuration()) {
							setDuration(getCastedModel().getDurationDays(), 
									getCastedModel().getDurationHours(),
									getCastedModel().getDurationMinutes());
						}
						// With a refresh button, observers are told only when it is clicked.
						if (!canBeRefreshed) {
							doNotify();
						}
					}
				});

		// A non-expandable item loses the expand feature, and an expandable one starts collapsed.
		if (!expandable) {
			mainPanel.removeExpandableFeature();
		} else {
			mainPanel.collapse();
		}
	}
	
	/**
	 * @return the model cast to {@link DateRangeAndDurationModel}.
	 */
	private DateRangeAndDurationModel getCastedModel() {
		return (DateRangeAndDurationModel) getModel();
	}

	public void reset() {
		// The model is cleared first. resetDuration then selects index 0 in each box, and because
		// the listeners are attached by now, this also writes 0 days, hours and minutes to the
		// model.
		getCastedModel().reset();
		beginDateField.setDate(null);
		endDateField.setDate(null);

		resetDuration();
	}

	/* (non-Javadoc)
	 * @see esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView#updateValidationDisplay(com.jgoodies.validation.ValidationResult)
	 */
	@Override
	public void updateValidationDisplay(ValidationResult result) {

		// Stays empty when there are no errors, which clears the model's message; with several
		// errors only the first message is kept.
		String resultInfo = "";

		if (result.hasErrors()) {
			resultInfo = result.getMessages().get(0).formattedText(); 
		}

		if (logger.isDebugEnabled()) {
			logger.debug("[DateRangeAndDurationItem] Validation info ["
					+ resultInfo + "]");
		}
		
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,
				result);
		
		getCastedModel().setErrorMsg(resultInfo);
		
		// Observers are notified after every validation, whether or not a refresh button exists.
		doNotify();

	}

	/**
	 * No component annotations are used.
	 */
	@Override
	public void initComponentAnnotations() {
	}

	public Date getBeginDate() {
		return getCastedModel().getBeginDate();
	}

	public Date getEndDate() {
		return getCastedModel().getEndDate();
	}

	public String getErrorMsg() {
		return getCastedModel().getErrorMsg();
	}

	public void setFixedDurationHours(Integer nrFixedHours) {
		getCastedModel().setFixedDurationHours(nrFixedHours);
		// Any positive value locks the end date and the duration boxes, and zero or a negative
		// value unlocks them. The boxes exist only when the item was built with a duration, and
		// the value must not be null because it is unboxed here.
		if (nrFixedHours > 0) {
			endDateField.setEnabled(false);
			daysComboBox.setEnabled(false);
			hoursComboBox.setEnabled(false);
			minutesComboBox.setEnabled(false);
		} else {
			endDateField.setEnabled(true);
			daysComboBox.setEnabled(true);
			hoursComboBox.setEnabled(true);
			minutesComboBox.setEnabled(true);
		}
	}

	public void setDates(Date beginDate, Date endDate) {
		beginDateField.setDate(beginDate);
		endDateField.setDate(endDate);
	}
	
	private void setDuration(int durationDays, int durationHours, int durationMinutes) {
		// Because index equals value, 2 days, 5 hours and 30 minutes select indices 2, 5 and 30.
		// More than 31 days, 23 hours or 59 minutes makes JComboBox throw
		// IllegalArgumentException.
		daysComboBox.setSelectedIndex(durationDays);
		hoursComboBox.setSelectedIndex(durationHours);
		minutesComboBox.setSelectedIndex(durationMinutes);
	}
	
	public void collapse() {
		// Does nothing on a non-expandable item.
		if (expandable) {
			mainPanel.collapse();
		}
	}

	public void expand() {
		if (expandable) {
			mainPanel.expand();
		}
	}

	@Override
	public void update(java.util.Observable o, Object arg) {
		// Only the two date fields are handled; any other source is logged and ignored.
		if (!(o instanceof CfaDateField)) {
			logger.warn("[DateRangeAndDurationItem.update] Observable is not CfaDateField.");
			return;
		}

		CfaDateField dateField = (CfaDateField) o;

		// Each field's date goes to its own side of the model. A CfaDateField that is neither
		// field changes nothing in the model but still enables the refresh button.
		if (o.equals(beginDateField)) {
			getCastedModel().setBeginDate(dateField.getDate());
		} else if (o.equals(endDateField)) {
			getCastedModel().setEndDate(dateField.getDate());
		}
		if (canBeRefreshed) {
			refreshButton.setEnabled(true);
		}
		
	}
	
	/**
	 * Invoked by the refresh button.
	 */
	public void refreshDatePanel(ActionEvent e) {
		if (logger.isDebugEnabled()) {
			logger.debug("[DateRangeAndDurationItem] Refresh Panel Button");
		}
		// The button stays disabled until the next date change, and observers are then notified.
		refreshButton.setEnabled(false);
		doNotify();
	}
	
	private void resetDuration() {
		if (!getCastedModel().hasDuration()) {
			return;
		}
		daysComboBox.setSelectedIndex(0);
		hoursComboBox.setSelectedIndex(0);
		minutesComboBox.setSelectedIndex(0);
	}
	
	public int[] getDuration() {
		// Holds days, hours and minutes in that order; all three stay 0 when the item has no
		// duration.
		int[] currentDuration = {0, 0, 0};
		
		if (getCastedModel().hasDuration()) {
			currentDuration[0] = getCastedModel().getDurationDays();
			currentDuration[1] = getCastedModel().getDurationHours();
			currentDuration[2] = getCastedModel().getDurationMinutes();
		}
		
		return currentDuration;
	}

	public void setBeginDate(Date inputDate) {
		beginDateField.setDate(inputDate);
	}
	
	public void disableRefresh() {
		// Valid only when the item was built with a refresh button, because refreshButton is not
		// created otherwise.
		refreshButton.setEnabled(false);
	}
}
