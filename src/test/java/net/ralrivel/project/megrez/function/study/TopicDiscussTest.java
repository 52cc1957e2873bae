/*
 * Robolectric test of the home menu's Discuss screen: each test logs in, stubs the server's answer
 * to tutorFindCourseDiscussionList, opens the screen from the home menu and waits for the
 * asynchronous load before checking views. One test checks the course rows, their topic children
 * and the intent a tapped topic starts. The other checks that an empty course list shows the
 * no-data view. The stub must be set before openMenu, because opening the screen is what sends the
 * call.
 */
package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.coursetutorship.CourseTutorDiscussionDetailActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home menu's Discuss lists each course's discussion topics; a topic opens its discussion. */
@RunWith(RobolectricTestRunner.class)
public class TopicDiscussTest {

    @Test
    public void coursesListTheirTopicsAndATopicOpensItsDiscussion() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // Two courses: cv-1 with two topics (ca-1, ca-2) and cv-2 with an empty discussList, so
        // the list gets one row per course (2), not one per topic.
        AppTestSupport.server.setData("tutorFindCourseDiscussionList", "{\"tutorCourseVersionDiscussResultList\":["
                + "{\"courseVersionId\":\"cv-1\",\"courseVersionName\":\"高等数学\",\"discussList\":[{\"courseVersionId\":\"cv-1\","
                + "\"courseActivityId\":\"ca-1\",\"courseActivityName\":\"极限的定义\"},{\"courseVersionId\":\"cv-1\",\"courseActivityId\":\"ca-2\","
                + "\"courseActivityName\":\"导数的应用\"}]},{\"courseVersionId\":\"cv-2\",\"courseVersionName\":\"大学英语\",\"discussList\":[]}]}");
        TopicDiscussActivity topics = AppTestSupport.openMenu(main, HomeMenuEnum.Discuss, TopicDiscussActivity.class);
        final ListView list = (ListView) topics.findViewById(R.id.topic_discuss_lv);
        // The adapter is set only when the server's answer arrives, so checking the count before
        // this wait would read no adapter at all.
        AppTestSupport.waitFor("the topics", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        View course = ListRows.row(list, 0);
        assertEquals("高等数学", ((TextView) course.findViewById(R.id.topic_discuss_item_course_name)).getText().toString());
        // Topics are child views of this LinearLayout inside the course row, one per entry of
        // discussList and in its order.
        LinearLayout topicRows = (LinearLayout) course.findViewById(R.id.topic_discuss_item_topic_parent);
        assertEquals(2, topicRows.getChildCount());
        View empty = ListRows.row(list, 1);
        // A course with an empty discussList still gets one child in its topic parent, a text
        // line, rather than no children.
        assertEquals("暂无讨论话题", ((TextView) ((LinearLayout) empty.findViewById(R.id.topic_discuss_item_topic_parent)).getChildAt(0)).getText().toString());

        // Child 1 is the second topic (ca-2), so its id and name must be the extras of the started
        // intent.
        AppTestSupport.tap(course, topicRows.getChildAt(1));
        // Robolectric records the intent instead of launching the activity, so the extras can be
        // read straight from it.
        Intent intent = shadowOf(topics).getNextStartedActivity();
        assertEquals(CourseTutorDiscussionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ca-2", intent.getStringExtra("courseActivityId"));
        assertEquals("导数的应用", intent.getStringExtra("courseActivityName"));
    }

    @Test
    public void noCourseShowsTheNoDataView() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // An empty result list, not an error, is what brings up the no-data view.
        AppTestSupport.server.setData("tutorFindCourseDiscussionList", "{\"tutorCourseVersionDiscussResultList\":[]}");
        TopicDiscussActivity topics = AppTestSupport.openMenu(main, HomeMenuEnum.Discuss, TopicDiscussActivity.class);
        AppTestSupport.waitFor("the no-data view", () -> topics.findViewById(R.id.topic_discuss_no_data_parent).getVisibility() == View.VISIBLE);
    }
}
