/*
 * Drives the own-profile screen and the mobile rebinding flow end to end under Robolectric,
 * against the stubbed server kept by AppTestSupport. Each test logs in fresh, stubs findUserInfo
 * with USER_INFO and opens the profile through openProfile, which returns only once the name field
 * is filled, so later reads see server data. Edits go through the dialogs the profile shows:
 * editSignature fills and confirms the signature dialog, and pick chooses a wheel entry on the
 * latest dialog by its displayed text. Each stub must be set before the click whose request needs
 * it, and call assertions read what the server recorded.
 */
package net.ralrivel.project.megrez.function.persionalinformation;

import static net.ralrivel.project.megrez.AppTestSupport.click;
import static net.ralrivel.project.megrez.AppTestSupport.idle;
import static net.ralrivel.project.megrez.AppTestSupport.next;
import static net.ralrivel.project.megrez.AppTestSupport.server;
import static net.ralrivel.project.megrez.AppTestSupport.startAndLogin;
import static net.ralrivel.project.megrez.AppTestSupport.tap;
import static net.ralrivel.project.megrez.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.educational.StudyInfoTest;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.LoginUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: view and edit the own profile; bind a new mobile number from it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * User record for findUserInfo, and in the first test also the answer to updateUserInfo. Its
     * empty siganature is why the profile first shows the placeholder signature, and its gender,
     * marriage and profession codes are the ones the first test expects rendered as the texts it
     * asserts.
     */
    private static final String USER_INFO = "{\"userId\":\"3f6c1a2e-5b7d-4e8f-9a01-2b3c4d5e6f70\",\"username\":\"student01\","
            + "\"realName\":\"李明\",\"nick\":\"小明\",\"mobile\":\"13800000001\",\"gender\":2,\"marriage\":2,"
            + "\"profession\":3,\"birthday\":\"1990-01-02\",\"provinceName\":\"山东省\",\"cityName\":\"济南\","
            + "\"countyName\":\"历下\",\"siganature\":\"\",\"xqNo\":\"100001\"}";

    /**
     * Default route into the profile: the slide menu row.
     */
    private static PersionalInformationActivity openProfile() {
        return openProfile(false);
    }

    /** Opens the profile from the slide menu's row, or from the row of "my" page. */
    private static PersionalInformationActivity openProfile(boolean fromMyPage) {
        MainTabActivity main = startAndLogin();
        // Stubbed after login but before the row is tapped, so the profile's first request gets
        // USER_INFO.
        server.setData("findUserInfo", USER_INFO);
        Activity from = main;
        // The launching activity differs by route, and next is asked on the one that started the
        // profile: my page in one branch, main in the other.
        if (fromMyPage) {
            from = StudyInfoTest.openMyPage(main);
            tap(from, R.id.my_information_rel);
        } else {
            // The slide menu belongs to main, so its row is tapped on main and main stays the
            // launcher.
            StudyInfoTest.openSlideMenu(main);
            tap(main, R.id.main_left_fragment_personal_info_llay);
        }
        final PersionalInformationActivity profile = next(from, PersionalInformationActivity.class);
        // The profile fills in asynchronously; waiting on the name field keeps the assertions from
        // reading empty views.
        waitFor("the user info", () -> text(profile, R.id.name_infronation_txt).length() > 0);
        return profile;
    }

    private static String text(PersionalInformationActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Opens the signature dialog by clicking the signature text, types the given text and
     * confirms, then runs pending work so the confirm's effects are visible on return.
     */
    private static Dialog editSignature(PersionalInformationActivity profile, String signature) {
        click(profile, R.id.signature_information_txt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.persional_information_update_signal_et)).setText(signature);
        // Cleared before confirming, so a toast check afterwards sees only what this confirm
        // raised.
        ShadowToast.reset();
        dialog.findViewById(R.id.update_signal_sure_bt).performClick();
        idle();
        return dialog;
    }

    /** confirms the picker's choice with this text */
    private static void pick(String choice) {
        // Searches the latest dialog's window for the wheel and its confirm button, so the dialog
        // needs no ids known to the test.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A null text matches any NumberPicker, so the first one in depth-first order is used.
        NumberPicker wheel = find(root, NumberPicker.class, null);
        // The choice is turned into its position in the wheel's displayed values, and that
        // position is set as the wheel's value.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(choice));
        // The confirm button is found by its label rather than by id.
        find(root, TextView.class, "确定").performClick();
        idle();
    }

    /**
     * Depth-first pre-order search: the view itself is checked before its children, children left
     * to right, so the first match in layout order wins and null comes back when none matches.
     * With a non-null text the matched view is cast to TextView to compare, so text is only
     * meaningful for TextView types.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks the fields drawn from USER_INFO, then saves a signature and a marriage choice, each
     * as its own updateUserInfo call.
     */
    @Test
    public void profileShowsTheUserInfoAndSavesSignatureAndMarriage() {
        PersionalInformationActivity profile = openProfile();
        assertEquals("小明", text(profile, R.id.nickname_information_txt));
        assertEquals("女", text(profile, R.id.sex_information_txt));
        assertEquals("已婚", text(profile, R.id.marriage_information_txt));
        assertEquals("贸易/消费/制造/营运", text(profile, R.id.region_information_txt));
        assertEquals("山东省-济南-历下", text(profile, R.id.area_information_txt));
        assertEquals("好懒哟，什么都没有写呢！", text(profile, R.id.signature_information_txt));

        // The save answer repeats USER_INFO with an empty signature, yet the test expects the new
        // text on screen and in the login user, so those follow the edit rather than this answer.
        server.setData("updateUserInfo", USER_INFO);
        editSignature(profile, "天天向上");
        waitFor("the signature saved", () -> "天天向上".equals(text(profile, R.id.signature_information_txt)));
        assertEquals("天天向上", server.getLastCall("updateUserInfo").getParam("signature"));
        assertEquals("天天向上", LoginUserManager.getInstance().getCurrentUser().getSiganature());

        click(profile, R.id.marriage_information_txt);
        pick("未婚");
        // The marriage pick is the second updateUserInfo call after the signature save, hence
        // waiting for a count of two.
        waitFor("the marriage saved", () -> server.getCalls("updateUserInfo").size() == 2);
        assertEquals("未婚", text(profile, R.id.marriage_information_txt));
        // 保存的值与资料显示用的 MarrageEnum 一致：1 未婚
        assertEquals("1", server.getLastCall("updateUserInfo").getParam("marriage"));
    }

    /**
     * Opens through my page to cover the other route. Empty and markup-bearing signatures are
     * refused locally with no server call; a failed save keeps the placeholder and toasts the
     * app's own message, not the server's.
     */
    @Test
    public void signatureMustBeFilledWithPlainCharactersAndAFailedSaveSaysSo() {
        PersionalInformationActivity profile = openProfile(true);
        editSignature(profile, "");
        assertEquals("请输入签名", ShadowToast.getTextOfLatestToast());
        editSignature(profile, "<b>hi</b>");
        assertEquals("不能输入非法的字符！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getCalls("updateUserInfo").size());

        // The error is stubbed only now, after the two refusals have been shown to make no call.
        server.setError("updateUserInfo", 500, "服务器错误");
        editSignature(profile, "加油");
        waitFor("the failed save", () -> ShadowToast.getLatestToast() != null);
        assertEquals("更改信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals("好懒哟，什么都没有写呢！", text(profile, R.id.signature_information_txt));
    }

    /**
     * Rebinding runs password check, new number with a code request, code entry, and then the
     * change logs the user out to the login screen with the new number filled in.
     */
    @Test
    public void bindingANewMobileNumberLogsOutToTheLoginScreenWithTheNewNumber() {
        PersionalInformationActivity profile = openProfile();
        click(profile, R.id.phone_information_txt);
        BindingActivity binding = next(profile, BindingActivity.class);
        ((EditText) binding.findViewById(R.id.bingding_old_pwd_et)).setText("123456");
        server.setData("isPasswordRight", "{}");
        click(binding, R.id.bingding_next_step_old_pwd_bt);

        BingdingPhoneActivity phone = next(binding, BingdingPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.bingding_phone_edittext_txt)).setText("13900000002");
        server.setData("sendVerifyCodeForChangeMobile", "{}");
        // A send count of 1 is expected to produce the toast saying 4 of the 5 daily sends remain.
        server.setData("findTodaySendTimes", "1");
        click(phone, R.id.bingding_the_next_one_step_bt);

        BingdingValidationActivity validation = next(phone, BingdingValidationActivity.class);
        validation.countdownTimer.cancel();// 重新获取验证码的倒计时线程不随测试结束
        assertEquals("为了您的账户安全，每天只能发送5次验证码，还剩4条", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", ((TextView) validation.findViewById(R.id.bingding_phone_number_txt)).getText());
        ((EditText) validation.findViewById(R.id.bingding_validation_edittext_txt)).setText("6688");
        server.setData("changeMobile", "{}");
        click(validation, R.id.bingding_the_next_two_step_bt);

        // A successful change goes to the splash, clears the current user, and the login screen
        // that follows shows the new number.
        SplashActivity splash = next(validation, SplashActivity.class);
        assertEquals("您修改绑定手机号成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", server.getLastCall("isPasswordRight").getParam("password"));
        assertEquals("6688", server.getLastCall("changeMobile").getParam("verifyCode"));
        assertEquals("13900000002", server.getLastCall("changeMobile").getParam("mobile"));
        assertNull(LoginUserManager.getInstance().getCurrentUser());
        LoginActivity login = next(splash, LoginActivity.class);
        assertEquals("13900000002", ((EditText) login.findViewById(R.id.phoneNumber)).getText().toString());
    }

    /**
     * An empty password stops with a toast before any request; a server error shows the server's
     * message; a seven-digit number fails the format check so no code is sent.
     */
    @Test
    public void bindingStopsAtAWrongPasswordAndABadlyFormedNumber() {
        PersionalInformationActivity profile = openProfile();
        click(profile, R.id.phone_information_txt);
        BindingActivity binding = next(profile, BindingActivity.class);
        click(binding, R.id.bingding_next_step_old_pwd_bt);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) binding.findViewById(R.id.bingding_old_pwd_et)).setText("000000");
        server.setError("isPasswordRight", 1002, "密码错误");
        click(binding, R.id.bingding_next_step_old_pwd_bt);
        // The error answer arrives asynchronously, so the test waits on the toast text instead of
        // asserting at once.
        waitFor("the password answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The same binding screen is reused: restubbing success and clicking again moves on to the
        // number step.
        server.setData("isPasswordRight", "{}");
        click(binding, R.id.bingding_next_step_old_pwd_bt);
        BingdingPhoneActivity phone = next(binding, BingdingPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.bingding_phone_edittext_txt)).setText("1390000");
        click(phone, R.id.bingding_the_next_one_step_bt);
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getCalls("sendVerifyCodeForChangeMobile").size());
    }
}
