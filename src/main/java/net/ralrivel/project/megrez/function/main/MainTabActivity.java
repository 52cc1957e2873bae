/*
 * Main screen of the app. Its home area holds a content fragment that the bottom tabs swap, with a
 * left slide menu beside it and a header built from a shared layout. It listens for chat messages
 * and for two app broadcasts. One broadcast reports notice send results and shows a tip bar for
 * five seconds; the other carries notice commands. On resume it compares the installed version
 * code with the stored latest one and may show an optional or a forced update dialog. onLoadData
 * is the common refresh point: it tells each loaded fragment, and any open MobMainActivity, to
 * reload unread counts and lists.
 */
package net.ralrivel.project.megrez.function.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseSlideMenuActivity;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.NotifationTypeEnum;
import net.ralrivel.project.megrez.entity.MessageCmdEntity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.entity.NotifationMessage;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.discovery.DiscoveryFragment;
import net.ralrivel.project.megrez.function.home.HomeFragment;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.message.MessageSumFragment;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReleasedDetailActivity;
import net.ralrivel.project.megrez.function.slidemenu.LeftSlideMenuFragment;
import net.ralrivel.project.megrez.function.contact.ContactFragment;
import net.ralrivel.project.megrez.global.AppActivityManager;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotificationHelper;
import net.ralrivel.project.megrez.utils.ScreenUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.widget.slidemenu.SlideMenu;
import net.ralrivel.project.megrezlib.util.DensityUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 *       主功能模块
 *
 */
