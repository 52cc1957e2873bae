/*
 * Checks the registration record screen in two ways: opened from the home menu with a seeded
 * record, and opened from my page when the server answers with an error. The reply is seeded
 * before the screen opens. The test then polls until the name field shows the seeded name before
 * reading the other fields. openSlideMenu and openMyPage are public static so other tests can use
 * them to reach my page.
 */
package net.ralrivel.project.megrez.function.educational;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.StudentApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The student's registration record, from the home menu and from "my" page of the slide menu. */
@RunWith(RobolectricTestRunner.class)
public class StudyInfoTest {

    @Test
    public void homeMenuShowsTheRegistrationRecord() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // The reply is seeded before the menu opens, so the first request already gets this
        // record.
        AppTestSupport.server.setData("findSchoolRegisterInfo", "{\"realName\":\"张小明\",\"sex\":\"男\",\"nativePlace\":\"山东济南\","
                + "\"cerificateName\":\"身份证\",\"certificateNo\":\"370101199001011234\",\"levelName\":\"专升本\",\"fileBatchName\":\"2023春\","
                + "\"specialtyName\":\"计算机科学与技术\",\"studentCertificateId\":\"S2023001\",\"orgName\":\"济南学习中心\",\"recruitBatchName\":\"2023春\"}");
        StudyInfoActivity info = AppTestSupport.openMenu(main, HomeMenuEnum.StudentInfo, StudyInfoActivity.class);
        // The test waits on the name because the fields fill only after the reply arrives; once
        // the name shows, the other fields are read without waiting.
        AppTestSupport.waitFor("the record", () -> "张小明".equals(text(info, R.id.study_info_name_txt)));
        // The request must carry the logged-in user's name.
        assertEquals(AppTestSupport.USERNAME, AppTestSupport.server.getLastCall("findSchoolRegisterInfo").getParam("username"));
        assertEquals("370101199001011234", text(info, R.id.study_info_id_txt));
        assertEquals("计算机科学与技术", text(info, R.id.study_info_professional_txt));
        assertEquals("济南学习中心", text(info, R.id.study_info_study_center_txt));
    }

    @Test
    public void slideMenuAvatarOpensMyPageAndTheRecordsError() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // The server answers with error code 1 and a message, and the screen must show that
        // message as a toast.
        AppTestSupport.server.setError("findSchoolRegisterInfo", 1, "学籍信息不存在");
        MyActivity my = openMyPage(main);
        AppTestSupport.tap(my, R.id.student_information_lin);
        AppTestSupport.next(my, StudyInfoActivity.class);
        // The test polls the latest toast text until it equals the server's message.
        AppTestSupport.waitFor("the error", () -> "学籍信息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the home header's button that opens the slide menu (the tap lets it slide open). */
    public static void openSlideMenu(MainTabActivity main) {
        AppTestSupport.tap(main, R.id.header_left_image_btn);
    }

    /** Opens "my" page from the slide menu's avatar. */
    public static MyActivity openMyPage(MainTabActivity main) {
        openSlideMenu(main);
        AppTestSupport.tap(main, R.id.main_left_fragment_avatar_image);
        // Returns the MyActivity that next finds started after the avatar tap.
        return AppTestSupport.next(main, MyActivity.class);
    }

    /**
     * The view is cast without a check, so the id must name a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
