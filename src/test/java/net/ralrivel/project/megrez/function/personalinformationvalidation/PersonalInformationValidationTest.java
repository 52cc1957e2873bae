/*
 * Checks the personal data check screen against a personInfo answer whose postalCode is empty. The
 * screen loads the logged-in user's data, refuses to submit while a field is empty, opens a write
 * screen for the postcode and takes its result back, then sends all fields with
 * personWriterBackInfo and finishes. The write screen is built from the intent the check screen
 * started for a result, and its result is handed back with receiveResult, as the system would.
 */
package net.ralrivel.project.megrez.function.personalinformationvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** The personal data check: shows the data, refuses an empty field, sends the corrected data back. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationValidationTest {

    private static String text(PersonalInformationValidationActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void fillTheEmptyPostcodeThenSubmit() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("personInfo", "{\"userName\":\"student01\",\"realName\":\"李明\",\"mobile\":\"13800000001\","
                + "\"qq\":\"10001\",\"email\":\"liming@example.com\",\"address\":\"济南市历下区1号\",\"postalCode\":\"\","
                + "\"specialtyLabel\":\"计算机科学与技术\"}");
        // Built directly rather than reached by navigation; setup runs the lifecycle, which starts
        // the personInfo request.
        PersonalInformationValidationActivity act = Robolectric.buildActivity(PersonalInformationValidationActivity.class,
                new Intent(main, PersonalInformationValidationActivity.class)).setup().get();
        AppTestSupport.waitFor("the data", () -> text(act, R.id.full_name).length() > 0);
        // The request carries the logged-in user's name.
        assertEquals(AppTestSupport.USERNAME, server.getLastCall("personInfo").getParam("userName"));
        assertEquals("13800000001", text(act, R.id.mobile_phone));
        assertEquals("计算机科学与技术", text(act, R.id.major));

        // With the postcode still empty, submit is refused locally and no write-back call is
        // recorded.
        AppTestSupport.click(act, R.id.person_information_validation_button);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.getLastCall("personWriterBackInfo"));

        AppTestSupport.click(act, R.id.postcode_rely);
        // The postcode row starts the write screen for a result; the same intent is used to build
        // that screen and to route its result back.
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        WritePersonalInformationActivity write = Robolectric.buildActivity(WritePersonalInformationActivity.class, started).setup().get();
        assertEquals("邮编编码修改", ((TextView) write.findViewById(R.id.base_header_title)).getText().toString());
        ((EditText) write.findViewById(R.id.personal_information_edittext)).setText("250100");
        AppTestSupport.click(write, R.id.base_header_right_btn);
        assertTrue(write.isFinishing());
        shadowOf(act).receiveResult(started, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // The returned text lands in the postcode field, so the next submit has every field
        // filled.
        assertEquals("250100", text(act, R.id.postcode));

        server.setData("personWriterBackInfo", "{\"message\":\"信息已确认\"}");
        AppTestSupport.click(act, R.id.person_information_validation_button);
        // A successful write-back finishes the check screen and toasts the server's message, so
        // the wait is on finishing.
        AppTestSupport.waitFor("the answer", act::isFinishing);
        PlatformServer.Call call = server.getLastCall("personWriterBackInfo");
        assertEquals("250100", call.getParam("postalCode"));
        assertEquals("13800000001", call.getParam("mobile"));
        assertEquals("信息已确认", ShadowToast.getTextOfLatestToast());
    }
}