public class MainTabActivity extends BaseSlideMenuActivity implements
            View.OnClickListener,EMMessageListener {
	
	private static boolean debugFlag = false;		                    // 是否打印调试输出
    private static String logTag="MainActivity";	                        // 调试输出标签
    
    public boolean isAlive = false; 			         	
	private boolean isLoading = false;
	
	private RelativeLayout rootLayout;        // 总根布局
	private RelativeLayout headerLayout;	    // header布局
	private FrameLayout contentFrame;       // 内容区域主要信息布局

	private SlideMenu slideMenu;

	private LeftSlideMenuFragment leftMenuFragment;			        // 左侧菜单Fragment
	private Fragment currentFragment;							    // 当前的主体内容Fragment

	private TextView noticeTipView;                                 // 通知提示
	private BroadcastReceiver sendResultReceiver;                   // 广播接收者,广播接收通知发送
    private BroadcastReceiver noticeReceiver;                       // 广播接收者,广播接收通知发送
	
	/**header布局*/
	private RelativeLayout avatarParent;                            // 头像布局
    private ImageView avatarView;                                   // 头像 
    private ImageButton backButton;								    // 返回按钮 
    private ImageButton rightImageButton;							// 加号按钮 
    private Button rightButton;                                     // 完成按钮
    private TextView titleView;                                     // 标题按钮

    // 检测版本更新
    private int latestVersionCode;

    // 更新升级
    private View updateDialogView;
    private AlertDialog updateDialog;
    private AlertDialog forceUpdateDialog;
    private View forceUpdateView;
    private AlertDialog.Builder dialogBuilder;
    private boolean updateDialogShowing = false;

    private BroadcastReceiver unusedReceiver;

	/********************重载函数************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 加载主布局
		rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
		
		// The screen height gives contentParams, which is applied at the end of onCreate as the
		// root layout's params: full width and a fixed height in pixels.
		ScreenUtils screenUtil = new ScreenUtils(this);
        int screenHeight = screenUtil.getScreenHeight();
		
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				screenHeight);
		
		contentFrame = new FrameLayout(this);
		// The id has to be set before initFragments, which adds HomeFragment into the container
		// with this id.
		contentFrame.setId(R.id.content_parent);
		
		// 通知信息提示
		noticeTipView = new TextView(this);
        noticeTipView.setId(R.id.notice_tip_txt);
		noticeTipView.setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5),
				DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5));
		noticeTipView.setBackgroundColor(getResources().getColor(R.color.notice_release_tip_bg_color));
		noticeTipView.setTextColor(getResources().getColor(R.color.white));
		noticeTipView.setTextSize(16);
		noticeTipView.setSingleLine(true);
		noticeTipView.setGravity(Gravity.CENTER);
		
		// The tip bar starts hidden. The send-result receiver shows it and hideTipHandler hides it
		// again.
		noticeTipView.setVisibility(View.GONE);

        // 加载公用头部导航栏
        initHeaderView();
        // 将内容放入管理中
        initFragments();
        rootLayout.addView(noticeTipView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content frame is anchored below the tip bar and above the view with id main_tab_bar,
        // so the tip pushes the content down instead of covering it.
        frameParams.addRule(RelativeLayout.BELOW, noticeTipView.getId());
        frameParams.addRule(RelativeLayout.ABOVE, R.id.main_tab_bar);
        rootLayout.addView(contentFrame, frameParams);
        super.setContentView(rootLayout, contentParams);

        // 注册消息接收广播
        registerSendResultReceiver();
        // 注册广播通知接收者
        registerNoticeReceiver();

        // 需要重新登录时跳转到登录页
        if (getIntent().getBooleanExtra("needReLogin", false)) {
            // The main screen keeps being built; the login page is just started on top of it.
            Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        // 通知跳转
        if (getIntent().getBooleanExtra("isNotification",false)) {
            NotifationMessage notifationMessage = (NotifationMessage)getIntent().
                    getSerializableExtra("notifationMessage");

            if (notifationMessage != null) {
                int notifationType = notifationMessage.getNotifationType();
                if (notifationType == NotifationTypeEnum.Notice.getValue()) {
                    // The serialized extra is cast according to its notification type: notices
                    // open through openNoticeDetail, and chat messages open ChatActivity.
                    openNoticeDetail((NoticeCmdEntity)notifationMessage);
                }
                if (notifationType == NotifationTypeEnum.Message.getValue()) {
                    Intent intent = new Intent(MainTabActivity.this, ChatActivity.class);
                    MessageCmdEntity messageCmdEntityTemp = (MessageCmdEntity)notifationMessage;
                    // The same username is passed as both userId and groupId, and the stored
                    // chatType tells ChatActivity which one applies.
                    intent.putExtra("userId", messageCmdEntityTemp.getUsername());
                    intent.putExtra("groupId", messageCmdEntityTemp.getUsername());
                    intent.putExtra("chatType", messageCmdEntityTemp.getChatType());
                    startActivity(intent);
                }
            }
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 界面所有信息的重新更新
		if (requestCode == 1001 && resultCode == 1002) {
			// 1001 is the request code switchContentFragment uses to send a logged-out user to
			// login. A result code of 1002 refreshes the menu and avatar with the current user.
			updateUserInfo(userManager.getCurrentUser());
		}	
	}
	
	/*
	 (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityManager.getInstance().setMainTabActivity(null);
        // Pairs with the add in onResume. Because it is removed only here, chat callbacks keep
        // arriving while the activity is in the background, but none reach a destroyed activity.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        // Both receivers registered in onCreate are unregistered here, so they stay active for the
        // whole life of the activity, not only while it is in front.
        if(sendResultReceiver != null) {
            unregisterReceiver(sendResultReceiver);
        }
        
        if(noticeReceiver != null) {
            unregisterReceiver(noticeReceiver);
        }

        if (dialogBuilder != null) {
            dialogBuilder.create().dismiss();
            dialogBuilder = null;
        }

        try {
            unregisterReceiver(unusedReceiver);
        } catch (Exception e) {

        }
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean activityInvoking = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back on the home fragment leaves the screen. The app exits when nobody is logged in;
        	// otherwise the task moves to the background and the activity stays alive. On any
        	// other fragment, back returns to a new HomeFragment. In every case the key is
        	// consumed by returning true.
        	if(currentFragment instanceof HomeFragment) {
				preferences.save("isShowVersion", false);
				if (userManager.getCurrentUser() == null) {
					globalManager.exitApp(this);
				} else {
					this.moveTaskToBack(false);
				}
			} else {
				switchContentFragment(new HomeFragment());
        	}
            activityInvoking = true;
        } else {
            activityInvoking = super.onKeyDown(keyCode, event);
        }

        return activityInvoking;
    }
	
	/*
	 (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

        hideSoftInput(this);
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
                .getInstance();
		// register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(this);

		updateUserInfo(userManager.getCurrentUser());
        // The update check needs a logged-in user. The version data it compares is stored by
        // userInfoHandler when user info arrives.
        if (userManager.getCurrentUser() != null) {
            // 检查版本更新
            checkVersionUpdate();
        }
	}

    /**********************其他函数************************/

    /**
	 * 
	 * 更新用户信息
	 *
	 *@param user
	 */
	private void updateUserInfo(User user) {
		if(user != null) {
            // 添加本地头像
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			// Nothing happens until at least one fragment is attached; the avatar is also loaded
			// only inside this branch.
			if (fragments != null && !fragments.isEmpty()) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof LeftSlideMenuFragment) {
						LeftSlideMenuFragment sMMenuFragment = (LeftSlideMenuFragment)fragment;
                        sMMenuFragment.refreshUserInfo();
					}
				}
				loadAvatar(user.getAvatar());
			}
        }
	}

    /**
     *
     * 加载头像
     *
     */
    private void loadAvatar(String avatar) {
        if(!StringUtils2.isEmpty(avatar)) {
            // The image URL is the configured web root followed by the thumbnail path AppContext
            // derives from the avatar. An empty avatar leaves the current image as it is.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), EnvironmentConfig.getInstance().getWebUrl() + AppContext.getInstance().toThumbUrl(avatar),
                    avatarView, getResources().getDrawable(R.mipmap.default_avatar), new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable drawable, String imageUrl, ImageView imageView) {
                            // A null drawable means the load produced nothing, so the default
                            // avatar is shown.
                            if (drawable != null) {
                                imageView.setImageDrawable(drawable);
                            } else {
                                imageView.setImageResource(R.mipmap.default_avatar);
                            }
                        }
                    });
        }

    }

    private void checkVersionUpdate() {
        try {
            int currentVersionCode = getPackageManager().getPackageInfo(MegrezApplication.getInstance().getPackageName(), 0).versionCode;
            latestVersionCode = globalManager.getState();
            // Example: an installed version of 12 and a stored latest of 13 give a prompt. If
            // AppContext's index is 1 the forced dialog is shown; otherwise the optional one is
            // shown unless it was already shown. A stored value equal to or below 12 shows
            // nothing.
            if (latestVersionCode > currentVersionCode) {
                if (AppContext.getInstance().getIndex() == 1) {
                    showForceUpdateDialog();
                } else {
                    if (!updateDialogShowing) {
                        showUpdateDialog();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
	 * 注册消息发送结果接收广播
	 */
	private void registerSendResultReceiver() {
        //注册接收返回处理结果消息的广播接收者
        IntentFilter intentFilter = new IntentFilter("net.ralrivel.project.intent.action.RECEIVE_MESSAGE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        sendResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing sendSuccess extra counts as failure and picks the fail string. Both
                // strings are filled with the current user's display name and the notice title.
                boolean sendSuccessFlag = intent.getBooleanExtra("sendSuccess", false);
                String noticeTitle = intent.getStringExtra("noticeTitle");
                
                String noticeTipString = "";
                if(sendSuccessFlag) {
                	noticeTipString = String.format(getResources().getString(R.string.common_notice_tip_success), userManager.getUserDisplayName(userManager.getCurrentUser()), noticeTitle);
                } else {
                	noticeTipString = String.format(getResources().getString(R.string.common_notice_tip_fail), userManager.getUserDisplayName(userManager.getCurrentUser()), noticeTitle);
                }

                noticeTipView.setText(noticeTipString);
                noticeTipView.setVisibility(View.VISIBLE);
                
                // 5秒后隐藏通知提示
                Timer timer = new Timer();
                // Each broadcast starts a new Timer on its own background thread, so hiding goes
                // through hideTipHandler on the main thread. Each timer hides the tip five seconds
                // after its own broadcast. With broadcasts at 0 s and 3 s, the second tip
                // disappears at 5 s.
                timer.schedule(new TimerTask()
                {
					@Override
					public void run()
					{
						hideTipHandler.sendEmptyMessage(0);
					}
                	
                }, 5000);
            }
        };

        //注册广播接收者
        registerReceiver(sendResultReceiver, intentFilter);
	}
	
	/**
	 * 
	 * 初始化Header视图
	 *
	 */
	private void initHeaderView() {
		// The header views are looked up and wired to this activity's onClick, where the left
		// avatar area toggles the slide menu.
		headerLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.common_header, null);
		avatarParent = (RelativeLayout) headerLayout.findViewById(R.id.base_header_left_view_parent);
        avatarParent.setOnClickListener(this);
        
		avatarView = (ImageView) headerLayout.findViewById(R.id.base_header_left_avatar_view);
		backButton = (ImageButton) headerLayout.findViewById(R.id.base_back_btn);
		backButton.setOnClickListener(this);
		
		rightImageButton = (ImageButton) headerLayout.findViewById(R.id.base_header_right_image_btn);
		rightImageButton.setOnClickListener(this);
        rightButton = (Button) headerLayout.findViewById(R.id.base_header_right_btn);

        rightButton.setOnClickListener(this);

		titleView = (TextView) headerLayout.findViewById(R.id.base_header_title);
	}

	
	/**
	 * 初始化碎片
	 */
    private void initFragments() {
		currentFragment = new HomeFragment();
		// The home fragment is added, not replaced, because the container is empty at start-up;
		// later switches use replace in switchContentFragment.
		String fragmentClassName = currentFragment.getClass().getSimpleName();
		
		// 添加内容
    	getSupportFragmentManager().beginTransaction().add(contentFrame.getId(), currentFragment, fragmentClassName)
    		.commit();
    	
    	// 左侧菜单
		setBehindContentLayout(R.layout.main_left_menu);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    	leftMenuFragment = new LeftSlideMenuFragment();
    	// The left menu lives in the behind layout set just above, so setBehindContentLayout must
    	// run before this replace.
    	fragmentTransaction.replace(R.id.main_left_menu, leftMenuFragment);
    	fragmentTransaction.commit();
    	
    	slideMenu = getSlideMenu();
    	
    	slideMenu.setMode(0);
    	slideMenu.setBehindOffsetRes(R.dimen.main_slidemenu_offset); 
    	slideMenu.setFadeDegree(0.35f); 
    	slideMenu.setTouchModeAbove(1); 
    	slideMenu.setFadeEnabled(true); 
    	slideMenu.setBehindScrollScale(0.5f); 
	}

    /**
     * 显示更新对话框
     *
     */
    private void showUpdateDialog() {
        if (!isFinishing()) {
            // Set before the dialog shows and not reset on dismiss. Only resetPendingFlag clears
            // it, so checkVersionUpdate offers the optional dialog at most once until then.
            updateDialogShowing = true;

            updateDialogView = LayoutInflater.from(this).inflate(R.layout.new_version_update_dialog, null);
            updateDialog = new AlertDialog.Builder(this).create();
            updateDialog.setView(updateDialogView, 0, 0, 0, 0);
            // The dialog is shown before the findViewById calls below, because an AlertDialog
            // builds its content only when it is first shown.
            updateDialog.show();
            updateDialog.setCancelable(false);

            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean activeFlag = false;
                    // Back dismisses the dialog even though it is not cancelable, and the key is
                    // consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按钮
                        dialog.dismiss();
                        activeFlag = true;
                    }
                    return activeFlag;
                }
            });

            Button deleteBt = (Button) updateDialog.findViewById(R.id.update_sure_bt);
            // Both dialog buttons route to this activity's onClick by id.
            deleteBt.setOnClickListener(this);
            ImageButton cannelBt = (ImageButton) updateDialog.findViewById(R.id.update_cannel_bt);
            cannelBt.setOnClickListener(this);

        }
    }

    /**
     * 强制升级
     */
    private void showForceUpdateDialog() {
        forceUpdateView = LayoutInflater.from(this).inflate(R.layout.new_version_force_update_dialog, null);
        forceUpdateDialog = new AlertDialog.Builder(this).create();
        forceUpdateDialog.setView(forceUpdateView, 0, 0, 0, 0);
        forceUpdateDialog.show();
        // The forced dialog has no key listener and is not cancelable, so back does not close it;
        // its two buttons are the only ways out.
        forceUpdateDialog.setCancelable(false);

        Button deleteBt = (Button) forceUpdateDialog.findViewById(R.id.force_update_sure_bt);
        deleteBt.setOnClickListener(this);
        Button cannelBt = (Button) forceUpdateDialog.findViewById(R.id.force_update_cancel_bt);
        cannelBt.setOnClickListener(this);
    }

    /**
     * 注册通知广播接收者
     */
    private void registerNoticeReceiver() {
        //注册接收返回处理结果消息的广播接收者
        IntentFilter intentFilter = new IntentFilter("net.ralrivel.project.intent.action.NOTICE_RECEIVE_MESSAGE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EMMessage message = intent.getParcelableExtra("message");
                // The EMMessage arrives as a Parcelable extra and is handed as it is to
                // appSettings.
                appSettings.handleNoticeCmdMessage(message);
            }
        };

        //注册广播接收者
        registerReceiver(noticeReceiver, intentFilter);
    }

    /**
	 * 
	 * 切换主体内容Fragment
	 * @param fragment
	 * @return void
	 */
    public void switchContentFragment(Fragment fragment) {
    	// Without a logged-in user the fragment is not shown. Login is started with request code
    	// 1001, which onActivityResult checks.
    	if (userManager.getCurrentUser() == null) {
    		startActivityForResult(new Intent(this, LoginActivity.class), 1001);
    	} else {
    		currentFragment = fragment;
            getSupportFragmentManager().beginTransaction().replace(contentFrame.getId(), fragment).commit();
            // Closing the slide menu brings the newly selected content into view.
            getSlideMenu().showContent();
		}
    }

    /**
     * 首页头部左边的按钮：打开/关闭侧滑菜单
     */
    public void onHeaderLeftButtonClick() {
        slideMenu.toggle();
    }

    /**
     * 消息未读数有变化时刷新各页面
     */
    public void updateUnreadCount() {
        onLoadData();
    }

    /**
     * 重新登录后可再次提示版本更新
     */
    public void resetPendingFlag() {
        updateDialogShowing = false;
    }

    /**
     * 帐号在其他设备登录
     */
    public void handleLogoutConflict() {
        showLoginExpiredDialog();
    }

    /**
     * 帐号已被移除：提示后退出登录
     */
    public void handleUserRemoved() {
        // Skipped while finishing, since a dialog needs a live window to attach to.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("帐号已被移除");
        builder.setMessage("您的帐号已被移除，请联系管理员！");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // logout2 runs only after the user confirms, because the dialog cannot be
                // cancelled.
                globalManager.logout2(false);
            }
        });
        builder.create().show();
    }

    /**
     * 打开通知详情
     *
     * @param noticeCmdEntity
     * @return void
     */
    public void openNoticeDetail(NoticeCmdEntity noticeCmdEntity) {
        //判定信息类型 跳转不同页面
        Intent intent = null;
        int cmdType = noticeCmdEntity.getCmdType();
        // Read and Sign open the released-notice detail. Received opens the received-notice detail
        // and carries this activity's isNotification flag. Any other type leaves intent null and
        // returns.
        if(cmdType == NoticeCmdTypeEnum.Read.getValue()
                || cmdType == NoticeCmdTypeEnum.Sign.getValue()) {
            intent = new Intent(MainTabActivity.this, NoticeReleasedDetailActivity.class);
        }
        if(cmdType == NoticeCmdTypeEnum.Received.getValue()) {
            intent = new Intent(MainTabActivity.this, NoticeReceivedDetailActivity.class);
            intent.putExtra("isNotification",getIntent().getBooleanExtra("isNotification",false));
        }

        if (intent == null) {
            return;
        }
        intent.putExtra("resId", noticeCmdEntity.getResId());
        startActivity(intent);
    }

    /**
     * 通知刷新页面未读数据条数
     *
     */
     @Override
     public void onLoadData() {

         // Nothing is refreshed when no user is logged in. Each attached fragment is matched by
         // type and told to reload; fragments of other types are skipped.
         if (userManager.getCurrentUser() != null) {
             List<Fragment> fragments = getSupportFragmentManager().getFragments();
             for (int i = 0; i < fragments.size(); i++) {
                 if (fragments.get(i) instanceof MessageSumFragment) {
                     MessageSumFragment msumFragment = (MessageSumFragment) fragments.get(i);
                     msumFragment.refreshData();
                 } else if (fragments.get(i) instanceof HomeFragment) {
                     HomeFragment mainFragment = (HomeFragment) fragments.get(i);
                     mainFragment.refreshUnreadBadges();
                 } else if (fragments.get(i) instanceof LeftSlideMenuFragment) {
                     LeftSlideMenuFragment leftSlideMenuFragment = (LeftSlideMenuFragment) fragments.get(i);
                     leftSlideMenuFragment.checkUserLogin();
                 } else if (fragments.get(i) instanceof ContactFragment) {
                     ContactFragment teamMenuFragment = (ContactFragment) fragments.get(i);
                     teamMenuFragment.refreshData();
                 }
             }

             // 聊天页面
             if (MobMainActivity.instance != null) {
                 // MobMainActivity is a separate activity, so it is reached through its static
                 // instance and only while one is open.
                 MobMainActivity.instance.refreshUnreadCount();
             }
         }
    }

    /**********************继承函数************************/

    /**
	 * ************** 点击事件处理 ****************
	 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_header_left_view_parent:
                // The header avatar area opens or closes the left menu, the same as
                // onHeaderLeftButtonClick.
                slideMenu.toggle();
                break;
            case R.id.force_update_sure_bt:
                // Both confirm buttons open the URI from getCurrentChatId with ACTION_VIEW. The
                // optional dialog is then dismissed; the forced one stays up.
                Uri uriforces = Uri.parse(AppContext.getInstance().getCurrentChatId());
                startActivity(new Intent(Intent.ACTION_VIEW, uriforces));
                break;
            case R.id.force_update_cancel_bt:
                // Declining the forced update closes the dialog and exits the app.
                forceUpdateDialog.dismiss();
                forceUpdateDialog.cancel();
                forceUpdateDialog = null;
                AppContext.getInstance().exitApp(this);
                break;
            case R.id.update_sure_bt:
                Uri uri = Uri.parse(AppContext.getInstance().getCurrentChatId());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                updateDialog.dismiss();
                break;
            case R.id.update_cannel_bt:
                updateDialog.dismiss();
                break;
            case R.id.main_tab_home:
                // Each tab creates a new fragment instance, so a switch never reuses the previous
                // fragment's state.
                switchContentFragment(new HomeFragment());
                break;
            case R.id.main_tab_message:
                switchContentFragment(new MessageSumFragment());
                break;
            case R.id.main_tab_contact:
                switchContentFragment(new ContactFragment());
                break;
            case R.id.main_tab_discovery:
                switchContentFragment(new DiscoveryFragment());
                break;
            default:
                break;
        }
    }

    /*************************环信***************************/

    /**
     * event handler
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {

    	// The whole batch is ignored here while ChatActivity is the current activity.
    	if(!(activityStack.getCurrentActivity() instanceof ChatActivity)){   // 判断当前是否为聊天页面，不是则提示有新的消息
    		for(EMMessage msg : messages){
                // The chat type is compared through its string form. For group messages, the
                // sender's id is passed to fetchGroupMembers.
                if (msg.getChatType().toString().equals("GroupChat")) {
                    // 群聊消息
                    // 添加群组成员到数据库
                    String[] groupSelfList = new String[]{msg.getFrom()};
                    AppContext.getInstance().fetchGroupMembers(groupSelfList);
                }

    			// Every message in the batch goes to NotificationHelper, whether from a group or a
    			// single chat.
    			NotificationHelper.getInstance().handleChatMessage(msg);

                Map<String,User> users = DemoDBManager.getInstance().getContactList("username", msg.getFrom());

                // The sender is saved only when the local contact query returned a non-empty map.
                if (users != null && users.size() > 0) {
                    User namedUser = users.get(msg.getFrom());
                    // 添加个人信息(用户或者好友信息)到数据库
                    new UserDao(MainTabActivity.this).saveContact(namedUser);
                }
            }

    		// 聊天界面信息加载（聊天服务在它自己的线程上回调，在主线程上刷新）
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoadData();
                }
            });
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }

	/**
	 * 需要加载用户信息
	 */
	private Handler userInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			// arg1 selects the kind of reply and arg2 its outcome. Non-zero means failure, with an
			// error string in obj; zero means success, with a User in obj.
			switch (msg.arg1) {
			case 589825:
				if (msg.arg2 != 0) {
					String str = (String) msg.obj;
					Toast.makeText(MainTabActivity.this, str, Toast.LENGTH_SHORT).show();
					// 重新登录
					Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
					MainTabActivity.this.startActivity(intent);
					DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
					// On failure the login page is started and the chat SDK is logged out.
					sdkHelper.logout(false, null);
				} else {
                    User user = (User) msg.obj;
                    userManager.setCurrentUser(user);
                    // 登录更新会话
                    globalManager.initChat();
                    // 更新App升级相关信息
                    globalManager.setCurrentChatId(user.getAppPackageUrl());
                    // The package URL, version code and force flag are stored before
                    // checkVersionUpdate, so its comparison uses the values just received.
                    globalManager.setState(user.getAppVersionCode());
                    globalManager.setIndex(user.getForceUpdate());
                    // 版本迭代升级
                    checkVersionUpdate();
					// 更新大学logo
					if (currentFragment instanceof HomeFragment) {
						HomeFragment mainFragment = (HomeFragment) currentFragment;
						mainFragment.updateUniversityLogo();
					}

                    // The unread notice count comes from the same user object, and updateUserInfo
                    // then refreshes the menu and avatar.
                    appSettings.setUnreadNoticeCount(user.getUnreadNoticeCount());
					updateUserInfo(user);
				}
				break;
			default:
				break;
			}
	    }
	};

    // 隐藏通知提示
    private final Handler hideTipHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread because the Handler is created together with the activity.
            // It only hides the tip, whatever text it holds.
            noticeTipView.setVisibility(View.GONE);
        }
    };

}
