/*
 * Maps the default Locale to one of three codes: any language "en" gives LANG_EN, "zh-TW" gives
 * LANG_CN_TW, and every other locale falls back to LANG_CN_CH.
 */
package com.melsarel.green.one.lib.util;

import java.util.Locale;

public class LanguageUtil {
	public static final int LANG_EN			= 2;
	public static final int LANG_CN_TW		= 1;
	public static final int LANG_CN_CH		= 0;
	
	public static int getLanguage() {
		Locale l 		= Locale.getDefault();
		
		// For example, en_US becomes "en-US"; with an empty country it is "en-", which still
		// matches startsWith.
		String cs 		= String.format("%s-%s", l.getLanguage(), l.getCountry());

		int nLanguage 	= LANG_CN_CH;
		
		if(cs.startsWith("en-")) nLanguage =LANG_EN;
		else if(cs.equals("zh-TW")) nLanguage = LANG_CN_TW;	
		else if(cs.equals("zh-CN")) nLanguage = LANG_CN_CH;	
		
		return nLanguage;
	}
}
