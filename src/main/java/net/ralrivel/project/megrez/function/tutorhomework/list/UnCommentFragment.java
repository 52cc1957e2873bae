/*
 * Shows the current tutor's uncommented homework for one course version and activity, and opens a
 * detail screen when an entry is tapped. When its view is created, the fragment reads both ids
 * from its arguments, shows a loading dialog and posts a request carrying the user id and those
 * ids, handing over its Handler and a request code. The Handler closes the dialog, then fills the
 * list or shows the empty-state text, or toasts an error message. The click listener reads the
 * shared homeworkList field when it runs.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.HomeworkUnCommentEntity;
import net.ralrivel.project.megrez.entity.HomeworkUnCommentListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.tutorhomework.list.adapter.HomeworkUnCommentAdapter;
import net.ralrivel.project.megrez.function.tutorhomework.uncomment.UnCommentDetailActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class UnCommentFragment extends Fragment {

    private ListView listView;
    private TextView emptyTextView;
    private String courseVersionId;
    private String courseActivityId;
    /**
     * Replaced by each successful response; the click listener reads it at click time, so hasNext
     * follows the most recent list.
     */
    private List<HomeworkUnCommentListEntity> homeworkList = new ArrayList<>();

    private boolean dataLoaded = false;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and the view updates below run on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the arg1 check, so the dialog shown in onCreateView closes whatever
            // message arrives.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // Same value passed to ApiRequest.post in onCreateView; messages with any other
                // arg1 only close the dialog.
                case 590115:
                    // An arg2 of 0 takes the success branch, where obj is cast to the entity; any
                    // other value takes the error branch, where obj is cast to a String.
                    if (msg.arg2 == 0) {
                        dataLoaded = true;
                        HomeworkUnCommentEntity homeworkListObject = (HomeworkUnCommentEntity) msg.obj;
                        if (homeworkListObject != null) {
                            homeworkList = homeworkListObject.getHomeworkUnCommentList();
                            // The list is shown only when it is non-null and has items; a null or
                            // empty list falls to the empty-state text instead.
                            if (homeworkList != null && !homeworkList.isEmpty() && homeworkList.size() != 0) {

                                emptyTextView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);

                                //布局数据
                                HomeworkUnCommentAdapter homeworkUnCommentAdpater = new HomeworkUnCommentAdapter(getContext(), homeworkList);
                                // A new adapter is built for every successful response rather than
                                // updating an existing one.
                                listView.setAdapter(homeworkUnCommentAdpater);
                                homeworkUnCommentAdpater.setOnUnCommentClickListener(new HomeworkUnCommentAdapter.OnUnCommentClickListener() {
                                    @Override
                                    public void onUnCommentClick(HomeworkUnCommentListEntity entity) {
                                        Intent intent = new Intent(getActivity(), UnCommentDetailActivity.class);
                                        intent.putExtra("comTargetType", UnCommentDetailActivity.TYPE_NEXT_COMMENT);
                                        intent.putExtra("homeworkId", entity.getHomeworkId());
                                        intent.putExtra("courseActivityId", entity.getCourseAcitvityId());
                                        intent.putExtra("courseActivityName", entity.getCourseAcitvityName());
                                        intent.putExtra("courseVersionId", entity.getCourseVersionId());
                                        // Example: with 3 entries hasNext is true, with 1 entry it
                                        // is false.
                                        boolean hasNext = homeworkList.size() > 1 ? true : false;
                                        intent.putExtra("hasNext",hasNext);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                //没有数据时，显示没有数据的文本内容
                                emptyTextView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            // A null entity is handled the same way as an empty list.
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        String message = (String) msg.obj;
                        // Uses the application instance as the Toast context instead of the
                        // fragment.
                        Toast.makeText(MegrezApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.un_comment_listview);
        emptyTextView = (TextView) view.findViewById(R.id.no_comment_no_data_textview);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the container to the fragment
        // machinery.
        View mRootView = inflater.inflate(R.layout.un_comment_fragment_item, container, false);
        Bundle bundle = getArguments();
        // The arguments Bundle must be set before the view is created; a missing key yields a null
        // value that is still put into the request parameters.
        courseVersionId = bundle.getString("courseVersionId");
        courseActivityId = bundle.getString("courseActivityId");
        initViews(mRootView);
        // 加载未评论列表
        Map<String, String> postParams = new HashMap<String, String>();
        // Calls getUserId on getCurrentUser's result directly, so a logged-in user must be
        // present.
        postParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        postParams.put("courseVersionId", courseVersionId);
        postParams.put("courseActivityId", courseActivityId);
        LoadingDialog.showLoading(getActivity());
        // Runs every time the view is created, so a recreated view requests the list again and
        // shows the loading dialog again.
        ApiRequest.post(ApiPaths.tutorHomeworkUnCommentPath, AppConstants.apiVersion1,
                postParams, messageHandler, 590115,
                HomeworkUnCommentEntity.class);
        return mRootView;
    }
}
