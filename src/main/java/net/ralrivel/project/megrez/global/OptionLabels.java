/*
 * Maps a zero-based option index to its letter: index 0 is "A" and 25 is "Z". The 26 entries mean
 * any index above 25 is out of range.
 */
package net.ralrivel.project.megrez.global;

/**
 * 试题选项的标号（选择题、判断题的选项都按字母标号，答案 solution 由这些字母组成）。
 */
public class OptionLabels {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
