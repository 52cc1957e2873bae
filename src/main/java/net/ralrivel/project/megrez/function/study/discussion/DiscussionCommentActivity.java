/*
 * Shows one discussion subject as the first row of a list, with its replies loaded below it page
 * by page, and lets the user post a new reply. onResume asks for the subject detail. When that
 * answer arrives, the handler rebuilds the shared list and adapter and, if there are replies, asks
 * for the current reply page. Scrolling to the bottom and then stopping raises pageNo and fetches
 * the next page until pageCount is reached. Sending picks the tutor or student endpoint by role;
 * on success the page resets to 1 and the detail-then-replies chain runs again with refreshing
 * set.
 */
package net.ralrivel.project.megrez.function.study.discussion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.DiscussionDetailCommentDataEntity;
import net.ralrivel.project.megrez.entity.DiscussionDetailCommentEntity;
import net.ralrivel.project.megrez.entity.DiscussionDetailDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.discussion.reply.CommentAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 讨论-评论Activity
 */
public class DiscussionCommentActivity extends SubFragmentActivity implements View.OnClickListener {
    /**
     * Rows per reply page, sent as the pageSize parameter and used as the divisor when pageCount
     * is worked out.
     */
    private int pageSize = 5;
    /**
     * 1-based page to request next. The scroll listener raises it and rolls it back past
     * pageCount; a successful post, or a resume with rows present, resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Number of reply pages, rounded up from totalPages / pageSize. It stays 0 until the first
     * page answer arrives, so any earlier scroll-load is refused as no more data.
     */
    private int pageCount;
    /**
     * Raw getTotalPageNum value; the code divides it by pageSize, so it is treated as a reply
     * count rather than a page count.
     */
    private int totalPages;
    /**
     * Set after a successful post so the next non-empty reply page replaces the adapter rows
     * instead of appending them; cleared once used.
     */
    private boolean refreshing;
    /**
     * Same object as this, kept for use inside the handler and anonymous listeners.
     */
    private DiscussionCommentActivity context;
    private ListView listView;
    private TextView replyCountView;
    private EditText commentInput;
    private Button sendButton;
    private String resourceId;
    /**
     * Shared list backing the adapter: index 0 is the subject row (layout type 1) and reply rows
     * follow; the click listener indexes it by list position.
     */
    private List<DiscussionDetailCommentEntity> comments;
    private CommentAdapter adapter;
    private String assessmentId;
    private String courseVersionId;
    private String courseActivityId;
    //显示全部回复
    private boolean showAllComments = true;
    /**
     * Armed by onScroll when the bottom is reached, consumed by onScrollStateChanged once
     * scrolling stops.
     */
    private boolean pendingLoadMore = false;
    /**
     * Counts bottom-reached events; the first one, seen while the value is 1, does not arm
     * pendingLoadMore, so only later arrivals at the bottom load more.
     */
    private int scrollCount = 1;

