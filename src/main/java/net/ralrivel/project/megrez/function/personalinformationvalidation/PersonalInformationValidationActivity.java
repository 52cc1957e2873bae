/*
 * Shows the logged-in user's personal record, lets five contact fields be edited one at a time,
 * and posts those five back to the server. onCreate binds the views, then requests the record; the
 * handler fills the text views and the five editable strings from the reply. Tapping a contact row
 * opens WritePersonalInformationActivity with request codes 0 to 4. onActivityResult then writes
 * the returned value into the matching string and view. Submit sends the five strings with the
 * user name once none is null or empty, and a successful reply closes this screen.
 */
package net.ralrivel.project.megrez.function.personalinformationvalidation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.PersonalInformationReviseEnum;
import net.ralrivel.project.megrez.entity.PersonaInformationEntity;
import net.ralrivel.project.megrez.entity.PersonalInformationReviseEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

/**
 * 个人信息验证Activity
 */
public class PersonalInformationValidationActivity extends SubFragmentActivity implements View.OnClickListener {
	private static final String TAG = PersonalInformationValidationActivity.class.getSimpleName();
	
	private TextView userNameText;
	private TextView fullNameText;
	private TextView sexText;
	private TextView birthdayText;
	private TextView identificationNumberText;
	private TextView nativePlaceText;
	private TextView nationText;
	private TextView mobilePhoneText;
	private TextView homePhoneText;
	private TextView commonQqText;
	private TextView emailText;
	private TextView postalAddressText;
	private TextView postcodeText;
	private TextView workplaceText;
	private TextView postText;
	private TextView gradeText;
	private TextView levelText;
	private TextView majorText;
	private TextView correspondenceStationText;
	private TextView studyFormatText;
	private TextView managementClassText;
	private TextView studentSourceText;
	
	private RelativeLayout mobilePhoneRely;
	private RelativeLayout commonQqRely;
	private RelativeLayout emailRely;
	private RelativeLayout postalAddressRely;
	private RelativeLayout postcodeRely;

	
	private Button submitButton;
	
