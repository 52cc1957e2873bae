/*
 * Shows one notice attachment's icon, name and size, and lets the user either download it into the
 * local files directory or open a copy already stored there. onCreate reads the attachment from
 * the "attach" intent extra, binds the views, then asks the DAO for a saved record to choose which
 * of the two button areas is visible. A download click disables the download area and shows a
 * loading dialog; the downloader's Handler callback re-enables it, saves a DatumeBaseEntity record
 * and switches to the open area. localPath carries the relative file name from the lookup or the
 * download to the open step.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.DatumeBaseDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.DatumeBaseEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.FileOpener;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class NoticePreviewFileActivity extends SubFragmentActivity implements View.OnClickListener{
	//常量值mode1 mode2，1为MODE_FIRST，2为MODE_SECOND
	public static int MODE_FIRST = 1;
	public static int MODE_SECOND = 2;
	//附件图标
	private ImageView typeIconView;
	//附件名称
	private TextView nameView;
	//附件大小
	private TextView sizeView;
	//下载按钮区
	private LinearLayout downloadParent;
	//打开按钮区
	private LinearLayout openParent;
	private int pendingState = 1;
	
	/**
	 * Set once in onCreate from the intent extra and read by every other step, so it must be
	 * non-null before the view setup runs.
	 */
	private NoticeAttachEntity attachEntity;
	/**
	 * File name relative to AppConstants.databaseFilesDir, filled by the stored-record lookup or
	 * by a download and read when opening.
	 */
	private String localPath;
	
	
	// 初始化视图并显示附件信息
	private void registerSendReceiver() {
		// Binds the views and registers this activity as the click listener for both button areas,
		// which onClick tells apart by view id.
		typeIconView = (ImageView) findViewById(R.id.activity_notice_preview_file_type_icon);
		nameView = (TextView) findViewById(R.id.activity_notice_preview_file_name);
		sizeView = (TextView) findViewById(R.id.activity_notice_preview_file_size);
		
		downloadParent = (LinearLayout) findViewById(R.id.activity_notice_preview_file_download_parent);
		downloadParent.setOnClickListener(this);
		openParent = (LinearLayout) findViewById(R.id.activity_notice_preview_file_open_parent);
		openParent.setOnClickListener(this);
		
		// The icon comes from the attachment's file type; a resource id of 0 leaves the layout's
		// default image in place.
		int r = FileTypeEnum.fromValue(attachEntity.getFileType()).getImageRes();
		if(r != 0) {
			typeIconView.setImageResource(r);
		}
		
		nameView.setText(attachEntity.getAttachName());
		sizeView.setText(FileUtils.formatSize(attachEntity.getAttachSize()));
	}
	
	// 本地已有文件时显示打开按钮，否则显示下载按钮
	private void layoutHeaderAndContent() {
		// The DAO is looked up by the attachment id; the open area is shown only when a record
		// exists, its local URL is non-empty and that file is present.
		DatumeBaseDao dao = new DatumeBaseDao(this);
		NoticeAttachEntity resEntity = dao.getAttachByResId(attachEntity.getId());

		if(resEntity != null) {
			localPath = resEntity.getLocalUrl();
			// The stored path is joined to the directory by plain string concatenation, with no
			// separator added.
			File localFile = new File(AppConstants.databaseFilesDir + localPath);		
			if(StringUtils2.isNotEmpty(localPath) && localFile.exists()){				
				downloadParent.setVisibility(View.GONE);
				openParent.setVisibility(View.VISIBLE);
				return;
			}
		}
		
		downloadParent.setVisibility(View.VISIBLE);
		openParent.setVisibility(View.GONE);
	}
	
	
	// 下载附件并保存到资料库
	private void updateNetworkView() {
		// Stops a second download from starting while one is running; the Handler re-enables the
		// area on every message it receives.
		downloadParent.setClickable(false);
		LoadingDialog.showLoading(this, "下载中，请稍后...", new LoadingDialog.Callback() {

		});
		//对文件信息进行设置
		FileTypeEnum.fromValue(attachEntity.getFileType()).getExtension();
		// Only the last segment of the attachment name is kept, e.g. "docs/a.pdf" becomes "a.pdf";
		// that is both the name written under databaseFilesDir and the path saved in the record.
		localPath = new File(attachEntity.getAttachName()).getName();

		// The source URL is the configured web base URL followed by the attachment's own URL.
		FileDownloader downloader = new FileDownloader(EnvironmentConfig.getInstance().getWebUrl() + attachEntity.getUrl(), AppConstants.databaseFilesDir);
		// The Handler is bound to the looper of the thread that creates it, here the main thread,
		// so the callback can update views directly.
		downloader.download(localPath, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed and the area re-enabled for any message, before arg1 is
				// examined.
				LoadingDialog.dismissLoading();
				downloadParent.setClickable(true);
				switch (msg.arg1) {
				// 下载结果
				case 629145:
					// An arg2 of -1 ends the case with a toast and saves no record.
					if(msg.arg2 == -1) {
						Toast.makeText(NoticePreviewFileActivity.this, "保存到资料库失败，存储空间不足或网络状态不佳，请稍后重试！", Toast.LENGTH_LONG).show();
						break;
					}
					String s = (String) msg.obj;
					
					DatumeBaseDao dao = new DatumeBaseDao(NoticePreviewFileActivity.this);
					DatumeBaseEntity resEntity = new DatumeBaseEntity();
					resEntity.setId(StringUtils2.generateId());
					resEntity.setResId(attachEntity.getId());
					resEntity.setUserId(userManager.getCurrentUser().getUserId());
					resEntity.setName(attachEntity.getAttachName());
					resEntity.setFiletype(attachEntity.getFileType());
					resEntity.setSize(attachEntity.getAttachSize());
					resEntity.setPath(localPath);
					resEntity.setCreateTime(new Date());
					// The record is saved for any arg2 other than -1, including 1, before the
					// returned name is compared.
					dao.save(resEntity);
					
					// The view switches to the open area only when the name in msg.obj equals
					// localPath; arg2 then picks the toast, 1 for already stored and 0 for newly
					// saved.
					if(localPath.equals(s)){
						downloadParent.setVisibility(View.GONE);
						openParent.setVisibility(View.VISIBLE);
						if(msg.arg2 == 1){
							Toast.makeText(NoticePreviewFileActivity.this, "资料库中已经存在，请稍后到资料库中查看！", Toast.LENGTH_LONG).show();
						}
						if(msg.arg2 == 0){
							Toast.makeText(NoticePreviewFileActivity.this, "已保存到资料库！", Toast.LENGTH_LONG).show();
						}						
					}
					break;
				}
			}
		});
		
	}
	// 打开已下载的文件
	private void initHeader() {
		// The file is checked again at click time, so a file deleted after the layout was chosen
		// gives a toast instead of an open attempt.
		String filePath = AppConstants.databaseFilesDir + localPath;
		File file = new File(filePath);
		
		if(!file.exists()) {
			Toast.makeText(this, "打开失败，文件已损坏或不存在！", Toast.LENGTH_SHORT).show();
		} else {
			FileOpener.openFile(file, this);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_notice_preview_file_download_parent:
			updateNetworkView();
			break;
		case R.id.activity_notice_preview_file_open_parent:
			initHeader();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View contentView = getLayoutInflater().inflate(R.layout.activity_notice_preview_file, null);
		showContentView(contentView, false, false);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		titleText.setText("查看附件详情");		
		
		// The cast expects a NoticeAttachEntity under "attach"; it has to come before the two
		// setup calls that dereference it.
		attachEntity = (NoticeAttachEntity) getIntent().getSerializableExtra("attach");
		registerSendReceiver();
		// Runs after the views are bound because it sets the visibility of both button areas.
		layoutHeaderAndContent();	

	}

	@Override
	public void onResume() {
		super.onResume();

	}	
}
