/*
 * Walks the forgotten-password flow: from the login screen's help, through the number step, the
 * SMS code step and the new-password step, back to the login screen with the number filled in.
 * openRetrieve reaches the first step by taps from the login screen, and each later screen is
 * taken with next from the one before. Stubs are set before the click whose request needs them.
 * The second test checks that a badly formed number, an unknown number and two different passwords
 * each stop the flow before the next request.
 */
package net.ralrivel.project.megrez.function.retrievepassword;

import static net.ralrivel.project.megrez.AppTestSupport.click;
import static net.ralrivel.project.megrez.AppTestSupport.next;
import static net.ralrivel.project.megrez.AppTestSupport.server;
import static net.ralrivel.project.megrez.AppTestSupport.startToLogin;
import static net.ralrivel.project.megrez.AppTestSupport.tap;
import static net.ralrivel.project.megrez.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.login.PromptLoginActivity;
import net.ralrivel.project.megrez.function.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Retrieve a forgotten password from the login screen's help, by an SMS code to the mobile number. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    /**
     * Taps the prompt icon beside the phone field to reach the help screen, then its retrieve
     * link.
     */
    private static RetrievePasswordActviity openRetrieve() {
        LoginActivity login = startToLogin();
        tap(login, R.id.phonenumber_image_prompt1);
        PromptLoginActivity help = next(login, PromptLoginActivity.class);
        click(help, R.id.login_help_retrieve_txt);
        return next(help, RetrievePasswordActviity.class);
    }

    /**
     * Fills an EditText found by id; the cast fails if the id names another kind of view.
     */
    private static void set(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeAndNewPasswordLeadBackToLoginWithTheNumber() {
        RetrievePasswordActviity retrieve = openRetrieve();
        set(retrieve, R.id.phone_edittext_txt, "13800000001");
        server.setData("isExistedMobile", "{}");
        server.setData("sendVerifyCode", "{}");
        // A send count of 2 is expected to show that 3 of the 5 daily codes remain on the code
        // step.
        server.setData("findTodaySendTimes", "2");
        click(retrieve, R.id.the_next_one_step_bt);

        RetrievePasswordNextActivity code = next(retrieve, RetrievePasswordNextActivity.class);
        code.countdownTimer.cancel();// 重新获取验证码的倒计时线程不随测试结束
        assertEquals("为了您的账户安全，每天只能发送5次验证码，还剩3条", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", ((TextView) code.findViewById(R.id.phone_number_txt)).getText());
        set(code, R.id.validation_edittext_txt, "5566");
        server.setData("isVerifyCodeRight", "{}");
        // The code is checked by isVerifyCodeRight before the password step opens.
        click(code, R.id.the_next_two_step_bt);

        RetrievePasswordNextTwoActivity password = next(code, RetrievePasswordNextTwoActivity.class);
        set(password, R.id.enter_a_new_password, "abc123");
        set(password, R.id.retrieve_three_validation_edittext_txt, "abc123");
        server.setData("updatePasswordByMobile", "{}");
        click(password, R.id.retrieve_finish_bt);

        // Success finishes into the splash and then login; the toast and the recorded calls are
        // checked after that navigation.
        SplashActivity splash = next(password, SplashActivity.class);
        assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5566", server.getLastCall("isVerifyCodeRight").getParam("verifyCode"));
        assertEquals("13800000001", server.getLastCall("updatePasswordByMobile").getParam("mobile"));
        assertEquals("abc123", server.getLastCall("updatePasswordByMobile").getParam("password"));
        LoginActivity login = next(splash, LoginActivity.class);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.phoneNumber)).getText().toString());
    }

    @Test
    public void badNumberUnknownNumberAndDifferentPasswordsStopTheSteps() {
        RetrievePasswordActviity retrieve = openRetrieve();
        set(retrieve, R.id.phone_edittext_txt, "1380000");
        // Seven digits fail the local format check, so isExistedMobile is never called.
        click(retrieve, R.id.the_next_one_step_bt);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getCalls("isExistedMobile").size());

        set(retrieve, R.id.phone_edittext_txt, "13899999999");
        // For an unknown number the server's error message is toasted and no code is sent.
        server.setError("isExistedMobile", 1003, "该手机号未绑定账号");
        click(retrieve, R.id.the_next_one_step_bt);
        waitFor("the answer", () -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.getCalls("sendVerifyCode").size());

        // The password step is built directly with the number in the phoneNumberNext extra,
        // skipping the code steps; different entries stop it before updatePasswordByMobile.
        RetrievePasswordNextTwoActivity password = org.robolectric.Robolectric.buildActivity(
                RetrievePasswordNextTwoActivity.class, new android.content.Intent().putExtra("phoneNumberNext",
                        "13800000001")).setup().get();
        set(password, R.id.enter_a_new_password, "abc123");
        set(password, R.id.retrieve_three_validation_edittext_txt, "abc124");
        click(password, R.id.retrieve_finish_bt);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getCalls("updatePasswordByMobile").size());
    }
}
