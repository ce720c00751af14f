/*
 * Turns text into pinyin one character at a time with a single shared pinyin4j format: lower case,
 * no tone marks, and "v" for ü. A character with several readings takes the first. A character
 * with no reading, such as a Latin letter, digit or sign, is kept and lower-cased. First letters
 * take the first character of each piece, and the T9 form maps those letters to keypad digits.
 * Because every piece is at least one character long, the three forms line up character by
 * character with the name.
 */
package com.zennoria.yzjapplication.tools;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Pinyin of contact names for the dialer's search: full pinyin, the first letter of each
 * character, and those letters as T9 keypad digits. Lower case, no tones; other characters stay.
 */
public class PinyinHelper {
    private static final PinyinHelper instance = new PinyinHelper();
    /**
     * Keypad digit of each letter, indexed by c - 'a': 'a' gives 2, 's' gives 7 and 'z' gives 9.
     */
    private static final String T9 = "22233344455566677778889999";
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so lü becomes lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return instance;
    }

    private String pinyinOf(char c) {
        try {
            String[] all = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            // Only the first reading is used; null, meaning no Chinese reading, falls through to
            // the fallback below.
            if (all != null && all.length > 0) return all[0];
        } catch (Exception e) {
        }
        // Exceptions from the library also end here, so the method always returns a non-empty
        // string.
        return String.valueOf(Character.toLowerCase(c));
    }

    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) sb.append(pinyinOf(c));
        return sb.toString();
    }

    public String toFirstLetters(String text) {
        StringBuilder sb = new StringBuilder();
        // charAt(0) never fails, because every piece has at least one character: "Tom" gives
        // "tom".
        for (char c : text.toCharArray()) sb.append(pinyinOf(c).charAt(0));
        return sb.toString();
    }

    public String toT9Digits(String letters) {
        StringBuilder sb = new StringBuilder();
        for (char c : letters.toLowerCase().toCharArray()) {
            // Non-letters pass through unchanged: "zs1" gives "971".
            sb.append(c >= 'a' && c <= 'z' ? T9.charAt(c - 'a') : c);
        }
        return sb.toString();
    }
}
