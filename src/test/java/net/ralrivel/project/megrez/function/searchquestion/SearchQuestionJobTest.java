/*
 * Drives photo search from the Discovery tab: the app asks for a camera capture, the test writes a
 * PNG to the output path the app gave and answers OK, and the app opens the crop screen with that
 * path. photograph does this setup and stores the server in a field for the tests. Saving the crop
 * uploads the file, passes the upload's name to otsQuestion and opens the parse screen. The second
 * test covers an upload error and an upload answer with an empty attachUrl.
 */
package net.ralrivel.project.megrez.function.searchquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.discovery.DiscoveryTest;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** Search a question by photo, from the Discovery tab's 拍照搜题. */
@RunWith(RobolectricTestRunner.class)
public class SearchQuestionJobTest {
    /**
     * Assigned in photograph, so a test must call it before using this field.
     */
    private PlatformServer server;

    /** From the Discovery tab, takes a photo (the camera's answer) and answers the crop screen it opens. */
    private SearchQuestionActivity photograph() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity main = AppTestSupport.startAndLogin();
        server = AppTestSupport.server;
        DiscoveryTest.openDiscoveryTab(main);
        AppTestSupport.tap(main, R.id.fragment_discovery_search_question_rlay);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written where the app asked the camera to put it, so the crop screen reads
        // the file this test made.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 320 by 240 white bitmap saved as PNG gives a non-empty file for the upload size check.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // An empty result intent is enough: the app reads its own output path, as the path check
        // below confirms.
        Shadows.shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        SearchQuestionActivity search = AppTestSupport.next(main, SearchQuestionActivity.class);
        assertEquals(photo.getAbsolutePath(), search.getIntent().getStringExtra("path"));
        return search;
    }

    @Test
    public void photoIsCroppedUploadedAndTheQuestionShown() throws Exception {
        SearchQuestionActivity search = photograph();
        server.setData("otsQuestion", "{\"questionId\":\"q1\",\"answerMode\":\"EssayQuestion\",\"questiontypename\":\"简答题\","
                + "\"stem\":\"什么是继续教育？\",\"solvingProcess\":\"从定义入手。\",\"answer\":{\"content\":\"成人的再教育。\"}}");
        AppTestSupport.click(search, R.id.image_save_bt);
        QuestionParseActivity parse = AppTestSupport.next(search, QuestionParseActivity.class);

        // The upload must be non-empty and carry the user name, and otsQuestion's imagePath must
        // end with the uploaded file name, which ties the two requests together.
        PlatformServer.Call upload = server.getLastCall(PlatformServer.UPLOAD);
        assertTrue(upload.getFileSize() > 0);
        assertEquals(AppTestSupport.USERNAME, upload.getParam("username"));
        String imagePath = server.getLastCall("otsQuestion").getParam("imagePath");
        assertTrue(imagePath, imagePath.endsWith(upload.getFileName()));
        // The type label and at least one view in the container come from the otsQuestion answer.
        assertEquals("简答题", ((TextView) parse.findViewById(R.id.question_parse_question_type)).getText().toString());
        assertTrue(((ViewGroup) parse.findViewById(R.id.question_parse_container)).getChildCount() > 0);
    }

    @Test
    public void failedUploadOrSearchShowsTheMessage() throws Exception {
        SearchQuestionActivity search = photograph();
        // An upload error toasts the server's message.
        server.setError(PlatformServer.UPLOAD, 500, "上传失败");
        AppTestSupport.click(search, R.id.image_save_bt);
        AppTestSupport.waitFor("the upload error", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));

        // A successful upload with an empty attachUrl finishes the crop screen with the app's own
        // failure toast.
        server.setData(PlatformServer.UPLOAD, "{\"attachUrl\":\"\"}");
        AppTestSupport.click(search, R.id.image_save_bt);
        AppTestSupport.waitFor("the empty upload", () -> search.isFinishing());
        assertEquals("图片上传失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }
}
