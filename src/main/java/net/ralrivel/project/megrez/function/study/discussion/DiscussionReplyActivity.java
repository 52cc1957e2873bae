/*
 * Shows one discussion post with its sub-replies and lets the user reply to it. onCreate reads the
 * resource, assessment and post ids from the Intent, binds views in registerSendReceiver, and then
 * initHeader requests the post. Every network call reports back through mHandler. On load the
 * handler fills the header, the reply list and the input hint; after a successful send it reloads
 * the post and clears the input. Sending, by the button or the keyboard's send action, goes to
 * updateNetworkView when the current user's role code equals the tutor teacher value, and to
 * layoutHeaderAndContent otherwise. A loading dialog is shown before each request and dismissed at
 * the top of each handled message.
 */
package net.ralrivel.project.megrez.function.study.discussion;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.DiscussionNextReplyEntity;
import net.ralrivel.project.megrez.entity.DiscussionReplyEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.discussion.reply.DiscussionReplyAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.CustomRecyclerView;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2.ImageLoadCallback;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

/**
 * 讨论帖回复
 *
 */
public class DiscussionReplyActivity extends SubFragmentActivity  implements View.OnClickListener {
    /**
     * Kept so anonymous listeners and the handler can pass this activity as a Context.
     */
    private  DiscussionReplyActivity mActivity;
    private RoundedImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_date;
    /**
     * Despite its name this is a TextView; it renders the post's HTML through htmlToText, and an
     * HtmlImageGetter bound to it supplies the inline images.
     */
    private TextView tv_contentWebView;
    private Button bt_send;
    private LinearLayout ll_list;
    private CustomRecyclerView rc;
    private EditText et_text;

    private DiscussionReplyAdapter mAdapter;
    /**
     * Read from the singular "resourceId" extra and sent with every request.
     */
    private String resourcesId;
    private int mMaxRcCount = 5;
    /**
     * Page counter advanced by the scroll listener each time the list comes to rest on its last
     * item; it is rolled back whenever it would exceed MaxRcCount.
     */
    private int mCurrentRcCount = 1;
    /**
     * Sent only with the ordinary reply; the tutor request leaves it out.
     */
    private String assessmentId;
    private String postId; //回复的uuid
    /**
     * Upper bound for mCurrentRcCount, checked in the scroll listener.
     */
    private int MaxRcCount;
    /**
     * Badge that is only ever made visible here, when the loaded post's identity equals 3; nothing
     * in this class hides it again.
     */
    private ImageView identity;

