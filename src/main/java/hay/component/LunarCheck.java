/*
 * Converts a Korean lunar date to its solar date through ICU's Korean lunisolar calendar:
 * countLunarDay gives the date's day count (days since 1970-01-01), and countToDateForSolar gives
 * that day as a solar YYYY-MM-DD string.
 */
package hay.component;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.DangiCalendar;

import java.time.LocalDate;

public class LunarCheck {
	// Julian day number of 1970-01-01
	private static final long EPOCH_JULIAN_DAY = 2440588;

	public long countLunarDay(int year, int month, int day, boolean leapMonth) {
		DangiCalendar cal = new DangiCalendar();
		cal.clear();
		// ICU's extended year of a lunisolar calendar is the solar year the lunar year starts in
		cal.set(Calendar.EXTENDED_YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.IS_LEAP_MONTH, leapMonth ? 1 : 0);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal.get(Calendar.JULIAN_DAY) - EPOCH_JULIAN_DAY;
	}

	public String countToDateForSolar(long count) {
		return LocalDate.ofEpochDay(count).toString();
	}
}
