/*
 * Maps the default locale to one of three language constants.
 */
package com.obvifen.base.commons;

import java.util.Locale;

/**
 * 语言工具类
 */

public class LanguageUtil {

    /**
     * 中文
     */
    public static final int LANG_CN_CH = 0;
    /**
     * 中文繁体
     */
    public static final int LANG_CN_TW = 1;
    /**
     * 英文
     */
    public static final int LANG_EN = 2;

    /**
     * 获取当前语言
     *
     * @return 当前语言0:中文  1:中文繁体  2:English
     */
    public static int getLanguage() {
        String languageValue;
        Locale l = Locale.getDefault();
        // Builds a "language-country" string, such as "en-US", or "en-" when no country is set.
        // Both of those start with "en-" and give LANG_EN, "zh-TW" gives LANG_CN_TW, and any other
        // value, such as "zh-HK" or "fr-FR", falls back to LANG_CN_CH.
        languageValue = String.format("%s-%s", l.getLanguage(), l.getCountry());
        int language = LANG_CN_CH;
        if (languageValue.startsWith("en-")) {
            language = LANG_EN;
        } else if (languageValue.equals("zh-TW")) {
            language = LANG_CN_TW;
        }

        return language;
    }
}
