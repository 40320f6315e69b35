// Stands in for TinyPinyin (com.github.promeg:tinypinyin): pinyin of Han characters through Android's ICU.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import java.util.Locale;

public final class Pinyin {

    private static Transliterator hanToLatin;

    private Pinyin() {
    }

    /**
     * Each character becomes one token: a Han character its tone-less pinyin in upper case, any
     * other character itself. Tokens are joined with the separator, so "中a" gives "ZHONG,a".
     */
    public static String toPinyin(String text, String separator) {
        if (text == null || text.length() == 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String token = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                token = transliterator().transliterate(token).trim().toUpperCase(Locale.ROOT);
            }
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(token);
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    private static synchronized Transliterator transliterator() {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return hanToLatin;
    }
}
