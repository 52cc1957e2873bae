/*
 * Scans device images through MediaStore on a background thread, groups them by folder and shows
 * the folders in a grid. The scan thread fills folderImages and, in its finally block, posts
 * message 0 to uiHandler. On the main thread, uiHandler turns folderImages into folder entries,
 * builds the grid adapter and closes the loading dialog. Tapping a folder opens
 * AlbumChooseAttachmentActivity with that folder's paths and the current selection. A 1099 result
 * for request 1098 is passed back to this screen's caller as result 1001. onCreate reads the
 * intent extras before starting the scan, because the filter reads selectedImages and oldNoticeId.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.AttachImageEntity;
import net.ralrivel.project.megrez.function.notice.release.adapter.AlbumAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class AlbumChooseAttachmentGroupActivity extends SubFragmentActivity
		implements View.OnClickListener {
	private GridView folderGrid;
	private AlbumAdapter folderAdapter;

	private List<String> selectedPaths;
	private ArrayList<String> selectedImages;

	private long selectedTotalSize; //添加的所有附件的总大小
	private String oldNoticeId; //已有通知的ID

	/**
	 * Maps a directory's simple name to the image paths found in it. It is written by the scan
	 * thread and read on the main thread after the completion message. Because the key is the
	 * name, not the full path, two directories with the same name share one list.
	 */
	private HashMap<String, List<String>> folderImages = new HashMap<String, List<String>>();
	/**
	 * Absolute paths of directories already listed, so each directory is read once however many
	 * cursor rows point into it.
	 */
	private HashSet<String> scannedFolders = new HashSet<String>();
	private int totalCount = 0;
	private int selectedCount = 0;
	
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage can touch views.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (scanThread != null) {
				scanThread.interrupt();
			}
			// Returns null when the scan found nothing; otherwise the folder order follows HashMap
			// iteration, not the cursor's newest-first order.
			final List<AttachImageEntity> folders = layoutHeaderAndContent();
			folderAdapter = new AlbumAdapter(AlbumChooseAttachmentGroupActivity.this,folders,R.layout.notice_album_choose_attachment_group_list_item);
			folderAdapter
			.setListener(new AlbumAdapter.ItemClickListener() {

				@Override
				public void onItemClick(int pIndex) {
					List<String> images = folderImages.get(folders.get(pIndex)
							.getFolderName());
					Intent intent = new Intent(
							AlbumChooseAttachmentGroupActivity.this,
							AlbumChooseAttachmentActivity.class);
					intent.putExtra("selectedImgs", selectedImages);  //已选择的
					intent.putExtra("selectedAttachTotalSize", selectedTotalSize);
					intent.putExtra("oldNoticeId", oldNoticeId);
					intent.putStringArrayListExtra("imageDataList",
							(ArrayList<String>) images);
					startActivityForResult(intent, 1098);

				}
			});
			folderGrid.setAdapter(folderAdapter);
			
			titleText.setText("已选择(" + selectedCount + "/"+totalCount+")");
			// Runs after a successful or a failed scan alike, since the message is sent from the
			// scan's finally block.
			LoadingDialog.dismissLoading();
			
		};
	};

	/**
	 * 布局控件
	 */
	private void registerSendReceiver() {
		folderGrid = (GridView) findViewById(R.id.activity_notice_album_choose_attachment_group_gridView);
	
	}

	/**
	 * 按文件夹汇总图片
	 */
	private List<AttachImageEntity> layoutHeaderAndContent() {
		List<AttachImageEntity> folders = null;
		// Builds one entry per folder holding its name, its image count and its first path as
		// cover. No list is ever empty, because a folder is added only together with its first
		// image.
		if (folderImages.size() == 0) {
			folders = null;
		} else {
			folders = new ArrayList<AttachImageEntity>();
			for (Map.Entry<String, List<String>> entry : folderImages.entrySet()) {
				AttachImageEntity folder = new AttachImageEntity();
				String key = entry.getKey();
				List<String> value = entry.getValue();
				folder.setFolderName(key);
				folder.setImageCounts(value.size());
				folder.setTopImagePath(value.get(0));
				folders.add(folder);
			}

		}
		
		return folders;
	}
	
	/**
	 * 扫描外部存储中的图片
	 */
	private void updateNetworkView() {
		// Without mounted external storage, only a toast is shown: the scan thread never starts,
		// no loading dialog appears and the grid keeps no adapter.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		LoadingDialog.showLoading(AlbumChooseAttachmentGroupActivity.this);
		scanThread.start();
	}

	/**
	 * 遍历所有图片的扫描线程
	 */

	Thread scanThread = new Thread(new Runnable() {

		@Override
		public void run() {
			Cursor mCursor = null;
			try {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = AlbumChooseAttachmentGroupActivity.this
						.getContentResolver();
                
				// Only JPEG and PNG rows are returned, newest added first; the null projection
				// returns every column, including the DATA path read below.
				mCursor = mContentResolver
						.query(mImageUri,
								null,
								MediaStore.Images.Media.MIME_TYPE + "=? or "
										+ MediaStore.Images.Media.MIME_TYPE
										+ "=?", new String[] { "image/jpeg",
										"image/png" },
								MediaStore.Images.Media.DATE_ADDED + " DESC");
				final NoticeAttachDao noticeAttachDao = new NoticeAttachDao(AlbumChooseAttachmentGroupActivity.this);
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					File file = new File(path);
					File parentFile = file.getParentFile();
					//file url路径父目录为空或不存在则跳过
					if(null == parentFile || !parentFile.exists()) {
						continue;
					}
					// A folder is skipped when its path is a prefix of the app's notice file dir
					// or image dir. This matches that dir itself and its ancestors: if imagesDir
					// were "/sdcard/x/img/", then both "/sdcard/x/img" and "/sdcard" would be
					// skipped.
					String folderName = parentFile.getAbsolutePath();
					//附件目录、图片缓存目录跳过
					if(AppConstants.noticeFileDir.startsWith(folderName)) {
						continue;
					}
					
					if(AppConstants.imagesDir.startsWith(folderName)) {
						continue;
					}
					// 已扫描过的文件夹跳过
					folderName = parentFile.getAbsolutePath();
					if (scannedFolders.contains(folderName)) {
						continue;
					}
					// 将其路径存储起来
					scannedFolders.add(folderName);
					// 查找当前路径下的所有图片的文件名
					int picSize = parentFile.list(new FilenameFilter() {

						// Called for every entry of the whole directory, not just the current
						// cursor row, and it adds matching files to folderImages as a side effect.
						// The extension checks are case-sensitive, so a name ending in ".JPG" is
						// not taken.
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg")) {
								String imgPath = dir.getAbsolutePath()+"/"+filename;
								//文件url是否已添加到选中的链表中
								try {
									// A file is left out only when the incoming selection is
									// non-empty and one of two things holds: the selection already
									// contains this path, or, for an existing notice, an
									// attachment with the same file name exists under that notice
									// id.
									if(AlbumChooseAttachmentGroupActivity.this.selectedImages != null && !AlbumChooseAttachmentGroupActivity.this.selectedImages.isEmpty() 
											&& (AlbumChooseAttachmentGroupActivity.this.selectedImages != null 
											&& !AlbumChooseAttachmentGroupActivity.this.selectedImages.isEmpty()
											&& AlbumChooseAttachmentGroupActivity.this.selectedImages.contains(imgPath)	
											|| (StringUtils2.isNotBlank(AlbumChooseAttachmentGroupActivity.this.oldNoticeId) 
											&& noticeAttachDao.existsByNoticeIdAndName(
											AlbumChooseAttachmentGroupActivity.this.oldNoticeId, 
											imgPath.substring(imgPath.lastIndexOf("/")+1)))
											)) {
										return false;
									}
									File file = new File(imgPath);
									String folderName = file.getParentFile().getName();
									if (!folderImages.containsKey(folderName)) {
										List<String> imgPaths = new ArrayList<String>();
										imgPaths.add(imgPath);
										folderImages.put(folderName, imgPaths);
									} else {
										List<String> imgPaths = folderImages.get(folderName);
										imgPaths.add(imgPath);
									}
									return true;
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
							return false;
						}
					}).length;
				}
			
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed whether the scan ends normally or by an exception.
				if (mCursor != null) {
					mCursor.close();
				}
				AlbumChooseAttachmentGroupActivity.this.scannedFolders = null;
				// 通知Handler扫描图片完成
				uiHandler.sendEmptyMessage(0);
			}
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick from the folder screen is relayed; any other result, such as
		// backing out, leaves this screen open.
		if (requestCode == 1098 && resultCode == 1099) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("imagePaths", data.getStringArrayListExtra("imagePaths"));
			setResult(1001, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.base_header_right_image_btn:
			ArrayList<String> selectImages = null;
			if (selectImages == null || selectImages.isEmpty()) {
				Toast.makeText(AlbumChooseAttachmentGroupActivity.this, "请选择图片！",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imagePaths", selectImages);
				setResult(1001, intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(
				R.layout.activity_notice_album_choose_attachment_group, null);
		setContentView(view);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.VISIBLE, View.GONE);
		rightImageButton.setImageResource(R.mipmap.blue_sure);
		rightImageButton.setOnClickListener(this);
		titleText.setText("相机胶卷");
		
		// 已选择的文件路径集合
		selectedPaths = new ArrayList<String>();
		selectedImages = (ArrayList<String>) getIntent().getSerializableExtra(
				"selectedImgs");  //已选择的图片
		selectedTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0);
		oldNoticeId = getIntent().getStringExtra("oldNoticeId");
		registerSendReceiver();
		// 遍历所有图片
		updateNetworkView();
	}

}
