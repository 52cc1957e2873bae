/*
 * Robolectric test that follows a course discussion from the course detail: open a topic, read its
 * posts, post, then reply to a post. Every server answer is stubbed by call name before the course
 * opens. The steps chain: discussionCreate's assessmentId is expected back as the new post's
 * parameter, and each wait on a recorded call marks when the app has acted. Clearing the recorded
 * calls before posting makes the later waits and counts see only what the post and the reply
 * cause.
 */
package net.ralrivel.project.megrez.function.study.discussion;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.ActivityStudyDetail;
import net.ralrivel.project.megrez.function.study.StudentApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** A course discussion opened from the course detail: its posts, a new post, a reply to a post. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

    @Test
    public void postToTheDiscussionAndReplyToAPost() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        // One activity with replyNum 1, which is where the reply-count text checked after the
        // posts load gets its 1.
        server.setData("discussionList", "{\"appDiscussionActivityPos\":[{\"courseActivityId\":\"ca-1\",\"courseActivityName\":\"极限的定义\","
                + "\"resourceId\":\"res-1\",\"replyNum\":1}]}");
        // The assessmentId as-9 returned here is later expected as the assessmentId parameter of
        // discussionAddPost, so the comment screen must keep it from this answer.
        server.setData("discussionCreate", "{\"resourceId\":\"res-1\",\"assessmentId\":\"as-9\"}");
        server.setData("userDiscussionDetail", "{\"subjectName\":\"极限的定义\",\"subjectContent\":\"<p>谈谈你对极限的理解</p>\","
                + "\"subjectDate\":\"2024-03-01 10:00:00\",\"postsTotal\":1}");
        server.setData("discussionInfoList", "{\"totalPageNum\":1,\"list\":[{\"postId\":\"post-1\",\"chineseUserName\":\"李同学\","
                + "\"postContent\":\"无限接近\",\"postDate\":\"2024-03-01 11:00:00\",\"identity\":1,\"subPosts\":[]}]}");
        server.setData("discussionSinglePosts", "{\"chineseUserName\":\"李同学\",\"postContent\":\"无限接近\",\"postDate\":\"2024-03-01 11:00:00\","
                + "\"identity\":1,\"subPosts\":[]}");
        // the platform answers a student's post and reply with code 1
        server.setError("discussionAddPost", 1, "发表成功");
        server.setError("discussionAddReplayPost", 1, "回复成功");

        ActivityStudyDetail course = StudentApp.openCourseDetail(main);
        // Tab 4 of the course detail is the one holding the discussion list used here.
        StudentApp.showTab(course, 4);
        ListRows.tapInRow(course, R.id.discussion_RecyclerView, 0, R.id.study_discussion_list_item_container);
        DiscussionCommentActivity comments = AppTestSupport.next(course, DiscussionCommentActivity.class);
        // Opening the topic's comment screen is what sends discussionCreate, with the tapped
        // activity's id.
        assertEquals("ca-1", server.getLastCall("discussionCreate").getParam("courseActivityId"));
        final ListView posts = (ListView) comments.findViewById(R.id.activity_discussion_comment_listview);
        // The single post stubbed in discussionInfoList yields 2 adapter rows, and the reply
        // button is found in row 1, so the post sits at position 1.
        AppTestSupport.waitFor("the posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2);
        assertEquals("已有1条回复", ((TextView) comments.findViewById(R.id.already_reply_count)).getText().toString());

        AppTestSupport.click(comments, R.id.activity_discussion_send);
        // An empty input is stopped with a toast before anything is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.activity_discussion_comment_et)).setText("极限是函数的趋势");
        // Clears the calls from opening the screen; without this, the wait for
        // userDiscussionDetail below would pass at once on the call made when the screen opened.
        server.clearCalls();
        AppTestSupport.click(comments, R.id.activity_discussion_send);
        // A new userDiscussionDetail call marks that the post went through and the screen reloaded
        // its detail.
        StudentApp.waitForCall("userDiscussionDetail");
        PlatformServer.Call post = server.getLastCall("discussionAddPost");
        assertEquals("极限是函数的趋势", post.getParam("content"));
        assertEquals("as-9", post.getParam("assessmentId"));
        // The input is emptied only after the post succeeds.
        assertEquals("", ((EditText) comments.findViewById(R.id.activity_discussion_comment_et)).getText().toString());

        ListRows.clickInRow(posts, 1, R.id.study_discussion_comment_list_item_reply_btn);
        DiscussionReplyActivity reply = AppTestSupport.next(comments, DiscussionReplyActivity.class);
        // The reply screen loads its post by the id of the tapped row's post (post-1).
        StudentApp.waitForCall("discussionSinglePosts");
        assertEquals("post-1", server.getLastCall("discussionSinglePosts").getParam("postId"));
        ((EditText) reply.findViewById(R.id.activity_discussion_reply_et)).setText("同意");
        AppTestSupport.click(reply, R.id.activity_discussion_send);
        StudentApp.waitForCall("discussionAddReplayPost");
        // One discussionSinglePosts call came from opening the reply screen; a second means the
        // screen reloaded the post after sending the reply.
        AppTestSupport.waitFor("the reply sent", () -> server.getCalls("discussionSinglePosts").size() == 2);
    }
}
