/*
 * Static helpers for app version handling, relative time labels, masking phone numbers or emails,
 * and showing text with emoji. Version checks compare dotted numbers part by part. The two time
 * formatters share one labelling scheme; transTimeChat also catches every exception and returns
 * null. Masking returns an empty string when the input cannot be split as expected.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.emoji.EmojiParser;
import com.welvatro.hm_FrameWork.emoji.ParseEmojiMsgUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomTimeUtil;

public class HemaUtil {

	public final static String getAppVersion(Context context) {
		// Falls back to 1.0.0 when the package name lookup throws.
		String version = "1.0.0";
		try {
			version = XtomBaseUtil.getAppVersionName(context);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * 判断是否需要更新
	 * 
	 * @param localVersion
	 *            本地版本号
	 * @param serverVersion
	 *            服务器版本号
	 * @return 如果需要更新返回true，不需要更新返回false
	 */
	public static boolean isNeedUpDate(String localVersion, String serverVersion) {
		boolean isNeedUpDate = false;
		// Compares major, then minor, then patch numerically and stops at the first difference, so
		// 1.2.3 against 1.3.0 returns true and 2.0.0 against 1.9.9 returns false. The patch part
		// is read only when major and minor match, and equal versions return false. Any part that
		// is not a number makes Long.valueOf throw.
		String[] localNumbers = localVersion.split("\\.");
		String[] serverNumbers = serverVersion.split("\\.");

		long localInt = 0;
		long serverInt = 0;
		localInt = Long.valueOf(localNumbers[0]);
		serverInt = Long.valueOf(serverNumbers[0]);
		if (localInt > serverInt) {
			isNeedUpDate = false;
		} else if (localInt < serverInt) {
			isNeedUpDate = true;
		} else {
			localInt = Long.valueOf(localNumbers[1]);
			serverInt = Long.valueOf(serverNumbers[1]);
			if (localInt > serverInt) {
				isNeedUpDate = false;
			} else if (localInt < serverInt) {
				isNeedUpDate = true;
			} else {
				localInt = Long.valueOf(localNumbers[2]);
				serverInt = Long.valueOf(serverNumbers[2]);
				if (localInt < serverInt) {
					isNeedUpDate = true;
				}
			}
		}
		return isNeedUpDate;
	}

	/**
	 * 显示时间距今多长时间
	 */
	public static String transTime(String commenttime) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String nowtime = XtomTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		// SimpleDateFormat is lenient by default, so 24:00:00 parses as the midnight that starts
		// the next day, giving an inclusive end for today.
		String endtime = XtomTimeUtil.TransTime(nowtime, "yyyy-MM-dd")
				+ " 24:00:00";
		String begintime = XtomTimeUtil.TransTime(nowtime, "yyyy-MM-dd")
				+ " 00:00:00";

		Date date1 = null, date2 = null, endtimedate = null, begintimedate = null;
		try {
			date1 = sdf.parse(nowtime);
			date2 = sdf.parse(commenttime);
			endtimedate = sdf.parse(endtime);
			begintimedate = sdf.parse(begintime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Integer division truncates, so a comment made 30 minutes 50 seconds ago counts as 30. A
		// timestamp in the future gives a negative value and lands in the first branch.
		long minutes = (date1.getTime() - date2.getTime()) / (1000 * 60);

		// Labels in order: up to 5 minutes is the just-now label; under 60 is the count plus a
		// minutes suffix, for example 30; later the same day is the today prefix with HH:mm; any
		// other day shows MM-dd HH:mm, with the year added only for an earlier year.
		if (minutes <= 5) {
			result = "刚刚";
		} else if (minutes < 60) {
			result = minutes + "分钟前";
		} else if (date1.getTime() <= endtimedate.getTime()
				&& date2.getTime() >= begintimedate.getTime()) {
			result = "今天" + XtomTimeUtil.TransTime(commenttime, "HH:mm");
		} else {
			int sendyear = Integer.valueOf(XtomTimeUtil.TransTime(commenttime,
					"yyyy"));
			int nowyear = Integer.valueOf(XtomTimeUtil.TransTime(nowtime,
					"yyyy"));
			result = sendyear < nowyear ? XtomTimeUtil.TransTime(commenttime,
					"yyyy-MM-dd HH:mm") : XtomTimeUtil.TransTime(commenttime,
					"MM-dd HH:mm");
		}
		return result;
	}
	
	
	/**
	 * 显示时间距今多长时间
	 */
	public static String transTimeChat(String commenttime) {
		String result = null;
		// Same labelling as transTime, but any exception is swallowed and null is returned in
		// place of a label.
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String nowtime = XtomTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			String endtime = XtomTimeUtil.TransTime(nowtime, "yyyy-MM-dd")
					+ " 24:00:00";
			String begintime = XtomTimeUtil.TransTime(nowtime, "yyyy-MM-dd")
					+ " 00:00:00";

			Date date1 = null, date2 = null, endtimedate = null, begintimedate = null;
			try {
				date1 = sdf.parse(nowtime);
				date2 = sdf.parse(commenttime);
				endtimedate = sdf.parse(endtime);
				begintimedate = sdf.parse(begintime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long minutes = (date1.getTime() - date2.getTime()) / (1000 * 60);

			if (minutes <= 5) {
				result = "刚刚";
			} else if (minutes < 60) {
				result = minutes + "分钟前";
			} else if (date1.getTime() <= endtimedate.getTime()
					&& date2.getTime() >= begintimedate.getTime()) {
				result = "今天" + XtomTimeUtil.TransTime(commenttime, "HH:mm");
			} else {
				int sendyear = Integer.valueOf(XtomTimeUtil.TransTime(
						commenttime, "yyyy"));
				int nowyear = Integer.valueOf(XtomTimeUtil.TransTime(nowtime,
						"yyyy"));
				result = sendyear < nowyear ? XtomTimeUtil.TransTime(
						commenttime, "yyyy-MM-dd HH:mm") : XtomTimeUtil
						.TransTime(commenttime, "MM-dd HH:mm");
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	
	/**
	 * 手机或者邮箱的隐藏显示
	 */
	public static String hide(String old,String keytype) {
		String result="";
		try {
			if(!"1".equals(keytype)){
				StringBuilder sb = new StringBuilder();
				String[] s=old.split("@");
				int len=s[0].length();
				sb.append(s[0].substring(0, len/3));
				int n=len%3;
				for (int i = 0; i < len/3+n; i++) {
					sb.append("*");
				}
				sb.append(s[0].substring(len/3*2+n,len));
				sb.append("@");
				sb.append(s[1]);
				result = sb.toString();
			}else{
				// Phone form keeps characters 0 to 2 and 7 to 10, so 01234567890 becomes
				// 012****7890; shorter input throws and the result stays empty.
				result =old.substring(0, 3)+ "****"+old.substring(7, 11);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	
	/**
	 * 带有表情的消息
	 * @param textView
	 * @param content
	 */
	public static void SetMessageTextView(Context mContext,TextView textView, String content) {
		// Null or empty content clears the view; otherwise emoji codes are converted first and
		// then turned into a SpannableString for display.
		if (content != null && !"".equals(content)) {
			String unicode = content;
			EmojiParser emojiParser = EmojiParser.getInstance(mContext);
			unicode = emojiParser.parseEmoji(unicode);
			SpannableString spannableString = ParseEmojiMsgUtil
					.getExpressionString(mContext, unicode);
			textView.setText(spannableString);
		} else {
			textView.setText("");
		}
	}

}
