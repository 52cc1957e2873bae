/*
 * Second step of releasing a notice. onCreate copies the first step's extras into fields.
 * registerSendReceiver then binds the views and wires NoticeAttachDialog, and
 * layoutHeaderAndContent seeds that dialog with attachments from the database picker, a forwarded
 * notice or a draft. The dialog holds the single attachment list. Album, camera, database and
 * local-file pickers are launched for result, and the paths they return become local attachments
 * in onActivityResult. Sending hands a NoticeReleaseDataEntity to ReleaseService and returns
 * result 1204 with isBack false. Back saves the same data as a draft and sets 1204 with isBack
 * true.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.entity.ChooseReceiverResultEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeDetailDataEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.entity.NoticeReleaseDataEntity;
import net.ralrivel.project.megrez.function.notice.ReleaseService;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 发布通知的第二步：设置签收和附件，然后在后台发送
 */
public class NoticeSettingAttachmentActivity extends SubFragmentActivity implements View.OnClickListener {

	/** 照相文件夹 */
	private static final File screenshotsDir = new File(Environment.getExternalStorageDirectory(), "megrez/temp/images/screenshots");

	private TextView noticeTitleText;
	private TextView contentText;
	private CheckBox signCheckBox;
	private RelativeLayout attachLayout;
	private TextView attachNumText;

	/**
	 * Owns the chosen attachments and their total size; getLocalPaths and buildReleaseData read
	 * the list back from it.
	 */
	private NoticeAttachDialog attachDialog;

	private String noticeId;
	/**
	 * Identifies the draft or source notice: draft attachments and a draft voice URL are loaded by
	 * it, and it is passed on to every picker.
	 */
	private String oldNoticeId;
	private String noticeTitle;
	private String noticeContent;
	/**
	 * Selects both the content label (text, or "语音 N\"") and whether buildReleaseData looks up an
	 * uploaded voice URL.
	 */
	private int contentType;
	private int voiceLength;
	private int needSign;
	/**
	 * Read from the "comTarget" extra (default 0); chooses which source layoutHeaderAndContent
	 * loads attachments from.
	 */
	private int targetType;
	/**
	 * Defaults to true and only counts when contentType is Voice.
	 */
	private boolean isLocalVoiceNotice;
	/**
	 * May be null; getReceiverResult then produces empty lists.
	 */
	private ArrayList<NoticeChooseReceiverEntity> receivers;

	/** 拍照返回文件名 */
	private String photoFileName;

