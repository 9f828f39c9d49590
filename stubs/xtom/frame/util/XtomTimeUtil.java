// Stands in for the xtom.frame library (XtomTimeUtil).
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomTimeUtil {
	/** Re-formats a server time "yyyy-MM-dd HH:mm:ss" with pattern; unparsable input is returned as is. */
	public static String TransTime(String time, String pattern) {
		if (time == null)
			return null;
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
