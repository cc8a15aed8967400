/*
 * String helpers for masking text with ***, building random lowercase-alphanumeric strings, and
 * checking that text holds only digits, dots and commas.
 */
package com.zentetro.common.util;

import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关于字符串的工具方法
 * 
 */
public class StringUtil {
    /**
     * 保留头尾各一个字，中间用***替代；只有一个字时在其后加***
     * @param str
     * @return
     */
    public static final String retainHeadTail( String str ) {
        if ( str != null && !"".equals( str ) ) {
            // Null and empty input come back unchanged. A single character gives "a***". Longer
            // text keeps only its first and last characters, so "abcd" gives "a***d".
            if ( str.length() == 1 ) {
                str = str + "***";
            }
            else {
                char firstChar = str.charAt( 0 );
                char endChar = str.charAt( str.length() - 1  );
                str = firstChar + "***" + endChar;
            }
        }
        return str;
    }
    
    /**
     * 保留头headNum个字和尾tailNum个字，中间用***替代。str的长度不大于头加尾的长度时，按retainHeadTail(str)处理
     * @param str
     * @return
     */
    public static final String retainHeadTail( String str,int headNum,int tailNum ) {
    	if ( str != null && !"".equals( str ) ) {
    		// Text too short to split falls back to the one-argument form, so "abcd" with 2 and 2
    		// gives "a***d". Otherwise "13812345678" with 3 and 4 gives "138***5678".
    		if (str.length()<=headNum+tailNum){
    			str = retainHeadTail(str);
    		}else{
    			String headStr = str.substring(0, headNum);
    			String tailStr = str.substring(str.length()-tailNum, str.length());
    			str = headStr + "***" + tailStr;
    		}
    	}
    	return str;
    }
    
	/**
	 * 获取由小写字母和数字组成的随机字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String getRandomString( int length ) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < length; i++ ) {
			// Each character is a uniform pick from the 36 in base. A length of 0 or less gives an
			// empty string.
			int number = random.nextInt( base.length() );
			sb.append( base.charAt( number ) );
		}
		return sb.toString();
	}
	
	public static boolean isNumAndDot(String  num)
	{
		boolean result = false;
		if(TextUtils.isEmpty(num))
		{
			return result;
		}
		// Matches any sequence of digits, dots, ASCII commas and full-width commas in any order,
		// so "1,2.3.4" passes. Empty input was already rejected above.
		Pattern p = Pattern.compile("[，.,0-9]*"); // 只含数字、小数点和逗号的正则表达式 
		Matcher m = p.matcher(num); 
		return m.matches(); 
	}

}