    /**
     * Receives every API answer: arg1 carries the request code given to ApiRequest.post, arg2 the
     * status, and obj either an error text or the parsed entity. The loading dialog is dismissed
     * before any branch runs, errors included.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589941:
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        DiscussionDetailCommentDataEntity resultEntity = (DiscussionDetailCommentDataEntity) msg.obj;
                        if (resultEntity != null) {
                            totalPages = resultEntity.getTotalPageNum();
                            // Rounds up. With 12 replies and pageSize 5, 12 % 5 = 2, so 12 / 5 + 1
                            // = 3 pages; with 10 replies the result is exactly 2.
                            pageCount = totalPages % pageSize == 0 ? totalPages / pageSize : (totalPages / pageSize + 1);
                            List<DiscussionDetailCommentEntity> comments = resultEntity.getList();
                            if (comments != null && !comments.isEmpty()) {
                                // Layout type 2 marks reply rows, apart from the subject row of
                                // type 1.
                                for (DiscussionDetailCommentEntity comment : comments)
                                    comment.setLayoutType(2);
                                // An empty or null page leaves refreshing set, so the replace
                                // still applies to the next page that has rows.
                                if (refreshing) {
                                    adapter.replaceComments(comments);
                                    refreshing = false;
                                } else
                                    adapter.appendComments(comments);
                            }
                        }
                    }
                    break;
                // Subject detail answer: the shared list is cleared and refilled with a single
                // subject row, and a new adapter is built over it, so the reply page that follows
                // starts from only that row.
                case 589940:
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        DiscussionDetailDataEntity resultEntity = (DiscussionDetailDataEntity) msg.obj;
                        if (resultEntity != null) {
                            if (comments == null)
                                comments = new ArrayList<DiscussionDetailCommentEntity>();
                            comments.clear();
                            DiscussionDetailCommentEntity detailComment = new DiscussionDetailCommentEntity();
                            detailComment.setSubjectContent(resultEntity.getSubjectContent());
                            detailComment.setSubjectName(resultEntity.getSubjectName());
                            detailComment.setSubjectDate(resultEntity.getSubjectDate());
                            detailComment.setPicture(resultEntity.getPicture());
                            detailComment.setLayoutType(1);
                            comments.add(detailComment);
                            replyCountView.setText(String.format(getString(R.string.study_discussion_already_reply_count), resultEntity.getPostsTotal()));
                            adapter = new CommentAdapter(context, comments);
                            adapter.setSubject(resourceId, assessmentId);
                            adapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
                                @Override
                                public void onCommentClick(int position) {
                                    Intent intent = new Intent(DiscussionCommentActivity.this, DiscussionReplyActivity.class);
                                    intent.putExtra("resourceId", resourceId);
                                    intent.putExtra("assessmentId", assessmentId);
                                    // position counts the subject row as 0, matching the list
                                    // index, so postId comes from the row that was clicked.
                                    intent.putExtra("postId", comments.get(position).getPostId());
                                    startActivity(intent);
                                }
                            });
                            listView.setAdapter(adapter);
                            listView.setDividerHeight(0); //去除分割线
                            // Replies are fetched only when the subject reports posts; with zero,
                            // the list shows just the subject row and pageCount keeps its last
                            // value.
                            if (resultEntity.getPostsTotal() > 0)
                                initNoNetworkView();
                        }
                    }

                    break;
                case 589943:
                    // Student post answer: here success is arg2 == 1, and any other value is shown
                    // as an error text.
                    if (msg.arg2 != 1) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // Page 1 with refreshing set, then reload the subject; its answer triggers
                        // the page-1 reply request whose rows replace the old ones.
                        refreshing = true;
                        pageNo = 1;
                        initHeader();
                        commentInput.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                    break;
                case 590100:
                    // Tutor post answer, successful when arg2 is 0; it then runs the same refresh
                    // sequence as the student branch.
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        refreshing = true;
                        pageNo = 1;
                        initHeader();
                        commentInput.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                    break;
            }
        }
    };


    /**
     * 初始化控件及监听
     */
    private void registerSendReceiver() {
        listView = (ListView) this.findViewById(R.id.activity_discussion_comment_listview);
        sendButton = (Button) findViewById(R.id.activity_discussion_send);
        sendButton.setOnClickListener(this);

        //监听滚动条
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the first visible index plus the visible count equals
                // the item count; an empty list is ignored.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    if (scrollCount != 1)
                        pendingLoadMore = true;
                    scrollCount++;
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = view.getLastVisiblePosition();
                // Loading waits until the list settles, so one armed bottom event causes at most
                // one request.
                if (pendingLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageNo++;
                    pendingLoadMore = false;
                    // Past the last page, the increment is undone so later attempts repeat the
                    // same check. With pageCount 3 and pageNo 3, the new value 4 > 3 drops back to
                    // 3 and the toast shows.
                    if (pageNo > pageCount) {
                        pageNo--;
                        Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
                    } else
                        initNoNetworkView();
                }
            }
        });

        replyCountView = (TextView) findViewById(R.id.already_reply_count);
        commentInput = (EditText) findViewById(R.id.activity_discussion_comment_et);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard send action runs the same empty check and role split as the send
                // button; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (StringUtils2.isEmpty(commentInput.getText().toString())) {
                        Toast.makeText(DiscussionCommentActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    } else if (LoginUserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.TutorTeacher.getValue())
                        updateNetworkView();
                    else
                        layoutHeaderAndContent();
                    return true;
                }

                return false;
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While text is present, the send button turns blue and the reply count is hidden;
                // both revert when the box is emptied.
                if (commentInput.getText().toString().length() > 0) {
                    sendButton.setBackgroundResource(R.drawable.discussion_send_bule_background);
                    replyCountView.setVisibility(View.GONE);
                } else {
                    sendButton.setBackgroundResource(R.drawable.discussion_send_background);
                    replyCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //学生发表回复
    private void layoutHeaderAndContent() {
        // The student post also carries assessmentId, unlike the tutor post, and its answer comes
        // back as code 589943.
        Map<String, String> params = new HashMap<>();
        params.put("resourceId", resourceId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("content", commentInput.getText().toString());
        params.put("assessmentId", assessmentId);

        List<String> urlParam = new ArrayList<>(1);
        urlParam.add("content");

        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.discussionAddPostPath, AppConstants.REQUEST_TYPE_SUBMIT, params, urlParam, messageHandler, 589943, CommonEntity.class);
    }

    //我是老师，回复内容部分
    private void updateNetworkView() {
        // The tutor post sends no assessmentId and is answered with code 590100.
        Map<String, String> params = new HashMap<>();
        params.put("resourceId", resourceId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("content", commentInput.getText().toString());

        LoadingDialog.showLoading(this);
        List<String> urlParam = new ArrayList<>(1);
        urlParam.add("content");
        ApiRequest.post(ApiPaths.discussionAddPostTutorPath, AppConstants.REQUEST_TYPE_SUBMIT, params, urlParam, messageHandler, 590100, CommonEntity.class);
    }

    //讨论页头部 初始化
    private void initHeader() {
        // Only resourceId is sent. The answer, code 589940, rebuilds the list and adapter and may
        // chain the reply-page request.
        Map<String, String> params = new HashMap<>();
        params.put("resourceId", resourceId);

        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.userDiscussionDetailPath, AppConstants.REQUEST_TYPE_QUERY, params, messageHandler, 589940, DiscussionDetailDataEntity.class);
    }

    //分页加载回复列表
    private void initNoNetworkView() {
        // Requests page pageNo of replies, pageSize rows at a time; the answer comes back as code
        // 589941.
        Map<String, String> params = new HashMap<>();
        params.put("resourceId", resourceId);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        // When showAllComments is false, the current user's userId is added to the request.
        if (!showAllComments)
            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.discussionInfoListPath, AppConstants.REQUEST_TYPE_QUERY, params, messageHandler, 589941, DiscussionDetailCommentDataEntity.class);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. The filter button wired in onCreate also routes here but has
        // no case below, so only the send button is acted on.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_discussion_send:
                // An empty box only shows a toast; the TutorTeacher role posts through the tutor
                // endpoint, and every other role through the student endpoint.
                if (StringUtils2.isEmpty(commentInput.getText().toString())) {
                    Toast.makeText(DiscussionCommentActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (LoginUserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.TutorTeacher.getValue())
                    updateNetworkView();
                else {
                    layoutHeaderAndContent();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_comment);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle((CharSequence) "讨论");
        rightImageButton.setImageResource(R.mipmap.filter);
        rightImageButton.setOnClickListener(this);

        // Intent extras are read and views wired here, before onResume issues the first request,
        // whose handler writes to replyCountView and listView.
        context = this;
        resourceId = getIntent().getStringExtra("resourceId");
        courseVersionId = getIntent().getStringExtra("courseVersionId");
        courseActivityId = getIntent().getStringExtra("courseActivityId");
        assessmentId = getIntent().getStringExtra("assessmentId");

        registerSendReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning with rows already loaded restarts at page 1. The detail answer rebuilds the
        // list, so that page is appended after just the subject row.
        if (comments != null && !comments.isEmpty()) {
            pageNo = 1;
        }
        initHeader();
    }
}
