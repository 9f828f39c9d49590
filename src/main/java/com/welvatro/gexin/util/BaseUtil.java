/*
 * Static helpers for an Android app: a version comparison, text formatting for names, distances
 * and relative times, masking of phone numbers and emails, geographic bearing, offset and distance
 * math, and the paths of app storage folders. The time formatters take the current time from
 * XtomTimeUtil as a "yyyy-MM-dd HH:mm:ss" string and parse it back with SimpleDateFormat, so the
 * input dates must use that same pattern. The storage helpers choose external app storage when
 * media is mounted and internal storage otherwise. No state is shared between methods.
 */
package com.welvatro.gexin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomTimeUtil;

public class BaseUtil {
	
	private static final String TAG = "BaseUtil";



/**
 * Closes every activity held by XtomActivityManager; the context argument is not read.
 */
public static void exit(Context context){
	XtomActivityManager.finishAll();
}



//手机的版本  服务器的版本
public static boolean isNeedUpDate(String currentVersion,String serverVersion){
	
	// Compares dot-separated parts left to right and moves to the next part only when the current
	// parts are equal. For example, "1.2.3" against "1.3.0" returns true at the second part,
	// "2.0.0" against "1.9.9" returns false at the first part, and equal versions fall through to
	// false.
	boolean isNeed = false;
	String [] fet_version = currentVersion.split("\\.");
	String [] net_version = serverVersion.split("\\.");
	
	int fetVersion1 = Integer.valueOf(fet_version[0]);
	int netVersion1 = Integer.valueOf(net_version[0]);
	
	if(fetVersion1 <= netVersion1){
		if(fetVersion1 < netVersion1){
			return true;
		}else{
			int fetVersion2 = Integer.valueOf(fet_version[1]);
			int netVersion2 = Integer.valueOf(net_version[1]);
			if(fetVersion2 <= netVersion2){
				if(fetVersion2 < netVersion2){
					return true;
				}else{
					// Reached only when the first two parts match; the third part decides the
					// result.
					int fetVersion3 = Integer.valueOf(fet_version[2]);
					int netVersion3 = Integer.valueOf(net_version[2]);
					if(fetVersion3 < netVersion3){
						return true;
					}
				}
			}
		}
	}
	return isNeed;
}

//超过10个字符时只保留最后9个字符
public static String TransPosition(String s){
	if(s == null)
		s = null;
	else{
		int l = s.length();
		// Example: an 11-character "abcdefghijk" becomes "...cdefghijk". A string of exactly 10
		// characters is returned unchanged.
		if(l > 10){
			s = "..."+s.substring(l - 9, l);
		}
	}
	return s;
}

/**
 * The input is in kilometres. For example, "0.5" gives "500 米" and "1.234" gives "1.23 千米". Input
 * that fails to parse, including null, is caught and gives "未知".
 */
public static String TransDistance(String distance){
	String swfjl = "未知";
	try{
		double go = Double.parseDouble(distance);
		DecimalFormat df = new DecimalFormat("#.00");
		String torderdistance = ""+df.format(go);//格式化
		if(go<1)
			swfjl = (int)(go*1000)+" 米";
		else
			swfjl = torderdistance+" 千米";
	}catch(Exception e){}
	return swfjl;
}
/**
 * Works in whole minutes and divides step by step. For example, 3000 minutes is 50 hours, which is
 * 2 days, so the result is "2天前". If either date fails to parse, the later subtraction hits null,
 * the outer catch absorbs it and the result is "未知".
 */
public static String TransTime(String sfbdate){
	String sftime = "未知";
	try{
    	SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
    	String string = XtomTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
    	
    	Date begin = null;
		try {
			begin = dfs.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}//当前时间
    	
    	Date end = null;
		try {
			end = dfs.parse(sfbdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}//历史时间
    	
    	long between = (begin.getTime() - end.getTime()) / 60000; 
    	if(between<60)
    		sftime = "刚刚";
    	else {
    		between = between/60;
    		if(between<24)
    			sftime = between+"小时前";
    		else{
    			between = between/24;
    			if(between<7)
    				sftime = between+"天前";
    			else if(between<30)
    				sftime = between/7+"周前";
    			else{
    				between = between/30;
    				if(between<12)
    					sftime = between+"月前";
    				else
    					sftime = "更早";
    			}
    		}
		}
	}catch(Exception e){}
	return sftime;
}
public static String TransTimeChat(String sfbdate){
	String sftime = "未知";
    
	SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	String string = XtomTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
	
	// SimpleDateFormat is lenient by default, so "24:00:00" parses as midnight at the start of the
	// next day.
	String dian24 = XtomTimeUtil.TransTime(string, "yyyy-MM-dd")+" 24:00:00";
	String dian00 = XtomTimeUtil.TransTime(string, "yyyy-MM-dd")+" 00:00:00";
	
	
	Date begin = null;
	try {
		begin = dfs.parse(string);
	} catch (ParseException e) {
		e.printStackTrace();
	}//当前时间
	
	Date dd24 = null;
	try {
		dd24 = dfs.parse(dian24);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	Date dd00 = null;
	try {
		dd00 = dfs.parse(dian00);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	
	
	
	Date end = null;
	try {
		end = dfs.parse(sfbdate);
	} catch (ParseException e) {
		e.printStackTrace();
	}//历史时间
	
	// Unlike TransTime, this method has no outer catch, so an sfbdate that fails to parse makes
	// this subtraction throw to the caller.
	long between = (begin.getTime() - end.getTime()) / 60000; //分钟
	if(between<=5)
		sftime = "刚刚";
 	else if(between<60) {
		sftime = between+"分钟前";
	}else {
		// Now is always before the next midnight, so in effect the check tests whether the date
		// falls on or after today's midnight.
		if(begin.getTime() <= dd24.getTime() && end.getTime() >= dd00.getTime()){//是今天
			sftime = "今天"+XtomTimeUtil.TransTime(sfbdate, "HH:mm");
		}else{//是否是今年
			if(Integer.valueOf(XtomTimeUtil.TransTime(sfbdate, "yyyy"))<Integer.valueOf(XtomTimeUtil.TransTime(string, "yyyy"))){//之前的年份
				sftime = XtomTimeUtil.TransTime(sfbdate, "yyyy-MM-dd HH:mm");
			}else{//今年
				sftime = XtomTimeUtil.TransTime(sfbdate, "MM-dd HH:mm");
			}
		}
	}
	
	return sftime;
}

public static String hide(String s,String note_type){
	if(!"1".equals(note_type)){
		StringBuilder sb = new StringBuilder();
		String [] sa = s.split("@");
		int l = sa[0].length();
		int z = l/3;
		sb.append(sa[0].substring(0, z));
		int y = l%3;
		for(int i=0 ; i<z+y ; i++ ){
			sb.append("*");
		}
		sb.append(sa[0].substring(z*2+y, l));
		sb.append("@");
		s = sa[1];
		sb.append(sa[1]);
		return sb.toString();
	}else
		return s.substring(0, 3)+"****"+s.substring(7, 11);
}

//两点之间连线的方位角（度）
public static double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
    if (lat_a == lat_b && lng_a == lng_b) {
        return 0.0;
    }
    // Converts to radians and computes the initial bearing with atan2. Adding 360 and taking the
    // remainder maps the result into 0 to 360 degrees. Example: from (0,0) to (0,1), y=sin(1°) and
    // x=0, so the result is 90 (due east).
    double a1 = Math.PI * lat_a / 180.0;
    double a2 = Math.PI * lng_a / 180.0;
    double b1 = Math.PI * lat_b / 180.0;
    double b2 = Math.PI * lng_b / 180.0;
    double y = Math.sin(b2 - a2) * Math.cos(b1);
    double x = Math.cos(a1) * Math.sin(b1) - Math.sin(a1) * Math.cos(b1) * Math.cos(b2 - a2);
    return (Math.atan2(y, x) * 180.0 / Math.PI + 360.0) % 360.0;
}


public static LatLng ConvertDistanceToLogLat(float distance,LatLng latlngA,double radAlpha) {
		
		// Uses a flat approximation of 111 km per degree of latitude, with longitude scaled by
		// cos(latitude). radAlpha is taken in degrees, with 0 meaning north. Example: distance 111
		// with angle 0 moves latitude by exactly 1.
		double bx = latlngA.longitude +( (distance) * Math.sin(radAlpha * Math.PI / 180)
				/ (111 *Math.cos(Math.PI * latlngA.latitude / 180)));
		double by = latlngA.latitude+ ((distance)* Math.cos(radAlpha * Math.PI / 180)
				/ 111);
		LatLng latlng = new LatLng(by, bx);
		return latlng;
	}
public static LatLng getLatlng(float distance,LatLng latlngA,double radAlpha) {
	
	// Same arithmetic as ConvertDistanceToLogLat, with the latitude computed first.
	double by = latlngA.latitude+ ((distance)* Math.cos(radAlpha * Math.PI / 180)
			/ 111);
	
	double bx = latlngA.longitude +( (distance) * Math.sin(radAlpha * Math.PI / 180)
			/ (111 *Math.cos(Math.PI * latlngA.latitude / 180)));
	LatLng latlng = new LatLng(by, bx);
	return latlng;
}
private static double rad(double d) {
	return d * Math.PI / 180.0;
}
/**
 * 计算两点之间的距离，单位千米，保留两位小数
 * 
 * @param lat1
 * @param lng1
 * @param lat2
 * @param lng2
 * @return
 */
public static double GetDistance(double lat1,double lng1,double lat2, double lng2){
 // Haversine formula on a sphere with radius 6378.137 km, so the result is in kilometres.
 double EARTH_RADIUS = 6378.137;
 double radLat1 = rad(lat1);
 double radLat2 = rad(lat2);
 double a = radLat1 - radLat2;
 double b = rad(lng1) - rad(lng2);
 double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/ 2),2)));
 s = s * EARTH_RADIUS;
 // Rounds to two decimals. For example, 1.23456 becomes 123.456, which rounds to 123 and gives
 // 1.23.
 s = Math.round(s * 100) / 100.0;
 return s;
}
public static String getqingxuname(int bqid){
	// Ids 1 to 12 map to labels; any other id returns an empty string.
	String bqmc = "";
	switch (bqid) {
	case 1:
		bqmc = "安慰";
		break;
	case 2:
		bqmc = "秋菠";
		break;
	case 3:
		bqmc = "愤怒";
		break;
	case 4:
		bqmc = "抗议";
		break;
	case 5:
		bqmc = "吐槽";
		break;
	case 6:
		bqmc = "求助";
		break;
	case 7:
		bqmc = "挑逗";
		break;
	case 8:
		bqmc = "挑衅";
		break;
	case 9:
		bqmc = "无聊";
		break;
	case 10:
		bqmc = "泄密";
		break;
	case 11:
		bqmc = "约人";
		break;
	case 12:
		bqmc = "得瑟";
		break;

	default:
		break;
	}
	return bqmc;
}



