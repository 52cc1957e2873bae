// Stands for com.hyphenate.util.HanziToPinyin of the Easemob (Hyphenate) IM client SDK 3.x: splits a text into
// tokens, each Chinese character giving its pinyin (upper case, no tone) and each run of other characters itself.
// The pinyin comes from pinyin4j.
package com.hyphenate.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {

    public static class Token {
        /** a run of Latin letters, digits or other characters kept as they are */
        public static final int LATIN = 1;
        /** one Chinese character and its pinyin */
        public static final int PINYIN = 2;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String pinyin = pinyinOf(c);
            if (pinyin == null) {
                if (Character.isWhitespace(c)) {
                    addRun(tokens, run);
                } else {
                    run.append(c);
                }
            } else {
                addRun(tokens, run);
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
            }
        }
        addRun(tokens, run);
        return tokens;
    }

    private void addRun(ArrayList<Token> tokens, StringBuilder run) {
        if (run.length() > 0) {
            tokens.add(new Token(Token.LATIN, run.toString(), run.toString()));
            run.setLength(0);
        }
    }

    /** the first reading of a Chinese character, or null for any other character */
    private synchronized String pinyinOf(char c) {
        if (c < 0x80) {
            return null;
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