    /**
     * Views must be bound by registerSendReceiver before initHeader, because the response handler
     * writes into them. getStringExtra yields null for a missing extra, and these ids are sent as
     * they are.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_reply);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("讨论");
        mActivity = this;
        resourcesId = getIntent().getStringExtra("resourceId");
        assessmentId = getIntent().getStringExtra("assessmentId");
        postId = getIntent().getStringExtra("postId");
        registerSendReceiver();

        //初始化主界面
        initHeader();

    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage can touch views. arg1 is matched against the codes passed to ApiRequest.post,
     * arg2 carries the outcome, and obj holds either the parsed entity or an error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch so the dialog closes on every outcome, including codes
            // that no case matches.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589944:
                    //主界面数据
                    if (msg.arg2 == 0) {
                        // On success (arg2 of 0) obj is the DiscussionNextReplyEntity requested by
                        // initHeader; a null entity leaves the screen unchanged.
                        DiscussionNextReplyEntity nextEntity = (DiscussionNextReplyEntity) msg.obj;
                        if (nextEntity != null){
                            HtmlImageGetter mImageGetter = new HtmlImageGetter(mActivity);
                            mImageGetter.setTextView(tv_contentWebView);
                            tv_contentWebView.setText(AppContext.getInstance().htmlToText(nextEntity.getPostContent(), mImageGetter, null));
                            tv_name.setText(nextEntity.getChineseUserName());

                            if (nextEntity.getIdentity() == 3)
                                identity.setVisibility(View.VISIBLE);

                            // The hint becomes the reply prefix, the author's name and a colon, so
                            // the input shows whom the reply addresses.
                            String replyName = "回复" + nextEntity.getChineseUserName() + ":";
                            et_text.setHint(replyName);
                            // The raw post date is replaced by its relative form from DateUtils
                            // before it is displayed.
                            String date = nextEntity.getPostDate();
                            date = DateUtils.formatRelativeTime(date);
                            tv_date.setText(date);
                            if (nextEntity.getImagePath() != null || StringUtils2.isEmpty(nextEntity.getImagePath())) {
                                // The default avatar is shown while the image loads. The callback
                                // applies a result only when its url equals the view's tag; any
                                // other result is dropped.
                                ImageLoader2.getInstance().displayImage(
                                        MegrezApplication.getInstance(), nextEntity.getImagePath(), iv_avatar,
                                        getResources().getDrawable(R.mipmap.default_avatar), new ImageLoadCallback() {
                                            @Override
                                            public void onImageLoaded(Drawable result, String url, ImageView iv) {
                                                if (result != null && url.equals(iv.getTag())) {
                                                    iv.setImageDrawable(result);
                                                }
                                            }
                                        });
                            }
                            // A null or empty sub-post list leaves the current adapter and rows as
                            // they are. The adapter is created once, and later reloads hand it the
                            // new list through setReplies.
                            List<DiscussionReplyEntity> infolist = nextEntity.getSubPosts();
                            if (infolist != null && !infolist.isEmpty()) {
                                if (mAdapter == null) {
                                    mAdapter = new DiscussionReplyAdapter(mActivity, infolist);
                                    rc.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setReplies(infolist);
                                }
                            }
                        }
                    } else {
                        // On failure obj is a message string, shown as a short toast.
                        String msgStr = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), msgStr, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 590101:
                    //教辅老师的回复
                    if (msg.arg2 == 0) {
                        // After a tutor reply succeeds, the post is fetched again so the new reply
                        // appears. The input is then cleared and the keyboard hidden.
                        initHeader();
                        et_text.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(mActivity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    } else {
                        String msgStr = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), msgStr, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 589945:
                    //回复贴吧回复
                    if (msg.arg2 == 1) {
                        initHeader();
                        et_text.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(mActivity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    } else {
                        String msgStr = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), msgStr, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化约束帖子页面
     */