/**
 * 删除临时文件
 * 
 * @param context
 */
public static final void deleteTempFile(Context context) {
	// getTempFileDir creates the folder if it is missing, so this usually proceeds. Only entries
	// directly inside the folder are deleted; a File.delete failure is ignored and still counted
	// in the log.
	File cacheDir = new File(getTempFileDir(context));
	if (cacheDir.exists()) {
		File[] files = cacheDir.listFiles();
		for (int i = 0; i < files.length; i++){
			files[i].delete();
		}
		XtomLogger.d(TAG, "delete "+files.length+" temp files");
	}
}

/**
 * 获取临时文件存储的文件夹
 * @param context
 * @return
 */
public static final String getTempFileDir(Context context){
	String path;
	// The returned path ends with "/", so callers can append a file name directly; the folder is
	// created on first call.
	if(isExternalMemoryAvailable()){
			path = context.getExternalFilesDir(null).getPath()+"/temp/";
	}else{
		path = context.getFilesDir().getPath()+"/temp/";
	}
	File file = new File(path);
	if(!file.exists()){
		file.mkdirs();
	}
	return path;
}

/**
 * 获取我的文件存储的文件夹
 * @param context
 * @return
 */
public static final String getMyFileDir(Context context){
	String path;
	if(isExternalMemoryAvailable()){
		path = context.getExternalFilesDir(null).getPath()+"/myfiles/";
	}else{
		path = context.getFilesDir().getPath()+"/myfiles/";
	}
	File file = new File(path);
	if(!file.exists()){
		file.mkdirs();
	}
	return path;
}

