/*
 * Stateless helpers: great-circle distance in km, text for distances and durations, a blocking
 * image fetch, and a local sign-out. The sign-out clears the saved password and cached user, then
 * sends the app back to the login screen.
 */
package com.welvatro.gexin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvatro.gexin.activity.LoginActivity;
import com.welvatro.gexin.db.UserDBHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 工具类
 */
public class DuoLaUtil {

	private static final double EARTH_RADIUS = 6378.137;// 地球半径，千米

	/**
	 * 两点间的距离（千米，保留两位小数），如 (30.0,120.0) 到 (30.01,120.0) 得 1.11
	 */
	public static Double GetDistance(Double latMe, Double lngMe, Double lat, Double lng) {
		double radLat1 = Math.toRadians(latMe);
		double radLat2 = Math.toRadians(lat);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lngMe) - Math.toRadians(lng);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Haversine on a sphere, rounded to hundredths of a km; null arguments fail when unboxed.
		return Math.round(s * 100) / 100.0;
	}

	/**
	 * 距离（米）转为文字：不足 1000 米为 "850米"，否则为 "1.2公里"
	 */
	public static String transDistance(float meters) {
		if (meters < 1000)
			return Math.round(meters) + "米";
		// For 1250 m: round(12.5) = 13, and 13 / 10.0 gives "1.3公里".
		return Math.round(meters / 100) / 10.0 + "公里";
	}

	/**
	 * 时长（秒）转为文字，不足一分钟按一分钟算：如 "25分钟"、"1小时5分钟"、"2小时"
	 */
	public static String transDuration(long seconds) {
		// Ceiling division: 3601 s gives 3660 / 60 = 61 minutes, which becomes "1小时1分钟"; 0 s gives
		// "0分钟".
		long minutes = (seconds + 59) / 60;
		long hours = minutes / 60;
		minutes = minutes % 60;
		if (hours == 0)
			return minutes + "分钟";
		if (minutes == 0)
			return hours + "小时";
		return hours + "小时" + minutes + "分钟";
	}

	/**
	 * 同步下载图片，失败时返回 null
	 */
	public static Bitmap getURLBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			// Blocks the calling thread; on the Android main thread the network call throws, and
			// the catch turns that into null.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 本地退出登录：清除保存的密码和当前用户（连同数据库中的一行，getUser_2 会按保存的账号读它），关闭所有界面，打开登录界面
	 */
	public static void clientLoginout(Context context) {
		XtomSharedPreferencesUtil.save(context, "password", "");
		UserDBHelper helper = new UserDBHelper(context);
		helper.delete(XtomSharedPreferencesUtil.get(context, "username"));
		helper.close();
		DuoLaApplication.getInstance().setUser(null);
		XtomActivityManager.finishAll();
		Intent it = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-activity context start the login screen right after every activity
		// was finished.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
