/*
 * Shows notice lists in one screen. Students get a single received list, and other roles get three
 * tabs (released, unreleased, received) that updateNetworkView builds. The unreleased tab is read
 * synchronously from the local NoticeDao and drawn by showNotices. The released and received lists
 * are requested with ApiRequest.post and drawn when messageHandler gets the reply. Two shared
 * fields steer these paths: receiveType picks the list and the sendReceive value sent to the
 * server, and loadMode tells the renderers whether to replace, prepend or append results. Tab
 * changes, pull gestures, resume and the send-result broadcast all start loads through these
 * fields.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.ReleaseReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.voice.VoicePlayerManager;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeListAdapter2;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReceivedAdapter;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReleasedAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.PullToRefreshRecyclerView;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

public class NoticeActivity extends SubFragmentActivity implements View.OnClickListener, View.OnTouchListener,
        PullToRefreshRecyclerView.OnHeaderRefreshListener, PullToRefreshRecyclerView.OnFooterRefreshListener,
        TabIndicatorView.IndicatorChangeListener
{

    /**
     * Value of loadMode set by onFooterRefresh; the renderers then insert the new results at the
     * front of the list.
     */
    private static int pullDownMode = 1;

    /**
     * Value of loadMode set by onHeaderRefresh; the renderers then append the new results at the
     * end of the list.
     */
    private static int pullUpMode = 2;

    /**
     * Three-tab pager shown only to non-students and hidden for students. The broadcast receiver
     * and onActivityResult switch its current tab.
     */
    private ViewPagerIndicatorView tabIndicator;

    /**
     * Set to this in onCreate and used by the inner listeners and the handler for adapters,
     * intents and toasts.
     */
    private Context context;

    /**
     * Logged-in user read in onCreate. Its user id is sent with each server list request, and its
     * role code decides the layout.
     */
    private User currentUser = null;

    /**
     * 0 means an initial load that replaces the list; otherwise it holds pullDownMode or
     * pullUpMode. It is read when results arrive, so it must be set before a request is issued.
     * onResume and onIndicate reset it to 0.
     */
    private int loadMode = 0;

    /**
     * Role of the current user; isStudent compares it with RoleTypeEnum.Student.
     */
    private int roleCode = 0;

    /**
     * Created by showNotices on the first non-empty unreleased result and reused after that. It is
     * set back to null when an initial load (loadMode 0) comes back empty.
     */
    private NoticeListAdapter2 unreleasedAdapter = null;

    /**
     * Created by messageHandler on the first non-empty released reply, then reused so that later
     * pages merge into the same list.
     */
    private NoticeReleasedAdapter releasedAdapter = null;

    /**
     * Serves both the student list and the non-student received tab; created on the first
     * non-empty received reply.
     */
    private NoticeReceivedAdapter receivedAdapter = null;

    /**
     * Set only for non-students, in initHeader. For students it stays null, which is why onDestroy
     * checks it before unregistering.
     */
    private BroadcastReceiver sendReceiver2;

    /**
     * The layout managers are created in onCreate before the views are set up, because the init
     * methods hand them to their recyclers. Students get only the student manager; other roles get
     * only the other three.
     */
    private LinearLayoutManager releasedLayoutManager;

    private LinearLayoutManager unreleasedLayoutManager;

    private LinearLayoutManager receivedLayoutManager;

    private LinearLayoutManager studentLayoutManager;

    /**
     * Selects the current list and drives loadNotices, the pull-refresh switches, the sendReceive
     * request value and the search screen extra. onCreate overrides this default according to the
     * role.
     */
    private int receiveType = ReleaseReceiveTypeEnum.Release.getValue();

    /**
     * Raw Y of the last ACTION_DOWN or finished gesture. onTouch compares against it to detect a
     * downward drag.
     */
    private int lastTouchY;

    private int pageFlag = 0;

    /**
     * When true, the next onResume skips its reload. onResume clears it on every call.
     */
    private boolean skipResume = false;

    /**
     * Tab selected when the pager is set up. onResume replays onIndicate for it only when it
     * differs from 2, and then sets it back to 2.
     */
    private int tabIndex = 2;

    /**
     * Container for the student-only list; it is visible only when isStudent is true.
     */
    private LinearLayout studentParent;

    /**
     * Search bar above the student list. A click opens NoticeSearchActivity, and a downward drag
     * on the list makes the bar visible.
     */
    private LinearLayout studentTxtParent;

    private TextView studentTxt;

    /**
     * Pull-to-refresh wrapper whose header, footer and touch events are all handled by this
     * activity.
     */
    private PullToRefreshRecyclerView studentRefresh;

    private RecyclerView studentRecycler;

    /**
     * Shown in place of studentRefresh when no received notices exist.
     */
    private LinearLayout studentNoDataLayout;

    private TextView studentNoData;

    /**
     * Inflated page for the released tab. Every released widget below is looked up inside it, so
     * it must be inflated before initReleasedViews runs.
     */
    private ViewGroup releasedPage;
    private LinearLayout releasedTxtParent;

    private TextView releasedTxt;

    private PullToRefreshRecyclerView releasedRefresh;

    private RecyclerView releasedRecycler;

    private LinearLayout releasedNoDataLayout;

    private TextView releasedNoData;

    /**
     * Inflated page for the unreleased tab; the unreleased widgets are looked up inside it.
     */
    private ViewGroup unreleasedPage;

    /**
     * Search bar for the unreleased tab. It is hidden together with the list when the last
     * unreleased notice is deleted.
     */
    private LinearLayout unreleasedTxtParent;

    private TextView unreleasedTxt;

    private PullToRefreshRecyclerView unreleasedRefresh;

    private RecyclerView unreleasedRecycler;

    private LinearLayout unreleasedNoDataLayout;

    private TextView unreleasedNoData;

    /**
     * Inflated page for the received tab; initReceivedViews looks up its widgets inside it.
     */
    private ViewGroup receivedPage;
    private LinearLayout receivedTxtParent;

    private TextView receivedTxt;

    private PullToRefreshRecyclerView receivedRefresh;

    private RecyclerView receivedRecycler;

    private LinearLayout receivedNoDataLayout;

    private TextView receivedNoData;

    /**
     * 显示消息数据
     * @param results 消息数据
     */
    private void showNotices(List<NoticeEntity> results)
    {
        // Non-empty results either create the adapter or merge into the existing one according to
        // loadMode: pullDownMode prepends, pullUpMode appends, and any other value replaces.
        if (results != null && !results.isEmpty())
        {
            unreleasedRefresh.setVisibility(View.VISIBLE);
            unreleasedNoDataLayout.setVisibility(View.GONE);
            if (unreleasedAdapter == null)
            {
                // The adapter is built from the first result list plus two callbacks. Both
                // callbacks read back through unreleasedAdapter, so they see its current list
                // rather than this first one.
                unreleasedAdapter = new NoticeListAdapter2(context, results,
                        new NoticeListAdapter2.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(int position)
                            {
                                // position indexes the adapter's current list, which may have
                                // grown through prepends and appends since the adapter was
                                // created.
                                NoticeEntity notice = unreleasedAdapter.getNotices().get(
                                        position);
                                // A notice still in the Releasing state is not reopened; the user
                                // only sees a toast.
                                if (notice.getReleaseState() == ReleaseStateEnum.Releasing.getValue())
                                {
                                    Toast.makeText(
                                                    MegrezApplication.getInstance(),
                                                    globalManager.getFormattedString(R.string.notice_releasing, AppContext.getInstance()
                                                            .getCurrentUserId()), Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Intent intent = new Intent(context, NoticeReleaseActivity.class);
                                    intent.putExtra("noticeId", notice.getId());
                                    intent.putExtra("comTarget",
                                            ReleasedNoticeTargetEnum.UnReleased.getValue());
                                    // Request code 1201 lets onActivityResult recognise the return
                                    // from the release screen.
                                    startActivityForResult(intent, 1201);
                                }
                            }
                        }, new NoticeListAdapter2.OnDeleteListener()
                        {
                            @Override
                            public void onDelete(int position)
                            {
                                // The item is removed from the adapter's own list, the removal is
                                // animated with notifyItemRemoved, and the same list is set back
                                // on the adapter.
                                List<NoticeEntity> notices = unreleasedAdapter.getNotices();
                                notices.remove(position);
                                unreleasedAdapter.notifyItemRemoved(position);
                                unreleasedAdapter.setNotices(notices);
                                Toast.makeText(context, "删除成功！", Toast.LENGTH_LONG).show();
                                // When the last notice is deleted, the list and its search bar are
                                // hidden and the empty-state layout is shown.
                                if (notices == null || notices.isEmpty())
                                {
                                    unreleasedRefresh.setVisibility(View.GONE);
                                    unreleasedTxtParent.setVisibility(View.GONE);
                                    unreleasedNoDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                unreleasedRecycler.setAdapter(unreleasedAdapter);
            }
            else
            {
                // Merge example: with 10 items shown, 5 results from a footer pull land at indexes
                // 0 to 4, and 5 results from a header pull land at 10 to 14.
                if (loadMode == pullDownMode)
                {
                    unreleasedAdapter.getNotices().addAll(0, results);
                }
                else if (loadMode == pullUpMode)
                {
                    unreleasedAdapter.getNotices().addAll(results);
                }
                else
                {
                    unreleasedAdapter.setNotices(results);
                }
                unreleasedAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            // Empty results show the empty state. Only an initial load drops the adapter, so the
            // next non-empty load builds a new one.
            unreleasedRefresh.setVisibility(View.GONE);
            unreleasedNoDataLayout.setVisibility(View.VISIBLE);
            if (loadMode == 0)
            {
                unreleasedAdapter = null;
            }
        }
        // These two checks settle the final visibility. Without an adapter, an empty result keeps
        // the empty state; with an adapter, the list stays visible.
        if (unreleasedAdapter == null && (results == null || results.isEmpty()))
        {
            unreleasedRefresh.setVisibility(View.GONE);
            unreleasedNoDataLayout.setVisibility(View.VISIBLE);

        }
        if (unreleasedAdapter != null)
        {
            unreleasedRefresh.setVisibility(View.VISIBLE);
            unreleasedNoDataLayout.setVisibility(View.GONE);
            // An empty result while an adapter exists comes from a pull, so the current list is
            // kept and the user gets a no-more-data toast.
            if (results == null || results.isEmpty())
            {
                Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * 从指定的序号开始请求消息数据
     * @param sequence 序号
     */
    private void loadNoticesFrom(int sequence)
    {
        // Reads a page from NoticeDao starting at the given sequence, passes loadMode as the
        // direction and renders it through showNotices. Both pull handlers use it for the branch
        // that works on unreleasedAdapter.
        NoticeDao dao = new NoticeDao(this);
        try
        {
            List<NoticeEntity> results = dao.listPaged(sequence, loadMode);
            showNotices(results);
            if (unreleasedRefresh != null)
            {
                // onRefreshComplete runs only when the load succeeds; the finally block closes the
                // loading dialog in either case.
                unreleasedRefresh.onRefreshComplete();
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            LoadingDialog.dismissLoading();
        }
    }

    /**
     * 根据用户角色初始化页面视图
     */
    private void updateNetworkView()
    {
        // Both views are looked up here because the role decides which of them is visible.
        studentParent = (LinearLayout) findViewById(R.id.notice_fragment_received_stu_parent);
        tabIndicator = (ViewPagerIndicatorView) findViewById(R.id.notice_fragment_viewPagerIndicatorView);
        if (isStudent())
        {
            tabIndicator.setVisibility(View.GONE);
            studentParent.setVisibility(View.VISIBLE);
            // Students get only the received list, so the tab pages are never inflated and their
            // widget fields stay null.
            initNoNetworkView();
        }
        else
        {
            tabIndicator.setVisibility(View.VISIBLE);
            studentParent.setVisibility(View.GONE);
            LayoutInflater inflater = getLayoutInflater();
            // The pages are inflated without a parent and then handed to the indicator through the
            // map.
            releasedPage = (ViewGroup) inflater.inflate(R.layout.notice_released_list, null);
            unreleasedPage = (ViewGroup) inflater.inflate(R.layout.notice_unreleased_list, null);
            receivedPage = (ViewGroup) inflater.inflate(R.layout.notice_received_list, null);
            // A LinkedHashMap keeps insertion order, so the pages go to the indicator as released,
            // unreleased, received. This matches the tab indexes 0, 1 and 2 used in onIndicate.
            Map<String, View> map = new LinkedHashMap<String, View>();
            map.put("发出的", releasedPage);
            map.put("未发出", unreleasedPage);
            map.put("收到的", receivedPage);
            tabIndicator.setupLayout3(map);
            tabIndicator.setIndicateChangeListener(this);
            tabIndicator.setCurrentTab(tabIndex);
            // The init calls look up widgets inside the pages inflated above, so they must come
            // after the inflation.
            initReleasedViews();
            initUnreleasedViews();
            initReceivedViews();
        }
    }

    /**
     * 注册接收消息发送结果的广播
     */
    private void initHeader()
    {
        // Registers a receiver for the send-result broadcast. On success the receiver switches to
        // the released list, otherwise to the unreleased list, and then reloads.
        IntentFilter intentFilter2 = new IntentFilter(
                "net.ralrivel.project.intent.action.RECEIVE_MESSAGE");
        intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);
        this.sendReceiver2 = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                boolean sendSuccess = intent.getBooleanExtra("sendSuccess", false);
                if (sendSuccess)
                {
                    NoticeActivity.this.receiveType = ReleaseReceiveTypeEnum.Release.getValue();
                }
                else
                {
                    NoticeActivity.this.receiveType = ReleaseReceiveTypeEnum.UnRelease.getValue();
                }
                // The tab index follows the same flag: 0 after a successful send, 1 otherwise.
                tabIndicator.setCurrentTab(sendSuccess ? 0 : 1);
                // receiveType is set before this call because loadNotices reads it to choose
                // between the local source and the server.
                loadNotices();
            }
        };
        // onCreate calls this once, for non-students only; onDestroy unregisters it.
        this.registerReceiver(this.sendReceiver2, intentFilter2);
    }

    /**
     * 初始化学生收到的消息View
     */
    private void initNoNetworkView()
    {
        // Wires the student list. The search bar opens the search screen, the refresh view reports
        // pulls and touches to this activity, and the recycler gets the studentLayoutManager
        // created in onCreate.
        this.studentParent = (LinearLayout) this
                .findViewById(R.id.notice_fragment_received_stu_parent);
        this.studentTxtParent = (LinearLayout) this
                .findViewById(R.id.notice_fragment_received_txt_parent);
        this.studentTxtParent.setOnClickListener(this);
        this.studentTxt = (TextView) findViewById(R.id.notice_fragment_received_txt);
        // The notice label comes from the theme config, so the search text and the empty text use
        // the theme's name for notices.
        this.studentTxt.setText("搜索收到的" + ThemeManager.getInstance().getConfig().getNoticeName());

        this.studentRefresh = (PullToRefreshRecyclerView) this
                .findViewById(R.id.notice_fragment_received_pullToRefreshRecyclerView);
        this.studentRefresh.setOnHeaderRefreshListener(this);
        this.studentRefresh.setOnFooterRefreshListener(this);
        this.studentRefresh.setOnTouchListener(this);

        this.studentRecycler = (RecyclerView) this
                .findViewById(R.id.notice_fragment_received_recyclerView);
        this.studentRecycler.setLayoutManager(this.studentLayoutManager);

        this.studentNoDataLayout = (LinearLayout) this
                .findViewById(R.id.notice_fragment_received_no_data_llay);
        this.studentNoData = (TextView) this.findViewById(R.id.notice_fragment_received_no_data);
        this.studentNoData.setText("没有收到的" + ThemeManager.getInstance().getConfig().getNoticeName());
    }

    /**
     * 初始化发出的View
     */
    private void initReleasedViews()
    {
        // Every lookup goes through releasedPage, because these widgets live in the inflated page
        // and not in the activity layout.
        this.releasedTxtParent = (LinearLayout) this.releasedPage
                .findViewById(R.id.notice_released_txt_parent);
        this.releasedTxtParent.setOnClickListener(this);
        this.releasedTxt = (TextView) this.releasedPage.findViewById(R.id.notice_released_txt);
        // The search hint is built by globalManager.getFormattedString from a string resource and
        // the current user id.
        this.releasedTxt.setText(globalManager.getFormattedString(R.string.notice_search_released,
                globalManager.getCurrentUserId()));

        this.releasedRefresh = (PullToRefreshRecyclerView) this.releasedPage
                .findViewById(R.id.notice_released_pullToRefreshRecyclerView);
        this.releasedRefresh.setOnHeaderRefreshListener(this);
        this.releasedRefresh.setOnFooterRefreshListener(this);
        this.releasedRefresh.setOnTouchListener(this);

        this.releasedRecycler = (RecyclerView) this.releasedPage
                .findViewById(R.id.notice_released_recyclerView);
        // Each recycler gets its own manager, because a LinearLayoutManager can be attached to
        // only one RecyclerView at a time.
        this.releasedRecycler.setLayoutManager(this.releasedLayoutManager);

        this.releasedNoData = (TextView) this.releasedPage
                .findViewById(R.id.notice_released_no_data);
        this.releasedNoData.setText(globalManager.getFormattedString(
                R.string.notice_released_no_data, globalManager.getCurrentUserId()));
        this.releasedNoDataLayout = (LinearLayout) this.releasedPage
                .findViewById(R.id.notice_released_no_data_llay);
    }

    /**
     * 初始化未发出的View
     */
    private void initUnreleasedViews()
    {
        // Same wiring as initReleasedViews, applied to the widgets inside unreleasedPage.
        this.unreleasedTxtParent = (LinearLayout) this.unreleasedPage
                .findViewById(R.id.notice_unreleased_txt_parent);
        this.unreleasedTxtParent.setOnClickListener(this);
        this.unreleasedTxt = (TextView) this.unreleasedPage
                .findViewById(R.id.notice_unreleased_txt);
        this.unreleasedTxt.setText(globalManager.getFormattedString(
                R.string.notice_search_unrelease, globalManager.getCurrentUserId()));

        this.unreleasedRefresh = (PullToRefreshRecyclerView) this.unreleasedPage
                .findViewById(R.id.notice_unreleased_pullToRefreshRecyclerView);
        this.unreleasedRefresh.setOnHeaderRefreshListener(this);
        this.unreleasedRefresh.setOnFooterRefreshListener(this);
        this.unreleasedRefresh.setOnTouchListener(this);

        this.unreleasedRecycler = (RecyclerView) this.unreleasedPage
                .findViewById(R.id.notice_unreleased_recyclerView);
        this.unreleasedRecycler.setLayoutManager(this.unreleasedLayoutManager);

        this.unreleasedNoData = (TextView) this.unreleasedPage
                .findViewById(R.id.notice_unreleased_no_data);
        this.unreleasedNoData.setText(globalManager.getFormattedString(
                R.string.notice_unrelease_no_data, globalManager.getCurrentUserId()));
        this.unreleasedNoDataLayout = (LinearLayout) this.unreleasedPage
                .findViewById(R.id.notice_unreleased_no_data_llay);
    }

    /**
     * Looks up the received tab's widgets inside receivedPage and registers this activity for
     * their clicks, pulls and touches, the same way as the other two pages.
     */
    private void initReceivedViews()
    {
        this.receivedTxtParent = (LinearLayout) this.receivedPage
                .findViewById(R.id.notice_received_txt_parent);
        this.receivedTxt = (TextView) this.receivedPage.findViewById(R.id.notice_received_txt);
        this.receivedTxt.setText(globalManager.getFormattedString(R.string.notice_search_received,
                globalManager.getCurrentUserId()));
        this.receivedTxtParent.setOnClickListener(this);

        this.receivedRefresh = (PullToRefreshRecyclerView) this.receivedPage
                .findViewById(R.id.notice_received_pullToRefreshRecyclerView);
        this.receivedRefresh.setOnHeaderRefreshListener(this);
        this.receivedRefresh.setOnFooterRefreshListener(this);
        this.receivedRefresh.setOnTouchListener(this);

        this.receivedRecycler = (RecyclerView) this.receivedPage
                .findViewById(R.id.notice_received_recyclerView);
        this.receivedRecycler.setLayoutManager(this.receivedLayoutManager);

        this.receivedNoData = (TextView) this.receivedPage
                .findViewById(R.id.notice_received_no_data);
        this.receivedNoData.setText(globalManager.getFormattedString(
                R.string.notice_received_no_data, globalManager.getCurrentUserId()));
        this.receivedNoDataLayout = (LinearLayout) this.receivedPage
                .findViewById(R.id.notice_received_no_data_llay);
    }

    /**
     * 加载消息数据
     */
    private void loadNotices()
    {
        // The unreleased list is read synchronously from the local NoticeDao and drawn
        // immediately. The other lists are requested from the server and drawn later by
        // messageHandler.
        if (receiveType == ReleaseReceiveTypeEnum.UnRelease.getValue())
        {
            NoticeDao dao = new NoticeDao(this);
            try
            {
                List<NoticeEntity> results = dao.listUnreleased();
                this.showNotices(results);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            finally
            {
                LoadingDialog.dismissLoading();
            }
        }
        else
        {
            // Unlike the pull handlers, this request sends no sequence bound, only the user and
            // the list type.
            Map<String, String> pars = new HashMap<String, String>();
            pars.put("userId", currentUser.getUserId());
            pars.put("sendReceive", receiveType + "");
            // The TypeToken carries the generic type List<NoticeEntity>, which messageHandler
            // later casts msg.obj to.
            ApiRequest.post(
                    ApiPaths.findNoticeListPath,
                    AppConstants.apiVersion3,
                    pars,
                    this.messageHandler,
                    ReleaseReceiveTypeEnum.fromValue(receiveType).getVarValue(),
                    new TypeToken<List<NoticeEntity>>()
                    {
                    });
        }
    }

    /**
     * 当前用户是否是学生
     * @return true：是 false：不是
     */
    private boolean isStudent()
    {
        return this.roleCode == RoleTypeEnum.Student.getValue();
    }

    /**
     * Handles a pull on a list's header. It sets loadMode to pullUpMode so results are appended,
     * takes the sequence of the item at index getItemCount() - 1 and requests notices below it as
     * smallerThanSeq. The branch that uses unreleasedAdapter pages through loadNoticesFrom instead
     * of the server.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshRecyclerView view)
    {
        LoadingDialog.showLoading(MegrezApplication.getInstance());
        this.loadMode = pullUpMode;
        Map<String, String> pars = new HashMap<String, String>();

        int sequence = 0;
        // Each branch reads the adapter of the current list, so that adapter must already exist
        // when the pull happens. The branch that uses unreleasedAdapter returns early after its
        // local load.
        switch (receiveType)
        {
            case 1:
                // Example: with 20 notices shown, the index is 19, and that notice's sequence
                // becomes the smallerThanSeq bound.
                int fristIndex = releasedAdapter.getItemCount() - 1;
                sequence = releasedAdapter.getNotices().get(fristIndex).getSequence();
                break;
            case 2:
                int fristIndex1 = unreleasedAdapter.getItemCount() - 1;
                sequence = unreleasedAdapter.getNotices().get(fristIndex1).getSequence();
                loadNoticesFrom(sequence);
                return;
            case 3:
                int fristIndex2 = receivedAdapter.getItemCount() - 1;
                sequence = receivedAdapter.getNotices().get(fristIndex2).getSequence();
                break;
        }

        // smallerThanSeq limits the page; sendReceive and userId match the request that
        // loadNotices sends.
        pars.put("smallerThanSeq", sequence + "");
        pars.put("sendReceive", receiveType + "");
        pars.put("userId", currentUser.getUserId());
        ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion3, pars,
                this.messageHandler, ReleaseReceiveTypeEnum.fromValue(receiveType).getVarValue(),
                new TypeToken<List<NoticeEntity>>()
                {
                });

    }

    /**
     * Mirror of onHeaderRefresh. loadMode becomes pullDownMode so results are prepended, and the
     * bound is the sequence of the item at index 0, sent as biggerThanSeq.
     */
    @Override
    public void onFooterRefresh(PullToRefreshRecyclerView view)
    {
        LoadingDialog.showLoading(MegrezApplication.getInstance());
        this.loadMode = pullDownMode;
        Map<String, String> pars = new HashMap<String, String>();

        int sequence = 0;
        switch (receiveType)
        {
            case 1:
                // Index 0 is the front of the list, which is also where the prepended results are
                // inserted.
                sequence = releasedAdapter.getNotices().get(0).getSequence();
                break;
            case 2:
                sequence = unreleasedAdapter.getNotices().get(0).getSequence();
                // The unreleased list pages locally and sends nothing to the server.
                loadNoticesFrom(sequence);
                return;
            case 3:
                sequence = receivedAdapter.getNotices().get(0).getSequence();
                break;
        }

        pars.put("biggerThanSeq", sequence + "");
        pars.put("sendReceive", receiveType + "");
        pars.put("userId", currentUser.getUserId());
        ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion3, pars,
                this.messageHandler, ReleaseReceiveTypeEnum.fromValue(receiveType).getVarValue(),
                new TypeToken<List<NoticeEntity>>()
                {
                });
    }

    /**
     * Maps a tab index to receiveType, resets loadMode so the list is fully replaced, and loads
     * that list. The body after the switch does the same as loadNotices.
     */
    @Override
    public void onIndicate(int which)
    {
        LoadingDialog.showLoading(this);
        // Pauses any voice clip that is playing before another list is shown.
        VoicePlayerManager.pauseCurrent();
        this.loadMode = 0;
        if (!isStudent())
        {
            this.tabIndicator.setTabNew(which, true);
        }
        // An index outside 0 to 2 leaves receiveType unchanged, so the previous list is reloaded.
        switch (which)
        {
            case 0:
                this.receiveType = ReleaseReceiveTypeEnum.Release.getValue();
                break;
            case 1:
                this.receiveType = ReleaseReceiveTypeEnum.UnRelease.getValue();
                break;
            case 2:
                this.receiveType = ReleaseReceiveTypeEnum.Receive.getValue();
                break;
        }
        // Local read for the unreleased list, server request for the others, as in loadNotices.
        if (receiveType == ReleaseReceiveTypeEnum.UnRelease.getValue())
        {
            NoticeDao dao = new NoticeDao(this);
            try
            {
                List<NoticeEntity> results = dao.listUnreleased();
                this.showNotices(results);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            finally
            {
                LoadingDialog.dismissLoading();
            }
        }
        else
        {
            Map<String, String> pars = new HashMap<String, String>();
            pars.put("userId", currentUser.getUserId());
            pars.put("sendReceive", receiveType + "");
            ApiRequest.post(
                    ApiPaths.findNoticeListPath,
                    AppConstants.apiVersion3,
                    pars,
                    this.messageHandler,
                    ReleaseReceiveTypeEnum.fromValue(receiveType).getVarValue(),
                    new TypeToken<List<NoticeEntity>>()
                    {
                    });
        }
    }

    /**
     * Handles the return from NoticeReleaseActivity, which both callers start with request code
     * 1201. Result code 1202 makes it call clearTempReceivers and clearReceivers on globalManager
     * and then pick a tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1201 && resultCode == 1202)
        {
            globalManager.clearTempReceivers();
            globalManager.clearReceivers();
            // isBack true selects tab 1, the unreleased page; otherwise tab 0, the released page,
            // in the order the pages were added in updateNetworkView.
            if (data.getBooleanExtra("isBack", false))
            {
                this.tabIndicator.setCurrentTab(1);
            }
            else
            {
                this.tabIndicator.setCurrentTab(0);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // All four search bars open NoticeSearchActivity with the current receiveType, so the
        // search targets whichever list is showing. The header add button opens the release screen
        // with request code 1201.
        switch (view.getId())
        {
            case R.id.notice_received_txt_parent:
            case R.id.notice_unreleased_txt_parent:
            case R.id.notice_released_txt_parent:
            case R.id.notice_fragment_received_txt_parent:
                Intent intent = new Intent(this.context, NoticeSearchActivity.class);
                intent.putExtra("releaseReceiveType", this.receiveType);
                startActivity(intent);
                break;
            case R.id.base_header_right_image_btn:
                startActivityForResult(new Intent(this.context, NoticeReleaseActivity.class), 1201);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setHeaderTitle((CharSequence) ThemeManager.getInstance().getConfig().getNoticeName());
        // The add button's clicks reach onClick through this listener.
        this.rightImageButton.setImageResource(R.mipmap.add_blue);
        this.rightImageButton.setOnClickListener(this);
        this.context = this;
        // The current user is needed here because its role decides everything set up below.
        this.currentUser = LoginUserManager.getInstance().getCurrentUser();
        this.roleCode = this.currentUser.getRoleCode();
        // The fifth visibility flag depends on the role, so students get a different header from
        // other roles.
        this.setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                this.isStudent() ? View.GONE : View.VISIBLE, View.GONE);
        // The content view is set before updateNetworkView so that its findViewById calls find
        // this layout's views.
        setContentView(R.layout.activity_notice);
        // The layout managers must exist before updateNetworkView, because the init methods pass
        // them to setLayoutManager.
        if (this.isStudent())
        {
            this.receiveType = ReleaseReceiveTypeEnum.Receive.getValue();
            this.studentLayoutManager = new LinearLayoutManager(this.context);
            this.studentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        else
        {
            this.receiveType = ReleaseReceiveTypeEnum.Release.getValue();
            this.releasedLayoutManager = new LinearLayoutManager(this.context);
            this.releasedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            this.unreleasedLayoutManager = new LinearLayoutManager(this.context);
            this.unreleasedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            this.receivedLayoutManager = new LinearLayoutManager(this.context);
            this.receivedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // Only non-students listen for the send-result broadcast.
            initHeader();
        }
        updateNetworkView();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Students never register the receiver, so the field is still null for them.
        if (this.sendReceiver2 != null)
        {
            this.unregisterReceiver(sendReceiver2);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 设置当前加载的模式为初始加载
        this.loadMode = 0;
        // Each resume reloads the current list unless skipResume is set.
        if (!this.skipResume)
        {
            // The dialog is closed by loadNotices on the local path and by messageHandler once a
            // server reply arrives.
            LoadingDialog.showLoading(MegrezApplication.getInstance());
            this.loadNotices();
            // tabIndex starts at 2 and is set back to 2 here, so onIndicate is replayed only when
            // another tab index was stored.
            if (this.tabIndex != 2)
            {
                this.onIndicate(this.tabIndex);
                this.tabIndex = 2;
            }
        }
        this.skipResume = false;
    }

    /**
     * Tracks vertical drags on the refresh views. A gesture that ends lower than it started makes
     * that list's search bar visible. It returns false so the refresh view still gets the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int currentY = (int) event.getRawY();
                // Example: down at raw Y 300 and up at 420 gives 120, so the bar is shown; an up
                // at 250 gives -50 and nothing changes.
                int increase = currentY - this.lastTouchY;
                if (increase > 0)
                {
                    // The null checks matter because students have only the student views and
                    // non-students only the three page views.
                    if ((this.releasedRefresh != null)
                            && (view.getId() == this.releasedRefresh.getId()))
                    {
                        this.releasedTxtParent.setVisibility(View.VISIBLE);
                    }
                    if ((this.unreleasedRefresh != null)
                            && (view.getId() == this.unreleasedRefresh.getId()))
                    {
                        this.unreleasedTxtParent.setVisibility(View.VISIBLE);
                    }
                    if ((this.receivedRefresh != null)
                            && (view.getId() == this.receivedRefresh.getId()))
                    {
                        this.receivedTxtParent.setVisibility(View.VISIBLE);
                    }
                    if ((this.studentRefresh != null)
                            && (view.getId() == this.studentRefresh.getId()))
                    {
                        this.studentTxtParent.setVisibility(View.VISIBLE);
                    }
                }
                // Storing the end point makes the next ACTION_UP or ACTION_CANCEL compare against
                // this gesture even if no ACTION_DOWN came in between.
                this.lastTouchY = currentY;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Handles server replies on the thread that created the activity. msg.arg1 selects the list. A
     * non-zero msg.arg2 means failure, with a String message in msg.obj; otherwise msg.obj holds
     * the List<NoticeEntity>.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The loading dialog is closed for every reply, including failures and values of arg1
            // that no case handles.
            LoadingDialog.dismissLoading();
            switch (msg.arg1)
            {
                // 发出的消息列表
                case 589827:
                    // The pull indicator is completed only when loadMode is non-zero, that is,
                    // when a pull handler set it.
                    if (releasedRefresh != null && loadMode != 0)
                    {
                        releasedRefresh.onRefreshComplete();
                    }
                    if (msg.arg2 != 0)
                    {
                        String info = (String) msg.obj;
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        List<NoticeEntity> results = (List<NoticeEntity>) msg.obj;
                        if (results != null && !results.isEmpty())
                        {
                            // The first non-empty reply creates the adapter and attaches it; later
                            // replies merge into it using the same loadMode rules as showNotices.
                            if (releasedAdapter == null)
                            {
                                releasedAdapter = new NoticeReleasedAdapter(context, results);
                                releasedAdapter
                                        .setContainerClickListener(new NoticeReleasedAdapter.OnContainerClickListener()
                                        {
                                            @Override
                                            public void onContainerClick(int position)
                                            {
                                                // The detail screen receives only the notice's
                                                // resId.
                                                NoticeEntity notice = releasedAdapter.getNotices()
                                                        .get(position);
                                                Intent intent = new Intent(context,
                                                        NoticeReleasedDetailActivity.class);
                                                intent.putExtra("resId", notice.getResId());
                                                startActivity(intent);
                                            }
                                        });

                                releasedRecycler.setAdapter(releasedAdapter);
                            }
                            else
                            {
                                if (loadMode == pullDownMode)
                                {
                                    releasedAdapter.getNotices().addAll(0, results);
                                }
                                else if (loadMode == pullUpMode)
                                {
                                    releasedAdapter.getNotices().addAll(results);
                                }
                                else
                                {
                                    releasedAdapter.setNotices(results);
                                }
                                releasedAdapter.notifyDataSetChanged();
                            }
                        }
                        // With no adapter and no results, the empty state is shown. With an
                        // adapter, the list stays visible and an empty result only triggers the
                        // no-more-data toast.
                        if (releasedAdapter == null && (results == null || results.isEmpty()))
                        {
                            releasedRefresh.setVisibility(View.GONE);
                            releasedNoDataLayout.setVisibility(View.VISIBLE);
                        }
                        if (releasedAdapter != null)
                        {
                            releasedRefresh.setVisibility(View.VISIBLE);
                            releasedNoDataLayout.setVisibility(View.GONE);
                            if (results == null || results.isEmpty())
                            {
                                Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // 收到的消息列表
                case 589829:
                    // Both refresh views are checked because this reply serves either the student
                    // list or the received tab, and the unused one is null.
                    if (receivedRefresh != null && loadMode != 0)
                    {
                        receivedRefresh.onRefreshComplete();
                    }
                    if (studentRefresh != null && loadMode != 0)
                    {
                        studentRefresh.onRefreshComplete();
                    }
                    if (msg.arg2 != 0)
                    {
                        String info = (String) msg.obj;
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        List<NoticeEntity> results = (List<NoticeEntity>) msg.obj;
                        if (results != null && !results.isEmpty())
                        {
                            // The student recycler and the received-tab recycler share
                            // receivedAdapter, and isStudent decides which one gets it.
                            if (receivedAdapter == null)
                            {
                                receivedAdapter = new NoticeReceivedAdapter(context, results);

                                if (isStudent())
                                {
                                    studentRecycler.setAdapter(receivedAdapter);
                                }
                                else
                                {
                                    receivedRecycler.setAdapter(receivedAdapter);
                                }

                            }
                            else
                            {
                                // Same merge as the released case: a footer pull prepends, a
                                // header pull appends, and an initial load replaces the list.
                                if (loadMode == pullDownMode)
                                {
                                    receivedAdapter.getNotices().addAll(0, results);
                                }
                                else if (loadMode == pullUpMode)
                                {
                                    receivedAdapter.getNotices().addAll(results);
                                }
                                else
                                {
                                    receivedAdapter.setNotices(results);
                                }
                                receivedAdapter.notifyDataSetChanged();
                            }
                        }
                        // The empty state and the list visibility are applied to the student views
                        // or to the received-tab views, depending on the role.
                        if (receivedAdapter == null && (results == null || results.isEmpty()))
                        {
                            if (isStudent())
                            {
                                studentRefresh.setVisibility(View.GONE);
                                studentNoDataLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                receivedRefresh.setVisibility(View.GONE);
                                receivedNoDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (receivedAdapter != null)
                        {
                            if (isStudent())
                            {
                                studentRefresh.setVisibility(View.VISIBLE);
                                studentNoDataLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                receivedRefresh.setVisibility(View.VISIBLE);
                                receivedNoDataLayout.setVisibility(View.GONE);
                            }
                            if (results == null || results.isEmpty())
                            {
                                Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
