/*
 * Shows the discussion entries of one course activity for the logged-in user and opens the comment
 * screen for a tapped entry. onCreate reads the version id, activity id and display name from the
 * launching Intent and binds the views. onResume then posts the request, so the list is fetched
 * again every time the screen comes back to the foreground. The response comes back through
 * handler, which either builds a DiscussDetailAdapter over the returned list or shows the
 * empty-state layout. The ids read in onCreate must be set before onResume runs, because the
 * request parameters are built from them.
 */
package net.ralrivel.project.megrez.function.coursetutorship;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.DiscussDetailList;
import net.ralrivel.project.megrez.entity.DiscussDetailListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.coursetutorship.adapter.DiscussDetailAdapter;
import net.ralrivel.project.megrez.function.study.discussion.DiscussionCommentActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class CourseTutorDiscussionDetailActivity extends SubFragmentActivity {

    /**
     * Kept so code in the anonymous handler and listener can reach the activity, since a bare this
     * there would refer to the inner object.
     */
    private CourseTutorDiscussionDetailActivity activity=this;
    private LinearLayout noDataLayout2;
    private ListView discussionListView;


    private String courseVersionId;

    private String courseActivityId;

    private String courseActivityName;


    private DiscussDetailAdapter discussionAdapter;

    /**
     * Receives the response of the request posted in layoutHeaderAndContent; arg1 identifies the
     * request and arg2 decides how obj is read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the dialog opened before the request on every message, whichever branch
            // follows.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // Matches the request code passed to ApiRequest.post below; for any other code
                // only the dialog is closed.
                case 590099:
                    // An arg2 of zero means obj holds a DiscussDetailListEntity; any other value
                    // means obj holds a String message, which is shown in a toast.
                    if (msg.arg2 == 0) {
                        final DiscussDetailListEntity entity = (DiscussDetailListEntity) msg.obj;
                        // A null entity leaves the screen unchanged, with neither the list nor the
                        // empty-state view shown.
                        if (entity != null) {
                            final List<DiscussDetailList> discussDetailList = entity.getDiscussDetailList();
                            if (discussDetailList != null && !discussDetailList.isEmpty()) {

                                // A new adapter is built on each response, so every resume
                                // replaces the previous list.
                                discussionAdapter = new DiscussDetailAdapter (activity, discussDetailList);
                                discussionAdapter.setOnItemClickListener(new DiscussDetailAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        Intent intent = new Intent(activity, DiscussionCommentActivity.class);
                                        // The captured list is the same one backing the adapter,
                                        // so the clicked position indexes the tapped entry; its
                                        // targetKey is passed on as resourceId.
                                        intent.putExtra("courseActivityId", discussDetailList.get(position).getCourseActivityId());
                                        intent.putExtra("resourceId", discussDetailList.get(position).getTargetKey());
                                        startActivity(intent);
                                    }
                                });
                                discussionListView.setAdapter(discussionAdapter);



                            } else {
                                noDataLayout2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        String retMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), retMsg, Toast.LENGTH_SHORT).show();
                        noDataLayout2.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_tutor_discussion);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        Intent intent = getIntent();
        courseVersionId = intent.getStringExtra("courseVersionId");
        courseActivityId = intent.getStringExtra("courseActivityId");
        courseActivityName = intent.getStringExtra("courseActivityName");

        setHeaderTitle((CharSequence) courseActivityName);

        registerSendReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        layoutHeaderAndContent();
    }

    // Binds the list and the empty-state views.
    private void registerSendReceiver() {
        discussionListView=(ListView)findViewById(R.id.course_discussion_listView);
        noDataLayout2=(LinearLayout)findViewById(R.id.course_tutor_no_data_parent);
    }

    // Requests the discussion details of the current activity for the logged-in user.
    private void layoutHeaderAndContent() {
        Map<String, String> params = new HashMap<String, String>();
        // This dereferences the current user, so it must only run while someone is logged in.
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("courseVersionId", courseVersionId);
        params.put("courseActivityId", courseActivityId);
        LoadingDialog.showLoading(this);
        // The response arrives later on handler with 590099 in arg1, parsed into a
        // DiscussDetailListEntity.
        ApiRequest.post(ApiPaths.tutorFindDiscussionDetailListPath, AppConstants.apiVersion1, params, handler, 590099, DiscussDetailListEntity.class);
    }

}
