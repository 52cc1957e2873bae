/*
 * Lists five online-test states with codes 1 to 5, each with a Chinese label. Only getValue
 * exposes the code, and no code-to-constant lookup exists here.
 */
package net.ralrivel.project.megrez.dictionary;

public enum OnlineTestStateEnum {
    /*开始答题*/StartAnswerQuestion(1,"已评阅"),
    /*未评阅*/UnMarked(2,"未评阅"),
    /*已评阅*/Marked(3,"开始答题"),
    /*未开始*/NotStarted(4,"未开始"),
    /*缺考*/LackTest(5,"缺考")
    ;

    private int value;
    private String label;
    private OnlineTestStateEnum(int value, String label){
        this.value=value;
        this.label=label;
    }
    public int getValue() {
        return value;
    }
}
