/*
 * Lists ten notification settings, each with a code from 1 to 10, a Chinese label and a
 * lower-camel key string. fromValue turns a code into a constant, and getExt supplies the key
 * string for that setting.
 */
package net.ralrivel.project.megrez.dictionary;

public enum ToggleButtonTypeEnum {

    /**
     * Codes follow declaration order, so ordinal() + 1 equals getValue() for every constant.
     * Because the codes are passed in explicitly, reordering the constants would not change them.
     */
    ReceiveAlert( 1,"接收新消息提醒"      , "receiveAlert"),
    ShowNewMessage( 2 ,"显示新消息摘要"   , "showNewMessage"),
    NoticeMessage( 3 ,"通知消息"         , "noticeMessage"),
    PrivacyMessage( 4 ,"私聊消息"        , "privacyMessage"),
    PartyMessage( 5,"群聊消息"           , "partyMessage"),
    StudyMessage( 6 ,"学习组消息"        , "studyMessage"),
    CircleMessage( 7 ,"圈子消息"         , "circleMessage"),
    ActivityMessage( 8,"活动消息"        , "activityMessage"),
    SystemMessage( 9,"系统消息"          , "systemMessage"),
    FriendsValidation( 10 ,"好友验证"    ,"friendsValidation");



    private int value;
    private String label;
    /**
     * Lower-camel string, e.g. "receiveAlert" for ReceiveAlert, returned by getExt.
     */
    private String ext;
    private ToggleButtonTypeEnum(int value,String label,String ext){
        this.value=value;
        this.label=label;
        this.ext=ext;
    }

    /**
     * Codes 1 to 10 map onto their constants; any other value, e.g. fromValue(11), returns null,
     * so callers must check the result.
     */
    public static ToggleButtonTypeEnum fromValue(int value){
        ToggleButtonTypeEnum tbte = null;
        switch (value){
            case 1:
                tbte = ToggleButtonTypeEnum.ReceiveAlert;
                break;
            case 2:
                tbte = ToggleButtonTypeEnum.ShowNewMessage;
                break;
            case 3:
                tbte = ToggleButtonTypeEnum.NoticeMessage;
                break;
            case 4:
                tbte = ToggleButtonTypeEnum.PrivacyMessage;
                break;
            case 5:
                tbte = ToggleButtonTypeEnum.PartyMessage;
                break;
            case 6:
                tbte = ToggleButtonTypeEnum.StudyMessage;
                break;
            case 7:
                tbte = ToggleButtonTypeEnum.CircleMessage;
                break;
            case 8:
                tbte = ToggleButtonTypeEnum.ActivityMessage;
                break;
            case 9:
                tbte = ToggleButtonTypeEnum.SystemMessage;
                break;
            case 10:
                tbte = ToggleButtonTypeEnum.FriendsValidation;
                break;
        }
        return tbte;
    }
    public int getValue() {
        return value;
    }

    public String getExt() {
        return ext;
    }
}
