/*
 * Formats timestamps into date strings with SimpleDateFormat patterns, accepting either
 * milliseconds or ten-digit seconds. It also shifts dates by whole days via Calendar and renders
 * durations as mm:ss. A new formatter is created on every call and uses the default time zone and
 * locale. The pattern constants are meant as the format argument of getTimeByFormat.
 */
package com.zentetro.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static String DATE_FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_HMS = "HH:mm:ss";
	public static String DATE_FORMAT_MD_HM = "MM-dd HH:mm";
	public static String DATE_FORMAT_MD_E = "MM月dd日 E";
	public static String DATE_FORMAT_MD = "MM月dd日";
	public static String DATE_FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";
	public static String DATE_FORMAT_YMD_HM_2 = "yyyy/MM/dd HH:mm";
	public static String DATE_FORMAT_YMD_HM_ = "yyyy.MM.dd HH:mm";
	public static String DATE_FORMAT_YMD_HM_1 = "yyyy年MM月dd日 HH:mm";
	public static String DATE_FORMAT_YMD = "yyyy.MM.dd";
	public static String DATE_FORMAT_YMD_ = "yyyy-MM-dd";
	public static String DATE_FORMAT_YM_ = "yyyy-MM";
	public static String DATE_FORMAT_Y = "yyyy";

	public static final String convertLong2String( long longTime ) {
		SimpleDateFormat formate = new SimpleDateFormat(
				DATE_FORMAT_YMD_HMS );
		// 10位的秒级时间需转化为毫秒
		if ( String.valueOf( longTime ).length() == 10 ) {
			// Ten-digit values count as seconds, so 1500000000 becomes 1500000000000 ms. Values
			// with any other digit count are used as milliseconds already.
			longTime = longTime * 1000;
		}
		Date date = new Date( longTime );// 将该毫秒值传入Date的构造方法中
		String strTime = formate.format( date );// 格式化该日期
		return strTime;
	}
	
	public static final String convertLong2Date( long longTime ) {
		SimpleDateFormat formate = new SimpleDateFormat("yyyy.MM.dd");
		// 10位的秒级时间需转化为毫秒
		if ( String.valueOf( longTime ).length() == 10 ) {
			longTime = longTime * 1000;
		}
		Date date = new Date( longTime );// 将该毫秒值传入Date的构造方法中
		String strTime = formate.format( date );// 格式化该日期
		return strTime;
	}

	/**
	 * 获取对应的格式化的日期
	 * @param longTime
	 * @param format
	 * @return
	 */
	public static String getTimeByFormat( long longTime, String format ) {
		SimpleDateFormat formate = new SimpleDateFormat( format );
		// 10位的秒级时间需转化为毫秒
		if ( String.valueOf( longTime ).length() == 10 ) {
			// Applies the same seconds-to-milliseconds rule as convertLong2String.
			longTime = longTime * 1000;
		}
		Date date = new Date( longTime );// 将该毫秒值传入Date的构造方法中
		String strTime = formate.format( date );// 格式化该日期
		return strTime;

	}
	
	public static String getTimeByFormat( Date date, String format ) {
		SimpleDateFormat formate = new SimpleDateFormat( format );
		String strTime = formate.format( date );
		return strTime;
	}

	/**  
	 * @Title: getDateBefore.  
	 * @Description: 得到指定日期几天前的日期
	 * @param d:开始日期
	 * @param day:天数
	 * @return Date  
	 */  
	public static Date getDateBefore( Date d, int day ) {  
		Calendar now = Calendar.getInstance();  
		now.setTime( d );  
		// The lenient Calendar carries overflow into other months. Subtracting 5 from the 3rd sets
		// DATE to -2, which resolves to the 29th when the preceding month has 31 days.
		now.set( Calendar.DATE, now.get( Calendar.DATE ) - day );  
		return now.getTime();  
	}
	
	/**  
	 * @Title: getDateAfter.  
	 * @Description: 得到指定日期几天后的日期
	 * @param d:开始日期
	 * @param day:天数
	 * @return Date  
	 */  
	public static Date getDateAfter( Date d, int day ) {  
		Calendar now = Calendar.getInstance();  
		now.setTime( d );  
		// Overflow rolls forward the same way: the 30th plus 3, in a 30-day month, becomes the 3rd
		// of the next month.
		now.set( Calendar.DATE, now.get( Calendar.DATE ) + day );  
		return now.getTime();  
	}
	
	public static String long2String( long time ){
		
		// Takes a duration in milliseconds and truncates it to whole seconds, so 125000 gives 125
		// s, shown as "02:05".
		int temptime = ( ( int ) time ) / 1000;
		// 转为 mm:ss，分和秒不足两位时前面补0
		int mini = temptime / 60;
		int sec = temptime % 60;
		String resultStr = "";
		// Each part below 10 gets a leading zero. Minutes are not capped at 59, so 3725000 ms
		// gives "62:05".
		if( mini < 10 ){
			if( sec < 10 ){
				resultStr += "0" + mini + ":0" + sec;
			}else{
				resultStr += "0" + mini + ":" + sec;
			}
		}else{
			if( sec < 10 ){
				resultStr += mini + ":0" + sec;
			}else{
				resultStr += mini + ":" + sec;
			}
		}
        return resultStr;
        
	}
	
	public static String getCurrentTime(){
		// Produces a compact 14-character stamp of the current moment with no separators.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss" );  
		return sdf.format(System.currentTimeMillis());
	}
	
}
