/*
 * Shows the logged-in user's tutored courses as a paged list, ten per request, and opens a
 * course's detail screen on tap. layoutHeaderAndContent posts the current pageNo with the handler
 * and request code 590089. The handler appends the returned page to the adapter, recomputes the
 * page count and hooks item clicks. Scrolling to the bottom while idle advances pageNo and repeats
 * the request until the last page is reached. The scroll listener and the handler share pageNo,
 * totalPages and adapter, and both run on the main thread.
 */
package net.ralrivel.project.megrez.function.coursetutorship;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.TeacherTutorCourses;
import net.ralrivel.project.megrez.entity.TutorCourseEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.coursetutorship.adapter.TutorCourseAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class CourseTutoringActivity extends SubFragmentActivity {

    private CourseTutoringActivity activity=this;
    private ListView listView;
    private TutorCourseAdapter adapter;
    /**
     * Page number sent with each request, starting at 1; the scroll listener raises it by one per
     * bottom-reached event and rolls it back when that passes totalPages.
     */
    private  int pageNo = 1;
    private  int pageSize = 10;
    /**
     * Both are set from the response's count on each successful non-empty page; totalPages stays 0
     * until then.
     */
    private  int totalCount;
    private  int totalPages;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog shown before each request is dismissed for every message,
            // whatever its code.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // Matches the request code passed to ApiRequest.post in layoutHeaderAndContent.
                case 590089:
                    // An arg2 of 0 takes the success path with the parsed entity in obj; any other
                    // value carries a message string that is shown as a toast.
                    if (msg.arg2 == 0) {
                        final TutorCourseEntity entity = (TutorCourseEntity) msg.obj;
                        if (entity != null) {
                            final List<TeacherTutorCourses> teacherTutorCourseses = entity.getTeacherTutorCourses();
                            if (teacherTutorCourseses != null && !teacherTutorCourseses.isEmpty()) {
                                // The first non-empty page creates the adapter around its list;
                                // later pages are appended, so earlier rows stay in place.
                                if (adapter == null) {
                                    adapter = new TutorCourseAdapter(teacherTutorCourseses, activity);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.addCourses(teacherTutorCourseses);
                                }

                                // Page count rounded up from the total item count
                                totalCount = Integer.parseInt(entity.getCount());
                                // Example: 25 items with pageSize 10 gives 25 % 10 = 5, so 2 + 1 =
                                // 3 pages; exactly 20 items gives 2.
                                totalPages = (totalCount % pageSize) == 0 ? totalCount / pageSize : totalCount / pageSize + 1;

                                // Set again after every page, replacing the previous listener with
                                // an identical one; it forwards the tapped course's id and name to
                                // the detail screen as extras.
                                adapter.setOnItemClickListener(new TutorCourseAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(String courseId, String courseName) {
                                        Intent intent = new Intent(activity, CourseTutorDetailActivity.class);
                                        intent.putExtra("courseVersionId", courseId);
                                        intent.putExtra("courseVersionName", courseName);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        String retMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), retMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentLayout(R.layout.activity_course_tutoring, false, false);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle((CharSequence) "课程视频");
        // The list view must be bound before the first request, because the handler calls
        // listView.setAdapter when the response arrives.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    // Binds the list and loads the next page when scrolled to the bottom.
    private void registerSendReceiver() {
        listView=(ListView)findViewById(R.id.course_tutorship_listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once scrolling has stopped with the last row visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    // Example: with totalPages 3 and pageNo 3, the increment gives 4 > 3, so
                    // pageNo is restored to 3 and the end-of-data toast is shown instead of a
                    // request.
                    pageNo++;
                    if (pageNo > totalPages) {
                        pageNo--;
                        Toast.makeText(activity, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
                    } else {
                        layoutHeaderAndContent();
                    }
                }
            }
        });

    }

    // Requests the current page of tutored courses for the logged-in user.
    private void layoutHeaderAndContent() {
        Map<String, String> params = new HashMap<String, String>();
        // Needs a logged-in user; the id, page and page size all go as strings.
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.tutorFindCourseListPath, AppConstants.apiVersion1, params, handler, 590089, TutorCourseEntity.class);
    }
}
