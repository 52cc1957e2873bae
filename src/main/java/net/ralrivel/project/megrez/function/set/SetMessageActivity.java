/*
 * Shows six notification switches and stores each one as a local boolean preference under its
 * ToggleButtonTypeEnum extension plus the current user id. It reads true when unset. The
 * new-message switch acts as a master: turning it off clears all five others, and turning it on
 * sets all five. Four of the others (group, private, party, system) keep the master consistent.
 * Turning any of them on turns the master on, and when all four are off the master turns off. The
 * show-details switch is not counted in that check.
 */
package net.ralrivel.project.megrez.function.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrez.global.LoginUserManager;

/**
 * 功能:消息页面设置
 */
public class SetMessageActivity extends SubFragmentActivity
    implements View.OnClickListener {
    /**
     * Master switch; its saved value always follows the four online or notice switches through
     * onClick.
     */
    private ImageView receiveAlertToggle;// 新消息提醒开关
    private ImageView showNewMessageToggle;// 显示消息详情开关
    private ImageView noticeMessageToggle;// 群消息通知开关
    private ImageView privateOnlineToggle;// 私信上线通知开关
    private ImageView partyOnlineToggle;// 党组织好友上线通知开关
    private ImageView systemMessageToggle;// 系统消息通知开关
    private AppContext globalSettings;
    /**
     * Shared preference store obtained in onCreate; every read and save in this class goes through
     * it.
     */
    private PreferenceHelper preferences4;
    private boolean defaultEnabled = true;// 默认开
    private TextView noticeMessageText;


    /**
     * 查询开关状态 初始化信息
     */
    private void registerSendReceiver() {
        // Each switch is bound and then preset from its per-user key. A key that was never saved
        // reads as true, so every switch starts on for a new user.
        receiveAlertToggle = (ImageView)findViewById(R.id.togglebt_newmessage_warning);
        receiveAlertToggle.setOnClickListener(this);
        receiveAlertToggle.setSelected(preferences4.getBoolean(ToggleButtonTypeEnum.ReceiveAlert.getExt()
            + LoginUserManager.getInstance().getCurrentUser().getUserId(), true));

        showNewMessageToggle = (ImageView)findViewById(R.id.togglebt_show_newmessage);
        showNewMessageToggle.setOnClickListener(this);
        showNewMessageToggle.setSelected(preferences4.getBoolean(ToggleButtonTypeEnum.ShowNewMessage.getExt()
            + LoginUserManager.getInstance().getCurrentUser().getUserId(), true));

        noticeMessageToggle = (ImageView)findViewById(R.id.togglebt_notice_message);
        noticeMessageToggle.setOnClickListener(this);

        noticeMessageText = (TextView)findViewById(R.id.togglebt_notice_message_tv);
        // The label is a formatted resource string filled with the current user id from
        // AppContext.
        noticeMessageText.setText(AppContext.getInstance().getFormattedString(R.string.set_message,
            AppContext.getInstance().getCurrentUserId()));

        noticeMessageToggle.setSelected(preferences4.getBoolean(ToggleButtonTypeEnum.NoticeMessage.getExt()
            + LoginUserManager.getInstance().getCurrentUser().getUserId(), true));

        privateOnlineToggle = (ImageView)findViewById(R.id.toggle_private_online);
        privateOnlineToggle.setOnClickListener(this);
        privateOnlineToggle.setSelected(preferences4.getBoolean(ToggleButtonTypeEnum.PrivacyMessage.getExt()
            + LoginUserManager.getInstance().getCurrentUser().getUserId(), true));

        partyOnlineToggle = (ImageView)findViewById(R.id.togglebt_party_online);
        partyOnlineToggle.setOnClickListener(this);
        partyOnlineToggle.setSelected(preferences4.getBoolean(ToggleButtonTypeEnum.PartyMessage.getExt()
            + LoginUserManager.getInstance().getCurrentUser().getUserId(), true));

        systemMessageToggle = (ImageView)findViewById(R.id.togglebt_system_message);
        systemMessageToggle.setOnClickListener(this);
        systemMessageToggle.setSelected(preferences4.getBoolean(ToggleButtonTypeEnum.SystemMessage.getExt()
            + LoginUserManager.getInstance().getCurrentUser().getUserId(), true));
    }


    /**
     * Every case first flips the tapped view's selection, then persists the new value, so the view
     * state and the preference stay in step.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.togglebt_newmessage_warning:// 新消息提醒开关

                receiveAlertToggle.setSelected(!receiveAlertToggle.isSelected());
                if (receiveAlertToggle.isSelected()) {
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                } else {
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }
                // Cascades the master to all five other switches in both directions, the
                // show-details switch included. For example, turning the master off sets all five
                // views to unselected and saves false under each of their keys.
                if (!receiveAlertToggle.isSelected()) {// 关闭
                    showNewMessageToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                    noticeMessageToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.NoticeMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                    privateOnlineToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                    partyOnlineToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.PartyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                    systemMessageToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.SystemMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                } else {// 打开
                    showNewMessageToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    noticeMessageToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.NoticeMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    privateOnlineToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    partyOnlineToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.PartyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    systemMessageToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.SystemMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                }

                break;
            case R.id.togglebt_show_newmessage:// 显示消息详情开关

                // Show-details changes only itself. It neither affects the master nor counts in
                // the all-off check below.
                showNewMessageToggle.setSelected(!showNewMessageToggle.isSelected());
                if (showNewMessageToggle.isSelected()) {
                    preferences4.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                } else {
                    preferences4.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }
                break;
            case R.id.togglebt_notice_message:// 群消息通知开关

                noticeMessageToggle.setSelected(!noticeMessageToggle.isSelected());
                if (noticeMessageToggle.isSelected()) {
                    // Turning a sub-switch on forces the master on, saving its key before the
                    // sub-switch's own key.
                    receiveAlertToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    preferences4.save(ToggleButtonTypeEnum.NoticeMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                } else {
                    preferences4.save(ToggleButtonTypeEnum.NoticeMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }
                // Master turns off only when all four of group, private, party and system are off.
                // Starting with all on, switching system off keeps the master on. Only the last of
                // the four to be switched off clears it.
                if (!noticeMessageToggle.isSelected()
                    && !privateOnlineToggle.isSelected()
                    && !partyOnlineToggle.isSelected()
                    && !systemMessageToggle.isSelected()) {
                    receiveAlertToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }

                break;
            case R.id.toggle_private_online:// 私信上线通知开关

                privateOnlineToggle.setSelected(!privateOnlineToggle.isSelected());
                if (privateOnlineToggle.isSelected()) {
                    // Same rule as the group switch: on forces the master on.
                    receiveAlertToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    preferences4.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                } else {
                    preferences4.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }
                // Same all-four-off check, run after the private switch has already been flipped.
                if (!noticeMessageToggle.isSelected()
                    && !privateOnlineToggle.isSelected()
                    && !partyOnlineToggle.isSelected()
                    && !systemMessageToggle.isSelected()) {
                    receiveAlertToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }

                break;
            case R.id.togglebt_party_online:// 党组织好友上线通知开关

                partyOnlineToggle.setSelected(!partyOnlineToggle.isSelected());
                if (partyOnlineToggle.isSelected()) {
                    // Same rule as the group switch, applied to the party key.
                    receiveAlertToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    preferences4.save(ToggleButtonTypeEnum.PartyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                } else {
                    preferences4.save(ToggleButtonTypeEnum.PartyMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }
                // Same all-four-off check, run after the party switch has already been flipped.
                if (!noticeMessageToggle.isSelected()
                    && !privateOnlineToggle.isSelected()
                    && !partyOnlineToggle.isSelected()
                    && !systemMessageToggle.isSelected()) {
                    receiveAlertToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }
                break;
            case R.id.togglebt_system_message:// 系统消息通知开关

                systemMessageToggle.setSelected(!systemMessageToggle.isSelected());
                if (systemMessageToggle.isSelected()) {
                    // Same rule as the group switch, applied to the system key.
                    receiveAlertToggle.setSelected(true);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                    preferences4.save(ToggleButtonTypeEnum.SystemMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
                } else {
                    preferences4.save(ToggleButtonTypeEnum.SystemMessage.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }
                // Same all-four-off check, run after the system switch has already been flipped.
                if (!noticeMessageToggle.isSelected()
                    && !privateOnlineToggle.isSelected()
                    && !partyOnlineToggle.isSelected()
                    && !systemMessageToggle.isSelected()) {
                    receiveAlertToggle.setSelected(false);
                    preferences4.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()
                        + LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
                }

                break;


            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_message_warning);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
            View.GONE, View.GONE);
        setHeaderTitle(R.string.new_information_warning);
        globalSettings = AppContext.getInstance();
        // Must be set before registerSendReceiver, which reads every saved value through it.
        preferences4 = globalSettings.getPreferences();
        registerSendReceiver();

    }


    /**
     * Only calls super, so the switches are not reloaded from preferences when the screen is
     * resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
