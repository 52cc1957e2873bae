/*
 * Displays the logged-in user's school-register details. onCreate inflates the layout, then
 * registerSendReceiver binds every text view, sets the study-center caption from the theme config,
 * shows a loading dialog and posts the username to the register-info API. The reply arrives later
 * on infoHandler, which closes the dialog and either fills the views from a
 * SchoolRegisterInfoEntity or shows the error text in a toast. Views must be bound before the
 * request is posted, because the handler writes to them.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.SchoolRegisterInfoEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * 
 * 学籍信息
 * 
 */
public class StudyInfoActivity extends SubFragmentActivity implements
		OnClickListener {

	/**
	 * Caption beside the study-center value; its text comes from the theme config rather than the
	 * layout.
	 */
	private TextView studyCenterTipText;
	
	/* 姓名 */
	private TextView nameText;
	/* 性别 */
	private TextView sexText;
	/* 籍贯 */
	private TextView addressText;
	/* 证件类型 */
	private TextView idCardText;
	/* 证件号码 */
	private TextView idText;
	/* 批次 */
	private TextView batchText;
	/* 层次 */
	private TextView levelText;
	/* 专业 */
	private TextView professionalText;
	/* 学号 */
	private TextView studentIdText;

	/* 学习中心 */
	private TextView studyCenterText;
	
	/* 入学批次 */
	private TextView entranceBatchText;


	private void registerSendReceiver() {
		nameText = (TextView) findViewById(R.id.study_info_name_txt);
		sexText = (TextView) findViewById(R.id.study_info_sex_txt);
		addressText = (TextView) findViewById(R.id.study_info_address_txt);
		idCardText = (TextView) findViewById(R.id.study_info_id_card_txt);
		idText = (TextView) findViewById(R.id.study_info_id_txt);
		batchText = (TextView) findViewById(R.id.study_info_batch_txt);
		levelText = (TextView) findViewById(R.id.study_info_level_txt);
		professionalText = (TextView) findViewById(R.id.study_info_professional_txt);
		studentIdText = (TextView) findViewById(R.id.study_info_student_id_txt);
		studyCenterText = (TextView) findViewById(R.id.study_info_study_center_txt);
		entranceBatchText = (TextView) findViewById(R.id.entrance_study_info_batch_txt);
		
		studyCenterTipText = (TextView) findViewById(R.id.study_info_study_center_tip);
		studyCenterTipText.setText(ThemeManager.getInstance().getConfig().getStudyCenterLabel());
		
		// A current user must exist, since getLoginUsername is called on it directly.
		User user = LoginUserManager.getInstance().getCurrentUser();
		Map<String, String> params = new HashMap<String, String>();
		// The dialog opened here is closed in infoHandler when any message arrives, whether it
		// reports success or failure.
		LoadingDialog.showLoading(this);
		params.put("username", user.getLoginUsername());
		// 请求学籍信息
		ApiRequest.post(ApiPaths.findSchoolRegisterInfoPath,
				AppConstants.apiVersion1, params, infoHandler,
				589904,
				SchoolRegisterInfoEntity.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 顶部右图标
		case R.id.base_header_right_btn:
			break;
		default:
			break;
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update the views directly.
	 */
	private Handler infoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			// This is the same tag passed to ApiRequest.post, so only the register-info reply is
			// handled; a message with any other tag just closes the dialog.
			case 589904:
				// An arg2 of 0 means success with the entity in obj; any other value puts an error
				// message String in obj.
				if (msg.arg2 == 0) {
					SchoolRegisterInfoEntity entity = (SchoolRegisterInfoEntity) msg.obj;
					// A null entity leaves every field showing its layout text.
					if (entity != null) {
						nameText.setText(entity.getRealName());
						sexText.setText(entity.getSex());
						addressText.setText(entity.getNativePlace());
						// The certificate type goes to idCardText and the certificate number to
						// idText.
						idCardText.setText(entity.getCerificateName());
						idText.setText(entity.getCertificateNo());
						levelText.setText(entity.getLevelName());
						// batchText shows the file batch, while entranceBatchText shows the
						// recruit batch.
						batchText.setText(entity.getFileBatchName());
						professionalText.setText(entity.getSpecialtyName());
						studentIdText.setText(entity.getStudentCertificateId());
						studyCenterText.setText(entity.getOrgName());
						entranceBatchText.setText(entity.getRecruitBatchName());
												
					}
				} else {
					String errorMsg = (String) msg.obj;
					Toast.makeText(StudyInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setContentView(R.layout.activity_study_info);
		setHeaderTitle("学籍信息");

		// Called after setContentView, because it looks up views in that layout.
		registerSendReceiver();
	}
}