	/**
	 * Binds views, fills title, content and sign state from the intent fields, and creates
	 * attachDialog; it must run before layoutHeaderAndContent, which adds to that dialog.
	 */
	private void registerSendReceiver() {
		noticeTitleText = (TextView) findViewById(R.id.activity_notice_setting_attachment_title_txt);
		contentText = (TextView) findViewById(R.id.activity_notice_setting_attachment_content_txt);
		signCheckBox = (CheckBox) findViewById(R.id.activity_notice_setting_attachment_sign_cb);
		attachLayout = (RelativeLayout) findViewById(R.id.activity_notice_setting_attachment_attach_rlay);
		attachNumText = (TextView) findViewById(R.id.activity_notice_setting_attachment_attach_num_txt);
		attachLayout.setOnClickListener(this);

		noticeTitleText.setText(noticeTitle);
		if (contentType == NoticeContentTypeEnum.Text.getValue()) {
			contentText.setText(noticeContent);
		} else {
			contentText.setText("语音 " + voiceLength + "\"");
		}
		signCheckBox.setChecked(needSign == BooleanEnum.True.getValue());
		// The label starts at zero and afterwards follows only the dialog's change listener.
		attachNumText.setText("0个");

		attachDialog = new NoticeAttachDialog(this);
		attachDialog.setOnAttachmentsChangedListener(new NoticeAttachDialog.OnAttachmentsChangedListener() {
			@Override
			public void onAttachmentsChanged(int count, ArrayList<NoticeAttachEntity> attachments) {
				attachNumText.setText(count + "个");
			}
		});
		// Each source closes the dialog and opens its picker with the current local paths, the
		// dialog's total size and oldNoticeId. The request codes are 1000 for the album, 1002 for
		// the database, 1004 for local files and 1100 for the camera, and onActivityResult matches
		// on them.
		attachDialog.setOnAttachmentSourceListener(new NoticeAttachDialog.OnAttachmentSourceListener() {
			@Override
			public void onAlbumSelected() {
				attachDialog.dismiss();
				Intent intent = new Intent(NoticeSettingAttachmentActivity.this, AlbumChooseAttachmentGroupActivity.class);
				// The album picker takes the paths under "selectedImgs", while the database and
				// local-file pickers use "selectedList".
				intent.putExtra("selectedImgs", getLocalPaths());
				intent.putExtra("selectedAttachTotalSize", attachDialog.getTotalSize());
				intent.putExtra("oldNoticeId", oldNoticeId);
				startActivityForResult(intent, 1000);
			}

			@Override
			public void onPhotographSelected() {
				attachDialog.dismiss();
				takePhoto();
			}

			@Override
			public void onDatabaseSelected() {
				attachDialog.dismiss();
				Intent intent = new Intent(NoticeSettingAttachmentActivity.this, DataBaseChooseAttachmentActivity.class);
				intent.putExtra("selectedList", getLocalPaths());
				intent.putExtra("selectedAttachTotalSize", attachDialog.getTotalSize());
				intent.putExtra("oldNoticeId", oldNoticeId);
				startActivityForResult(intent, 1002);
			}

			@Override
			public void onLocalFileSelected() {
				attachDialog.dismiss();
				Intent intent = new Intent(NoticeSettingAttachmentActivity.this, LocalFilesChooseAttachmentActivity.class);
				intent.putExtra("selectedList", getLocalPaths());
				intent.putExtra("selectedAttachTotalSize", attachDialog.getTotalSize());
				intent.putExtra("oldNoticeId", oldNoticeId);
				startActivityForResult(intent, 1004);
			}
		});
	}

	/**
	 * 带入的附件：资料库选中的文件、转发通知的附件、草稿的附件
	 */
	private void layoutHeaderAndContent() {
		ArrayList<NoticeAttachEntity> attachments = new ArrayList<NoticeAttachEntity>();

		if (targetType == ReleasedNoticeTargetEnum.DataBase.getValue()) {
			// addLocalAttachments inserts at index 0, so each list ends up reversed and the file
			// paths land ahead of the images. For example, images [a,b] and files [c,d] give
			// [d,c,b,a].
			addLocalAttachments(attachments, getIntent().getStringArrayListExtra("imagePaths"));
			addLocalAttachments(attachments, getIntent().getStringArrayListExtra("filePaths"));
		}

		if (targetType == ReleasedNoticeTargetEnum.Forward.getValue()) {
			NoticeDetailDataEntity noticeDetail = (NoticeDetailDataEntity) getIntent().getSerializableExtra("notice");
			if (noticeDetail != null && noticeDetail.getAttachList() != null) {
				for (NoticeAttachEntity attach : noticeDetail.getAttachList()) {
					// Forwarded attachments stay remote: the stored relative URL gets the resource
					// host prepended.
					attach.setIsLocal(BooleanEnum.False.getValue());
					attach.setUrl(EnvironmentConfig.getInstance().getResourceHost() + attach.getUrl());
					attachments.add(attach);
				}
			}
		}

		if (targetType == ReleasedNoticeTargetEnum.UnReleased.getValue() && StringUtils2.isNotEmpty(oldNoticeId)) {
			try {
				NoticeAttachDao attachDao = new NoticeAttachDao(this);
				List<NoticeAttachEntity> draftAttaches = attachDao.listByNoticeId(oldNoticeId);
				if (draftAttaches != null) {
					for (NoticeAttachEntity attach : draftAttaches) {
						if (attach.getIsLocal() == BooleanEnum.True.getValue()) {
							// A draft's local attachments keep a path relative to noticeFileDir.
							// It is made absolute here and given a fresh random asyCode, while
							// remote ones keep their stored values.
							attach.setLocalUrl(AppConstants.noticeFileDir + attach.getLocalUrl());
							attach.setAsyCode(StringUtils2.randomString());
						}
						attachments.add(attach);
					}
				}
			} catch (Exception e) {
				// On a DAO failure, whatever was added before it is still shown and the screen
				// opens normally.
				e.printStackTrace();
			}
		}

		attachDialog.addAttachments(attachments);
	}

