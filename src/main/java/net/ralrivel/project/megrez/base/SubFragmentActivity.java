/*
 * Activity base class that builds every screen from a shared frame in one root RelativeLayout: a
 * header bar from common_header, a one-line notice strip, a content container and a no-network
 * panel. onCreate builds these pieces. Each setContentView overload then fills the container,
 * arranges the pieces by hideHeader and transparentHeader, and shows either the content or the
 * no-network panel depending on connectivity. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, shows a timed send-result message in the strip. The layout flags must be
 * set before setContentView; the showContent methods do this.
 */
package net.ralrivel.project.megrez.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.common.SearchActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.DensityUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class SubFragmentActivity extends BaseActivity implements View.OnClickListener {
	protected RelativeLayout leftViewParent;
	protected ImageView leftAvatarView;
	protected ImageButton backButton;		//左上角的返回按钮
	protected TextView titleText;			//中间标题
	protected ImageButton rightImageButton;	//右上角的图片按钮
	protected Button leftButton;			//左上角按钮
	protected Button rightButton;			//右上角按钮
	protected View dividerLine;
	
	private RelativeLayout rootLayout;	//根布局
	private RelativeLayout headerLayout;
	private FrameLayout contentParent;
	protected boolean transparentHeader = false;
	/**
	 * Takes precedence over transparentHeader: when true the header is never added to the root, so
	 * the header views exist but are not on screen.
	 */
	protected boolean hideHeader = false;//是否将表头隐藏
	/**
	 * Read by updateNetworkView on every setContentView and on each retry tap; when false the
	 * content stays visible offline and only a toast appears.
	 */
	protected boolean showNoNetworkOnError = false;	//是否显示没有网络的布局
	private RelativeLayout noDataLayout;
	private TextView noticeText;
	private LinearLayout noNetworkLayout;
	private BroadcastReceiver sendReceiver;

	/**
	 * Built without a looper argument, so it handles messages on the thread that creates the
	 * activity, the main thread; the Timer task posts here because views may only be changed on
	 * that thread.
	 */
	private final Handler noticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			noticeText.setVisibility(View.GONE);
		}
	};

	private void registerSendReceiver() {
		IntentFilter filter = new IntentFilter(
				"net.ralrivel.project.intent.action.RECEIVE_MESSAGE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		sendReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing sendSuccess extra counts as failure and picks the failure text.
				boolean sendSuccess = intent.getBooleanExtra("sendSuccess",
						false);
				String noticeTitle = intent.getStringExtra("noticeTitle");

				int strId = sendSuccess ? R.string.common_notice_tip_success
						: R.string.common_notice_tip_fail;
				// The chosen format string gets the current user id and the notice title as its
				// two arguments.
				String format = AppContext.getInstance().getFormattedString(
						strId, globalManager.getCurrentUserId(), noticeTitle);
				noticeText.setText(format);
				noticeText.setVisibility(View.VISIBLE);

				// Each broadcast starts its own Timer that hides the strip 5000 ms later; with two
				// broadcasts 3 s apart, the first timer hides the second message after only 2 s.
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						noticeHandler.sendEmptyMessage(0);
					}
				}, 5000);
			}
		};
		// Called last in onCreate, after noticeText exists, because the receiver writes to it.
		registerReceiver(sendReceiver, filter);
	}
	
	/**
	 * 根据实际情况组装界面的表头和内容部分
	 */
	private void layoutHeaderAndContent() {
		// With a hidden header, the strip is at the top and both panels sit below it. With a
		// transparent header, the layout is the same, but the 50 dp header is added last at the
		// top, drawing over the strip and content. By default the coloured header comes first, the
		// strip goes below it, and both panels go below the strip.
		RelativeLayout.LayoutParams headerLParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams contentLParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// These params are the header's: full width and 50 dp tall, converted to pixels for the
		// screen density.
		RelativeLayout.LayoutParams sendLParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				DensityUtils.dip2px(this, 50));
		if (hideHeader) {
			// 提示行
			rootLayout.addView(noticeText, headerLParams);
			// contentParent
			contentLParams.addRule(RelativeLayout.BELOW, noticeText.getId());
			// contentParent and noNetworkLayout share the same params and overlap exactly;
			// updateNetworkView makes only one of them visible.
			rootLayout.addView(contentParent, contentLParams);
			// noNetworkLayout
			rootLayout.addView(noNetworkLayout, contentLParams);
		} else {
			if (transparentHeader) {
				rootLayout.addView(noticeText, headerLParams);
				// contentParent
				contentLParams.addRule(RelativeLayout.BELOW, noticeText.getId());
				rootLayout.addView(contentParent, contentLParams);
				// noNetworkLayout
				rootLayout.addView(noNetworkLayout, contentLParams);
				headerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				// headerLayout
				sendLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// Added after the content so it is drawn on top of it; with the transparent
				// background the content shows through the header.
				rootLayout.addView(headerLayout, sendLParams);
			} else {
				// 给顶部Header布局添加布局位置规则属性（相对根布局位于顶部）
				sendLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				// Only this branch gives the header its solid colour; the header is placed first
				// so the strip and panels can be positioned below it by id.
				headerLayout.setBackgroundColor(getResources().getColor(R.color.common_header_color));
				// headerLayout
				rootLayout.addView(headerLayout, sendLParams);
				// 提示行
				headerLParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
				rootLayout.addView(noticeText, headerLParams);
				// noNetworkLayout
				contentLParams.addRule(RelativeLayout.BELOW, noticeText.getId());
				rootLayout.addView(noNetworkLayout, contentLParams);
				// contentParent
				rootLayout.addView(contentParent, contentLParams);
			}	
		}
	}
	
	/**
	 * 更新界面网络显示
	 */
	private void updateNetworkView() {
		//如果没网络模式
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(MegrezApplication.getInstance(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
			//需要显示无网络布局
			if (showNoNetworkOnError) {
				noNetworkLayout.setVisibility(View.VISIBLE);
				contentParent.setVisibility(View.GONE);
			} else {
				noNetworkLayout.setVisibility(View.GONE);
				contentParent.setVisibility(View.VISIBLE);
			}
		} else {
			noNetworkLayout.setVisibility(View.GONE);
			contentParent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化界面抬头
	 */
	private void initHeader() {
		headerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.common_header, null);
		
		leftViewParent = (RelativeLayout)headerLayout.findViewById(R.id.base_header_left_view_parent);
		// The left group and the right button are sent to onClick but have no case there, so they
		// do nothing unless a subclass overrides onClick.
		leftViewParent.setOnClickListener(this);
		
		leftAvatarView = (ImageView) headerLayout.findViewById(R.id.base_header_left_avatar_view);
		
		backButton = (ImageButton) headerLayout.findViewById(R.id.base_back_btn);
		backButton.setOnClickListener(this);
		leftButton = (Button) headerLayout.findViewById(R.id.base_header_left_btn);
		
		rightImageButton = (ImageButton) headerLayout.findViewById(R.id.base_header_right_image_btn);
		rightButton = (Button) headerLayout.findViewById(R.id.base_header_right_btn);
		rightButton.setOnClickListener(this);
		titleText = (TextView) headerLayout.findViewById(R.id.base_header_title);
		dividerLine = headerLayout.findViewById(R.id.base_header_divide_line);
	}
	
	/**
	 * 初始化无网络界面
	 */
	private void initNoNetworkView() {
		noNetworkLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_no_network, null);
		// Taps on the panel go to onClick, where the common_no_network_LinearLayout case rechecks
		// the network and then calls onNetworkRetry.
		noNetworkLayout.setOnClickListener(this);
	}
	
    /**
     * 点击无网络布局重试时调用，子类按需重新加载
     */
    protected void onNetworkRetry() {

    }
	
    /**
     * 根据文件名后缀，获取文件类型代码
     * @param fileName
     * @return
     */
	protected int getFileTypeCode(String fileName) {
		//文件类型代码
		int fileTypeCode = 0;
		//判断文件名合法性
		if (StringUtils2.isEmpty(fileName)) {
			// Every failure path shows a toast and leaves the result at 0, so callers must treat 0
			// as no valid type.
			Toast.makeText(getApplicationContext(), "不合法的文件", Toast.LENGTH_SHORT).show();
		} else {
			//获取文件后缀
			String fileExtensionName = fileName.substring(fileName.lastIndexOf(".")+1);
			//判断文件后缀合法性
			if (StringUtils2.isEmpty(fileExtensionName)) {
				// The extension is everything after the last dot: "notes.pdf" gives "pdf". A name
				// with no dot, such as "readme", keeps the whole name, because lastIndexOf returns
				// -1 and substring starts at 0. Only a trailing dot, as in "file.", gives an empty
				// extension and reaches this toast.
				Toast.makeText(getApplicationContext(), "不合法的文件", Toast.LENGTH_SHORT).show();
			} else {
				//通过移动端存储的文件类型代码找到文件后缀对应的文件类型代码，如果没有则为空
				FileTypeEnum fte = FileTypeEnum.fromLabel(fileExtensionName);
				if (fte == null) {
					Toast.makeText(getApplicationContext(), "不合法的文件类型", Toast.LENGTH_SHORT).show();
				} else {
					fileTypeCode = fte.getValue();
				}
			}
		}
		return fileTypeCode;
	}

	public void setHeaderTitle(int titleRes) {
		titleText.setText(getResources().getString(titleRes));
	}
	
	/**
	 * 设置界面抬头布局相关子控件可见性
	 * @param leftViewParentVisibility	左边按钮组整个父容器
	 * @param backButtonVisibility		返回按钮
	 * @param leftButtonVisibility		左边按钮
	 * @param titleVisibility			中间标题
	 * @param rightImageVisibility		右边图标
	 * @param rightButtonVisibility		右边按钮
	 */
	public void setHeaderVisibility(int leftViewParentVisibility, int backButtonVisibility, int leftButtonVisibility, int titleVisibility, int rightImageVisibility, int rightButtonVisibility) {
		// Each argument takes View.VISIBLE, View.INVISIBLE or View.GONE; this overload leaves the
		// divider line unchanged.
		leftViewParent.setVisibility(leftViewParentVisibility);
		backButton.setVisibility(backButtonVisibility);
		leftButton.setVisibility(leftButtonVisibility);
		titleText.setVisibility(titleVisibility);
		rightImageButton.setVisibility(rightImageVisibility);
		rightButton.setVisibility(rightButtonVisibility);
	}
	
	public void setHeaderVisibility(int leftViewParentVisibility, int backButtonVisibility, int leftButtonVisibility, int titleVisibility, int rightImageVisibility, int rightButtonVisibility, int dividerVisibility) {
		leftViewParent.setVisibility(leftViewParentVisibility);
		backButton.setVisibility(backButtonVisibility);
		leftButton.setVisibility(leftButtonVisibility);
		titleText.setVisibility(titleVisibility);
		rightImageButton.setVisibility(rightImageVisibility);
		rightButton.setVisibility(rightButtonVisibility);
		dividerLine.setVisibility(dividerVisibility);
	}
	
	public void showContentLayout(int layoutId, boolean transparentHeader, boolean showNoNetworkOnError) {
		// The flags are stored before setContentView because the layout and network steps it runs
		// read them; hideHeader keeps whatever value it already had.
		this.transparentHeader = transparentHeader;
		this.showNoNetworkOnError = showNoNetworkOnError;
		setContentView(layoutId);
	}
	
	public void showContentView(View contentView, boolean transparentHeader, boolean showNoNetworkOnError) {
		this.transparentHeader = transparentHeader;
		this.showNoNetworkOnError = showNoNetworkOnError;
		setContentView(contentView);
	}
	
	public void setHeaderTitle(CharSequence titleRes) {
		titleText.setText(titleRes);
	}
	
	public void showContentLayoutHideHeader(boolean hideHeader, int layoutId) {
		// Resetting transparentHeader means a header shown this way always gets the solid header
		// colour.
		transparentHeader = false;
		this.hideHeader = hideHeader;
		setContentView(layoutId);
	}
	
	public void showContentViewHideHeader(boolean hideHeader, View contentView) {
		transparentHeader = false;
		this.hideHeader = hideHeader;
		setContentView(contentView);
	}
	
	public void setHeaderLayoutVisibility(int visibility) {
		// With View.INVISIBLE the header keeps its space; with hideHeader set it was never added
		// to the root, so this has no visible effect.
		headerLayout.setVisibility(visibility);
	}
	protected void showNoDataView(String strInfo) {
		// The panel takes contentParent's place below the notice strip; contentParent stays hidden
		// until something makes it visible again, such as updateNetworkView.
		contentParent.setVisibility(View.GONE);
		if (noDataLayout == null) {
			// 还没有，就执行初始化
			noDataLayout = (RelativeLayout) View.inflate(
					SubFragmentActivity.this, R.layout.layout_no_data, null);
		}
		// 布局
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, noticeText.getId());
		// A view can have only one parent, so a panel attached by an earlier call is removed
		// before it is added again with fresh params; this also moves it to the top of the drawing
		// order.
		if (noDataLayout.getParent() != null) {
			rootLayout.removeView(noDataLayout);
		}
		rootLayout.addView(noDataLayout, layoutParams);
	}
	
	protected void showNewFriendNoDataView(String strInfo) {
		contentParent.setVisibility(View.GONE);
		// noDataLayout is shared with showNoDataView, so whichever of the two runs first decides
		// which layout is inflated, and every later call of either reuses it.
		if (noDataLayout == null) {
			// 还没有，就执行初始化
			noDataLayout = (RelativeLayout) View.inflate(
					SubFragmentActivity.this, R.layout.new_friend_no_data, null);
		}
		// 布局
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, noticeText.getId());
		if (noDataLayout.getParent() != null) {
			rootLayout.removeView(noDataLayout);
		}
		rootLayout.addView(noDataLayout, layoutParams);
	}
	
	public Button getRightButton() {
		return rightButton;
	}
	
	public ImageButton getRightImageButton() {
		return rightImageButton;
	}
	
	@Override
	public void onClick(View v) {
		// The search case fires only if a subclass sets this activity as the click listener of a
		// view with that id; the other handled ids are wired in initHeader and initNoNetworkView.
		switch (v.getId()) {
			case R.id.base_back_btn:
				finish();
			break;
			case R.id.common_no_network_LinearLayout://无网络模式（更新页面）
				updateNetworkView();
				onNetworkRetry();
			break;
			case R.id.my_friend_search_rel: //社群--》我的学友--》搜索
				Intent searchIntent = new Intent(this, SearchActivity.class);				//新建一个意图
				//跳转到搜索页
				startActivity(searchIntent);
				break;
			default:
				break;
		}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_subfragment, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		// Calls the inherited setContentView, not this class's overrides, which would put the root
		// inside contentParent before it has been created.
		super.setContentView(rootLayout, params);
		
		// The header, no-network panel, content container and notice strip must all exist before
		// any setContentView override runs, since layoutHeaderAndContent adds each of them to the
		// root.
		initHeader();
		initNoNetworkView();
		
		contentParent = new FrameLayout(this);
		contentParent.setId(R.id.content_parent);
		
		noticeText = new TextView(this);
		// The id is needed because the content, no-network and no-data panels are positioned below
		// the strip by this id.
		noticeText.setId(R.id.notice_tip_txt);
		noticeText.setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5), 
				DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5));
		noticeText.setBackgroundColor(getResources().getColor(R.color.notice_release_tip_bg_color));
		noticeText.setTextColor(getResources().getColor(R.color.white));
		noticeText.setTextSize(16);
		noticeText.setSingleLine(true);
		noticeText.setGravity(Gravity.CENTER);
		noticeText.setVisibility(View.GONE);
		
		registerSendReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (sendReceiver != null) {
			unregisterReceiver(sendReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// Only the first press of Back finishes the activity; repeats of a held key and every
		// other key return false without reaching the superclass's onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			flag = true;
		}

		return flag;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Clearing first makes each call replace the content instead of stacking it; the next two
		// steps place the shared pieces in the root and choose between the content and the
		// no-network panel.
		contentParent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, contentParent);
		layoutHeaderAndContent();
		updateNetworkView();
	}
	
	@Override
	public void setContentView(View view) {
		contentParent.removeAllViews();
		contentParent.addView(view);
		layoutHeaderAndContent();
		updateNetworkView();
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentParent.removeAllViews();
		contentParent.addView(view, params);
		layoutHeaderAndContent();
		updateNetworkView();
	}
}
