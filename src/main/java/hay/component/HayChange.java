/*
 * Formats epoch milliseconds as a date-time string with Korean unit labels, or returns an empty
 * string for -1.
 */
package hay.component;

import java.util.Calendar;

public class HayChange {

	static public String long2String(long longtypetime) {

		String result = "";

		if (longtypetime != -1) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(longtypetime);
			// MONTH is zero-based, hence the +1; HOUR_OF_DAY is the 24-hour field.
			result = cal.get(Calendar.YEAR) + "년 " + (cal.get(Calendar.MONTH) +1)
					+ "월" + cal.get(Calendar.DATE) + "일 " + cal.get(Calendar.HOUR_OF_DAY)
					+ "시 " + cal.get(Calendar.MINUTE) + "분"
					+ cal.get(Calendar.SECOND) + "초";

		}

		return result;
	}

}
