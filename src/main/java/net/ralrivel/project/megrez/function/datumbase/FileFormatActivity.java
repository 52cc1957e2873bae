/*
 * Shows the details of one file whose path arrives in the "filepath" extra: its name, formatted
 * size, last-modified time, and an icon chosen by extension. Two actions are offered: sending the
 * file to NoticeReleaseActivity as a one-element path list, or opening it in another app through
 * FileOpener. The row for sending is hidden for the student role.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.FileOpener;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 文件格式界面
 */

public class FileFormatActivity extends SubFragmentActivity implements  OnClickListener {
	private  TextView fileNameText, fileDateText,fileSizeText;
	private ImageView fileIconImage;
	private LinearLayout sendToNoticeLayout,openByOtherAppLayout;
	private   String filePath ;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_fileformat);
				setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE,
				View.VISIBLE, View.GONE,
				View.GONE);
		setHeaderTitle("文件");
		// The path is the one DatumbaseFragment puts in the intent when a file row is tapped.
		filePath = getIntent().getStringExtra("filepath");
		position = getIntent().getIntExtra("position", 0);
		// Must run before layoutHeaderAndContent, which writes into the views looked up here.
		registerSendReceiver();
		layoutHeaderAndContent();
	}
	
	//通过其它app打开文件
	private void openFile(File file) {
		if (!file.exists()) {
			Toast.makeText(this, "打开失败，文件已损坏或不存在！", Toast.LENGTH_SHORT).show();
		} else {
			FileOpener.openFile(file, this);
		}

	}

	private void registerSendReceiver() {
		fileNameText = (TextView) findViewById(R.id.file_name_kind_txt);// 文件名字
		fileSizeText = (TextView) findViewById(R.id.memory_size_txt);// 文件大小
		fileDateText = (TextView) findViewById(R.id.file_time_date_txt);// 文件时间
		fileIconImage = (ImageView) findViewById(R.id.file_picture_img);// 图片
		sendToNoticeLayout = (LinearLayout) findViewById(R.id.file_send_to_notice_lin);// 发送到通知
		sendToNoticeLayout.setOnClickListener(this);
		openByOtherAppLayout = (LinearLayout) findViewById(R.id.by_other_app_open_lin);// 通过其他app打开
		openByOtherAppLayout.setOnClickListener(this);

		// 学生隐藏发送到通知
		if (userManager.getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()) {
			sendToNoticeLayout.setVisibility(View.GONE);
		}
	}

	// 显示文件信息
	private void layoutHeaderAndContent() {
		// The icon gets a fixed size of 200 by 400 pixels, because the LayoutParams values are in
		// pixels.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(200, 400);
		fileIconImage.setLayoutParams(imageParams);
		String name = "";
		if (StringUtils2.isNotEmpty(filePath)) {
			// The name is the part after the last '/'; for example, "/a/b/report.PDF" gives
			// "report.PDF".
			name = filePath.substring(filePath.lastIndexOf("/") + 1);
		}
		// 得到文件的名字
		fileNameText.setText(name);
		// 文件大小
		long size = 0;
		// If the size lookup throws, size stays 0 and is shown formatted as zero.
		try {
			size = FileUtils.getFileSize(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileSizeText.setText(FileUtils.formatSize(size));

		// 文件时间
		long time = new File(filePath).lastModified();
		String format = DateUtils.formatDate(new Date(time), "yyyy-MM-dd HH:mm:ss");
		fileDateText.setText(format);

		// 获得选中的文件格式 将其转换成小写的字母
		int dotIndex = fileNameText.getText().toString().lastIndexOf(".");
		String fileExt = dotIndex >= 0 ? name.substring(dotIndex, name.length()).toLowerCase() : "";

		// word ppt xls pdf txt 显示对应图标，其余默认为无格式文件
		if (fileExt.equals(".docx") || fileExt.equals(".doc")) {
			fileIconImage.setImageResource(R.mipmap.file_type_doc);
		} else if (fileExt.equals(".ppt") || fileExt.equals(".pptx")) {
			fileIconImage.setImageResource(R.mipmap.file_type_ppt);
		} else if (fileExt.equals(".xls") || fileExt.equals(".xlsx")) {
			fileIconImage.setImageResource(R.mipmap.file_type_xls);
		} else if (fileExt.equals(".pdf")) {
			fileIconImage.setImageResource(R.mipmap.file_type_pdf);
		} else if (fileExt.equals(".txt")) {
			fileIconImage.setImageResource(R.mipmap.file_type_txt);
		} else {
			fileIconImage.setImageResource(R.mipmap.file);
		}

	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.file_send_to_notice_lin:
			// The single path is wrapped in a list, so the notice screen gets the same "filePaths"
			// extra that the fragment sends for several files.
			Intent i = new Intent(this, NoticeReleaseActivity.class);
			ArrayList<String> filePaths = new ArrayList<String>();
			filePaths.add(filePath);
			i.putExtra("filePaths", filePaths);
			i.putExtra("comTarget", ReleasedNoticeTargetEnum.DataBase.getValue());
			i.putExtra("isFile",true);
			startActivity(i);
			break;
		case R.id.by_other_app_open_lin:
			File f = new File(filePath);
			if(f.exists()){
				openFile(f);
			}else{
				Toast.makeText(this, "不存在", Toast.LENGTH_SHORT).show();			
			}
			break;
		}
	}
	
}