/**
 * 获取缓存文件存储的文件夹
 * @param context
 * @return
 */
public static final String getCacheDir(Context context){
	// Unlike the other folder helpers, this one does not create anything and returns the platform
	// cache folder as it is.
	if(isExternalMemoryAvailable()){
		return context.getExternalCacheDir().getPath()+"/";
	}else{
		return context.getCacheDir().getPath()+"/";
	}
}

public static final int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException{
	PackageManager pm = context.getPackageManager();
	PackageInfo pi;
	// Throws NameNotFoundException to the caller instead of returning a default.
	pi = pm.getPackageInfo(context.getPackageName(), 0);
	return pi.versionCode;
}

public static final String getAppVersionName(Context context) throws PackageManager.NameNotFoundException{
	PackageManager pm = context.getPackageManager();
	PackageInfo pi;
	pi = pm.getPackageInfo(context.getPackageName(), 0);
	return pi.versionName;
}


public static final String getExternalMemoryPath() {
	// Returns null when external media is not mounted, so callers must check before using the
	// path.
	return isExternalMemoryAvailable() ? Environment
	        .getExternalStorageDirectory().getPath() : null;
}

public static final boolean isExternalMemoryAvailable() {
	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
}

@SuppressLint("SimpleDateFormat")
public static final String getFileName(){
    // The pattern "yyyyMMdd_HHmmss" makes names sort by time, but two calls within the same second
    // return the same name.
    Date date   =   new Date(System.currentTimeMillis());  
    SimpleDateFormat   dateFormat   =   new SimpleDateFormat("yyyyMMdd_HHmmss");  
    return dateFormat.format(date);   
      
}

