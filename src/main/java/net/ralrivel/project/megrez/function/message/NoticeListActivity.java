/*
 * Shows the signed-in user's notice list, fetched from the server and shown in a pull-to-refresh
 * list, or replaced by an empty-state message. Every load builds the same userId/mobile request
 * and sends it through ApiRequest.post with a request code and noticeHandler2. The handler later
 * receives the result as a Message, closes the loading dialog and either shows an error toast or
 * swaps in a new adapter. A load starts on every onResume and on each pull at the top or bottom,
 * and loadMode records whether a pull gesture is waiting to be finished.
 */
package net.ralrivel.project.megrez.function.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.dictionary.ReleaseReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.message.notice.NoticeNotReceivedAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.PullToRefreshRecyclerView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

/**
 * Registers itself as both the header and footer refresh listener of pullRefreshView in onCreate,
 * so both pull gestures land in the callbacks below.
 */
public class NoticeListActivity extends SubFragmentActivity implements View.OnClickListener, PullToRefreshRecyclerView.OnHeaderRefreshListener, PullToRefreshRecyclerView.OnFooterRefreshListener {
    private PullToRefreshRecyclerView pullRefreshView;
    private NoticeNotReceivedAdapter noticeAdapter;

    private RecyclerView noticeRecyclerView;

    /**
     * 通知列表加载请求模式(下拉刷新|上拉加载更多)
     */
    private int loadMode = 0;

    /**
     * 用户信息
     */
    private User currentUser;

    // layout布局

    private LinearLayout emptyLayout;

    private TextView emptyText;

    private LinearLayoutManager layoutManager;

    /**
     * 发布接收标识
     */
    private int releaseType = ReleaseReceiveTypeEnum.Release.getValue();

    /**
     * 用户角色保存
     */
    private int roleCode = 0;

    /**
     * refreshMode (1) and loadMoreMode (2) are the values meant for loadMode; the shown code only
     * ever assigns loadMoreMode, while 0 stands for a load not started by a pull.
     */
    private static int refreshMode = 1;

    private static int loadMoreMode = 2;

    /**
     * 接受的消息handler
     */
    private Handler noticeHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs before the arg1 check, so the loading dialog shown by each request closes for
            // any message, including ones with an unknown code.
            LoadingDialog.dismissLoading();

            switch (msg.arg1) {
                // Matches the request code passed to ApiRequest.post below; a message carrying any
                // other arg1 changes nothing but the dialog.
                case 589888:
                    // A nonzero arg2 marks a failed request, and obj then holds a String to show
                    // to the user instead of a list.
                    if (msg.arg2 != 0) {
                        // loadMode stays 0 for the first onResume load, so no refresh is finished
                        // then; after any pull it becomes 2 and is never reset, so later resume
                        // loads also call onRefreshComplete.
                        if (pullRefreshView != null && loadMode != 0) {
                            pullRefreshView.onRefreshComplete();
                        }
                        String message = (String) msg.obj;
                        Toast.makeText(NoticeListActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        if (pullRefreshView != null && loadMode != 0) {
                            pullRefreshView.onRefreshComplete();
                        }
                        // 通知列表主体
                        List<NoticeEntity> noticeList = (List<NoticeEntity>) msg.obj;
                        // A null and an empty list are handled alike: the empty-state layout
                        // replaces the pull-to-refresh view.
                        if (noticeList == null || noticeList.isEmpty()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            pullRefreshView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            pullRefreshView.setVisibility(View.VISIBLE);
                            // A new adapter is built on each success, so the shown rows are
                            // replaced with the latest result, not appended, even after a footer
                            // pull.
                            noticeAdapter = new NoticeNotReceivedAdapter(NoticeListActivity.this, noticeList);
                            pullRefreshView.setAdapter(noticeAdapter);
                        }

                    }
            }
        }
    };

    /**
     * 加载通知列表
     */
    private void registerSendReceiver() {
        Map<String, String> params = new HashMap<String, String>();
        // Opens the dialog that handleMessage closes once the response arrives.
        LoadingDialog.showLoading(this);
        params.put("userId", currentUser.getUserId());
        params.put("mobile", currentUser.getMobile());
        // The TypeToken gives the parser the generic List<NoticeEntity> type, which is what
        // handleMessage casts obj to on success.
        ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion1, params, noticeHandler2, 589888,
                new TypeToken<List<NoticeEntity>>() {
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshRecyclerView view) {
        LoadingDialog.showLoading(this);
        // Setting loadMode to 2 makes handleMessage call onRefreshComplete, which ends the pull
        // animation.
        loadMode = loadMoreMode;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", currentUser.getUserId());
        params.put("mobile", currentUser.getMobile());
        ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion1, params, noticeHandler2, 589888,
                new TypeToken<List<NoticeEntity>>() {
                });
    }

    @Override
    public void onFooterRefresh(PullToRefreshRecyclerView view) {
        LoadingDialog.showLoading(this);
        loadMode = loadMoreMode;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", currentUser.getUserId());
        params.put("mobile", currentUser.getMobile());
        // Sends the same parameters as the other loads, with no page or offset, so a footer pull
        // fetches the whole list again.
        ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion1, params, noticeHandler2, 589888,
                new TypeToken<List<NoticeEntity>>() {
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        // 设置标题
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);

        setHeaderTitle((CharSequence) (ThemeManager.getInstance().getConfig().getNoticeName() + "列表"));

        currentUser = LoginUserManager.getInstance().getCurrentUser();

        roleCode = currentUser.getRoleCode();

        // The adapter is attached to this view in handleMessage, while layoutManager goes to the
        // separate noticeRecyclerView.
        pullRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.message_center_fragment_received_pullToRefreshRecyclerView);

        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);

        new WrapContentLinearLayoutManager(this).setOrientation(LinearLayoutManager.VERTICAL);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        noticeRecyclerView = (RecyclerView) findViewById(R.id.message_center_fragment_received_recyclerView);
        noticeRecyclerView.setLayoutManager(layoutManager);

        emptyLayout = (LinearLayout) findViewById(R.id.notice_no_data_llay);
        emptyText = (TextView) findViewById(R.id.notice_no_data);
        // The empty-state text puts the theme's notice name into a string resource, the same name
        // the title uses.
        emptyText.setText(getString(R.string.message_notice_no_data, ThemeManager.getInstance().getConfig().getNoticeName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, which also covers the first show right after onCreate, so the
        // list refreshes each time the screen comes back.
        registerSendReceiver();
    }
}
