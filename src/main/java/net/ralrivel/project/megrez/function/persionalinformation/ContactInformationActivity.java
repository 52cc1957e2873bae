/*
 * Shows one user's profile and lets the signed-in user edit their own gender, birthday, area,
 * profession and marriage status. onCreate reads the userId, mobile and username extras, posts a
 * lookup answered by userInfoHandler, binds the views, and starts loading province/city/county
 * data that areaHandler stores in provinces. userInfoHandler fills the text views and, when the
 * shown user is someone else, hides the edit icons and makes the fields unclickable. onClick opens
 * a picker per field; each picker's callback posts an update answered by updateHandler and writes
 * the chosen label into the view itself.
 */
package net.ralrivel.project.megrez.function.persionalinformation;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.origin.pickerview.loop.date.DatePickerPopWin;
import com.origin.pickerview.picker.area.AreaPickerWindow;
import com.origin.pickerview.picker.area.model.ProvinceModel;
import com.origin.pickerview.picker.area.util.AddressUtil;
import com.origin.pickerview.picker.area.util.AreaDataLoadTask;
import com.origin.pickerview.picker.option.OptionPickerWindow;
import com.origin.pickerview.picker.option.model.OptionItem;
import com.origin.pickerview.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.GenderEnum;
import net.ralrivel.project.megrez.dictionary.MarrageEnum;
import net.ralrivel.project.megrez.dictionary.ProfessionalEnum;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class ContactInformationActivity extends SubFragmentActivity implements View.OnClickListener {

	private ImageView backImage;
	private ImageView nameImage;
	private ImageView sexImage;
	private ImageView birthdayImage;
	private ImageView regionImage;
	private ImageView professionImage;
	private ImageView marriageImage;

	private TextView nameText;
	private TextView sexText;
	private TextView birthdayText;
	private TextView contactNameText;
	private TextView professionText;
	private TextView areaText;
	private TextView marriageText;
	private TextView dataText;

	private User user;

	/**
	 * Copied from the signed-in user in onCreate; the value 2 selects which set of name rules
	 * userInfoHandler applies.
	 */
	private int roleCode;
	private String userId;
	private String mobile;
	private String username;

	// 加载页面需要的城市数据
	private ArrayList<ProvinceModel> provinces = null;
	// 默认选中的省、市、区
	private String selectedProvince = null;
	private String selectedCity = null;
	private String selectedCounty = null;

	/**
	 * Created and shown in onCreate, then dismissed by userInfoHandler once the profile lookup
	 * replies.
	 */
	private LoadingDialog loadingDialog;
	// 省市区
	private Handler areaHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 256://获取本地省市区三级联动数据成功
				// The message object is cast without a check, so the load task must send an
				// ArrayList of ProvinceModel under this code.
				provinces = (ArrayList<ProvinceModel>) msg.obj; //获取本地省市区三级联动数据
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * 获取用户详细信息
	 */
	private Handler userInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so the dialog closes on any reply, whether it succeeded or
			// failed and whatever its code.
			loadingDialog.dismiss();
			switch (msg.arg1) {
			// Matches the code passed with the lookup request in onCreate.
			case 589826:// 查询用户信息
				// A non-zero arg2 means failure; only a toast appears, and the views keep their
				// layout values.
				if (msg.arg2 != 0) {
					String err = (String) msg.obj;
					Toast.makeText(ContactInformationActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				} else {
					user = (User) msg.obj;
					User me = userManager.getCurrentUser();
					// Own-profile check by username against the user in userManager; if they
					// differ, the edit icons are hidden and the five editable fields stop
					// responding to taps.
					if (me.getUsername().equals(user.getUsername())) {
						dataText.setText("我的资料");
					} else {
						nameImage.setVisibility(View.GONE);
						sexImage.setVisibility(View.GONE);
						birthdayImage.setVisibility(View.GONE);
						regionImage.setVisibility(View.GONE);
						professionImage.setVisibility(View.GONE);
						marriageImage.setVisibility(View.GONE);

						birthdayText.setClickable(false);
						sexText.setClickable(false);
						areaText.setClickable(false);
						professionText.setClickable(false);
						marriageText.setClickable(false);

						dataText.setText("个人资料");
					}

					// For role 2, the contact name is always filled. Other roles show the name
					// rows only for the user's own profile.
					if (roleCode == 2) {
						if (me.getUsername().equals(user.getUsername())) {
							contactNameText.setText(user.getRealName());
						} else {
							// Another user's nickname is preferred, falling back to the real name
							// when the nickname is null or empty.
							contactNameText.setText((StringUtils2.isNotEmpty(user.getNick()) ? user.getNick() : user.getRealName()));
						}
						// Only genders 1 and 2 are mapped through GenderEnum; any other value,
						// such as 3 from the gender picker or 0, shows the 保密 label.
						if (user.getGender() == 1 || user.getGender() == 2) {
							sexText.setText(GenderEnum.fromValue(user.getGender()).getLabel());
						} else {
							sexText.setText("保密");
						}

						// The null test runs first; after that, "" + birthday turns the value into
						// a string so an empty birthday also shows 保密.
						if (user.getBirthday() == null || ("" + user.getBirthday()).isEmpty()) {
							birthdayText.setText("保密");
						} else {
							birthdayText.setText(user.getBirthday() + "");
						}

						// Marriage values 0 and 3 show 保密. Others, such as 1 or 2 from the
						// marriage picker, are looked up in MarrageEnum.
						if (user.getMarriage() == 3 || user.getMarriage() == 0) {
							marriageText.setText("保密");
						} else {
							marriageText.setText(MarrageEnum.fromValue(user.getMarriage()).getLabel());
						}

						// Profession 0 leaves the field blank instead of calling ProfessionalEnum.
						if (user.getProfession() == 0) {
							professionText.setText("");
						} else {
							professionText.setText(ProfessionalEnum.fromValue(user.getProfession()).getLabel());
						}

						// Only the province name is tested. With names A, B and C the field reads
						// "A-B-C", while null city or county names are concatenated as they are.
						if (user.getProvinceName() == null || user.getProvinceName().isEmpty()) {
							areaText.setText("");
						} else {
							areaText.setText(user.getProvinceName() + "-" + user.getCityName() + "-" + user.getCountyName());
						}
					} else {
						// This branch identifies the own profile by userId through the
						// LoginUserManager singleton, not by username as above.
						if (user.getUserId().equals(LoginUserManager.getInstance().getCurrentUser().getUserId())) {
							contactNameText.setVisibility(View.VISIBLE);
							nameText.setVisibility(View.VISIBLE);
							contactNameText.setText(user.getRealName());
						} else {
							contactNameText.setVisibility(View.GONE);
							nameText.setVisibility(View.GONE);
						}

						if (user.getGender() == 1 || user.getGender() == 2) {
							sexText.setText(GenderEnum.fromValue(user.getGender()).getLabel());
						} else {
							sexText.setText("保密");
						}

						if (user.getBirthday() == null || ("" + user.getBirthday()).isEmpty()) {
							birthdayText.setText("保密");
						} else {
							birthdayText.setText(user.getBirthday() + "");
						}

						if (user.getMarriage() == 3 || user.getMarriage() == 0) {
							marriageText.setText("保密");
						} else {
							marriageText.setText(MarrageEnum.fromValue(user.getMarriage()).getLabel());
						}

						if (user.getProfession() == 0) {
							professionText.setText("");
						} else {
							professionText.setText(ProfessionalEnum.fromValue(user.getProfession()).getLabel());
						}

						if (user.getProvinceName() == null || user.getProvinceName().isEmpty()) {
							areaText.setText("");
						} else {
							areaText.setText(user.getProvinceName() + "-" + user.getCityName() + "-" + user.getCountyName());
						}
					}
				}
				break;
			}
		};
	};

	/**
	 * 修改个人信息
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses through LoadingDialog's static call, matching the static showLoading used
			// by the picker callbacks.
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			case 589862:// 修改用户信息
				// On success nothing else happens, because each picker callback has already
				// written the chosen label into its view.
				if (msg.arg2 != 0) {
					String err = (String) msg.obj;
					Toast.makeText(ContactInformationActivity.this, "更改信息失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	/**
	 * Binds every view that userInfoHandler writes to. Only the back icon and the five editable
	 * fields get this activity as their click listener; the name rows are never clickable.
	 */
	private void registerSendReceiver() {
		backImage = (ImageView) findViewById(R.id.contact_information_back_iv);
		backImage.setOnClickListener(this);

		contactNameText = (TextView) findViewById(R.id.contact_information_txt);

		sexText = (TextView) findViewById(R.id.sex_contact_information_txt);
		sexText.setOnClickListener(this);

		birthdayText = (TextView) findViewById(R.id.birthday_contact_information_txt);
		birthdayText.setOnClickListener(this);

		areaText = (TextView) findViewById(R.id.area_contact_information_txt);
		areaText.setOnClickListener(this);

		marriageText = (TextView) findViewById(R.id.marriage_contact_information_txt);
		marriageText.setOnClickListener(this);

		professionText = (TextView) findViewById(R.id.professional_contact_information_txt);
		professionText.setOnClickListener(this);

		nameImage = (ImageView) findViewById(R.id.name_img);
		sexImage = (ImageView) findViewById(R.id.sex_img);
		birthdayImage = (ImageView) findViewById(R.id.birthday_img);
		professionImage = (ImageView) findViewById(R.id.professional_img);
		marriageImage = (ImageView) findViewById(R.id.marriage_img);
		regionImage = (ImageView) findViewById(R.id.region_img);

		dataText = (TextView) findViewById(R.id.data_txt);

		nameText = (TextView) findViewById(R.id.contact_information_name_txt);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Each field case builds a fresh picker on every tap; nothing is reused between taps.
		switch (v.getId()) {
		case R.id.contact_information_back_iv:
			this.finish();
			break;

		// 性别选择
		case R.id.sex_contact_information_txt:
			// Option values are the strings posted as "gender"; "3" is passed as the picker's
			// initial value.
			List<OptionItem> sexList = new ArrayList<OptionItem>();
			sexList.add(new OptionItem("1", "男"));
			sexList.add(new OptionItem("2", "女"));
			sexList.add(new OptionItem("3", "保密"));
			OptionPickerWindow pwOption = new OptionPickerWindow(this, "取消", "确定", "3", sexList, new OptionPickerWindow.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(String value, String name) {
					LoadingDialog.showLoading(ContactInformationActivity.this, ContactInformationActivity.this.getString(R.string.common_loading_dialog));
					Map<String, String> paramsSex = new HashMap<String, String>();
					// userId is added only when a current user exists, but gender is always sent.
					User user = userManager.getCurrentUser();
					if (user != null) {
						paramsSex.put("userId", user.getUserId());
					}
					paramsSex.put("gender", value);
					ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, paramsSex, updateHandler, 589862, new TypeToken<User>() {
					});
					// The label updates as soon as the request is posted, without waiting for
					// updateHandler.
					sexText.setText(name);
				}
			});
			// 弹出单选选择器
			pwOption.show(this);
			break;

		// 生日选择
		case R.id.birthday_contact_information_txt:

			// The date picker allows years 1900 to 2200 and starts on today's date, formatted with
			// DateUtil.DATE_FORMAT. Its callback sends the birthday string exactly as the picker
			// delivers it and shows no loading dialog.
			DatePickerPopWin pvOption = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(int year, int month, int day, String birthday) {
					birthdayText.setText(birthday);
					Map<String, String> paramsBirthday = new HashMap<String, String>();
					paramsBirthday.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
					paramsBirthday.put("birthday", birthday);
					ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, paramsBirthday, updateHandler, 589843, new TypeToken<User>() {
					});
				}
			}).textConfirm("确定").textCancel("取消").btnTextSize(16).viewTextSize(25).colorCancel(Color.parseColor("#999999")).colorConfirm(Color.parseColor("#009900")).minYear(1900).maxYear(2200).selectedDate(DateUtil.format(DateUtil.DATE_FORMAT, new Date())).build();
			pvOption.showPopWin(this);
			break;

		// 地区选择
		case R.id.area_contact_information_txt:

			// The two checks are separate ifs, not if/else. When the data is still missing, the
			// task's result arrives later through areaHandler, so provinces is still null at the
			// second check. That tap only starts another load, and a later tap opens the picker.
			if (null == provinces) {
				new AreaDataLoadTask(this, areaHandler).execute();
			}

			if (null != provinces) {
				AreaPickerWindow pickerView = new AreaPickerWindow(this, //
						"取消", //
						"确定", //
						selectedProvince, //
						selectedCity, //
						selectedCounty, //
						provinces, // 请注意，这里要先调用AreaDataLoadTask进行数据加载，然后才能传入此处
						new AreaPickerWindow.OnOptionsSelectListener() {

							@Override
							// provinceName 省名称，provinceId 省的编号，cityName 市名称，cityId 市的编号，countyName 区县名称，countyId 区县编号
							public void onOptionsSelect(String provinceName, String provinceId, String cityName, String cityId, String countyName, String countyId) {
								// Sends only the three IDs; the names passed to this callback are
								// not used for the request.
								Map<String, String> paramsArea = new HashMap<String, String>();

								paramsArea.put("userId", userManager.getCurrentUser().getUserId());
								paramsArea.put("provinceId", provinceId);
								paramsArea.put("cityId", cityId);
								paramsArea.put("countyId", countyId);
								ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, paramsArea, updateHandler, 589862, new TypeToken<User>() {
								});

								// The displayed address is rebuilt from the IDs against the loaded
								// provinces data, not taken from the callback's name arguments.
								areaText.setText(AddressUtil.getAddressFromId(ContactInformationActivity.this, provinceId, cityId, countyId, provinces));
								AddressUtil.getAddressFromId(ContactInformationActivity.this, provinceId, cityId, countyId, provinces);

							}
						});
				// 弹出选择器
				pickerView.show(this);
			}
			break;
		// 行业选择
		case R.id.professional_contact_information_txt:
			// The IDs 1 to 11 are sent as "profession"; the initial selection is "1". A loaded
			// profession of 0 displays blank.
			List<OptionItem> professionList = new ArrayList<OptionItem>();
			professionList.add(new OptionItem("1", "计算机/互联网/通信/电子"));
			professionList.add(new OptionItem("2", "会计/金融/银行/保险"));
			professionList.add(new OptionItem("3", "贸易/消费/制造/营运"));
			professionList.add(new OptionItem("4", "制药/医疗"));
			professionList.add(new OptionItem("5", "广告/媒体"));
			professionList.add(new OptionItem("6", "房地产/建筑"));
			professionList.add(new OptionItem("7", "专业服务/教育/培训"));
			professionList.add(new OptionItem("8", "服务业"));
			professionList.add(new OptionItem("9", "物流/运输"));
			professionList.add(new OptionItem("10", "能源/原材料"));
			professionList.add(new OptionItem("11", "政府/非盈利机构/其他"));
			// Shows the shared loading dialog before posting; updateHandler dismisses it when the
			// reply arrives.
			OptionPickerWindow pwOption3 = new OptionPickerWindow(this, "取消", "确定", "1", professionList, new OptionPickerWindow.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(String value, String name) {
					LoadingDialog.showLoading(ContactInformationActivity.this, ContactInformationActivity.this.getString(R.string.common_loading_dialog));
					Map<String, String> paramsProfession = new HashMap<String, String>();

					paramsProfession.put("userId", userManager.getCurrentUser().getUserId());
					paramsProfession.put("profession", value);
					ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, paramsProfession, updateHandler, 589862, new TypeToken<User>() {
					});

					professionText.setText(name);
				}
			});
			// 弹出单选选择器
			pwOption3.show(this);
			break;
		// 婚姻选择
		case R.id.marriage_contact_information_txt:
			// The values posted as "marriage" are 1, 2 and 3, and userInfoHandler displays 3 as
			// 保密.
			List<OptionItem> marriageList = new ArrayList<OptionItem>();
			marriageList.add(new OptionItem("1", "未婚"));
			marriageList.add(new OptionItem("2", "已婚"));
			marriageList.add(new OptionItem("3", "保密"));
			OptionPickerWindow pwOption4 = new OptionPickerWindow(this, "取消", "确定", "3", marriageList, new OptionPickerWindow.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(String value, String name) {
					LoadingDialog.showLoading(ContactInformationActivity.this, ContactInformationActivity.this.getString(R.string.common_loading_dialog));
					LoadingDialog.showLoading(ContactInformationActivity.this, ContactInformationActivity.this.getString(R.string.common_loading_dialog));
					Map<String, String> paramsMarriage = new HashMap<String, String>();
					paramsMarriage.put("userId", userManager.getCurrentUser().getUserId());
					paramsMarriage.put("marriage", value);
					ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, paramsMarriage, updateHandler, 589862, new TypeToken<User>() {
					});

					marriageText.setText(name);
				}
			});
			// 弹出单选选择器
			pwOption4.show(this);
			break;
		default:
			break;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the profile layout into the base activity's content area; registerSendReceiver
		// later looks up views in this layout.
		showContentViewHideHeader(true, getLayoutInflater().inflate(R.layout.activity_contact_information, null));
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
		// Shown before the lookup is posted; userInfoHandler dismisses this instance when the
		// reply arrives.
		loadingDialog.show();
		// Read before the lookup, because userInfoHandler uses roleCode to choose its display
		// rules.
		roleCode = userManager.getCurrentUser().getRoleCode();
		userId = getIntent().getStringExtra("userId");
		mobile = getIntent().getStringExtra("mobile");
		username = getIntent().getStringExtra("username");
		Map<String, String> paramsUserInfo = new HashMap<String, String>();
		// Only the extras actually supplied are sent, so the lookup can be by userId, mobile,
		// username or any mix of these.
		if (userId != null) paramsUserInfo.put("userId", userId);
		if (mobile != null) paramsUserInfo.put("mobile", mobile);
		if (username != null) paramsUserInfo.put("username", username);
		ApiRequest.post(ApiPaths.findUserInfoPath, AppConstants.apiVersion1, paramsUserInfo, userInfoHandler, 589826, new TypeToken<User>() {
		});

		// userInfoHandler writes to the views bound here, so this binding has to finish before the
		// lookup's reply is handled.
		registerSendReceiver();

		// Starting the area load at creation means provinces is usually ready by the first tap on
		// the area field.
		new AreaDataLoadTask(this, areaHandler).execute();
	}
}
