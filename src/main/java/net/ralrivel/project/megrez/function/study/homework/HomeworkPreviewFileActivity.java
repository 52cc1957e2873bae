/*
 * Shows one homework attachment from the intent extra "attach" and lets the user either download
 * it into AppConstants.databaseFilesDir or open a copy that is already stored there. onCreate
 * binds the views and fills in the icon and name, then checks the local store to choose which of
 * the two action rows is visible. A tap on the download row starts FileDownloader, whose Handler
 * callback saves a DatumeBaseEntity record and swaps to the open row. A tap on the open row hands
 * the stored file to FileOpener. The field localFileName links these steps: the lookup and the
 * download write it, and opening reads it.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.DatumeBaseDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.DatumeBaseEntity;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.FileOpener;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 预览作业附件文件类
 *
 */
public class HomeworkPreviewFileActivity extends SubFragmentActivity {
	private ImageView typeIcon;
	private TextView nameText;
	private TextView sizeText;
	private LinearLayout downloadParent;
	private LinearLayout openParent;
	/**
	 * Set once in onCreate from the intent and read by every later step; it is dereferenced
	 * without a null check, so the extra must be present.
	 */
	private UserTextAccessorys attachment;
	private int downloadState = 1;
	private String localFileName;

	public static int REQUEST_DOWNLOAD = 1;
	public static int REQUEST_OPEN = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(getLayoutInflater().inflate(
				R.layout.activity_notice_preview_file, null), false, false);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		titleText.setText("查看附件详情");
		// Must run before the two calls below, since both read attachment.
		attachment = (UserTextAccessorys) getIntent().getSerializableExtra("attach");

