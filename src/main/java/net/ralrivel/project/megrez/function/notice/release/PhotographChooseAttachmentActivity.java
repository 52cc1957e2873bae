/*
 * Previews the photo at the path passed in as photoPath. Pressing the finish button returns that
 * same path with result 1102, which NoticeSettingAttachmentActivity then adds as an attachment. A
 * missing path or file shows a toast and disables the button, so no result can be returned. The
 * image is decoded with a power-of-two sample size chosen from the screen width.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 拍照后的照片预览，确认后作为附件返回(结果码1102，附带photoPath)
 */
public class PhotographChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener {
	private ImageView photoImage;
	private Button finishButton;

	private String photoPath; //拍照得到的图片路径

	private void registerSendReceiver() {
		photoImage = (ImageView) findViewById(R.id.activity_notice_photograph_choose_attachment_img);
		finishButton = (Button) findViewById(R.id.activity_notice_photograph_choose_attachment_finished_btn);
		finishButton.setOnClickListener(this);
	}

	private void layoutHeaderAndContent() {
		File photo = photoPath == null ? null : new File(photoPath);
		if (photo == null || !photo.exists()) {
			Toast.makeText(this, "照片不存在，请重新拍照！", Toast.LENGTH_SHORT).show();
			finishButton.setEnabled(false);
			return;
		}
		// 按屏幕宽度缩小后显示
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions into options and allocates no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int sampleSize = 1;
		// Doubles the sample while half the scaled width still reaches the screen width. For
		// example, 4000 px on a 1080 px screen: 4000/2=2000 is at least 1080, so 2; 4000/4=1000 is
		// below 1080, so it stops at 2. An unreadable file reports width 0 and keeps 1. The
		// screenWidth > 0 guard stops an endless loop when the width is 0.
		while (screenWidth > 0 && options.outWidth / (sampleSize * 2) >= screenWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
		// A null bitmap leaves the view empty but the button stays enabled.
		if (bitmap != null) {
			photoImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_notice_photograph_choose_attachment_finished_btn:
			Intent intent = new Intent();
			intent.putExtra("photoPath", photoPath);
			// 1102 is the code the caller's 1101 request waits for, together with the unchanged
			// path.
			setResult(1102, intent);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_photograph_choose_attachment);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE,
				View.VISIBLE, View.GONE, View.GONE);
		titleText.setText("拍照");

		photoPath = getIntent().getStringExtra("photoPath");
		registerSendReceiver();
		layoutHeaderAndContent();
	}
}