	/**
	 * The current contact values: first loaded from the server reply, then replaced by edits
	 * returned from WritePersonalInformationActivity, and finally sent on submit.
	 */
	private String mobile;
	private String qq;
	private String email;
	private String address;
	private String postalCode;
	
	
	/**
	 * Receives both request replies on the thread that created this activity. msg.arg1 holds the
	 * code given to ApiRequest.post: 590087 for the load, 590088 for the submit. An arg2 of 0
	 * means success with an entity in obj; any other arg2 means obj holds a String message.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs first for every message, so the loading dialog shown before either request
			// closes whatever the outcome.
			LoadingDialog.dismissLoading();
			switch(msg.arg1){
			case 590087://解析网络数据
				if(msg.arg2==0){
				PersonaInformationEntity personaInformationEntity=(PersonaInformationEntity) msg.obj;
					// A null entity on success leaves every field as it was, including the five
					// strings, so submit would still be refused as empty.
					if(personaInformationEntity!=null){
						// Kept in fields as well as displayed, because submit and the edit screen
						// read these fields rather than the text views.
						mobile = personaInformationEntity.getMobile();
						
						qq = personaInformationEntity.getQq();
						email = personaInformationEntity.getEmail();
						address = personaInformationEntity.getAddress();
						postalCode = personaInformationEntity.getPostalCode();
						
						
						userNameText.setText(personaInformationEntity.getUserName());
						fullNameText.setText(personaInformationEntity.getRealName());
						sexText.setText(personaInformationEntity.getSexLabel());
						birthdayText.setText(personaInformationEntity.getBirthday());
						identificationNumberText.setText(personaInformationEntity.getCertificateNo());
						nativePlaceText.setText(personaInformationEntity.getNativePlace());
						nationText.setText(personaInformationEntity.getNation());
						
						
						mobilePhoneText.setText(mobile);
						homePhoneText.setText(personaInformationEntity.getHomePhone());
						commonQqText.setText(qq);
						emailText.setText(email);
						postalAddressText.setText(address);
						postcodeText.setText(postalCode);

						workplaceText.setText(personaInformationEntity.getWork());
						postText.setText(personaInformationEntity.getPost());
						gradeText.setText(personaInformationEntity.getGradeLabel());
						levelText.setText(personaInformationEntity.getLevelLabel());
						majorText.setText(personaInformationEntity.getSpecialtyLabel());
						correspondenceStationText.setText(personaInformationEntity.getOrgLabel());
						studyFormatText.setText(personaInformationEntity.getLearning());
						managementClassText.setText(personaInformationEntity.getManagementClass());
						studentSourceText.setText(personaInformationEntity.getStudentSource());
					}					
					
					
				}else{
					String data=(String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(),data, Toast.LENGTH_SHORT).show();			
				}			
				break;
			case 590088://上传修改的数据
				if(msg.arg2==0){
					PersonalInformationReviseEntity ditem=(PersonalInformationReviseEntity) msg.obj;
					// Only a non-null entity shows the server message and closes the screen; a
					// null one keeps the screen open with no toast.
					if(ditem!=null){
						String message=ditem.getMessage();
						Toast.makeText(PersonalInformationValidationActivity.this,message, Toast.LENGTH_SHORT).show();
						PersonalInformationValidationActivity.this.finish();
					}
					
				}
				else{
					String data=(String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(),data, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	
	/**
	 * Looks up every view and makes this activity the click listener for the five contact rows and
	 * the submit button. It must run before any reply or edit result arrives, since both write
	 * into these views.
	 */
	private void registerSendReceiver() {

		userNameText = (TextView) findViewById(R.id.user_name);
		fullNameText = (TextView) findViewById(R.id.full_name);
		sexText = (TextView) findViewById(R.id.sex);
		birthdayText = (TextView) findViewById(R.id.birthday_date);
		identificationNumberText = (TextView) findViewById(R.id.identification_number);
		nativePlaceText = (TextView) findViewById(R.id.native_place);
		nationText = (TextView) findViewById(R.id.nation);

		
		mobilePhoneText = (TextView) findViewById(R.id.mobile_phone);
		homePhoneText = (TextView) findViewById(R.id.home_phone);
		commonQqText = (TextView) findViewById(R.id.common_qq);
		emailText = (TextView) findViewById(R.id.email);
		postalAddressText = (TextView) findViewById(R.id.postal_address);
		postcodeText = (TextView) findViewById(R.id.postcode);
		workplaceText = (TextView) findViewById(R.id.workplace);
		postText = (TextView) findViewById(R.id.post);
		gradeText = (TextView) findViewById(R.id.grade);
		levelText = (TextView) findViewById(R.id.level);
		majorText = (TextView) findViewById(R.id.major);
		correspondenceStationText = (TextView) findViewById(R.id.correspondence_station);
		studyFormatText = (TextView) findViewById(R.id.study_format);
		managementClassText = (TextView) findViewById(R.id.management_class);
		studentSourceText = (TextView) findViewById(R.id.student_source);
		
		
		mobilePhoneRely = (RelativeLayout) findViewById(R.id.mobile_phone_rely);
		mobilePhoneRely.setOnClickListener(this);
		commonQqRely = (RelativeLayout) findViewById(R.id.common_qq_rely);
		commonQqRely.setOnClickListener(this);
		emailRely = (RelativeLayout) findViewById(R.id.email_rely);
		emailRely.setOnClickListener(this);
		postalAddressRely = (RelativeLayout) findViewById(R.id.postal_address_rely);
		postalAddressRely.setOnClickListener(this);
		postcodeRely = (RelativeLayout) findViewById(R.id.postcode_rely);
		postcodeRely.setOnClickListener(this);
		
		submitButton = (Button) findViewById(R.id.person_information_validation_button);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Requests the record for the current user's name, so getCurrentUser must return a non-null
	 * user here; the loading dialog stays up until the handler gets a message.
	 */
	private void layoutHeaderAndContent() {
		Map<String, String> mapString = new HashMap<String, String>();
		mapString.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
		
		LoadingDialog.showLoading(PersonalInformationValidationActivity.this, getString(R.string.common_loading_dialog));
		ApiRequest.post(ApiPaths.personInfoPath, AppConstants.apiVersion1, mapString,
				handler, 590087, PersonaInformationEntity.class);
	}
	/**
	 * Request codes match those in onClick: 0 mobile, 1 QQ, 2 email, 3 address, 4 postcode. data
	 * is read only on RESULT_OK, which the edit screen sets together with the "data" extra. Any
	 * other result leaves the old value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==0){
			if(resultCode==RESULT_OK){
				mobile=data.getStringExtra("data");
				mobilePhoneText.setText(mobile);
			}
		}
		if(requestCode==1){
			if(resultCode==RESULT_OK){
				qq=data.getStringExtra("data");
				commonQqText.setText(qq);
			}
		}
		if(requestCode==2){
			if(resultCode==RESULT_OK){
				email=data.getStringExtra("data");
				emailText.setText(email);
			}
		}
		if(requestCode==3){
			if(resultCode==RESULT_OK){
				address=data.getStringExtra("data");
				postalAddressText.setText(address);
			}
		}
		if(requestCode==4){
			if(resultCode==RESULT_OK){
				postalCode=data.getStringExtra("data");
				postcodeText.setText(postalCode);
			}
		}

	}
	@Override
	public void onClick(View v) {
		// Built on every click, but only the row cases fill and start it; super.onClick runs first
		// so the base class also sees each click.
		Intent intent=new Intent(this,WritePersonalInformationActivity.class);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_information_validation_button:
			
			// Null and empty are both refused; for example, a QQ that came back blank from the
			// server blocks submit until it is edited.
			if(mobile==null||qq==null||email==null||address==null||postalCode==null||mobile.equals("")||qq.equals("")||email.equals("")||address.equals("")||postalCode.equals("")){			
				Toast.makeText(PersonalInformationValidationActivity.this, "内容不能为空",
						Toast.LENGTH_SHORT).show();
			}else{
				// All five values are sent whether changed or not, together with the user name of
				// the current user.
				Map<String, String> reviseInformationHashMap = new HashMap<String, String>();
				reviseInformationHashMap.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
				reviseInformationHashMap.put("mobile", mobile);
				reviseInformationHashMap.put("qq", qq);
				reviseInformationHashMap.put("email", email);
				reviseInformationHashMap.put("postalCode", postalCode);
				reviseInformationHashMap.put("address", address);
				LoadingDialog.showLoading(PersonalInformationValidationActivity.this, getString(R.string.common_loading_dialog));
				ApiRequest.post(ApiPaths.personWriterBackInfoPath, AppConstants.apiVersion1, reviseInformationHashMap, handler, 590088, PersonalInformationReviseEntity.class);
			}

			
			
			break;

		case R.id.mobile_phone_rely:
			// The title extra decides which rule InformationValidator applies on the edit screen,
			// and the current value pre-fills its text box.
			intent.putExtra("information_head_title", PersonalInformationReviseEnum.MobilePhone.getLabel());
			intent.putExtra("information", mobile);
			startActivityForResult(intent, 0);
			break;
		case R.id.common_qq_rely:
			intent.putExtra("information_head_title", PersonalInformationReviseEnum.CommonQQ.getLabel());
			intent.putExtra("information", qq);
			startActivityForResult(intent, 1);
			break;
		case R.id.email_rely:
			intent.putExtra("information_head_title", PersonalInformationReviseEnum.Email.getLabel());
			intent.putExtra("information", email);
			startActivityForResult(intent, 2);
			break;
		case R.id.postal_address_rely:
			intent.putExtra("information_head_title", PersonalInformationReviseEnum.PostalAddress.getLabel());
			intent.putExtra("information", address);
			startActivityForResult(intent, 3);
			break;
		case R.id.postcode_rely:
			intent.putExtra("information_head_title", PersonalInformationReviseEnum.PostCode.getLabel());
			intent.putExtra("information",postalCode );
			startActivityForResult(intent, 4);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information_validation);
		setHeaderVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE,View.GONE, View.GONE);
		setHeaderTitle("个人信息确认");
		
		// Views are bound before the load starts, so the handler has them when the reply arrives.
		registerSendReceiver();
		layoutHeaderAndContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so the back key does not close this screen; other keys
		// return false without reaching super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
}
