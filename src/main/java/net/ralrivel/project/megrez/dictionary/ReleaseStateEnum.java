/*
 * Tracks four release states, draft through success, each with a code, a label and an Android
 * color resource id from the app's R class for its text. fromValue decodes a stored code, and
 * getTxtColor supplies the color id to use with the label.
 */
package net.ralrivel.project.megrez.dictionary;

import net.ralrivel.project.megrez.R;

public enum ReleaseStateEnum {
    /*草稿*/ Draft( 1,"草稿", R.color.release_state_draft_txt_color),
    /*发布中*/Releasing( 2 ,"发布中", R.color.release_state_releasing_txt_color),
    /*发布失败*/ReleaseFailed( 3 ,"发布失败", R.color.release_state_release_failed_txt_color),
    /*发布成功*/ReleasedSuccess( 4 ,"发布成功", R.color.release_state_releasing_txt_color);

    private int value;
    private String label;
    /**
     * Holds an R.color resource id, not a color value; it has to be resolved through Android
     * resources before it gives an actual color.
     */
    private int txtColor;
    private ReleaseStateEnum(int value, String label,int txtColor){
        this.value=value;
        this.label=label;
        this.txtColor=txtColor;
    }
    /**
     * Defaults to Draft, so an unknown code such as 0 or 5 yields Draft instead of null.
     */
    public static ReleaseStateEnum fromValue(int value){
        ReleaseStateEnum rse = Draft;
        switch (value){
            case 1:
                rse = ReleaseStateEnum.Draft;
                break;
            case 2:
                rse = ReleaseStateEnum.Releasing;
                break;
            case 3:
                rse = ReleaseStateEnum.ReleaseFailed;
                break;
            case 4:
                rse = ReleaseStateEnum.ReleasedSuccess;
                break;
        }
        return rse;
    }
    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getTxtColor() {
        return txtColor;
    }
}
