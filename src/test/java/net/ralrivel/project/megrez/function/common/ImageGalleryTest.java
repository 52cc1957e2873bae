/*
 * Follows one question picture from the exam list to the full-screen gallery. The test server
 * returns one exam arrangement and a paper whose single-choice stem holds an img tag. After the
 * work screen lays out the stem, the test finds the ImageSpan, computes the point at the middle of
 * the picture, and sends a down and an up there. The intent this starts must resolve to
 * ImageGalleryActivity and carry the picture's full URL, and the gallery built from it must show
 * one PhotoView page.
 */
package net.ralrivel.project.megrez.function.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.discovery.DiscoveryTest;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.ExamActivity;
import net.ralrivel.project.megrez.function.study.WorkDoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;
import uk.co.senab.photoview.PhotoView;

/** A picture in a question's text, tapped, opens full-screen in the image gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    /**
     * Sends one touch event at a point in the view's own coordinates; the event is recycled after
     * dispatch because obtain takes it from a shared pool.
     */
    private static void touch(TextView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tappedQuestionPictureOpensInTheGallery() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("examList", "{\"total\":1,\"arrangements\":[{\"id\":\"arr-9\",\"name\":\"阅读理解练习\"}]}");
        // The img src uses the base-url placeholder, so the gallery must receive the server's real
        // base URL followed by the path.
        server.setData("examPaper", "{\"arrangementId\":\"arr-9\",\"paper\":{\"name\":\"阅读理解练习\",\"psOutputDto\":[{\"name\":\"阅读\","
                + "\"paperQuestionList\":[{\"questionId\":\"q-1\",\"sequenceNumber\":\"1\",\"score\":5,\"questiontypename\":\"单选题\","
                + "\"answerMode\":\"SingleSelection\",\"stem\":\"<p>看图<img src=\\\"${baseUrl}/discovery/library.png\\\"/>回答</p>\","
                + "\"answerArea\":{\"optionList\":[{\"id\":\"o-1\",\"content\":\"图书馆\"},{\"id\":\"o-2\",\"content\":\"食堂\"}]}}]}]}}");
        DiscoveryTest.openDiscoveryTab(main);
        AppTestSupport.tap(main, R.id.fragment_discovery_exam_rlay);
        ExamActivity exams = AppTestSupport.next(main, ExamActivity.class);
        AppTestSupport.click(exams, R.id.reading_comprehension_btn);
        WorkDoActivity work = AppTestSupport.next(exams, WorkDoActivity.class);
        // The question view appears and is laid out asynchronously, and getLayout stays null until
        // layout; the offset arithmetic below needs that layout.
        AppTestSupport.waitFor("the question", () -> work.findViewById(R.id.work_do_choice_question) != null
                && ((TextView) work.findViewById(R.id.work_do_choice_question)).getLayout() != null);

        TextView question = (TextView) work.findViewById(R.id.work_do_choice_question);
        Spanned text = (Spanned) question.getText();
        // Takes the first picture in the stem; its character offset locates it in the layout.
        ImageSpan image = text.getSpans(0, text.length(), ImageSpan.class)[0];
        int start = text.getSpanStart(image);
        Layout layout = question.getLayout();
        int line = layout.getLineForOffset(start);
        // x is the left padding plus the horizontal position of the picture's character plus half
        // the drawable's width, so the tap lands in the picture's middle; for example padding 10,
        // position 40 and a 100-wide drawable give 10 + 40 + 50 = 100.
        float x = question.getTotalPaddingLeft() + layout.getPrimaryHorizontal(start) + image.getDrawable().getBounds().width() / 2f;
        // y is the top padding plus the middle of the line holding the picture; a line from 0 to
        // 60 with padding 10 gives 10 + 30 = 40.
        float y = question.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        touch(question, MotionEvent.ACTION_DOWN, x, y);
        touch(question, MotionEvent.ACTION_UP, x, y);
        AppTestSupport.idle();

        Intent shown = shadowOf(work).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check is on the activity it
        // reaches, whether it names a class or an action.
        assertEquals(ImageGalleryActivity.class.getName(),
                work.getPackageManager().resolveActivity(shown, 0).activityInfo.name);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, shown).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewer);
        // One picture gives one pager page, shown as a PhotoView.
        assertEquals(1, pager.getChildCount());
        assertEquals(PhotoView.class, pager.getChildAt(0).getClass());
        assertEquals(server.getBaseUrl() + "/discovery/library.png", shown.getStringArrayListExtra("images").get(0));
    }
}
