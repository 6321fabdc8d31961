package esac.archive.cfa.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is a helper to perform date calculations and obtain the current date .
 * 
 */
public class CfaDateUtils extends DateUtils {
	
	/**
	 * Returns the date for a input date with interval of days, hours and minutes
	 * @param inputDate
	 * @param days
	 * @param hours
	 * @param minutes
	 * @return
	 */
	public static Date getDateLater(Date inputDate, int days, int hours, int minutes){
		// A null input means the current time. Days, then hours, then minutes are added, and
		// Calendar carries any overflow. For example, 1 day, 25 hours and 61 minutes moves the
		// date forward by 50 h 1 min.
		Calendar ouputDate = Calendar.getInstance();
		if (inputDate != null){
			ouputDate.setTime(inputDate);
		}
		ouputDate.add(Calendar.DATE, days);
		ouputDate.add(Calendar.HOUR_OF_DAY, hours);
		ouputDate.add(Calendar.MINUTE, minutes);
		return ouputDate.getTime();	
	}
	
	/**
	 * Returns the input date (or the current date if none is given)
	 * minus an interval of days, hours and minutes.
	 * 
	 * @param inputDate
	 * @param days
	 * @param hours
	 * @param minutes
	 * @return
	 */	
	public static Date getDateBefore(Date inputDate, int days, int hours, int minutes){
		Calendar ouputDate = Calendar.getInstance();
		if (inputDate != null){
			ouputDate.setTime(inputDate);
		}
		// Subtracts in the same order. For example, 1 day, 2 hours and 30 minutes before 10:00 on
		// the 5th gives 07:30 on the 4th.
		ouputDate.add(Calendar.DATE, -days);
		ouputDate.add(Calendar.HOUR_OF_DAY, -hours);
		ouputDate.add(Calendar.MINUTE, -minutes);
		return ouputDate.getTime();	
	}
	
	/**
	 * Formats the given date.
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date){
		// A null date gives the display text "N/A". formatDate(date, pattern) returns null
		// instead.
		if (date == null){
			return "N/A";
		}
		return Constants.DATE_FORMAT.format(date);
	}
	
	/**
	 * Formats the given date with the complete format.
	 * @param date
	 * @return
	 */
	public static String formatCompleteDate(Date date){
		if (date == null){
			return "N/A";
		}
		return Constants.DATE_FORMAT_COMPLETE.format(date);
	}
	
	/**
	 * Parses teh given string with the complete format.
	 * @param strDate
	 * @return
	 * @throws ParseException
	 */
	public static Date parseCompleteDate(String strDate)  throws ParseException {
		// A null string gives null. A string that does not match the format throws ParseException.
		if (strDate == null){
			return null;
		}
		return Constants.DATE_FORMAT_COMPLETE.parse(strDate);
	}
	
	/**
	 * Parses the given string with given pattern in GMT-0.
	 * @param strDate
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static Date parseDate(String strDate, String pattern)  throws ParseException {
		if (strDate == null){
			return null;
		}

		TimeZone tzGMT = TimeZone.getTimeZone("GMT0"); 
		TimeZone.setDefault(tzGMT);

		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

		return dateFormat.parse(strDate);
	}
	
	/**
	 * Formats the given date with the given pattern to GMT-0.
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {

		if (date == null){
			return null;
		}

		TimeZone tzGMT = TimeZone.getTimeZone("GMT0"); 
		TimeZone.setDefault(tzGMT);

		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

		return dateFormat.format(date);
	}
	
	/**
	 * Calculates the time difference between two dates in hours.
	 * @param latest
	 * @param oldest
	 * @return
	 */
	public static double getDiffTimeInHours(Date latest, Date oldest){
		if ((latest != null) && (oldest != null)){
			long diff = latest.getTime() - oldest.getTime();
			// There are 3,600,000 ms in an hour, so two dates 90 minutes apart give 1.5. The
			// result is negative when latest is before oldest, and 0 when either date is null.
			return diff / 3600000.0;
		}else{
			return 0;
		}
	}
	
	/**
	 * Calculates the time difference between two dates in minutes.
	 * @param latest
	 * @param oldest
	 * @return
	 */
	public static Float getDiffTimeInMinutes(Date latest, Date oldest){
		if ((latest != null) && (oldest != null)){
			long diff = latest.getTime() - oldest.getTime();
			// There are 60,000 ms in a minute, and the division is in float, so 90 seconds gives
			// 1.5.
			return new Float(diff) / (60000);
		}else{
			return 0f;
		}
	}
	
	/**
	 * Explode the date into it's items, gives the result as an array:<br>
	 * <pre>
	 * String[] items = extractDateItems(date);
	 * 	
	 * items[0] --> YEAR
	 * items[1] --> MONTH
	 * items[2] --> DAY
	 * items[3] --> HOUR_OF DAY
	 * items[4] --> MINUTE
	 * items[5] --> SECONDS
	 * </pre>
	 * @param inputDate
	 * @return
	 */
	public static String[] extractDateItems(Date inputDate) {
		// The "-" separators make split return six fields, e.g. "2010-03-07-14-05-09" gives six
		// strings. A null date gives null.
		String formattedDate = formatDate(inputDate, "yyyy-MM-dd-HH-mm-ss");
		if((formattedDate == null) || (formattedDate.length() == 0)) {
			return null;
		}
		return formattedDate.split("-");
	}
	
	/**
	 * Compare two dates
	 * @param firstDate
	 * @param secondDate
	 * @return {@code true} only if both are null or both are equal.
	 */
	public static boolean areTwoDatesEqual( Date firstDate, Date secondDate ) {
		// Equal only when both dates are null, or both are non-null and mark the same millisecond.
		boolean areEqual = false;
		if ( firstDate == null ) {
			if ( secondDate == null ) {
				areEqual = true;
			}
		} else {
			if ( secondDate != null ) {
				areEqual = ( firstDate.compareTo(secondDate) == 0 );
			}
		}
		return areEqual;
	}
}
