/*
 * Shows a contact's profile page. Each resume asks the server for the user's basic record by
 * userId, mobile or username. On success it chains a second request for the detailed record and
 * team list, and each reply reaches its own main-thread Handler, matched by the tag number passed
 * to ApiRequest.post. Whether the contact is a local friend picks the add-friend or messaging
 * actions, and the viewer's role adds notice, SMS and call actions. Clicks route to notice
 * release, chat, SMS, dialer, add-friend or friend deletion. On one's own profile the avatar opens
 * a gallery or camera picker whose result goes through a crop screen back into the avatar view.
 */
package net.ralrivel.project.megrez.function.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.UserInfoReciverEntity;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.persionalinformation.ContactInformationActivity;
import net.ralrivel.project.megrez.function.persionalinformation.photo.CropImageActivity;
import net.ralrivel.project.megrez.function.team.adapter.TeamListAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.BitmapBlur;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.BitmapLoader;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class ActivityContactDetail extends SubFragmentActivity implements View.OnClickListener{

	private ImageView addFriendImage; // 加为好友按钮

	private ImageView sendNoticeImage;// 发送通知
	private ImageView sendMessageImage;// 发消息
	private ImageView sendSmsImage;// 发短信
	private ImageView callImage;// 打电话
	private ImageButton moreButton;// 更多按钮
	private ViewGroup addCareLayout; // 关注问题按钮
	private ViewGroup addFriendLayout; // 不是在添加好友页面弹出的加为好友项。
	private Button addCareButton;

	private ImageView signatureImage;
	private ImageView nicknameImage;
	private LinearLayout moreInfoLayout;
	private LinearLayout footerLayout;
	private LinearLayout signatureLayout;
	private LinearLayout nicknameLayout;
	private TextView signatureText;
	private TextView nicknameText;
	private TextView phoneText;
	
	private int headerHeight;
	private int header2Height;
	private int headerOffset;
	private int avatarMinMargin;
	private int avatarOffset;
	private int minAvatarLeftMargin;
	
	private AccelerateDecelerateInterpolator interpolator;
	private AlertDialog moreDialog;
	private AlertDialog deleteDialog;
	private Button confirmDeleteButton;// 确定
	private User localUser; // 本地用户 数据库中和学生列表的关系数据
	private User remoteUser;// 远程用户 通过网络获取
	private ImageView backgroundImage;//背景图片
	private TextView choosePhoneText;
	private TextView chooseImgText;
	private Button chooseCancelButton;
	private LinearLayout photoSelectLayout;
	private LinearLayout phoneLayout;
	private TextView teacherTipText;
	private TextView inactiveText;
	private ImageView teacherImage;
	/**
	 * Set by takePhoto to a millisecond-based name such as 1234567890123.png and read back when
	 * the camera result arrives. Because it is static, it survives the activity object being
	 * recreated within the same process.
	 */
	private static String photoFileName = "";
	private static final File externalStorageDir = Environment
			.getExternalStorageDirectory();
	private static final File headerImageDir = new File(externalStorageDir,
			"megrez/headerImg/");
	/**
	 * Resolves to megrez/headerImg/images/screenshots under the external storage root; takePhoto
	 * creates it on demand.
	 */
	public static final File screenshotsDir = new File(headerImageDir,
			"images/screenshots");
	
	private LinearLayout detailHeaderLayout;
	private LinearLayout detailHeader1Layout;
	private LinearLayout detailHeader2Layout;
	
	/**
	 * view header
	 */
	private View headerView;
	private ListView teamListView;
	private RoundedImageView avatarView;
	private TextView nameText;
	private TextView orgNameText;
	
	private RectF headerRect = new RectF();
	private RectF contentRect = new RectF();
	/**
	 * Passed unchanged to TeamListAdapter; nothing here assigns it again.
	 */
	private int teamLayoutMode = 2;
	
	/**
	 * userId, mobile and username come from the launching intent in onCreate, and each non-null
	 * one becomes a query key. userDetailHandler may rewrite username to upper case when it
	 * retries.
	 */
	private String userId;
	private String mobile;
	private String username;
	/**
	 * Assigned from the detailed reply; loadHeaderAvatar dereferences it, so it must be set before
	 * that call.
	 */
	private User displayUser;
	/**
	 * Stays null until the detailed reply arrives; click handlers check it before use.
	 */
	private UserInfoReciverEntity userInfoEntity; // 环信好友
	private String logTag = "PersonalCenterActivity";
	

	/**
	 * Handles the detailed-record reply posted with tag 589875 from userDetailHandler. It
	 * dismisses the loading dialog first on every message, so the dialog closes on success and on
	 * failure alike.
	 */
	private Handler userInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			case 589875: {
				// A nonzero arg2 is treated as failure: the add-friend button and action footer
				// are hidden and nothing else is shown.
				if (msg.arg2 != 0) {
					addFriendImage.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
					return;
				}else{
				userInfoEntity = (UserInfoReciverEntity) msg.obj;
				//禁用用户 人员停用  
				if(userInfoEntity.getUserInfo().getState()==1){
					
					inactiveText.setVisibility(View.GONE);
				}else{
					// Any state other than 1 marks the user as stopped: the inactive label appears
					// and the profile rows plus the add-friend, notice and message actions are
					// hidden.
					inactiveText.setVisibility(View.VISIBLE);
					addFriendImage.setVisibility(View.GONE);
					signatureLayout.setVisibility(View.GONE);
					nicknameLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.GONE);
					moreInfoLayout.setVisibility(View.GONE);
					sendNoticeImage.setVisibility(View.GONE);
					sendMessageImage.setVisibility(View.GONE);
				}
				// showUserInfo also reads userInfoEntity for the team list, so the entity is
				// assigned above before this call.
				displayUser = userInfoEntity.getUserInfo();
				if (displayUser != null) {
					showUserInfo(displayUser);
				}
				// Compares the chat SDK's logged-in name with the record's username; on one's own
				// record the add-friend button is hidden.
				if (DemoHXSDKHelper.getInstance(ActivityContactDetail.this).getUserName().equals(userInfoEntity.getUserInfo().getUsername())) {
					addFriendImage.setVisibility(View.GONE);
				}
				}
				break;
			}
			}
		}
	};
	/**
	 * Handles the reply to loadUserInfo's tag 589826. On failure msg.obj is a String message; on
	 * success it is the parsed User.
	 */
	private Handler userDetailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 589826: {
				if (msg.arg2 != 0) {
					LoadingDialog.dismissLoading();
					String result = (String) msg.obj;
					// Retry rule: if the failure is the specific user-info failure text and
					// username still has lower-case letters, it is upper-cased and loadUserInfo is
					// called again. For example, "ab12" fails and is retried as "AB12". A second
					// failure with "AB12" equals its own upper case, so it shows a toast and the
					// retries stop.
					if (result.equals("获取用户信息失败") && username != null
							&& !username.equals(username.toUpperCase())) {
						username = username.toUpperCase();
						loadUserInfo();
					} else {
						Toast.makeText(ActivityContactDetail.this, result,
								Toast.LENGTH_SHORT).show();
					}
					return;
				}

				// 环信好友数据库的字段，和其他好友信息
				Map<String, String> map = new HashMap<String, String>();
				// The detailed request is keyed only by username, even when the first lookup went
				// by userId or mobile.
				map.put("username", username);
				ApiRequest.post(ApiPaths.findUserDetailPath,
						AppConstants.apiVersion1, map, userInfoHandler,
						589875,
						UserInfoReciverEntity.class);
				// The loading dialog is left open on this success path; userInfoHandler dismisses
				// it when the detailed reply lands.
				remoteUser = (User) msg.obj;
				// 只有用户自己才能修改签名和昵称
				User currentUser = userManager.getCurrentUser();
				// Someone else's profile loses the edit arrows, and its signature and nickname
				// rows stop responding. One's own profile keeps them but hides the action footer.
				if (!currentUser.getUsername().equals(username)) {
					signatureImage.setVisibility(View.GONE);
					nicknameImage.setVisibility(View.GONE);
					signatureLayout.setClickable(false);
					nicknameLayout.setClickable(false);
				}else{
					footerLayout.setVisibility(View.GONE);  
				}
				// 显示用户的个人信息
				nicknameText
						.setText(StringUtils2.isNotEmpty(remoteUser.getNick()) ? remoteUser
								.getNick() : remoteUser.getRealName());
				phoneText.setText(remoteUser.getMobile());
				// Only null gets the placeholder text; an empty signature is shown as empty.
				if (remoteUser.getSiganature() == null) {
					signatureText.setText("好懒呦，这个人什么都没有写呢！");
				} else {
					signatureText.setText(remoteUser.getSiganature());
				}
				// 判断老师是否显示老师标志
				if (remoteUser.getCurrentRoleCode() == RoleTypeEnum.Teacher
						.getValue()) {
					teacherImage.setVisibility(View.VISIBLE);
				}
				// 学生查看时不显示手机号
				if (currentUser.getCurrentRoleCode() == RoleTypeEnum.Student
						.getValue()) {
					phoneLayout.setVisibility(View.GONE);
				}
				break;
			}
			}

		}
	};

	/**
	 * Shows the loading dialog, then posts whichever of the three keys are non-null, possibly all
	 * in one request. It is called on every resume, from updateContactView for non-friends, and by
	 * the upper-case retry.
	 */
	private void loadUserInfo() {
		LoadingDialog.showLoading(this,
				getString(R.string.common_loading_dialog));
		Map<String, String> map = new HashMap<String, String>();
		if (userId != null)
			map.put("userId", userId);
		if (mobile != null)
			map.put("mobile", mobile);
		if (username != null)
			map.put("username", username);
		ApiRequest.post(ApiPaths.findUserInfoPath, AppConstants.apiVersion1,
				map, userDetailHandler, 589826,
				new TypeToken<User>() {
				});
		

	}

	/**
	 * 初始化用户数据
	 */
	private void updateContactView() {
		
		// Runs only when no detailed record has arrived yet or the user's state is 1. On a later
		// resume, a cached record with another state skips the whole block and leaves the
		// visibility set by userInfoHandler.
		if(userInfoEntity==null||userInfoEntity.getUserInfo().getState() == 1){
		// 根据本地关系数据库显示不同的ui，是否显示为好友
		if (localUser == null) {
			addFriendImage.setVisibility(View.VISIBLE);
			sendMessageImage.setVisibility(View.GONE);
			sendSmsImage.setVisibility(View.GONE);
			callImage.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			loadUserInfo();
			signatureText.setText(LoginUserManager.getInstance()
					.getCurrentUser().getSiganature());
			nicknameText.setText(LoginUserManager.getInstance()
					.getCurrentUser().getNick());
		} else {
			addFriendImage.setVisibility(View.GONE);
			sendMessageImage.setVisibility(View.VISIBLE);
			sendSmsImage.setVisibility(View.GONE);
			callImage.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			if (localUser.getSiganature() == null) {
				signatureText.setText("好懒呦，这个人什么都没有写呢！");
			} else {
				signatureText.setText(localUser.getSiganature());
			}
			nicknameText.setText(localUser.getNick());

		}

		// 向好友发送通知、发短信、打电话功能 软件管理员、班主任、科任老师具有以上功能
		int userRoleCode = userManager.getCurrentUser().getRoleCode();
		// For admin, Teacher and SchoolTeacher viewers, this re-shows the notice, SMS, call and
		// message actions even for non-friends, overriding the hiding done above.
		if (userRoleCode == RoleTypeEnum.Admin.getValue()
				|| userRoleCode == RoleTypeEnum.Teacher.getValue()
				|| userRoleCode == RoleTypeEnum.SchoolTeacher.getValue()) {
			sendNoticeImage.setVisibility(View.VISIBLE);
			sendSmsImage.setVisibility(View.VISIBLE);
			callImage.setVisibility(View.VISIBLE);
			sendMessageImage.setVisibility(View.VISIBLE);
		}
		}
	}

	private void initData() {

	}

	/**
	 * 显示更多的dialog
	 */
	private void showMoreDialog() {
		// The dialog is shown before its window is resized and given the inflated view. The
		// transparent background and MATCH_PARENT size make that view cover the whole screen.
		View inflate = LayoutInflater.from(ActivityContactDetail.this).inflate(
				R.layout.activity_contact_more, null);
		moreDialog = new AlertDialog.Builder(ActivityContactDetail.this)
				.create();
		moreDialog.setCancelable(true);
		moreDialog.show();
		moreDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		moreDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		moreDialog.setContentView(inflate);
		// The delete dialog opens on top while this one stays open; a successful deletion
		// dismisses both.
		moreDialog.getWindow().findViewById(R.id.delete_friend)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDeleteDialog();
					}
				});
		moreDialog.getWindow().findViewById(R.id.d_cancle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moreDialog.dismiss();
					}
				});
	}

	/**
	 * 显示删除好友的dialog
	 */
	private void showDeleteDialog() {
		View inflate = LayoutInflater.from(ActivityContactDetail.this).inflate(
				R.layout.contact_delete_dialog, null);
		confirmDeleteButton = (Button) inflate
				.findViewById(R.id.confirm_the_shut_down_bt);
		confirmDeleteButton.setOnClickListener(this);
		Button cancelmDeleteButton = (Button) inflate.findViewById(R.id.shut_down_delete_bt);
		cancelmDeleteButton.setOnClickListener(this);
		deleteDialog = new AlertDialog.Builder(ActivityContactDetail.this)
				.create();
		deleteDialog.setView(inflate, 0, 0, 0, 0);
		deleteDialog.show();
		// Not cancelable means touch-outside and the default back handling do nothing. The key
		// listener below is what lets back close the dialog.
		deleteDialog.setCancelable(false);
		// 监听返回
		deleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key after dismissing; other keys return false
				// and are handled normally.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		deleteDialog.getWindow().findViewById(R.id.shut_down_delete_bt)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deletes by the username from the detailed record, so this needs
						// userInfoEntity to be loaded.
						deleteContact(userInfoEntity.getUserInfo()
								.getUsername());
					}
				});
		deleteDialog.getWindow().findViewById(R.id.confirm_the_shut_down_bt)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
	}

	/**
	 * Fills the header from a detailed record: avatar, blurred background, display name, and
	 * tenant name with the organisation in parentheses, e.g. "Tenant(Class 3)". It also fills the
	 * team list from userInfoEntity.
	 */
	public void showUserInfo(User currentUser) {
		ContactUtils.loadAvatar(this, currentUser, avatarView);
		//显示个人主页的背景图片
		loadHeaderAvatar();
		nameText.setText(userManager.getUserDisplayName(currentUser));
		StringBuilder orgBuilder = new StringBuilder();
		orgBuilder.append(ThemeManager.getInstance().getConfig().getTenantName());
		if (!StringUtils2.isEmpty(currentUser.getOrgaName())) {
			orgBuilder.append("(").append(currentUser.getOrgaName()).append(")");
		}
		orgNameText.setText(orgBuilder.toString());
		TeamListAdapter teamAdapter = new TeamListAdapter(this,
				userInfoEntity.getTeamList(), teamLayoutMode);
		teamListView.setAdapter(teamAdapter);
	}

	/**
	 * 跳转发短信程序
	 */
	public void sendSms(String mobile, String smsText) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + mobile));
			sendIntent.putExtra("sms_body", smsText);
			startActivity(sendIntent);
		} catch (Exception e) {
			Toast.makeText(ActivityContactDetail.this, "没有短信功能",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拨打电话
	 */
	public void dial(String phone) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			startActivity(callIntent);
		} catch (Exception e) {
			Toast.makeText(ActivityContactDetail.this, "没有呼叫功能",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param username
	 */
	public void deleteContact(final String username) {
		final String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(ActivityContactDetail.this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Removes the contact on the chat server first. If that throws, the local
					// table and memory list are left untouched and the failure branch runs.
					EMClient.getInstance().contactManager().deleteContact(username);
					// 删除db和内存中此用户的数据
					UserDao dao = new UserDao(ActivityContactDetail.this);
					dao.deleteContact(username);
					// Both the given and upper-case forms are deleted, matching the upper-case
					// fallback used when reading local contacts in onResume.
					dao.deleteContact(username.toUpperCase());
					((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
							.remove(username);
					((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
							.remove(username.toUpperCase());
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							deleteDialog.dismiss();
							moreDialog.dismiss();
							addFriendLayout.setVisibility(View.VISIBLE);
							Toast.makeText(ActivityContactDetail.this,
									"删除联系人成功", Toast.LENGTH_SHORT).show();
							// On success the profile screen closes.
							finish();
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					// On failure only the progress and delete dialogs close, so the more menu
					// stays open. The toast joins the failure text and the exception message.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							deleteDialog.dismiss();
							Toast.makeText(ActivityContactDetail.this,
									st2 + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}

			}
		}).start();

	}

	/**
	 * 从相册选择图片
	 */
	public void pickImage() {
		// Result arrives in onActivityResult under request code 5.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 5);
	}

	public void takePhoto() {
		// Only when external storage is mounted is a camera intent sent. The camera writes the
		// full image to the file given as EXTRA_OUTPUT, and the result comes back under request
		// code 6.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				photoFileName = "";
				// Millisecond time keeps each capture's file name distinct; the same name is
				// rebuilt into a path when the result returns.
				photoFileName = new Date().getTime() + ".png";
				File dirFile = screenshotsDir;
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				Uri uri = Uri.fromFile(new File(dirFile, photoFileName));
				intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 6);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();

			}

		}
		AlignmentSpan.Standard as = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(25, true);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String string = this.getString(R.string.gl_choose_title);
		ssb.append(string);
		ssb.setSpan(as, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ssb.setSpan(ass, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	/*
	 * 头部背景图片
	 */
    public void loadHeaderAvatar(){
    	// Loads the full avatar image from the web root plus the avatar path. Any exception is
    	// printed and ignored, leaving the thumbnail load below to fill the view.
    	try{
    		//加载背景图片
        	Bitmap mbitmap = BitmapLoader.loadBitmap(EnvironmentConfig.getInstance()
        			.getWebUrl()+displayUser.getAvatar());
        	
        	if (mbitmap != null) {
        		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        		backgroundImage.setImageBitmap(mbitmap);
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    	//加载图片
		if(displayUser.getAvatar()!= null&&!StringUtils2.isEmpty(displayUser.getAvatar())){
			// The thumbnail is loaded asynchronously. Once it is set, a pre-draw listener captures
			// the view's drawing cache and blurs it back into the same view.
			ImageLoader2.getInstance().displayImage(
					this,
					EnvironmentConfig.getInstance().getWebUrl()
							+ AppContext.getInstance().toThumbUrl(
									displayUser.getAvatar()),
									backgroundImage, null,
					 new ImageLoader2.ImageLoadCallback() {
						@Override
						public void onImageLoaded(
								Drawable drawable, String url,
								final ImageView imageView) {
							if (drawable != null) {
								imageView
										.setImageDrawable(drawable);
								imageView
										.getViewTreeObserver()
										.addOnPreDrawListener(
												new ViewTreeObserver.OnPreDrawListener() {
													@Override
													public boolean onPreDraw() {
														// The listener removes itself before blurring, so
														// the blur runs once per loaded image instead of on
														// every frame.
														imageView
																.getViewTreeObserver()
																.removeOnPreDrawListener(
																		this);
														imageView
																.buildDrawingCache();
														Bitmap bmp = imageView
																.getDrawingCache();
														long startMs = System
																.currentTimeMillis();

														BitmapBlur.blurIntoView(
																ActivityContactDetail.this,
																bmp,
																imageView);
														return true;
													}
												});
							}
						}
					});
		}else{
			backgroundImage.setBackgroundResource(R.mipmap.login_06);
		}
    }
	  /**
	   * Chains the photo flow: gallery (5) or camera (6) yields a file path that is sent to the
	   * crop screen under code 7, and code 7 shows the cropped file. Results that are not
	   * RESULT_OK are ignored.
	   */
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);

	      if (requestCode == 5&&resultCode == Activity.RESULT_OK) {
	          if (data != null) {
	              Uri uri = data.getData();
	              // A URI with an authority is resolved through the content resolver's DATA
	              // column. One without an authority, such as a file URI, has its path used
	              // directly.
	              if (!TextUtils.isEmpty(uri.getAuthority())) {
	                  Cursor cursor = getContentResolver().query(uri,
	                          new String[]{MediaStore.Images.Media.DATA},
	                          null, null, null);
	                  if (null == cursor) {
	                      Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
	                      return;
	                  }
	                  int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	                  // A path is read only when the cursor has a first row and the DATA column
	                  // exists; otherwise it is null and leads to the toast below.
	                  String path = (cursor.moveToFirst() && dataIndex >= 0) ? cursor.getString(dataIndex) : null;
	                  cursor.close();
	                  if (path == null) {
	                      Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
	                      return;
	                  }

	                  Log.i(logTag, "path=" + path);

	                  Intent intent = new Intent(this, CropImageActivity.class);
	                  intent.putExtra("path", path);
	                  startActivityForResult(intent, 7);
	              } else {
	                  Log.i(logTag, "path=" + uri.getPath());
	                  Intent intent = new Intent(this, CropImageActivity.class);
	                  intent.putExtra("path", uri.getPath());
	                  startActivityForResult(intent, 7);
	              }
	          }
	          //takePhoto
	      }else if(requestCode == 6&&resultCode == Activity.RESULT_OK){
	    	  // The captured file is found again from the static name set in takePhoto; the
	    	  // camera's intent data is not used.
	    	  File file = new File(screenshotsDir,photoFileName);
	    	  Intent intent = new Intent(this, CropImageActivity.class);
              intent.putExtra("path", file.getAbsolutePath());
              startActivityForResult(intent, 7);
	      }else if(requestCode == 7&&resultCode == Activity.RESULT_OK){
	    	  // The crop screen returns the path as the "path" extra. The decoded bitmap is shown
	    	  // in the avatar view, and this branch does nothing else with it.
	    	  if(data != null){
		    	  String path=data.getStringExtra("path");
		    	  Log.i(logTag, "截取到的图片路径是 = " + path);
		    	  Bitmap bitmap=BitmapFactory.decodeFile(path);
		    	  avatarView.setImageBitmap(bitmap);
	    	  }
	      }

	  }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The more-button and notice checks are standalone ifs, while the checks from the message
		// button down form one else-if chain; a click matches at most one id.
		if(v.getId() == moreButton.getId()){
			showMoreDialog();
		}
		// Actions needing the detailed record do nothing until userInfoEntity has arrived. The
		// notice screen gets the target type, the receiver's id, org code, role, display name and
		// avatar.
		if(v.getId() == sendNoticeImage.getId() && userInfoEntity != null){
			Intent intent = new Intent(ActivityContactDetail.this, NoticeReleaseActivity.class);
			intent.putExtra("comTarget", ReleasedNoticeTargetEnum.Contact.getValue());
			intent.putExtra("userId", userInfoEntity.getUserInfo().getUserId());
			intent.putExtra("orgCode", userInfoEntity.getUserInfo().getOrgaCode());
			intent.putExtra("receiverRoleCode", userInfoEntity.getUserInfo().getRoleCode());
			intent.putExtra("receiverNames", userManager.getUserDisplayName(userInfoEntity.getUserInfo()));
			// 显示个人信息的头像
			intent.putExtra("avatar", userInfoEntity.getUserInfo().getAvatar());
			ActivityContactDetail.this.startActivity(intent);
		}
		if(v.getId() == sendMessageImage.getId() && userInfoEntity != null){
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", userInfoEntity.getUserInfo().getUsername());  
			intent.putExtra("showName", userManager.getUserDisplayName(userInfoEntity.getUserInfo()));
			startActivity(intent);
		}else if(v.getId() == sendSmsImage.getId()){
			if (userInfoEntity != null)
				sendSms(userInfoEntity.getUserInfo().getMobile(), "");
		}else if(v.getId() == callImage.getId()){
			if (userInfoEntity != null)
				dial(userInfoEntity.getUserInfo().getMobile());
		}else if(v.getId() == addFriendImage.getId() && userInfoEntity != null){
			Intent intent = new Intent(this, ActivityAddFriend.class);
			//添加好友多传递两个属性 ，头像，用户名
			intent.putExtra("userId", userInfoEntity.getUserInfo().getUserId());
			intent.putExtra("userName", userInfoEntity.getUserInfo().getUsername());
			intent.putExtra("avatar",userInfoEntity.getUserInfo().getAvatar());
			intent.putExtra("showName", userManager.getUserDisplayName(userInfoEntity.getUserInfo()));
			startActivity(intent);
		}else if(v.getId()== avatarView.getId()){
			// Only on one's own profile does the avatar open the photo chooser.
			if(userManager.getCurrentUser().getUsername().equals(username))
				photoSelectLayout.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.more_information_lin){
			startActivity(new Intent(this,
					ContactInformationActivity.class).putExtra("username",
							username));  
		}else if(v.getId() == R.id.signature_lin){
			// The signature and nickname screens are fed the logged-in user's current values.
			// These rows are clickable only on one's own profile, as set in userDetailHandler.
			startActivity(new Intent(this,
					ActivitySignature.class).putExtra("signature", LoginUserManager.getInstance().getCurrentUser()
								.getSiganature()));
		}else if(v.getId() == R.id.nickname_lin){
			startActivity(new Intent(this,
					ActivityNickName.class).putExtra("nickname", LoginUserManager.getInstance().getCurrentUser()
								.getNick()));
		}else if(v.getId() == R.id.gl_choose_img){
			// The chooser panel is hidden once the picker or camera has been launched.
			pickImage();
			photoSelectLayout.setVisibility(View.GONE);
		}else if(v.getId() == R.id.gl_choose_phone){
			takePhoto();
			photoSelectLayout.setVisibility(View.GONE);
		}else if(v.getId() == R.id.gl_choose_cancel){
			photoSelectLayout.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the page into the base activity's content area and sets which header items
		// show.
		showContentLayout(R.layout.activity_contact_detail, true,false);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		detailHeaderLayout = (LinearLayout)findViewById(R.id.layout_detail_header);
		detailHeader1Layout = (LinearLayout)findViewById(R.id.layout_detail_header1);
		detailHeader2Layout = (LinearLayout)findViewById(R.id.layout_detail_header2);
		// The header's right image button serves as the more button.
		moreButton = this.getRightImageButton();
		moreButton.setImageDrawable(getResources().getDrawable(R.mipmap.contact_more));
		moreButton.setOnClickListener(this);
		addCareLayout = (ViewGroup)findViewById(R.id.layout_add_care);
		addFriendLayout = (ViewGroup)findViewById(R.id.layout_add_friend);
		addCareButton = (Button)findViewById(R.id.btn_add_care);
		addFriendImage = (ImageView) findViewById(R.id.btn_add_friend);
		addCareButton.setOnClickListener(this);
		addFriendImage.setOnClickListener(this);
		//设置底部
		footerLayout = (LinearLayout)findViewById(R.id.layout_footer);
		sendNoticeImage =  (ImageView) findViewById(R.id.tv_send_notice);
		sendNoticeImage.setOnClickListener(this);
		sendMessageImage =  (ImageView) findViewById(R.id.tv_send_message);
		sendMessageImage.setOnClickListener(this);
		sendSmsImage = (ImageView) findViewById(R.id.tv_send_sms);
		sendSmsImage.setOnClickListener(this);
		callImage = (ImageView) findViewById(R.id.tv_call);
		callImage.setOnClickListener(this);
		teacherTipText = (TextView)findViewById(R.id.tv_teacher_tip);
		//初始化下滑动画的数据
		interpolator = new AccelerateDecelerateInterpolator();
		headerHeight = getResources().getDimensionPixelSize(R.dimen.contact_header_height);
		header2Height = getResources().getDimensionPixelSize(R.dimen.contact_detail_header2);
		// Example: with a 200px header and a 56px second header, headerOffset is -144.
		headerOffset = -headerHeight + header2Height;
		minAvatarLeftMargin  = getResources().getDimensionPixelSize(R.dimen.contact_min_avatar_left_margin);
		teamListView = (ListView)findViewById(R.id.lv_study_group);
		teamListView.setFocusable(false);
		headerView = findViewById(R.id.layout_header);
		avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
		nameText = (TextView)findViewById(R.id.tv_name);
		orgNameText = (TextView)findViewById(R.id.tv_org_name);
		orgNameText.setAlpha(0.6f);
		//个人信息界面的签名，昵称，手机号
	    signatureText = (TextView)findViewById(R.id.signature_contact_information_txt);
	    nicknameText = (TextView) findViewById(R.id.nickname_contact_information_txt);
	    phoneText = (TextView)findViewById(R.id.phone_contact_information_txt);
	    moreInfoLayout = (LinearLayout)findViewById(R.id.more_information_lin);
	    moreInfoLayout.setOnClickListener(this);
		signatureImage = (ImageView) findViewById(R.id.signature_img);
	    nicknameImage = (ImageView) findViewById(R.id.nickname_img);
	    signatureLayout  = (LinearLayout)findViewById(R.id.signature_lin);
	    signatureLayout.setOnClickListener(this);
	    nicknameLayout = (LinearLayout)findViewById(R.id.nickname_lin);
	    nicknameLayout.setOnClickListener(this);
	    backgroundImage = (ImageView)findViewById(R.id.background_img);
	    //添加拍照与图片上传事件
	    photoSelectLayout = (LinearLayout)findViewById(R.id.take_photo_lin);
	    choosePhoneText = (TextView) findViewById(R.id.gl_choose_phone);
	    choosePhoneText.setOnClickListener(this);
        chooseImgText = (TextView)findViewById(R.id.gl_choose_img);
        chooseImgText.setOnClickListener(this);
        chooseCancelButton  = (Button) findViewById(R.id.gl_choose_cancel);
        chooseCancelButton.setOnClickListener(this);
        phoneLayout = (LinearLayout)findViewById(R.id.phone_lin);
        inactiveText = (TextView)findViewById(R.id.tv_inactive);
        inactiveText.setVisibility(View.GONE);
	    teacherImage =(ImageView)findViewById(R.id.tv_teacher_img);
		avatarView.setOnClickListener(this);
		// Posted so it runs after layout, when detailHeader2Layout has a measured height. Example:
		// height 120 and min margin 10 give avatarOffset (120 - 20) / 2 = 50.
		avatarView.post(new Runnable() {
			@Override
			public void run() {
				avatarMinMargin = getResources().getDimensionPixelSize(R.dimen.contact_header_avatar_min_margin_size);
				avatarOffset = (detailHeader2Layout.getHeight() - avatarMinMargin * 2) / 2;
			}
		});
		this.avatarView.setOnClickListener(this);
		initData();
		// The intent keys are read here, before onResume issues the first request with them.
		username = this.getIntent().getStringExtra("username");
		userId = this.getIntent().getStringExtra("userId");
		mobile = this.getIntent().getStringExtra("mobile");
	}

	/**
	 * Dismissing open dialogs avoids a leaked-window error when the activity goes away with one
	 * showing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (deleteDialog != null)
			deleteDialog.dismiss();
		if (moreDialog != null)
			moreDialog.dismiss();
	}

	/**
	 * Runs on every return to the screen, so values changed in the signature or nickname screens
	 * are fetched again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadUserInfo();
		// Looks up the contact by username, then by its upper-case form. An empty or missing
		// result leaves localUser as it was before.
		Map<String, User> uers = DemoDBManager.getInstance().getContactList(
				"username", username);
		if (uers != null && uers.size() > 0) {
			localUser = uers.get(username);
			if (localUser == null) {
				localUser = uers.get(username.toUpperCase());
			}
		}
		// Runs before either network reply can arrive, so it works from the local friend data and
		// any record cached from an earlier load.
		updateContactView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(userInfoEntity!=null){	
		}
	}
	}
