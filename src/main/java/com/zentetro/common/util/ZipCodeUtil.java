/*
 * Accepts exactly six ASCII digits as a valid postal code. Null or empty input is rejected before
 * the regex runs.
 */
package com.zentetro.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZipCodeUtil
{
	public static boolean isValidZipCode(String zipCode)
	{
		if ( TextUtils.isEmpty( zipCode ) )
		{
			return false;
		}
		
		Pattern p = Pattern.compile("^\\d{6}$"); //判断邮编的正则表达式 
		Matcher m = p.matcher(zipCode); 
		return m.matches(); 
	}
}