public static String transTimeChat(String sfbdate){
	// Same rules as TransTimeChat, but with a default-locale formatter. Every exception is caught,
	// including one from a date that fails to parse, and the result then stays null.
	String time = null;
	try {
		SimpleDateFormat dfs ;
			dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		String string = XtomTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		String dian24 = XtomTimeUtil.TransTime(string, "yyyy-MM-dd")
				+ " 24:00:00";
		String dian00 = XtomTimeUtil.TransTime(string, "yyyy-MM-dd")
				+ " 00:00:00";

		Date begin = null;
		try {
			begin = dfs.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}// 当前时间

		Date dd24 = null;
		try {
			dd24 = dfs.parse(dian24);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date dd00 = null;
		try {
			dd00 = dfs.parse(dian00);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date end = null;
		try {
			end = dfs.parse(sfbdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}// 历史时间

		long between = (begin.getTime() - end.getTime()) / 60000; // 分钟
		// Five minutes or less gives "刚刚"; 6 to 59 minutes gives a count of minutes, so 30 gives
		// "30分钟前".
		if (between <= 5)
			time = "刚刚";
		else if (between < 60) {
			time = between + "分钟前";
		} else {
			if (begin.getTime() <= dd24.getTime()
					&& end.getTime() >= dd00.getTime()) {// 是今天
				time = "今天" + XtomTimeUtil.TransTime(sfbdate, "HH:mm");
			} else {// 是否是今年
				// The year comparison only runs for dates before today, so a date in an earlier
				// year shows its full date and any other shows month and day.
				if (Integer.valueOf(XtomTimeUtil.TransTime(sfbdate, "yyyy")) < Integer
						.valueOf(XtomTimeUtil.TransTime(string, "yyyy"))) {// 之前的年份
					time = XtomTimeUtil.TransTime(sfbdate, "yyyy-MM-dd HH:mm");
				} else {// 今年
					time = XtomTimeUtil.TransTime(sfbdate, "MM-dd HH:mm");
				}
			}
		}

	} catch (Exception e) {
	}
	return time;
}
}
