/*
 * Lets the user pick images from one folder's list of paths and returns the picks to the calling
 * screen. onCreate reads the already selected paths, their total size and the image list from the
 * intent, finds the views, and then builds a FileAdapter given nine minus the number of images
 * already chosen. The adapter reports selection changes back, so the finish button shows picked
 * and allowed counts. Finishing returns the adapter's selected paths with result code 1099, or
 * shows a toast when nothing is picked.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.adapter.FileAdapter;

public class AlbumChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener{
	private GridView imageGrid;
	private Button finishButton;
	private FileAdapter imageAdapter;
	
	private ArrayList<String> selectedPaths; //传过来已选择的文件path集合
	private long selectedTotalSize; //已选择的所有附件的总大小
	private String oldNoticeId; //已有通知的ID
	
    private List<String> imagePaths;
    private HashSet<String> selectedSet = new HashSet<String>();
	
	/**
	 * Set from maxImgCount in layoutHeaderAndContent, the same number handed to the adapter, and
	 * used here only in the finish button text.
	 */
	private int maxCount = 0; //附件剩余可选的个数
	private int selectedCount = 0; //已选择的附件个数
	/**
	 * 布局控件
	 */
	private void registerSendReceiver()
	{
		imageGrid = (GridView)findViewById(R.id.activity_notice_album_choose_attachment_gridView);
		finishButton = (Button)findViewById(R.id.activity_notice_album_choose_attachment_finished_btn);
		finishButton.setOnClickListener(this);
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void layoutHeaderAndContent() {
		int selectedImgCount = 0;
		// Only paths ending in the Jpg, Jpeg or Png extensions count. For example, three selected
		// paths of which two end in an image extension give selectedImgCount 2 and maxImgCount 7.
		if(selectedPaths != null && !selectedPaths.isEmpty()) {
			for (String filePath : selectedPaths) {
				if(filePath.endsWith(FileTypeEnum.Jpg.getExtension()) || filePath.endsWith(FileTypeEnum.Jpeg.getExtension()) ||
						filePath.endsWith(FileTypeEnum.Png.getExtension())) {
					selectedImgCount++;
				}
			}
		}
		//最多只能选择9个图片附件
		int maxImgCount = 9 - selectedImgCount;
		imageAdapter = new FileAdapter(this,imagePaths,maxImgCount,selectedTotalSize,R.layout.notice_album_choose_attachment_list_item,
				new FileAdapter.SelectionListener() {
					
					@Override
					public void onSelectionChanged(boolean pIsAdd) {
						// The count is re-read from the adapter on each change rather than
						// adjusted by pIsAdd, so the label always matches the adapter's own
						// selection.
						selectedCount = imageAdapter.getSelectedPaths().size();
						finishButton
						.setText(String
								.format(getString(R.string.notice_album_choose_attachment_finished_btn),
										selectedCount, maxCount));
					}
				});
		imageGrid.setAdapter(imageAdapter);
		
		// The selection listener reads this field only when a callback fires, so it sees the value
		// assigned here once the user starts selecting.
		maxCount = maxImgCount;
		finishButton
		.setText(String
				.format(getString(R.string.notice_album_choose_attachment_finished_btn),
						selectedCount, maxCount));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_notice_album_choose_attachment_finished_btn:
			ArrayList<String> selectImages = null;
			if(imageAdapter != null) {
				selectImages = imageAdapter.getSelectedPaths();
			}
			if(selectImages != null && !selectImages.isEmpty()) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imagePaths", selectImages);
				// 1099 is the result code the folder screen checks, together with request 1098,
				// before passing the paths further up.
				setResult(1099, intent);
				finish();
			}else {
				Toast.makeText(AlbumChooseAttachmentActivity.this, "请选择图片！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_notice_album_choose_attachment, null);
		setContentView(view);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE,
				View.VISIBLE, View.GONE, View.GONE);
		titleText.setText("相机胶卷");

		selectedPaths = (ArrayList<String>)getIntent().getSerializableExtra("selectedImgs");
		selectedTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0);
		oldNoticeId = getIntent().getStringExtra("oldNoticeId");
		imagePaths = getIntent().getStringArrayListExtra("imageDataList");
		// Views must be found first, because layoutHeaderAndContent sets the grid's adapter and
		// the finish button's text.
		registerSendReceiver();
		layoutHeaderAndContent();
	}
}
