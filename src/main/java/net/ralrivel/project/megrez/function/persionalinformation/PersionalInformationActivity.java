/*
 * Loads the logged-in user's profile, shows it in a form and lets the user edit each field.
 * onCreate binds the views, shows a loading dialog and posts a user-info request; userInfoHandler
 * writes the reply into the rows. onClick opens a dialog or picker for each row. The chosen value
 * is posted to the update-user endpoint, and the row text is usually set at once, while
 * updateHandler or areaUpdateHandler close the loading dialog and report the result. Nickname
 * changes go through the chat SDK on a worker thread before the server call. Avatar changes chain
 * activity results: gallery (5) or camera (6) leads to the crop screen (7).
 */
package net.ralrivel.project.megrez.function.persionalinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.origin.pickerview.loop.date.DatePickerWindow;
import com.origin.pickerview.picker.area.AreaPicker;
import com.origin.pickerview.picker.area.data.AreaDataTask;
import com.origin.pickerview.picker.area.data.AreaNameUtils;
import com.origin.pickerview.picker.area.model.Province;
import com.origin.pickerview.picker.option.OptionPicker;
import com.origin.pickerview.picker.option.model.OptionItem;
import com.origin.pickerview.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.dictionary.GenderEnum;
import net.ralrivel.project.megrez.dictionary.MarrageEnum;
import net.ralrivel.project.megrez.dictionary.ProfessionalEnum;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.persionalinformation.photo.AvatarChooseDialog;
import net.ralrivel.project.megrez.function.persionalinformation.photo.CropImageActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 个人资料界面
 *
 */
