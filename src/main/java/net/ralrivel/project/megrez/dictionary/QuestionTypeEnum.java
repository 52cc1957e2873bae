/*
 * Defines eleven question types, each with an integer code, a Chinese label and an English code
 * string. fromValue turns a stored numeric code into a constant, while getValue, getLabel and
 * getCode read the three attributes back. All three fields are final, so each constant's data is
 * fixed once constructed.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 题目类型
 */
public enum QuestionTypeEnum {
    SingleSelection( 1,"单选题", "SingleSelection"),
    MultiSelection( 2 ,"多选题", "MultiSelection"),
    BlankFilling( 3 ,"填空题", "BlankFilling"),
    Judgement( 4 ,"判断题", "Judgement"),
    JudgementCorrectsMistakes( 5 ,"判断改错", "JudgementCorrectsMistakes"),
    EssayQuestion( 6 ,"简答题", "EssayQuestion"),
    Composition( 7 ,"作文题", "Composition"),
    ClozeTest( 8,"完形填空", "ClozeTest"),
    ReadingComprehension( 9,"阅读理解", "ReadingComprehension"),
    Conversation( 10,"交际用语", "Conversation"),
    Composite( 11 ,"复合题", "Composite");

    private final int value;
    private final String label;
    /**
     * English code string, read through getCode rather than a getter named after the field; in
     * every constant it spells the same text as name(), e.g. Composite carries "Composite".
     */
    private final String ext;
    private QuestionTypeEnum(int value,String label,String ext) { this.value=value; this.label=label; this.ext=ext; }
    /**
     * Maps codes 1 to 11 onto their constants; any other code, e.g. 0 or 12, leaves qte null, so
     * the method returns null and callers must handle that.
     */
    public static QuestionTypeEnum fromValue(int value){
        QuestionTypeEnum qte = null;
        switch (value){
            case 1:
                qte = QuestionTypeEnum.SingleSelection;
                break;
            case 2:
                qte = QuestionTypeEnum.MultiSelection;
                break;
            case 3:
                qte = QuestionTypeEnum.BlankFilling;
                break;
            case 4:
                qte = QuestionTypeEnum.Judgement;
                break;
            case 5:
                qte = QuestionTypeEnum.JudgementCorrectsMistakes;
                break;
            case 6:
                qte = QuestionTypeEnum.EssayQuestion;
                break;
            case 7:
                qte = QuestionTypeEnum.Composition;
                break;
            case 8:
                qte = QuestionTypeEnum.ClozeTest;
                break;
            case 9:
                qte = QuestionTypeEnum.ReadingComprehension;
                break;
            case 10:
                qte = QuestionTypeEnum.Conversation;
                break;
            case 11:
                qte = QuestionTypeEnum.Composite;
                break;
        }
        return qte;
    }
    public int getValue(){
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns ext, the per-constant English string, not the numeric code; use getValue for the
     * number.
     */
    public String getCode() {
        return ext;
    }
}
