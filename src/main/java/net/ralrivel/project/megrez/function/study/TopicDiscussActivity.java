/*
 * Lists the current user's course discussion topics and lets the user narrow the list to one
 * course version. On creation it binds the views, shows a loading dialog and posts a
 * discussion-list request. Tapping the title posts a course-list request instead. Both replies
 * arrive on one Handler, which tells them apart by the request code in msg.arg1 and first
 * dismisses the loading dialog. The discussion reply is kept in discussResult and fills a
 * TopicDiscussAdapter. The course reply builds a CoursePopupWindow whose selection callback
 * filters that stored result, so filtering only acts once the discussion list has loaded.
 */
package net.ralrivel.project.megrez.function.study;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.TeacherTutorCoursesEntity;
import net.ralrivel.project.megrez.entity.TopicDiscussEntity;
import net.ralrivel.project.megrez.entity.TopicDiscussResultEntity;
import net.ralrivel.project.megrez.entity.TutorHomeworkEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.TopicDiscussAdapter;
import net.ralrivel.project.megrez.function.tutorhomework.list.CoursePopupWindow;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class TopicDiscussActivity extends SubFragmentActivity implements View.OnClickListener {

	/**显示话题列表的ListView*/
	private ListView discussListView;

	/**话题列表的适配器*/
	private TopicDiscussAdapter discussAdapter;

	/**没有数据时的显示界面*/
	private LinearLayout noDataLayout11;

	/**返回按钮*/
	private ImageView backButton4;

	/**标题TextView*/
	private TextView titleTextView;

	/**课程版本选择弹窗*/
	private CoursePopupWindow versionAdapter;
	
	/**
	 * Bound in registerSendReceiver and passed to the course popup each time it is toggled.
	 */
	private RelativeLayout titleLayout;

    private View rootView;
	
    /**
     * Course list from the latest successful course-list reply, replaced on each successful title
     * tap.
     */
    private List<TeacherTutorCoursesEntity> teacherCourses;
    
    /**
     * Last successful discussion-list reply, read by the popup's filter callback; it stays null
     * until a request succeeds.
     */
    private TopicDiscussResultEntity discussResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.topic_discuss_activity, null);
        // Runs before registerSendReceiver, whose findViewById lookups search the activity's
        // content.
        showContentViewHideHeader(true, rootView);
        this.registerSendReceiver();
	    // Views are bound before this request is posted, so discussListView and noDataLayout11 are
	    // ready when the handler gets the reply.
	    this.layoutHeaderAndContent();
	}
	
	/**
	 * 更新网络数据
	 */
	private void updateNetworkView() {
		Map<String, String> params = new HashMap<String, String>();
		User user = LoginUserManager.getInstance().getCurrentUser();
		params.put("userId", user.getUserId());
		params.put("activityType", "5");
		// The reply comes back to handler under code 590112, parsed as TutorHomeworkEntity; no
		// loading dialog is shown for this request.
		ApiRequest.post(ApiPaths.tutorCourseListByTypePath, AppConstants.apiVersion1, params, handler, 590112, TutorHomeworkEntity.class);
	}

	/**
	 * 注册组件
	 */
	public void registerSendReceiver() {
		discussListView = (ListView) findViewById(R.id.topic_discuss_lv);
		noDataLayout11 = (LinearLayout) findViewById(R.id.topic_discuss_no_data_parent);
		backButton4 = (ImageView) findViewById(R.id.topic_discuss_back);
		backButton4.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.topic_discuss_title_tv);
		titleTextView.setOnClickListener(this);
		titleLayout = (RelativeLayout) findViewById(R.id.title_rel);
	}

	/**
	 * 设置总体布局信息及内容信息
	 */
	public void layoutHeaderAndContent() {
		// The handler dismisses this dialog on every reply, whether it succeeds or fails.
		LoadingDialog.showLoading(TopicDiscussActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseVersionId", "");
		User user = LoginUserManager.getInstance().getCurrentUser();
		params.put("userId", user.getUserId());
		// The reply comes back under code 590128 and is parsed as TopicDiscussResultEntity.
		ApiRequest.post(ApiPaths.tutorFindCourseDiscussionListPath, AppConstants.apiVersion1, params, handler, 590128, TopicDiscussResultEntity.class);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the two listeners set in
		// registerSendReceiver are matched by view id.
		super.onClick(v);
		if(v.getId() == backButton4.getId()) {
			this.finish();
		} else if(v.getId() == titleTextView.getId()) {
			// Each tap fetches the course list again and builds a new popup in the handler.
			updateNetworkView();
		}
	}

	/**
	 * Created during construction, so it uses the main thread's Looper and may touch views.
	 * msg.arg1 carries the request code given to ApiRequest.post, and msg.arg2 is 0 on success. On
	 * failure msg.obj is an error string; on success it is the parsed entity.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so the dialog also closes for codes that neither case
			// handles.
			LoadingDialog.dismissLoading();
			switch(msg.arg1) {
				case 590112:
					if(msg.arg2 != 0) { //未成功
						String error = (String) msg.obj;
						Toast.makeText(TopicDiscussActivity.this, error, Toast.LENGTH_SHORT).show();
					} else { //访问成功
						TutorHomeworkEntity entity = (TutorHomeworkEntity) msg.obj;
						if(entity != null) {
							teacherCourses = entity.getTeacherTutorCourses();
							versionAdapter = new CoursePopupWindow(TopicDiscussActivity.this, teacherCourses);
							versionAdapter.toggle(titleLayout);
                            versionAdapter.setListener(new CoursePopupWindow.CourseSelectListener() {
                                @Override
                                public void onSelected(List<String> names) {
                                    // Selections made before the discussion list has loaded are
                                    // ignored, since there is nothing to filter.
                                    if(discussResult != null && discussAdapter != null) {
                                        // One chosen name shows only the matching course version,
                                        // and any other count restores the full list. Example: for
                                        // names [X] and entries [W, X, Y], i=1 matches and gives
                                        // subList(1,2), showing only X. If several entries share
                                        // the name, the last match stays shown; if none match, the
                                        // adapter keeps its current data.
                                        if(names.size() == 1) {
                                            String name = names.get(0);
                                            List<TopicDiscussEntity> entities = discussResult.getTutorCourseVersionDiscussResultList();
                                            for(int i=0; i<entities.size(); i++) {
                                                if(entities.get(i).getCourseVersionName().equals(name)) {
                                                    // subList is a view of the stored list, not a copy,
                                                    // so discussResult still holds every entry for the
                                                    // next selection.
                                                    discussAdapter.setData(entities.subList(i,i+1));
                                                }
                                            }
                                        } else {
                                            discussAdapter.setData(discussResult.getTutorCourseVersionDiscussResultList());
                                        }
                                    }
                                }
                            });
						} 
					}
					break;
				case 590128: //查询话题列表往来的数据
					if(msg.arg2 != 0) { //未成功
						String error = (String) msg.obj;
						Toast.makeText(TopicDiscussActivity.this, error, Toast.LENGTH_SHORT).show();
						// On failure the error toast and the empty-state layout are both shown.
						noDataLayout11.setVisibility(View.VISIBLE);
					} else { //访问成功
						discussResult = (TopicDiscussResultEntity) msg.obj;
						// A null reply, a null list or an empty list all lead to the empty-state
						// layout.
						if(discussResult != null && discussResult.getTutorCourseVersionDiscussResultList() != null
								&&!discussResult.getTutorCourseVersionDiscussResultList().isEmpty()) {
							// A new adapter is made for each successful reply; the popup callback
							// later replaces its rows with setData.
							discussAdapter = new TopicDiscussAdapter(discussResult.getTutorCourseVersionDiscussResultList(), TopicDiscussActivity.this);
							discussListView.setAdapter(discussAdapter);
						} else {
							noDataLayout11.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
		}
	};
}
