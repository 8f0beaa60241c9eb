/*
 * Maps the default locale to one of three codes; anything that is neither English nor zh-TW falls
 * back to LANG_CN_CH.
 */
package com.melsarel.answer.questions.utils;

import java.util.Locale;

public class LanguageUtil {
	
	public static final int LANG_CN_CH = 0;
	public static final int LANG_CN_TW = 1;
	public static final int LANG_EN = 2;
	
	public static int getLanguage() {
		Locale l = Locale.getDefault();
		// An empty country still gives "en-", so English with no region counts as English.
		String languageValue = String.format("%s-%s", l.getLanguage(), l.getCountry());
		int language;
		if (languageValue.startsWith("en-")){ // 英文
			language = LANG_EN;
		} else if (languageValue.equals("zh-TW")){ // 繁体中文
			language = LANG_CN_TW;
		} else {
			language = LANG_CN_CH;
		}
		return language;
	}

}