	/**
	 * A null list is ignored and empty paths are skipped. The name is the text after the last '/',
	 * so "/sdcard/x/b.png" gives "b.png", and a path without '/' is used whole because lastIndexOf
	 * returns -1. A failed size read is only logged and leaves the size unset.
	 */
	private void addLocalAttachments(ArrayList<NoticeAttachEntity> attachments, List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (StringUtils2.isEmpty(path)) {
				continue;
			}
			NoticeAttachEntity attach = new NoticeAttachEntity();
			attach.setIsLocal(BooleanEnum.True.getValue());
			attach.setAsyCode(StringUtils2.randomString());
			attach.setAttachName(path.substring(path.lastIndexOf("/") + 1));
			attach.setLocalUrl(path);
			attach.setFileType(getFileTypeCode(path));
			try {
				attach.setAttachSize(FileUtils.getFileSize(path));
			} catch (Exception e) {
				e.printStackTrace();
			}
			attach.setCreateTime(new Date());
			attachments.add(0, attach);
		}
	}

	/**
	 * 已选择的本地附件路径
	 */
	private ArrayList<String> getLocalPaths() {
		// Only local attachments are included, so remote forwarded ones are never listed. The
		// result is an empty list rather than null when nothing is selected.
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<NoticeAttachEntity> attachments = attachDialog.getAttachments();
		if (attachments != null) {
			for (NoticeAttachEntity attach : attachments) {
				if (attach.getIsLocal() == BooleanEnum.True.getValue()) {
					paths.add(attach.getLocalUrl());
				}
			}
		}
		return paths;
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// Without mounted external storage the camera output file in screenshotsDir can't be
		// written, so it only shows a toast.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "请插入存储卡！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The name is a millisecond timestamp plus ".png". It is kept in a field, and saved in
			// onSaveInstanceState, because onActivityResult rebuilds the photo's path from
			// screenshotsDir and this name.
			photoFileName = String.valueOf(new Date().getTime()) + ".png";
			if (!screenshotsDir.exists()) {
				screenshotsDir.mkdirs();
			}
			Intent takeFromCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			Uri uri = Uri.fromFile(new File(screenshotsDir, photoFileName));
			takeFromCamera.putExtra("orientation", 0);
			takeFromCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(takeFromCamera, 1100);
		} catch (ActivityNotFoundException e) {
			// If no app handles the capture intent, the exception is only logged and the user sees
			// nothing.
			e.printStackTrace();
		}
	}

	/**
	 * 接收人按类型分到组织、学习组、人员中
	 */
	private ChooseReceiverResultEntity getReceiverResult() {
		ChooseReceiverResultEntity result = new ChooseReceiverResultEntity();
		ArrayList<NoticeChooseReceiverEntity> orgList = new ArrayList<NoticeChooseReceiverEntity>();
		ArrayList<NoticeChooseReceiverEntity> teamList = new ArrayList<NoticeChooseReceiverEntity>();
		ArrayList<NoticeChooseReceiverEntity> userList = new ArrayList<NoticeChooseReceiverEntity>();
		// Org and StudyTeam receivers go to their own lists. Every other receive type, unknown
		// ones included, is treated as a user.
		if (receivers != null) {
			for (NoticeChooseReceiverEntity receiver : receivers) {
				if (receiver.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
					orgList.add(receiver);
				} else if (receiver.getReceiveType() == NoticeReceiveTypeEnum.StudyTeam.getValue()) {
					teamList.add(receiver);
				} else {
					userList.add(receiver);
				}
			}
		}
		result.setReceiveOrgList(orgList);
		result.setReceiveTeamList(teamList);
		result.setReceiveUserList(userList);
		// 勾选后又取消的人员、组织
		ChooseReceiverResultEntity chosen = globalManager.getChooseReceiverResult();
		if (chosen != null) {
			result.setReceiveInvertUserList(chosen.getReceiveInvertUserList());
			result.setReceiveInvertOrgList(chosen.getReceiveInvertOrgList());
		}
		return result;
	}

	/**
	 * 发布数据：通知、语音、附件和接收人（发送和存草稿共用）
	 */
	private NoticeReleaseDataEntity buildReleaseData() {
		ArrayList<NoticeAttachEntity> attachments = attachDialog.getAttachments();
		if (attachments == null) {
			// A null list from the dialog becomes empty, so the attachment count is 0 instead of
			// failing.
			attachments = new ArrayList<NoticeAttachEntity>();
		}

		NoticeReleaseDataEntity releaseData = new NoticeReleaseDataEntity();
		releaseData.setId(noticeId);
		releaseData.setOldNoticeId(oldNoticeId);
		releaseData.setTitle(noticeTitle);
		// Requires a logged-in current user.
		releaseData.setAuthor(userManager.getCurrentUser().getRealName());
		releaseData.setContentType(contentType);
		releaseData.setNoticeContentTxt(noticeContent);
		releaseData.setVoiceLength(voiceLength);
		// True only for a voice notice; a text notice sends false whatever the extra said.
		releaseData.setIsLocalVoiceNotice(contentType == NoticeContentTypeEnum.Voice.getValue() && isLocalVoiceNotice);
		// A non-local voice reuses an uploaded URL. The forwarded notice in the intent wins;
		// otherwise the draft row for oldNoticeId is used. If neither gives one, voiceUrl stays
		// unset.
		if (!releaseData.isLocalVoiceNotice() && contentType == NoticeContentTypeEnum.Voice.getValue()) {
			// 转发或草稿中已上传的语音
			NoticeDetailDataEntity noticeDetail = (NoticeDetailDataEntity) getIntent().getSerializableExtra("notice");
			if (noticeDetail != null) {
				releaseData.setVoiceUrl(noticeDetail.getUrl());
			} else if (StringUtils2.isNotEmpty(oldNoticeId)) {
				try {
					NoticeEntity draft = new NoticeDao(this).findById(oldNoticeId);
					if (draft != null) {
						releaseData.setVoiceUrl(draft.getUrl());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The checkbox value overrides the needSign extra, which only set the initial state.
		releaseData.setNeedSign(signCheckBox.isChecked() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
		releaseData.setAttachList(attachments);
		releaseData.setAttachCount(attachments.size());
		releaseData.setAttachSize(attachDialog.getTotalSize());
		releaseData.setReceivers(receivers);
		releaseData.setReceiverResult(getReceiverResult());
		return releaseData;
	}

	/**
	 * 交给发布服务在后台上传语音、附件并提交通知
	 */
	private void release() {
		Intent service = new Intent(this, ReleaseService.class);
		// Only the snapshot is passed; upload and submission happen in ReleaseService after this
		// screen has finished.
		service.putExtra("releaseData", buildReleaseData());
		startService(service);

		Intent intent = new Intent();
		intent.putExtra("isBack", false);
		setResult(1204, intent);
		finish();
	}

	/**
	 * 返回：通知留在未发出（草稿）中，如同发布服务保存的一样
	 */
	private void saveDraft() {
		// Saves the same data as a send would, then writes release_state Draft by noticeId, so
		// Draft is the last state written to that row.
		NoticeReleaseDataEntity releaseData = buildReleaseData();
		ReleaseService.saveLocalData(this, releaseData);
		try {
			ContentValues values = new ContentValues();
			values.put("release_state", ReleaseStateEnum.Draft.getValue());
			new NoticeDao(this).updateById(releaseData.getId(), values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("isBack", true);
		// Doesn't call finish; both callers go on into the superclass handler afterwards.
		setResult(1204, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits the save to the first back event, so holding the key saves
		// only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveDraft();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<NoticeAttachEntity> attachments = new ArrayList<NoticeAttachEntity>();
		// Each branch pairs a request with its picker's success code. Album 1000/1001 and database
		// 1002/1003 return imagePaths. Database 1002/1005 and local files 1004/OK return filePaths
		// as a serializable list. data is read only under these success codes.
		if ((requestCode == 1000 && resultCode == 1001) || (requestCode == 1002 && resultCode == 1003)) {
			addLocalAttachments(attachments, data.getStringArrayListExtra("imagePaths"));
		}
		if ((requestCode == 1002 && resultCode == 1005) || (requestCode == 1004 && resultCode == Activity.RESULT_OK)) {
			addLocalAttachments(attachments, (List<String>) data.getSerializableExtra("filePaths"));
		}
		if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
			// A successful camera capture adds nothing yet: it opens the preview, and only the
			// preview's confirm (1101/1102) adds the photo.
			Intent intent = new Intent(this, PhotographChooseAttachmentActivity.class);
			// photoFileName here may come from savedInstanceState if the activity was recreated
			// while the camera was open.
			intent.putExtra("photoPath", new File(screenshotsDir, photoFileName).getAbsolutePath());
			startActivityForResult(intent, 1101);
		}
		if (requestCode == 1101 && resultCode == 1102) {
			ArrayList<String> photoPaths = new ArrayList<String>();
			photoPaths.add(data.getStringExtra("photoPath"));
			addLocalAttachments(attachments, photoPaths);
		}
		// Cancels and the camera step add nothing and leave the dialog closed. Otherwise the new
		// items are merged in and the dialog reopens.
		if (!attachments.isEmpty()) {
			attachDialog.addAttachments(attachments);
			attachDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// The draft is saved before super.onClick, so the result is already set when the base
		// handler acts on the back click.
		if (v.getId() == R.id.base_back_btn) {
			saveDraft();
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_notice_setting_attachment_attach_rlay:
			attachDialog.show();
			break;
		// The right header button is labelled "发送" (send) in onCreate.
		case R.id.base_header_right_btn:
			release();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending photo name across recreation while the camera app is in front.
		outState.putString("photoFileName", photoFileName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_setting_attachment);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleText.setText("设置");
		rightButton.setText("发送");

		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
		oldNoticeId = intent.getStringExtra("oldNoticeId");
		noticeTitle = intent.getStringExtra("noticeTitle");
		noticeContent = intent.getStringExtra("noticeContent");
		// Defaults are a text notice, no sign, target 0, and local voice true.
		contentType = intent.getIntExtra("contentType", NoticeContentTypeEnum.Text.getValue());
		voiceLength = intent.getIntExtra("voiceLength", 0);
		needSign = intent.getIntExtra("needSign", 0);
		targetType = intent.getIntExtra("comTarget", 0);
		isLocalVoiceNotice = intent.getBooleanExtra("isLocalVoiceNotice", true);
		receivers = (ArrayList<NoticeChooseReceiverEntity>) intent.getSerializableExtra("receivers");
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("photoFileName");
		}

		// The order matters: attachDialog must exist before layoutHeaderAndContent seeds it.
		registerSendReceiver();
		layoutHeaderAndContent();
	}
}
