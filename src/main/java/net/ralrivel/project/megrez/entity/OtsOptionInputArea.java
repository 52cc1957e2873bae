/*
 * Subclass of OtsBaseOption for a fill-in answer box, adding only its own serialVersionUID.
 */
package net.ralrivel.project.megrez.entity;

/** 
 * 考试中的作答框   备注：答案输入框，是考试中问题的一些填空题 
 */
public class OtsOptionInputArea extends OtsBaseOption {
    private static final long serialVersionUID = 1011589369785762280L;
}