    private void registerSendReceiver() {
        // Binds every view and attaches the listeners. It must run after setContentView and before
        // any request, since mHandler writes to these fields.
        iv_avatar = (RoundedImageView) findViewById(R.id.activity_discussion_reply_avatar);
        tv_name = (TextView) findViewById(R.id.activity_discussion_reply_name_tv);
        tv_contentWebView = (TextView) findViewById(R.id.activity_discussion_reply_content_tv);
        tv_date = (TextView) findViewById(R.id.activity_discussion_reply_date_tv);
        ll_list = (LinearLayout) findViewById(R.id.activity_discussion_reply_list_llay);
        identity = (ImageView) findViewById(R.id.activity_discussion_reply_identity);
        rc = (CustomRecyclerView)findViewById(R.id.activity_discussion_reply_rc);
        bt_send = (Button) findViewById(R.id.activity_discussion_send);
        bt_send.setOnClickListener(this);
        // Final so the scroll listener can ask it for positions.
        final WrapContentLinearLayoutManager platformLayoutManager = new WrapContentLinearLayoutManager(
                rc.getContext());

        rc.setLayoutManager(platformLayoutManager);

        rc.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling settles with the last item visible. For example, with 10
                // items and last visible position 9, the check 9 >= 10 - 1 holds.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (platformLayoutManager.findLastVisibleItemPosition() >= platformLayoutManager
                        .getItemCount() - 1)) {
                    // With MaxRcCount at 1 and the counter at 1, the increment gives 2 > 1, so it
                    // drops back to 1 and the no-more-data toast appears. Otherwise the post is
                    // requested again.
                    mCurrentRcCount++;
                    if (mCurrentRcCount > MaxRcCount) {
                        mCurrentRcCount--;
                        Toast.makeText(mActivity, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
                    } else {
                        initHeader();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });


        et_text = (EditText) findViewById(R.id.activity_discussion_reply_et);
        // The keyboard send action repeats the send button's branching in onClick. Returning true
        // consumes the send action; any other action returns false and is left to the default
        // handling.
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = et_text.getText().toString();
                    // Only emptiness is checked, so whitespace-only text is still sent.
                    if (text != null && !text.isEmpty()) {
                        //此处判断为教师，进行不同的case
                        if ( LoginUserManager.getInstance().getCurrentUser().getRoleCode() ==  RoleTypeEnum.TutorTeacher.getValue()) {
                            //教辅老师
                            updateNetworkView();
                        } else {
                            //主界面的回复
                            layoutHeaderAndContent();
                        }
                    } else {
                        Toast.makeText(DiscussionReplyActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        // Swaps the send button's background between two drawables depending on whether the field
        // holds any text, read from et_text rather than from the callback argument.
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String a = et_text.getText().toString();
                if (a.length() > 0) {
                    bt_send.setBackgroundResource(R.drawable.discussion_send_bule_background);
                } else {
                    bt_send.setBackgroundResource(R.drawable.discussion_send_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
        //回复贴吧回复
    private void layoutHeaderAndContent() {
        // Posts the typed text as a reply to postId, with the resource, user and assessment ids,
        // under API version 3. The "content" key is named in htmlContentKey, and the response
        // arrives at mHandler as code 589945.
        Map<String, String> bizMap = new HashMap<String, String>();
        bizMap.put("resourceId", resourcesId);
        bizMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        bizMap.put("content", et_text.getText().toString());
        bizMap.put("assessmentId", assessmentId);
        bizMap.put("postId", postId);
        LoadingDialog.showLoading(this);
        List<String> htmlContentKey = new ArrayList<String>(1);
        htmlContentKey.add("content");
        ApiRequest.post(ApiPaths.discussionAddReplayPostPath, AppConstants.apiVersion3, bizMap, htmlContentKey, mHandler, 589945, CommonEntity.class);
    }
    //教辅老师的回复
    private void updateNetworkView() {
        // Same request as the ordinary reply but to the tutor path and without assessmentId; the
        // response arrives as code 590101.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("resourceId", resourcesId);
        paramMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        paramMap.put("content", et_text.getText().toString());
        paramMap.put("postId", postId);
        LoadingDialog.showLoading(this);
        List<String> htmlContentKey = new ArrayList<String>(1);
        htmlContentKey.add("content");
        ApiRequest.post(ApiPaths.discussionAddReplayPostTutorPath, AppConstants.apiVersion3, paramMap, htmlContentKey, mHandler, 590101, CommonEntity.class);
    }

    /**
     * 初始化主界面
     */
    private void initHeader() {
        // Requests the post by resourceId and postId under API version 1 and parses it as
        // DiscussionNextReplyEntity for code 589944. It also serves as the refresh after a reply
        // or a scroll to the end; the page counter is not part of the request.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("resourceId", resourcesId);
        paramMap.put("postId", postId);
        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.discussionSinglePostsPath, AppConstants.apiVersion1, paramMap, mHandler, 589944, DiscussionNextReplyEntity.class);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the send button is handled here, with the same branching as the keyboard send
        // action.
        switch (v.getId()){
            case R.id.activity_discussion_send:
                String text = et_text.getText().toString();
                if (text != null && !text.isEmpty()) {
                    //此处判断为教师，进行不同的case
                    if ( LoginUserManager.getInstance().getCurrentUser().getRoleCode() ==  RoleTypeEnum.TutorTeacher.getValue()) {
                        //教辅老师
                        updateNetworkView();
                    } else {
                        //主界面的回复
                        layoutHeaderAndContent();
                    }
                } else {
                    Toast.makeText(DiscussionReplyActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
