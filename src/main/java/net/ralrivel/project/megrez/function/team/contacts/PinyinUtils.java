package net.ralrivel.project.megrez.function.team.contacts;

import net.sourceforge.pinyin4j.format.c;
import net.sourceforge.pinyin4j.format.d;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    /**
     * 汉字转化为简拼
     */
    public static String toInitials(String inputString) {
        char[] input = inputString.toCharArray();
        String output = "";
        net.sourceforge.pinyin4j.format.b defaultFormat = new net.sourceforge.pinyin4j.format.b();
        defaultFormat.a(net.sourceforge.pinyin4j.format.a_2.a);
        defaultFormat.a(c.b);
        for (int i = 0; i < input.length; i++) {
            if (input[i] > 128) {
                try {
                    output += net.sourceforge.pinyin4j.c.a(input[i],
                            defaultFormat)[0].charAt(0);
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
        net.sourceforge.pinyin4j.format.b defaultFormat = new net.sourceforge.pinyin4j.format.b();

        defaultFormat.a(net.sourceforge.pinyin4j.format.a_2.b);
        defaultFormat.a(c.b);
        defaultFormat.a(d.b);
        String allPinyin = "";
        if (s != null && s.length() > 0 && !"null".equals(s)) {
            char[] chars = s.trim().toCharArray();

            try {
                for (int i = 0; i < chars.length; i++) {
                    if (Character.toString(chars[i]).matches(
                            "[\\u4E00-\\u9FA5]+")) {
                        String[] strChars = net.sourceforge.pinyin4j.c.a(
                                chars[i], defaultFormat);
                        allPinyin += strChars[0];
                    } else {
                        allPinyin += Character.toString(chars[i]);
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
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
        net.sourceforge.pinyin4j.format.b defaultFormat = new net.sourceforge.pinyin4j.format.b();
        defaultFormat.a(net.sourceforge.pinyin4j.format.a_2.a);
        defaultFormat.a(c.b);
        for (int i = 0; i < input.length; i++) {
            if (input[i] > 128) {
                try {
                    output += net.sourceforge.pinyin4j.c.a(input[i],
                            defaultFormat)[0].charAt(0);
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
