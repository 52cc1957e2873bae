/*
 * Chooses between a full explanation (code 1) and a wrong-answers-only explanation (code 2);
 * fromValue turns a stored code into a constant, and getValue and getLabel read it back.
 */
package net.ralrivel.project.megrez.dictionary;

public enum  ParseTypeEnum {
    All(1,"全部解析"),
    Error(2,"错题解析")
    ;

    private int value;
    private String label;
    private ParseTypeEnum(int value,String label){
        this.value=value;
        this.label=label;
    }
    /**
     * Any code other than 1 or 2 returns null, e.g. fromValue(3), so callers must check the result
     * before using it.
     */
    public static ParseTypeEnum fromValue(int value){
        ParseTypeEnum pte = null;
        switch (value){
            case 1:
                pte = ParseTypeEnum.All;
                break;
            case 2:
                pte = ParseTypeEnum.Error;
                break;
        }
        return pte;
    }
    public int getValue(){
        return value;
    }

    public String getLabel() {
        return label;
    }
}
