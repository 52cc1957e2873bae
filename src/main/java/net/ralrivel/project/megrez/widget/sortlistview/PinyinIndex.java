/*
 * Splits a string into tokens for pinyin-based sorting or searching. toPinyinItems walks the input
 * once: runs of ASCII letters and digits become LATIN items, and every other character becomes a
 * PINYIN item through pinyin4j, or an UNKNOWN item holding the character itself when it has no
 * reading. One lazily built shared instance keeps the output format, so every call yields
 * lowercase, toneless pinyin.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字转拼音：把字符串切分成项，汉字每字一项（拼音小写、不带声调），
 * 连续的拉丁字母/数字为一项，其它字符各为一项（原样）
 */
public class PinyinIndex {

    private static PinyinIndex instance;

    /**
     * Set once in the constructor: lowercase, no tone marks, and ü written as v, so every item
     * shares one spelling style.
     */
    private HanyuPinyinOutputFormat format;

    /**
     * 一项：原文与其拼音
     */
    public static class PinyinItem {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String pinyin;

        public PinyinItem(int type, String source, String pinyin) {
            this.type = type;
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    private PinyinIndex() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinIndex getInstance() {
        if (instance == null) {
            instance = new PinyinIndex();
        }
        return instance;
    }

    /**
     * Example: "ab张3" gives LATIN "ab", then PINYIN "张" with "zhang", then LATIN "3". Null or
     * empty input gives an empty list.
     */
    public List<PinyinItem> toPinyinItems(String input) {
        List<PinyinItem> items = new ArrayList<PinyinItem>();
        if (input == null || input.length() == 0) {
            return items;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // The ASCII check is needed because Character.isLetterOrDigit is also true for Chinese
            // characters, which must reach the pinyin branch instead.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            // Any other character ends the current Latin run, so the run is emitted before this
            // character to keep input order.
            if (latin.length() > 0) {
                items.add(new PinyinItem(PinyinItem.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            String pinyin = toPinyin(c);
            if (pinyin != null) {
                items.add(new PinyinItem(PinyinItem.PINYIN, String.valueOf(c), pinyin));
            } else {
                items.add(new PinyinItem(PinyinItem.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
        }
        // Flushes a Latin run that reaches the end of the input.
        if (latin.length() > 0) {
            items.add(new PinyinItem(PinyinItem.LATIN, latin.toString(), latin.toString()));
        }
        return items;
    }

    /**
     * Keeps only the first reading of a character that has several. Returns null when pinyin4j
     * gives no reading, as for non-Chinese characters, or rejects the format.
     */
    private String toPinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }
}
