/*
 * Stand-in for the Easemob 2.x SDK class com.easemob.util.HanziToPinyin, written from the app's callers: splits a text into tokens,
 * each Han character one token whose target is its pinyin (upper case, from the platform's ICU
 * transliterator), each run of other characters one token whose target is the run itself.
 */
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private Transliterator transliterator;

    public static class Token {
        public final String target;

        Token(String target) {
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) return tokens;
        if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += ch.length();
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                if (run.length() > 0) {
                    tokens.add(new Token(run.toString()));
                    run.setLength(0);
                }
                tokens.add(new Token(transliterator.transliterate(ch).trim()));
            } else {
                run.append(ch);
            }
        }
        if (run.length() > 0) tokens.add(new Token(run.toString()));
        return tokens;
    }
}
