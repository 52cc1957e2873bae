/*
 * Turns Chinese text into Latin pinyin strings through pinyin4j, with three independent static
 * methods that share no state and each build their own output format per call. Two of them reduce
 * every character above code 128 to the uppercase first letter of its first reading and keep other
 * characters unchanged. The third spells out the full toneless lowercase reading of each character
 * in the common CJK range.
 */
package net.ralrivel.project.megrez.function.team.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    /**
     * 汉字转化为简拼
     */
    public static String toInitials(String inputString) {
        char[] input = inputString.toCharArray();
        String output = "";
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < input.length; i++) {
            // Characters at or below 128 pass through unchanged; any higher character is looked
            // up, so "张san" becomes "Zsan".
            if (input[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(input[i],
                            defaultFormat);
                    // Only the first reading's initial is used, and a character with no reading is
                    // kept as is; if the format throws, the character is dropped.
                    output += pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : input[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                output += input[i];
            }
        }

        return output;
    }

    public static String toFullPinyin(String s) {
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String allPinyin = "";
        // Null, empty, or the literal text "null" yields "*"; otherwise leading and trailing
        // spaces are removed first.
        if (s != null && s.length() > 0 && !"null".equals(s)) {
            char[] chars = s.trim().toCharArray();

            try {
                for (int i = 0; i < chars.length; i++) {
                    // Only U+4E00 to U+9FA5 is converted; digits, letters and other symbols are
                    // copied.
                    if (Character.toString(chars[i]).matches(
                            "[\\u4E00-\\u9FA5]+")) {
                        String[] strChars = PinyinHelper.toHanyuPinyinStringArray(
                                chars[i], defaultFormat);
                        // With WITH_V set, ü is written as v, so "绿a" gives "lva".
                        allPinyin += strChars[0];
                    } else {
                        allPinyin += Character.toString(chars[i]);
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A format exception ends the loop, so the text converted so far is returned.
                e.printStackTrace();
            }
        } else {
            allPinyin = "*";
        }
        return allPinyin;
    }

    public static String toShortPinyin(String inputString) {
        char[] input = inputString.toCharArray();
        String output = "";
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < input.length; i++) {
            // Same steps as toInitials: "李Lei" gives "LLei".
            if (input[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(input[i],
                            defaultFormat);
                    output += pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : input[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                output += input[i];
            }
        }

        return output;
    }
}