		// Binds the views first, because the next call only toggles their visibility.
		registerSendReceiver();
		layoutHeaderAndContent();
	}

	/**
	 * 初始化图标
	 */
	private void registerSendReceiver() {
		typeIcon = (ImageView) findViewById(R.id.activity_notice_preview_file_type_icon);
		nameText = (TextView) findViewById(R.id.activity_notice_preview_file_name);
		sizeText = (TextView) findViewById(R.id.activity_notice_preview_file_size);
		downloadParent = (LinearLayout) findViewById(R.id.activity_notice_preview_file_download_parent);
		downloadParent.setOnClickListener(this);
		openParent = (LinearLayout) findViewById(R.id.activity_notice_preview_file_open_parent);
		openParent.setOnClickListener(this);

		// The icon keeps its layout default when the file type matches no FileTypeEnum value, or
		// when that value's image resource is 0.
		FileTypeEnum fte = FileTypeEnum.fromValue(attachment.getFileType());
		if (fte != null) {
			if (fte.getImageRes() != 0) {
				typeIcon.setImageResource(fte.getImageRes()); // 文件类型图片
			}
		}
		nameText.setText(attachment.getName()); // 文件名称
	}

	/**
	 * 判断下载或查看
	 */
	private void layoutHeaderAndContent() {
		// Picks the action row. The open row shows only when a stored record exists for this
		// attachment id, its name is non-empty and a file of that name exists under
		// databaseFilesDir; every other case shows the download row. It also fills localFileName
		// from the record for initHeader.
		DatumeBaseDao dbDao = new DatumeBaseDao(HomeworkPreviewFileActivity.this);
		UserTextAccessorys dbat = dbDao.getAccessorysByResId(attachment.getId());
		File file;
		if (dbat != null) {
			localFileName = dbat.getName();
			file = new File(AppConstants.databaseFilesDir + localFileName);
			if (StringUtils2.isNotEmpty(localFileName) && file.exists()) {
				downloadParent.setVisibility(View.GONE);
				openParent.setVisibility(View.VISIBLE);
			} else {
				downloadParent.setVisibility(View.VISIBLE);
				openParent.setVisibility(View.GONE);
			}
		} else {
			downloadParent.setVisibility(View.VISIBLE);
			openParent.setVisibility(View.GONE);
		}

	}

	/**
	 * 下载文件
	 */
	private void updateNetworkView() {
		// Rejects names that would resolve outside databaseFilesDir before any UI change, so the
		// download row stays clickable.
		if (!isInsideDir(AppConstants.databaseFilesDir, attachment.getName())) {
			Toast.makeText(HomeworkPreviewFileActivity.this,
					"保存到资料库失败，存储空间不足或网络状态不佳，请稍后重试！",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Blocks repeated taps while a download runs; the Handler re-enables the row on any reply.
		downloadParent.setClickable(false);
		LoadingDialog.showLoading(HomeworkPreviewFileActivity.this, "下载中，请稍后...",
				new LoadingDialog.Callback() {
					public void cannelLoading() {

					}
				});
		FileTypeEnum.fromValue(attachment.getFileType()).getExtension();
		localFileName = attachment.getName();
		FileDownloader fld = new FileDownloader(attachment.getUrl(),AppConstants.databaseFilesDir);
		Log.e("tag","lujing"+attachment.getUrl());
		fld.download(localFileName, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingDialog.dismissLoading();
				downloadParent.setClickable(true);
				// Only this arg1 value is handled. An arg2 of -1 means failure; any other value
				// saves a record, and 1 or 0 picks the toast for an already stored or a newly
				// saved file.
				switch (msg.arg1) {
					// 下载文件
					case 629145:
						if (msg.arg2 != -1) {
							String fileName = (String) msg.obj;
							DatumeBaseDao dbDao = new DatumeBaseDao(HomeworkPreviewFileActivity.this);
							DatumeBaseEntity dbe = new DatumeBaseEntity();
							dbe.setId(StringUtils2.generateId());
							dbe.setResId(attachment.getId());
							dbe.setUserId(userManager.getCurrentUser().getUserId());
							dbe.setName(attachment.getName());
							dbe.setFiletype(attachment.getFileType());
							dbe.setSize(attachment.getAttachSize());
							dbe.setPath(localFileName);
							dbe.setCreateTime(new Date());
							dbDao.save(dbe);
							// The rows swap only when the name in msg.obj matches the requested
							// name, while the record above is saved in either case.
							if (localFileName.equals(fileName)) {
								downloadParent.setVisibility(View.GONE);
								openParent.setVisibility(View.VISIBLE);
								if (msg.arg2 == 1) {
									Toast.makeText(HomeworkPreviewFileActivity.this,
											"资料库中已经存在，请稍后到资料库中查看！",
											Toast.LENGTH_LONG).show();
								}
								if (msg.arg2 == 0) {
									Toast.makeText(HomeworkPreviewFileActivity.this, "已保存到资料库！",
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(HomeworkPreviewFileActivity.this,
									"保存到资料库失败，存储空间不足或网络状态不佳，请稍后重试！",
									Toast.LENGTH_LONG).show();
						}
						break;
				}
			}
		});
	}

	/**
	 * 查看文件
	 */
	private void initHeader() {
		// localFileName comes from the stored record or the last download request, and the same
		// path check used for downloading guards it.
		String filePath = AppConstants.databaseFilesDir
				+ localFileName;
		File file = new File(filePath);
		if (!isInsideDir(AppConstants.databaseFilesDir, localFileName) || !file.exists()) {
			Toast.makeText(HomeworkPreviewFileActivity.this, "打开失败，文件已损坏或不存在！",
					Toast.LENGTH_SHORT).show();
		} else {
			// 打开文件
			FileOpener.openFile(file, this);
		}
	}





	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			// 下载
			case R.id.activity_notice_preview_file_download_parent:
				updateNetworkView();
				break;
			// 打开
			case R.id.activity_notice_preview_file_open_parent:
				initHeader();
				break;
		}
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Resolves both paths canonically, so ".." parts and links are followed, and accepts only a
	 * target strictly below the base. With base "/data/files/" and name "../x" the target is
	 * "/data/x", which lacks the "/data/files/" prefix, so the result is false. Any IOException
	 * also gives false.
	 */
	private static boolean isInsideDir(String baseDir, String name) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
