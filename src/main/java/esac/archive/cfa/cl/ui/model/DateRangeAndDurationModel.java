package esac.archive.cfa.cl.ui.model;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;

import java.util.Date;

/**
 * Model of a date range with an optional duration (days 0-31, hours 0-23, minutes 0-59). With a
 * duration, a new begin date or duration moves the end date to begin + duration, and a new end
 * date recomputes the duration (0 when the range is negative or too long for the choices). Every
 * such recomputation fires "updateDatesTriguer", so the view reloads the end date and duration.
 * A fixed duration in hours (> 0) sets the duration once and keeps the end date tied to it.
 */
public class DateRangeAndDurationModel extends AbstractModel {

    private static final long serialVersionUID = 2981356043227616371L;

    public static final String BEGIN_DATE = "beginDate";
    public static final String END_DATE = "endDate";
    public static final String DURATION_DAYS = "durationDays";
    public static final String DURATION_HOURS = "durationHours";
    public static final String DURATION_MINUTES = "durationMinutes";
    public static final String ERROR_MSG = "errorMsg";
    public static final String UPDATE_DATES_TRIGUER = "updateDatesTriguer";

    private static final int MAX_DAYS = 31;

    private Date beginDate;
    private Date endDate;
    private boolean hasDuration;
    private int durationDays;
    private int durationHours;
    private int durationMinutes;
    private int fixedDurationHours;
    private String errorMsg = "";
    private boolean updateDatesTriguer;

    public DateRangeAndDurationModel() {
        reset();
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        if (CfaDateUtils.areTwoDatesEqual(this.beginDate, beginDate)) {
            return;
        }
        Date old = this.beginDate;
        this.beginDate = beginDate;
        firePropertyChange(BEGIN_DATE, old, beginDate);
        if (hasDuration) {
            if (getDurationInMinutes() > 0) {
                moveEndDate();
            } else {
                updateDurationFromDates();
            }
            sinchronizeDates();
        }
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        if (CfaDateUtils.areTwoDatesEqual(this.endDate, endDate)) {
            return;
        }
        changeEndDate(endDate);
        if (hasDuration) {
            updateDurationFromDates();
            sinchronizeDates();
        }
    }

    public boolean hasDuration() {
        return hasDuration;
    }

    public void setHasDuration(boolean hasDuration) {
        this.hasDuration = hasDuration;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(Integer days) {
        setDuration(toInt(days), durationHours, durationMinutes);
    }

    public int getDurationHours() {
        return durationHours;
    }

    public void setDurationHours(Integer hours) {
        setDuration(durationDays, toInt(hours), durationMinutes);
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(Integer minutes) {
        setDuration(durationDays, durationHours, toInt(minutes));
    }

    /**
     * @param hours a fixed duration; 0 (or null) frees the duration again
     */
    public void setFixedDurationHours(Integer hours) {
        this.fixedDurationHours = toInt(hours);
        if (fixedDurationHours > 0) {
            int days = Math.min(MAX_DAYS, fixedDurationHours / 24);
            changeDuration(days, fixedDurationHours - days * 24 > 23 ? 23 : fixedDurationHours - days * 24, 0);
            moveEndDate();
            sinchronizeDates();
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        String old = this.errorMsg;
        this.errorMsg = errorMsg;
        firePropertyChange(ERROR_MSG, old, errorMsg);
    }

    public boolean isUpdateDatesTriguer() {
        return updateDatesTriguer;
    }

    /**
     * Tells the listeners of "updateDatesTriguer" that the dates or duration were recomputed.
     */
    public void sinchronizeDates() {
        boolean old = updateDatesTriguer;
        updateDatesTriguer = !old;
        firePropertyChange(UPDATE_DATES_TRIGUER, old, updateDatesTriguer);
    }

    /**
     * Clears the dates, the duration and the error message. Whether there is a duration and the
     * fixed duration are kept.
     */
    @Override
    public void reset() {
        Date oldBegin = beginDate;
        beginDate = null;
        firePropertyChange(BEGIN_DATE, oldBegin, null);
        changeEndDate(null);
        changeDuration(0, 0, 0);
        setErrorMsg("");
    }

    private void setDuration(int days, int hours, int minutes) {
        if (days == durationDays && hours == durationHours && minutes == durationMinutes) {
            return;
        }
        changeDuration(days, hours, minutes);
        moveEndDate();
        sinchronizeDates();
    }

    private void changeDuration(int days, int hours, int minutes) {
        int oldDays = durationDays;
        int oldHours = durationHours;
        int oldMinutes = durationMinutes;
        durationDays = days;
        durationHours = hours;
        durationMinutes = minutes;
        firePropertyChange(DURATION_DAYS, oldDays, days);
        firePropertyChange(DURATION_HOURS, oldHours, hours);
        firePropertyChange(DURATION_MINUTES, oldMinutes, minutes);
    }

    private void changeEndDate(Date date) {
        Date old = this.endDate;
        this.endDate = date;
        firePropertyChange(END_DATE, old, date);
    }

    /** End date = begin date + duration, when there is a begin date. */
    private void moveEndDate() {
        if (beginDate != null) {
            changeEndDate(CfaDateUtils.getDateLater(beginDate, durationDays, durationHours, durationMinutes));
        }
    }

    /** Duration = end date - begin date, or 0 when it does not fit the choices. */
    private void updateDurationFromDates() {
        if (beginDate == null || endDate == null) {
            return;
        }
        long minutes = (endDate.getTime() - beginDate.getTime()) / 60000L;
        if (minutes < 0 || minutes >= (MAX_DAYS + 1) * 24L * 60L) {
            changeDuration(0, 0, 0);
        } else {
            changeDuration((int) (minutes / (24 * 60)), (int) (minutes / 60 % 24), (int) (minutes % 60));
        }
    }

    private int getDurationInMinutes() {
        return (durationDays * 24 + durationHours) * 60 + durationMinutes;
    }

    private static int toInt(Integer value) {
        return value == null ? 0 : value.intValue();
    }
}