public class PersionalInformationActivity extends SubFragmentActivity implements android.view.View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Filled either from the server avatar URL in userInfoHandler or from the bitmap decoded from
	 * the crop result.
	 */
	private ImageView avatarImg;

	/**
	 * Bound in updateNetworkView; every one except hongxinNumberHintTxt gets this activity as
	 * click listener, so taps arrive in onClick keyed by view id.
	 */
	private TextView nameTxt, nicknameTxt, hongxinNumberHintTxt, hongxinNumberTxt, signatureTxt, phoneTxt, sexTxt,
			birthdayTxt, areaTxt, professionTxt, marriageTxt;

	private RadioButton manRadio, womanRadio;

	/**
	 * nicknameDialog and signatureDialog are built anew on each show and kept in these fields, so
	 * non-null means the dialog was opened at least once, not that it is showing now.
	 */
	private AlertDialog nicknameDialog, signatureDialog, sexDialog, marriageDialog, professionDialog;

	private EditText nicknameEdit, signatureEdit;

	private Button nicknameSureBtn;

	/**
	 * nicknameValue and signatureValue keep the last submitted text; updateHandler re-applies them
	 * on every successful update reply, whatever field that request changed.
	 */
	private String nicknameValue, signatureValue, marriageText;

	/**
	 * initNoNetworkView and initHeader look up radio buttons inside these views, so they must hold
	 * the inflated dialog layouts before those methods run.
	 */
	private View sexDialogView, marriageDialogView;

	private String logTag = "PersonalCenterActivity";

	/**
	 * Server copy of the profile, replaced on each successful user-info reply.
	 */
	private User currentUser;

	/**
	 * Last User object returned by a successful update request.
	 */
	private User updatedUser;

	private String genderText;

	/**
	 * These flags are set only when the gender or marriage dialog is confirmed.
	 */
	private boolean genderChanged = false;

	private boolean marriageChanged = false;

	private boolean professionChanged = true;


	/**
	 * Static so the camera file name chosen before launching request 6 is still available when
	 * that result returns.
	 */
	private static String photoFileName = "";

	private static final File externalStorageDir = Environment.getExternalStorageDirectory();
	/**
	 * Camera photos are written under screenshotDir, inside this folder on external storage.
	 */
	private static final File headerImgDir = new File(externalStorageDir, "megrez/headerImg/");
	public static final File screenshotDir = new File(headerImgDir, "images/screenshots");



	// 选择所在区域对话框
	private String provinceName;

	/**
	 * cityName and countyName are set only from the request 1000 result.
	 */
	private String cityName;

	private String countyName;

	private RelativeLayout pictureLayout;

	private boolean unusedFlag = true;

	// 职业列表
	private static final String[] professionNames = { "计算机/互联网/通信/电子", "会计/金融/银行/保险", "贸易/消费/制造/营运", "制药/医疗", "广告/媒体",
			"房地产/建筑", "专业服务/教育/培训", "能源/原材料", "政府/非盈利机构/其他" };

	/**
	 * Enum value as a string, null until the matching dialog is confirmed; a null here is put into
	 * the request params unchanged.
	 */
	private String genderId = null;

	private String marriageId = null;

	/**
	 * Null until areaDataHandler receives the list; after that, area-row clicks reuse it.
	 */
	private ArrayList<Province> provinceList = null;

	/**
	 * Set when the area row is tapped before the province list has arrived, so the picker can be
	 * opened once the data lands.
	 */
	private boolean areaPickerPending = false;

	/**
	 * The three codes are passed to AreaPicker as its starting selection.
	 */
	private String provinceCode = null;

	private String cityCode = null;

	private String countyCode = null;

	/**
	 * Sent by the profession confirm button; an int field, so it is 0 until assigned.
	 */
	private int professionId;

	/**
	 * Views must be bound before layoutHeaderAndContent, because it hides rows at once and the
	 * async reply writes into them. The loading dialog shown here is closed by userInfoHandler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_information);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle(R.string.persionla_information);
		LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));

		updateNetworkView();
		layoutHeaderAndContent();
	}

	// 获取用户信息
	private Handler userInfoHandler = new Handler(){
		// Replies from ApiRequest arrive with arg1 as the request tag and arg2 as 0 on success,
		// with obj holding a User; otherwise obj holds an error string.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed before the tag check, so any reply closes it.
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
				case 589826:
					if (msg.arg2 == 0) {
						currentUser = (User) msg.obj;
						// The avatar field holds a path that is appended to the configured web
						// URL; with an empty avatar the view keeps its layout image.
						if ((StringUtils2.isNotEmpty(currentUser.getAvatar()))) {
							ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),
									EnvironmentConfig.getInstance().getWebUrl() + currentUser.getAvatar(),
									avatarImg, getResources().getDrawable(R.mipmap.default_avatar), null);
						}
						nameTxt.setText(currentUser.getRealName());
						if (StringUtils2.isEmpty(currentUser.getSiganature())) {
							// An empty signature shows the stock placeholder text instead of a
							// blank row.
							signatureTxt.setText("好懒哟，什么都没有写呢！");
						} else {
							signatureTxt.setText(currentUser.getSiganature());
						}

						// 添加性别
						if (currentUser.getGender() == 3 || currentUser.getGender() == 0) {
							sexTxt.setText("保密");
						} else {
							sexTxt.setText(GenderEnum.fromValue(currentUser.getGender()).getLabel());
						}
						nicknameTxt.setText(currentUser.getNick());
						hongxinNumberTxt.setText(currentUser.getXqNo());
						phoneTxt.setText(currentUser.getMobile());

						// 设置生日时间
						if (currentUser.getBirthday() != null && !("" + currentUser.getBirthday()).isEmpty()) {
							birthdayTxt.setText("" + currentUser.getBirthday());
						} else {
							birthdayTxt.setText("保密");
						}

						if (currentUser.getMarriage() == 3 || currentUser.getMarriage() == 0) {
							marriageTxt.setText("保密");
						} else {
							marriageTxt.setText(MarrageEnum.fromValue(currentUser.getMarriage()).getLabel());
						}
						// Profession 0 shows a prompt to choose one rather than going through
						// ProfessionalEnum.
						if (currentUser.getProfession() == 0) {
							professionTxt.setText("请选择您的职业");
						} else {
							professionTxt.setText(ProfessionalEnum.fromValue(currentUser.getProfession()).getLabel());
						}

						if (currentUser.getProvinceName() != null && !currentUser.getProvinceName().isEmpty()) {
							String address = currentUser.getProvinceName() + "-" + currentUser.getCityName() + "-"
									+ currentUser.getCountyName();
							// The province, city and county are joined with dashes and cut to 10
							// characters plus "...". For example, "广东省-深圳市-南山区" is 11 characters
							// and becomes "广东省-深圳市-南山...".
							if (address.length() > 10) {
								address = address.substring(0, 10) + "...";
							}
							areaTxt.setText(address);
						} else {
							areaTxt.setText("请选择您所在的省市自治区");
						}
					} else {
						// 获取用户信息失败
						String errMsg = (String) msg.obj;
						// The toast text is fixed; the server message in errMsg is not shown.
						Toast.makeText(PersionalInformationActivity.this, "获取个人信息", Toast.LENGTH_SHORT).show();
					}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Callback handler: what 256 carries the province list from AreaDataTask. It returns false, so
	 * the Handler's own handleMessage also runs.
	 */
	private Handler areaDataHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 256:
					provinceList = (ArrayList<Province>) msg.obj;
					if (areaPickerPending && provinceList != null) {
						areaPickerPending = false;
						// performClick re-enters onClick for the area row, which now finds
						// provinceList and opens the picker. That click also starts another
						// AreaDataTask.
						areaTxt.performClick();
					}
				break;
			}
			return false;
		}
	});

	/**
	 * 昵称更改后台接口
	 */
	private void updateNickname(final String nickname) {
		// Runs the SDK nickname update on a new thread, then switches back to the UI thread for
		// the server request. The server is called only if the SDK update succeeds.
		new Thread(new Runnable() {
			public void run() {

				// 调用sdk更新昵称
				boolean result = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().updateParseNickName(nickname);
				if (!result) {
					// On SDK failure the loading dialog is closed and a failure toast is shown,
					// and no server request is sent.
					LoadingDialog.dismissLoading();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PersionalInformationActivity.this,
									getString(R.string.toast_updatenick_fail), Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							// 昵称
							Map<String, String> params = new HashMap<String, String>();
							// The reply goes to updateHandler with tag 589862, which then shows
							// nicknameValue in the row.
							params.put("userId", userManager.getCurrentUser().getUserId());
							params.put("nickName", nickname);

							List<String> skipFields = new ArrayList<String>(1);
							skipFields.add("nickName");
							ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params,
									skipFields, updateHandler, 589862,
									new TypeToken<User>() {
									});
						}
					});

				}
			}
		}).start();
	}

	/**
	 * Every reply closes the loading dialog and the nickname dialog if one was ever created,
	 * before the tag is checked.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			if (nicknameDialog != null) {
				nicknameDialog.dismiss();
			}
			switch (msg.arg1) {
				case 589862:
					// 用户信息修改成功
					if (msg.arg2 == 0) {
						if (nicknameValue != null) {
							nicknameTxt.setText(nicknameValue);
						}
						User newUser = (User) msg.obj;
						updatedUser = newUser;

						// A non-empty signatureValue is shown and written into the locally cached
						// user. That value stays set, so later successful updates of other fields
						// apply it again.
						if (StringUtils2.isNotEmpty(signatureValue)) {
							signatureDialog.dismiss();
							signatureTxt.setText(signatureValue);
							userManager.getCurrentUser().setSiganature(signatureValue);
						}
					} else {
						String errMsg = (String) msg.obj;
						Toast.makeText(PersionalInformationActivity.this, "更改信息失败", Toast.LENGTH_SHORT).show();
					}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles area update replies; only a failure is shown, with the server message, because the
	 * row text was already set when the area was picked.
	 */
	private Handler areaUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			case 589862:
				// 用户信息修改失败
				if (msg.arg2 != 0) {
					String errMsg = (String) msg.obj;
					Toast.makeText(PersionalInformationActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载用户信息
	 */
	private void layoutHeaderAndContent() {
		// The theme config is refreshed before its hidden flag is read, so a changed setting takes
		// effect on this screen.
		ThemeManager.getInstance().refresh();
		if (ThemeManager.getInstance().getConfig().isHongxinNumberHidden()) {
			hongxinNumberTxt.setVisibility(View.GONE);
			hongxinNumberHintTxt.setVisibility(View.GONE);
		}
		// 进行后台数据的读取与处理
		Map<String, String> params = new HashMap<String, String>();
		User user = userManager.getCurrentUser();
		// Without a logged-in user no request is posted. The reply tag 589826 is the one
		// userInfoHandler accepts.
		if (user != null) {
			params.put("userId", user.getUserId());
			params.put("username", user.getUsername());
			// 获取用户信息接口
			ApiRequest.post(ApiPaths.findUserInfoPath, AppConstants.apiVersion1, params, userInfoHandler,
					589826, new TypeToken<User>() {
					});
		}
	}

	// 初始化控件
	private void updateNetworkView() {
		// Binds the rows and routes their clicks to onClick; the radio buttons and the hint text
		// get no listener here.
		avatarImg = (ImageView) findViewById(R.id.personal_information_picture_img);
		avatarImg.setOnClickListener(this);

		nameTxt = (TextView) findViewById(R.id.name_infronation_txt);
		nameTxt.setOnClickListener(this);

		nicknameTxt = (TextView) findViewById(R.id.nickname_information_txt);
		nicknameTxt.setOnClickListener(this);

		hongxinNumberTxt = (TextView) findViewById(R.id.hongxinnumber_information_txt);
		hongxinNumberTxt.setOnClickListener(this);

		hongxinNumberHintTxt = (TextView)findViewById(R.id.hongxinnumber_txt);

		signatureTxt = (TextView) findViewById(R.id.signature_information_txt);
		signatureTxt.setOnClickListener(this);

		phoneTxt = (TextView) findViewById(R.id.phone_information_txt);
		phoneTxt.setOnClickListener(this);

		sexTxt = (TextView) findViewById(R.id.sex_information_txt);
		sexTxt.setOnClickListener(this);

		birthdayTxt = (TextView) findViewById(R.id.birthday_information_txt);
		birthdayTxt.setOnClickListener(this);

		areaTxt = (TextView) findViewById(R.id.area_information_txt);
		areaTxt.setOnClickListener(this);

		manRadio = (RadioButton) findViewById(R.id.persional_information_man_rb);

		womanRadio = (RadioButton) findViewById(R.id.persional_information_woman_rb);

		marriageTxt = (TextView) findViewById(R.id.marriage_information_txt);
		marriageTxt.setOnClickListener(this);

		pictureLayout = (RelativeLayout) findViewById(R.id.personal_information_picture_img_rel);
		pictureLayout.setOnClickListener(this);

		professionTxt = (TextView) findViewById(R.id.region_information_txt);
		professionTxt.setOnClickListener(this);
	}

	private void initHeader() {
		// Reads the checked radio in the marriage dialog and maps its text back through
		// MarrageEnum.fromLabel, so the button labels must match the enum labels exactly. If none
		// is checked, marriageText and marriageId keep their earlier values.
		RadioGroup radioGroup = (RadioGroup) marriageDialogView.findViewById(R.id.marrage_radioGroup);
		RadioButton unmarrageRB = (RadioButton) marriageDialogView.findViewById(R.id.persional_information_unmarrage_rb);
		RadioButton marrageRB = (RadioButton) marriageDialogView
				.findViewById(R.id.persional_information_marragefinish_rb);
		RadioButton secretRB = (RadioButton) marriageDialogView.findViewById(R.id.persional_information_secret_rb);
		int checkedId = radioGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.persional_information_unmarrage_rb) {
			marriageText = unmarrageRB.getText().toString();
			marriageId = MarrageEnum.fromLabel(marriageText).getValue() + "";
		} else if (checkedId == R.id.persional_information_marragefinish_rb) {
			marriageText = marrageRB.getText().toString();
			marriageId = MarrageEnum.fromLabel(marriageText).getValue() + "";
		} else if (checkedId == R.id.persional_information_secret_rb) {
			marriageText = secretRB.getText().toString();
			marriageId = MarrageEnum.fromLabel(marriageText).getValue() + "";
		}
		marriageTxt.setText(marriageText);
		marriageChanged = true;
		marriageDialog.dismiss();
	}

	private void initNoNetworkView() {
		// Reads the checked radio in the gender dialog and maps its label through
		// GenderEnum.fromLabel. Unchecked leaves genderText and genderId unchanged, while both
		// flags are still set to true.
		RadioGroup radioGroup = (RadioGroup) sexDialogView.findViewById(R.id.radioGroup);
		RadioButton manRb = (RadioButton) sexDialogView.findViewById(R.id.persional_information_man_rb);
		RadioButton womanRb = (RadioButton) sexDialogView.findViewById(R.id.persional_information_woman_rb);
		RadioButton secretRb = (RadioButton) sexDialogView
				.findViewById(R.id.persional_information_sex_secret_the_rb);
		int checkedId = radioGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.persional_information_man_rb) {
			genderText = manRb.getText().toString();
			genderId = GenderEnum.fromLabel(genderText).getValue() + "";
		} else if (checkedId == R.id.persional_information_woman_rb) {
			genderText = womanRb.getText().toString();
			genderId = GenderEnum.fromLabel(genderText).getValue() + "";
		} else if (checkedId == R.id.persional_information_sex_secret_the_rb) {
			genderText = secretRb.getText().toString();
			genderId = GenderEnum.fromLabel(genderText).getValue() + "";
		}
		sexTxt.setText(genderText);
		genderChanged = true;
		professionChanged = true;
		sexDialog.dismiss();
	}

	/**
	 * A new dialog is inflated on every call. setCancelable(false) stops taps outside from closing
	 * it, so the key listener closes it on Back instead. Its buttons are handled in onClick by id.
	 */
	private void showSignatureDialog() {
		View signatureView = LayoutInflater.from(PersionalInformationActivity.this).inflate(
				R.layout.persional_formation_signal_dialog, null);
		Button signatureSureBtn = (Button) signatureView.findViewById(R.id.update_signal_sure_bt);
		signatureSureBtn.setOnClickListener(this);
		Button signatureCancleBtn = (Button) signatureView.findViewById(R.id.update_name_signal_cancel_bt);
		signatureCancleBtn.setOnClickListener(this);
		signatureEdit = (EditText) signatureView.findViewById(R.id.persional_information_update_signal_et);
		signatureDialog = new AlertDialog.Builder(PersionalInformationActivity.this).create();

		signatureDialog.setView(signatureView, 0, 0, 0, 0);
		signatureDialog.show();
		signatureDialog.setCancelable(false);
		signatureDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					result = true;
				}
				return result;
			}
		});
	}

	/**
	 * 显示修改昵称弹出框
	 */
	private void showNicknameDialog() {
		// Same structure as the signature dialog. The confirm button is kept in a field so onClick
		// can change its background after it is pressed.
		View nicknameDialogView = LayoutInflater.from(PersionalInformationActivity.this).inflate(
				R.layout.persional_formation_nickname_dialog, null);
		nicknameSureBtn = (Button) nicknameDialogView.findViewById(R.id.update_nickname_sure_bt);
		nicknameSureBtn.setOnClickListener(PersionalInformationActivity.this);
		Button nicknameCancleBtn = (Button) nicknameDialogView.findViewById(R.id.update_nickname_cancel_bt);
		nicknameCancleBtn.setOnClickListener(PersionalInformationActivity.this);
		nicknameEdit = (EditText) nicknameDialogView.findViewById(R.id.persional_information_update_nickname_et);
		nicknameDialog = new AlertDialog.Builder(PersionalInformationActivity.this).create();

		nicknameDialog.setView(nicknameDialogView, 0, 0, 0, 0);
		nicknameDialog.show();
		nicknameDialog.setCancelable(false);
		nicknameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					result = true;
				}
				return result;
			}
		});
	}

	/**
	 * 显示头像选择
	 */
	private void showAvatarPicker() {
		// The gallery choice starts request 5. The camera choice starts request 6, and only when
		// external storage is mounted; otherwise the dialog just closes.
		AvatarChooseDialog chooseDialog = new AvatarChooseDialog(PersionalInformationActivity.this) {
			@Override
			public void onChooseImage() {
				dismiss();
				Intent imageIntent = new Intent();
				imageIntent.setAction(Intent.ACTION_PICK);
				imageIntent.setType("image/*");
				PersionalInformationActivity.this.startActivityForResult(imageIntent, 5);
			}

			@Override
			public void onChoosePhone() {
				dismiss();
				// 是否正确加载了SD卡
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						photoFileName = "";
						// The file name is the current epoch milliseconds plus ".png", and
						// onActivityResult uses it to find the photo.
						photoFileName = new Date().getTime() + ".png";
						// 头像的存储地址
						File saveFile = screenshotDir;
						if (!saveFile.exists()) {
							// The folder is created on first use, because the camera app needs an
							// existing directory for EXTRA_OUTPUT.
							saveFile.mkdirs();
						}
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						File entFile = new File(saveFile, photoFileName);
						Uri uri = Uri.fromFile(entFile);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						PersionalInformationActivity.this.startActivityForResult(intent, 6);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Both spans cover the whole title. AbsoluteSizeSpan with true means the size 25 is in
		// dip.
		AlignmentSpan.Standard textAlign_Center = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan textSize_25 = new AbsoluteSizeSpan(25, true);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String temp = getString(R.string.gl_choose_title);
		builder.append(temp);
		// 设置文字居中
		builder.setSpan(textAlign_Center, 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置字体大小
		builder.setSpan(textSize_25, 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		chooseDialog.setTitle(builder);
		chooseDialog.show();
	}

	@Override
	public void onActivityResult(int rCode, int rsCode, Intent data) {
		super.onActivityResult(rCode, rsCode, data);
		if (rCode == 1000 && rsCode == 1001) {
			provinceName = data.getStringExtra("provinceName");
			cityName = data.getStringExtra("cityName");
			countyName = data.getStringExtra("countyName");
			String address = provinceName + "-" + cityName + "-" + countyName;
			if (address.length() > 10) {
				address = address.substring(0, 10) + "...";
			}
			areaTxt.setText(address);
			// Only the province name is written to the cached user; the city and county are shown
			// but not stored.
			userManager.getCurrentUser().setProvinceName(provinceName);
		}
		if (rCode == 5 && rsCode == Activity.RESULT_OK) { // 相册返回
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				// A URI with an authority is treated as a content URI and resolved through
				// MediaStore's DATA column; one without an authority is used as a file path
				// directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = this.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					} else {
						// 光标移动至开头 获取图片路径
						int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// path stays null when the cursor is empty or has no DATA column, which
						// leads to the not-found toast.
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
					}
				} else {
					Log.i(logTag, "path=" + uri.getPath());
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, 7);
				}
			}
		} else if (rCode == 6 && rsCode == Activity.RESULT_OK) { // 拍照返回
			// The camera wrote to screenshotDir under photoFileName, which was set before launch,
			// so the same path is rebuilt here.
			File scFile = new File(screenshotDir, photoFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", scFile.getAbsolutePath());
			startActivityForResult(intent, 7);
		} else if (rCode == 7 && rsCode == Activity.RESULT_OK) { // 截取图片返回
			if (data != null) {
				String path = data.getStringExtra("path");
				Log.i(logTag, "截取到的图片路径是 = " + path);
				// decodeFile returns null for an unreadable file, which leaves the avatar view
				// empty.
				Bitmap b = BitmapFactory.decodeFile(path);
				avatarImg.setImageBitmap(b);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; after that, each row or dialog button is
		// dispatched by its view id.
		super.onClick(v);
		switch (v.getId()) {
		// 头像
			case R.id.personal_information_picture_img_rel :
				showAvatarPicker();
			break;
			case R.id.update_nickname_sure_bt :
				// 昵称
				nicknameValue = nicknameEdit.getText().toString();
				nicknameSureBtn.setBackgroundResource(R.color.transparent_pray);
				LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
				updateNickname(nicknameValue);
			break;
			case R.id.update_nickname_cancel_bt :
				nicknameDialog.dismiss();
			break;
			case R.id.update_signal_sure_bt :
				// 签名
				signatureValue = signatureEdit.getText().toString();
				// 定义规则
				String regex = "^[\\u4e00-\\u9fa5a-zA-Z\\(\\)\\（\\）\\d\\\\]+$";
				// 加载模式匹配器
				Pattern p = Pattern.compile(regex);
				// 进行模式匹配
				Boolean bl = p.matcher(signatureValue).matches();
				// Emptiness is checked before the regex result so that an empty entry, which also
				// fails the + quantifier, gets the enter-a-signature toast instead of the
				// invalid-character one.
				if (StringUtils2.isNotEmpty(signatureValue)) {
					if (bl) {
						LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
						Map<String, String> params = new HashMap<String, String>();
						// 签名
						params.put("userId", userManager.getCurrentUser().getUserId());
						params.put("signature", signatureValue);

						List<String> skipFields = new ArrayList<String>(1);
						skipFields.add("signature");
						ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params, skipFields,
								updateHandler, 589862, new TypeToken<User>() {
								});
					} else {
						Toast.makeText(this, "不能输入非法的字符！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "请输入签名", Toast.LENGTH_SHORT).show();
				}

			break;
			case R.id.update_name_signal_cancel_bt :
				signatureDialog.dismiss();
			break;
			case R.id.personal_information_picture_img :// 展示头像
				showAvatarPicker();
			break;
			case R.id.nickname_information_txt :// 修改昵称
				showNicknameDialog();
			break;
			case R.id.signature_information_txt :// 编辑个性签名
				showSignatureDialog();
			break;
			case R.id.phone_information_txt :// 绑定新手机号
				startActivity(new Intent(this, BindingActivity.class));
			break;
			case R.id.sex_information_txt :// 修改性别
				// Option values 1–3 are sent as the gender code, and "3" is preselected. The row
				// is updated before the server replies.
				List<OptionItem> genders = new ArrayList<OptionItem>();
				genders.add(new OptionItem("1", "男"));
				genders.add(new OptionItem("2", "女"));
				genders.add(new OptionItem("3", "保密"));
				OptionPicker areaPicker2 = new OptionPicker(this, "取消", "确定", "3",
						genders,new OptionPicker.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(String value, String name) {
						LoadingDialog.showLoading(PersionalInformationActivity.this, getString(R.string.common_loading_dialog));
						Map<String, String> params = new HashMap<String, String>();
						User user = userManager.getCurrentUser();
						// Without a current user the request is sent with no userId.
						if(null!=user){
							params.put("userId", user.getUserId());
						}
						params.put("gender", value);
						ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3,
								params, updateHandler, 589862, new TypeToken<User>() {});
						sexTxt.setText(name);
					}
				});
				areaPicker2.showPicker(this);
			break;
			case R.id.birthday_information_txt :// 修改生日
				DatePickerWindow areaPicker = new DatePickerWindow.Builder(PersionalInformationActivity.this,
						new DatePickerWindow.OnDatePickedListener() {
							@Override
							public void onDatePicked(int year, int month,
										  int day, String dateDesc) {
								// The date description is shown and sent as the birthday. The
								// reply tag 589843 is not matched by updateHandler's switch, so
								// only its dialog dismissals run.
								birthdayTxt.setText(dateDesc);
								Map<String, String> params = new HashMap<String, String>();
								params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
								params.put("birthday", dateDesc);
								ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params,
										updateHandler, 589843,
										new TypeToken<User>() {
										});
							}
						}).confirmText("确定").cancelText("取消").buttonTextSize(16)
						.viewTextSize(25).cancelColor(Color.parseColor("#999999"))
						.confirmColor(Color.parseColor("#009900")).minYear(1900).maxYear(2200)
						.selectedDate(DateUtils.formatDate(DateUtils.DEFAULT_FORMAT,new Date())).build();
				areaPicker.showPicker(this);
			break;
			case R.id.area_information_txt :// 选择地区
				// The area data task is started on every tap. The picker opens only if an earlier
				// load already filled provinceList; otherwise areaPickerPending makes
				// areaDataHandler reopen it.
				AreaDataTask areaData = new AreaDataTask(PersionalInformationActivity.this,
						areaDataHandler);
				areaData.execute();
				if (provinceList != null) {
					final AreaPicker areaPicker1 = new AreaPicker(
							PersionalInformationActivity.this, "取消", "确定",provinceCode,cityCode,countyCode,
							provinceList,
							new AreaPicker.OnAreaPickedListener() {
								@Override
								public void onAreaPicked(String provinceName, String provinceId, String cityName, String cityId, String countyName, String countyId) {
									Map<String, String> params = new HashMap<String, String>();
									params.put("userId", userManager.getCurrentUser().getUserId());
									params.put("provinceId", provinceId);
									params.put("cityId", cityId);
									params.put("countyId", countyId);
									ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params,
											areaUpdateHandler, 589862,
											new TypeToken<User>() {
											});
									// The row text is rebuilt from the picked ids through
									// AreaNameUtils against the same province list.
									areaTxt.setText(AreaNameUtils.getAreaName(PersionalInformationActivity.this,provinceId,cityId,countyId,provinceList));
									AreaNameUtils.getAreaName(PersionalInformationActivity.this,provinceId,cityId,countyId,provinceList);
								}
					});
					areaPicker1.showPicker(PersionalInformationActivity.this);
				} else {
					areaPickerPending = true;
				}
				break;
			case R.id.region_information_txt:{// 职业
				// Eleven options with ids 1–11; the picked id is sent as the profession code, and
				// "1" is preselected.
				List<OptionItem> professional = new ArrayList<OptionItem>();
				professional.add(new OptionItem("1", "计算机/互联网/通信/电子"));
				professional.add(new OptionItem("2", "会计/金融/银行/保险"));
				professional.add(new OptionItem("3", "贸易/消费/制造/营运"));
				professional.add(new OptionItem("4", "制药/医疗"));
				professional.add(new OptionItem("5", "广告/媒体"));
				professional.add(new OptionItem("6", "房地产/建筑"));
				professional.add(new OptionItem("7", "专业服务/教育/培训"));
				professional.add(new OptionItem("8", "服务业"));
				professional.add(new OptionItem("9", "物流/运输"));
				professional.add(new OptionItem("10", "能源/原材料"));
				professional.add(new OptionItem("11", "政府/非盈利机构/其他"));
				OptionPicker professionPicker = new OptionPicker(this, "取消", "确定", "1",
						professional,new OptionPicker.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(String value, String name) {
						LoadingDialog.showLoading(PersionalInformationActivity.this, getString(R.string.common_loading_dialog));
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", userManager.getCurrentUser().getUserId());
						params.put("profession", value);
						ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params,
								updateHandler, 589862,
								new TypeToken<User>() {
								});
						professionTxt.setText(name);

					}
				});
				professionPicker.showPicker(this);
		}
			break;
			case R.id.marriage_information_txt :
				// Values 1–3 are sent as the marriage code, with "3" preselected, and the row
				// changes before the reply.
				List<OptionItem> maritalStatus = new ArrayList<OptionItem>();
				maritalStatus.add(new OptionItem("1", "未婚"));
				maritalStatus.add(new OptionItem("2", "已婚"));
				maritalStatus.add(new OptionItem("3", "保密"));
				OptionPicker marriageStatusPicker = new OptionPicker(this, "取消", "确定", "3",
						maritalStatus,new OptionPicker.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(String value, String name) {
						LoadingDialog.showLoading(PersionalInformationActivity.this, getString(R.string.common_loading_dialog));
						Map<String, String> params = new HashMap<String, String>();
						User user = userManager.getCurrentUser();
						LoadingDialog.showLoading(PersionalInformationActivity.this, getString(R.string.common_loading_dialog));
						params.put("userId", userManager.getCurrentUser().getUserId());
						params.put("marriage", value);
						ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params,
								updateHandler, 589862,
								new TypeToken<User>() {});
						marriageTxt.setText(name);
					}
				});
				marriageStatusPicker.showPicker(this);
			break;
			case R.id.persional_information_marrage_sure_bt :
				// initHeader sets marriageText and marriageId from the dialog before they are
				// checked and sent.
				initHeader();
				if (StringUtils2.isEmpty(marriageText)) {
					marriageTxt.setText("保密");
				}
				LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
				Map<String, String> marrageParam = new HashMap<String, String>();
				marrageParam.put("userId", userManager.getCurrentUser().getUserId());
				marrageParam.put("marriage", marriageId);
				ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, marrageParam, updateHandler,
						589862, new TypeToken<User>() {
						});
			break;
			case R.id.professional_sure_bt :// 职业
				// Sends whatever professionId currently holds.
				professionDialog.dismiss();
				// 联网修改职业
				LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("userId", userManager.getCurrentUser().getUserId());
				params1.put("profession", professionId + "");
				ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params1, updateHandler,
						589862, new TypeToken<User>() {
						});
			break;
			case R.id.persional_information_sex_sure_bt :// 修改性别
				// initNoNetworkView fills genderId before it is put into the params.
				sexDialog.dismiss();
				initNoNetworkView();
				LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
				Map<String, String> params12 = new HashMap<String, String>();
				User user = userManager.getCurrentUser();
				if(null!=user){
					params12.put("userId", user.getUserId());
				}
				params12.put("gender", genderId);
				ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params12, updateHandler,
						589862, new TypeToken<User>() {
						});
			break;
			default :
			break;
		}
	}

	/**
	 * Required by the CompoundButton listener interface; no action is taken.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nicknameDialog != null) {
				nicknameDialog.dismiss();
			} else if (signatureDialog != null) {
				signatureDialog.dismiss();
			} else if (sexDialog != null) {
				sexDialog.dismiss();
			} else if (professionDialog != null) {
				professionDialog.dismiss();
			} else if (marriageDialog != null) {
				marriageDialog.dismiss();
			}
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
