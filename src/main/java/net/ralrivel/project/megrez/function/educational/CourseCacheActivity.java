/*
 * Shows the user's cached course videos grouped by course, along with free and total external
 * storage, and lets the user delete, re-download or bulk-download entries. onCreate binds the
 * views, loads the course list from StudyCourseDao into courseList and the CourseCacheAdapter,
 * then registers a receiver that reloads the list on each download broadcast. The header right
 * button toggles editMode. editMode decides whether the begin text queues every unfinished video
 * or asks to re-download only the selection. It also decides whether broadcasts may replace the
 * adapter's data. Downloads are handed to the DownloadManager singleton as
 * StudyCourseVideoListEntity copies built from each CourseCacheEntity.
 */
package net.ralrivel.project.megrez.function.educational;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyVideoTsDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.function.educational.adapter.CourseCacheAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.DownloadManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * 我的缓存
 */
public class CourseCacheActivity extends SubFragmentActivity implements View.OnClickListener{
	private ListView listView;
	private CourseCacheAdapter adapter;
	private ImageView deleteButton;
	private TextView sizeText;
	private ProgressBar progressBar;
	/**
	 * While true, the receiver skips list refreshes so that the user's checkbox selection is not
	 * replaced, and the begin text re-downloads the selection instead of caching all; the header
	 * button and the re-download confirm both change it.
	 */
	private Boolean editMode = false; //是否是编辑模式
	private BroadcastReceiver downloadReceiver;
	private LinearLayout noDataLayout3 ;
	private TextView beginText;
	/**
	 * Set by loadCourseData and replaced by the receiver on every broadcast; cacheAllCourses and
	 * the edit toggle walk this list.
	 */
	private List<CourseEntity> courseList = null;
	private Toast toast;
	/**
	 * 缓存知识点列表
	 * @param knowledgeList
	 */
	private void cacheCourseList(List<CourseCacheEntity> knowledgeList){
		// Null or empty input does nothing; otherwise each cache entry's fields are copied into a
		// new StudyCourseVideoListEntity and the whole batch goes to DownloadManager in one
		// addEntities call.
		if (knowledgeList != null && !knowledgeList.isEmpty()){
			List<StudyCourseVideoListEntity> knowledgeVideoEntities = new ArrayList<StudyCourseVideoListEntity>();
			for(CourseCacheEntity knowledgeEntity : knowledgeList){
				StudyCourseVideoListEntity knowledgeVideoEntity = new StudyCourseVideoListEntity();
				// Both id and videoId take the cache entry's video id.
				knowledgeVideoEntity.setId(knowledgeEntity.getVideoId());
				knowledgeVideoEntity.setName(knowledgeEntity.getVideoName());
				knowledgeVideoEntity.setVideoPath(knowledgeEntity.getVideoPath());
				knowledgeVideoEntity.setVideoUrl(knowledgeEntity.getVideoUrl());
				knowledgeVideoEntity.setLocalPath(knowledgeEntity.getLocalPath());
				knowledgeVideoEntity.setCourseName(knowledgeEntity.getCourseName());
				knowledgeVideoEntity.setResourceId(knowledgeEntity.getResourceId());
				knowledgeVideoEntity.setVideoId(knowledgeEntity.getVideoId());
				knowledgeVideoEntity.setCourseVersionId(knowledgeEntity.getCourseVersionId());
				knowledgeVideoEntity.setDownloadState(knowledgeEntity.getDownloadState());
				knowledgeVideoEntity.setM3u8DownloadState(knowledgeEntity.getM3u8DownloadState());
				knowledgeVideoEntity.setTsCount(knowledgeEntity.getTsCount());
				knowledgeVideoEntity.setTargetType(knowledgeEntity.getTargetType());
				knowledgeVideoEntities.add(knowledgeVideoEntity);
			}
			DownloadManager.getInstance().addEntities(knowledgeVideoEntities);
		}
	}
	
	/**
	 * 缓存单个知识点
	 * @param courseCacheEntity
	 */
	private void cacheCourse(CourseCacheEntity courseCacheEntity){
		// Single-entry counterpart of cacheCourseList, with the same field mapping, queued through
		// addEntity.
		if (courseCacheEntity != null){
			
				StudyCourseVideoListEntity knowledgeVideoEntity = new StudyCourseVideoListEntity();
				knowledgeVideoEntity.setId(courseCacheEntity.getVideoId());
				knowledgeVideoEntity.setName(courseCacheEntity.getVideoName());
				knowledgeVideoEntity.setVideoPath(courseCacheEntity.getVideoPath());
				knowledgeVideoEntity.setVideoUrl(courseCacheEntity.getVideoUrl());
				knowledgeVideoEntity.setLocalPath(courseCacheEntity.getLocalPath());
				knowledgeVideoEntity.setCourseName(courseCacheEntity.getCourseName());
				knowledgeVideoEntity.setResourceId(courseCacheEntity.getResourceId());
				knowledgeVideoEntity.setVideoId(courseCacheEntity.getVideoId());
				knowledgeVideoEntity.setCourseVersionId(courseCacheEntity.getCourseVersionId());
				knowledgeVideoEntity.setDownloadState(courseCacheEntity.getDownloadState());
				knowledgeVideoEntity.setM3u8DownloadState(courseCacheEntity.getM3u8DownloadState());
				knowledgeVideoEntity.setTsCount(courseCacheEntity.getTsCount());
				knowledgeVideoEntity.setTargetType(courseCacheEntity.getTargetType());
				DownloadManager.getInstance().addEntity(knowledgeVideoEntity);
		}
	}
	
	//判断wifi是否链接
	public static boolean isWifiConnected(Context context) {
	        // Returns the connected flag of the Wi-Fi NetworkInfo obtained from
	        // ConnectivityManager.
	        ConnectivityManager connectivityManager = (ConnectivityManager) context
	                        .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (wifi.isConnected()) {
	                return true;
	        }
	        return false;
	}
	
	/**
     * 删除文件夹
     * 
     * @param dir
     * @return
     */
	private static boolean deleteRecursively(File dir) {
        // Depth-first, so children are removed before their directory, because File.delete only
        // removes an empty directory; the first failure returns false and leaves the remaining
        // entries in place; a plain file is simply deleted.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
	
	private void showToast(String repeatableText){
		// Built on the application context, and the download icon is inserted at index 0 of the
		// toast's view so it appears before the text, only when that view is present.
		toast = Toast.makeText(MegrezApplication.getInstance(),repeatableText, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastview = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(this);
		imageCodeProject.setImageResource(R.mipmap.manage_download);
		if (toastview != null) toastview.addView(imageCodeProject, 0);
		toast.show();
	}
	/**
	 * 注册广播接收器
	 */
	private void registerDownloadReceiver(){
		// A broadcast reaches the receiver only if its action equals this string; the DEFAULT
		// category is added to the filter.
		IntentFilter filter = new IntentFilter("net.ralrivel.project.intent.action.DOWNLOAD_MESSAGE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//重新获取缓存视频数据
				StudyCourseDao studyCourseDao = new StudyCourseDao(CourseCacheActivity.this);
				try {
					courseList = studyCourseDao.getCourseList();
					if (!editMode&&courseList != null && !courseList.isEmpty()){
						if (adapter!=null) {
						adapter.setEntities(courseList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(downloadReceiver, filter);
	}

	private void initViews(){
		listView = (ListView) this.findViewById(R.id.course_cache_lv);
		//右侧控件（编辑）
		this.rightButton.setOnClickListener(this);
		deleteButton = (ImageView) this.findViewById(R.id.course_cache_delete_iv);
		deleteButton.setOnClickListener(this);
		// Hidden until edit mode is entered.
		deleteButton.setVisibility(View.GONE);
		//磁盘可用储存空间
		sizeText = (TextView) findViewById(R.id.course_cache_size_txt);
		progressBar = (ProgressBar) findViewById(R.id.course_cache_progressbar);
		//没有数据时显示的文字
		noDataLayout3 = (LinearLayout) findViewById(R.id.course_cache_no_data_lin);
		beginText = (TextView) findViewById(R.id.course_cache_begin_txt);
		beginText.setOnClickListener(this);
	}
	
	
	/**
	 * Must run after initViews because it writes to sizeText, progressBar, listView and the
	 * no-data views.
	 */
	private void loadCourseData(){
		// 获取数据
		StudyCourseDao studyCourseDao = new StudyCourseDao(this);
		try {
			// On failure courseList keeps its earlier value, null on first load, which leads to
			// the empty state below.
			courseList = studyCourseDao.getCourseList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//获取磁盘的可用储存空间
		File storageDir = Environment.getExternalStorageDirectory();
		StatFs fs = new StatFs(storageDir.getPath());
		//每个block占的字节数
		long blockSize = fs.getBlockSize();
		//可用空间块的数目
		long availableBlocks = fs.getAvailableBlocks();
		//获取所有数据块数
		long allBlocks = fs.getBlockCount();
		//将一个block占的字节数与总块数相乘得到总空间字节数
		String allSize = Formatter.formatFileSize(this, allBlocks*blockSize);
		//将一个block占的字节数与availableBlocks相乘得到可用得字节数
		String availableSize = Formatter.formatFileSize(this, blockSize*availableBlocks);
		sizeText.setText("可用"+availableSize+"/"+"总空间"+allSize);
		// Free percentage, e.g. 250 available of 1000 blocks gives 100*250/1000 = 25; multiplying
		// before dividing keeps the integer result from truncating to 0.
		progressBar.setProgress((int)(100*availableBlocks/allBlocks));
		if (courseList != null && !courseList.isEmpty()){
			//强制设置listView的位置
			listView.setSelection(130);
			// The adapter is created only when there is data.
			adapter = new CourseCacheAdapter(this, courseList, listView, true);
			listView.setAdapter(adapter);
		}else{
			// Empty state: show the no-data layout, grey out and disable the edit button, and hide
			// the begin text.
			noDataLayout3.setVisibility(View.VISIBLE);
			rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
			rightButton.setClickable(false);
			beginText.setVisibility(View.GONE);
		}
	}
	
	private void showDeleteDialog(){
		final ConfirmDialog dialog = new ConfirmDialog(this, "您确认删除此课程吗？", "確定", "取消");
		dialog.setConfirmTextColor(R.color.royalblue);
		dialog.setCancelTextColor(R.color.gray);
		dialog.showTwoButtonsPlain(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For each selected entry: stop a live download, delete its ts rows, delete its
				// cached folder and database record, then remove it from the in-memory list and
				// refresh the adapter.
				List<CourseCacheEntity> selectedEntities = adapter.getSelectedEntities();
				StudyCourseDao studyCourseDao = new StudyCourseDao(CourseCacheActivity.this);
				StudyVideoTsDao studyVideoTsDao =new StudyVideoTsDao(CourseCacheActivity.this);
				List<CourseEntity> allCourses = adapter.getEntities();
				String video=null;
				for (int i = 0; i < selectedEntities.size(); i++) {
					CourseCacheEntity courseCacheEntity =selectedEntities.get(i) ;
					String courseVersionId = courseCacheEntity.getCourseVersionId();
					String resourceId = courseCacheEntity.getResourceId();
					String videoId =  courseCacheEntity.getVideoId();
					
					// Only waiting or downloading entries have a DownloadManager task to cancel
					// and drop.
					if(courseCacheEntity.getDownloadState() == DownloadStateEnum.Waiting.getValue() || courseCacheEntity.getDownloadState() == DownloadStateEnum.Downloading.getValue()){
						DownloadManager.getInstance().cancelTaskById(videoId);
						DownloadManager.getInstance().removeEntityById(videoId);
					}
					//删除视频切割表
					try {
						// The video URL is read before the database row is deleted because the
						// cache folder name is derived from it.
						video=studyCourseDao.getVideoUrl(videoId, resourceId, courseVersionId);
						studyVideoTsDao.deleteByVideoResourceVersion(videoId, resourceId, courseVersionId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			        // 获取文件名称
			        if(StringUtils2.isNotEmpty(video)) {
	        			// Folder name is the last path segment without its extension, e.g.
	        			// ".../a/lesson1.m3u8" gives "lesson1"; if there is no dot after the last
	        			// slash, nameEnd < nameStart and the rest of the string is used, e.g.
	        			// ".../v2.0/lesson1" gives "lesson1".
	        			int nameStart = video.lastIndexOf("/") + 1;
	        			int nameEnd = video.lastIndexOf(".");
	        			String videoName = video.substring(nameStart, nameEnd < nameStart ? video.length() : nameEnd);
	        			//根据文件名称删除缓存文件夹
	        			String zipPath = AppConstants.studyFilesDir + videoName + "/";
	        			File f = new File(zipPath);
	        			if (f.exists()) {
	        				deleteRecursively(f);
	        			}
	        			// 删除视频
	        			try {
	        				// The database record is deleted only inside this branch, that is,
	        				// when a non-empty URL was found.
	        				studyCourseDao.delete(videoId,resourceId,courseVersionId);
						} catch (Exception e) {
							e.printStackTrace();
						}
			        }
					
					//需要将要删除的item从原来的List中删除，然后重新设置数据
					if (allCourses != null && !allCourses.isEmpty()) {
						for(int j = 0; j < allCourses.size(); j++) {
							CourseEntity entity =  allCourses.get(j);
							List<CourseCacheEntity> knowCourseLists = entity.getKnowledgeList();
							if (knowCourseLists != null && !knowCourseLists.isEmpty()){
								for (Iterator<CourseCacheEntity> it = knowCourseLists.iterator(); it.hasNext();) {
									CourseCacheEntity x = it.next();
									// Entries are matched by resourceId and courseVersionId, not
									// by video id; the break below removes at most one match per
									// course, and the outer loop then moves on to the next course.
									if (x.getResourceId().equals(resourceId) && x.getCourseVersionId().equals(courseVersionId)) {
										it.remove();
										//如果整个知识点list都为空了，需要将当前父List移除
										if (knowCourseLists==null||knowCourseLists.isEmpty()) {
											allCourses.remove(entity);
											//如果删除的是最后一个视频
											if (allCourses.isEmpty()) {
												noDataLayout3.setVisibility(View.VISIBLE);
												deleteButton.setVisibility(View.GONE);
												rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
												rightButton.setText("编辑");
												rightButton.setClickable(false);
												beginText.setVisibility(View.GONE);
											}
										}
										// The adapter receives the updated list after each single
										// removal.
										adapter.setEntities(allCourses);
										break;
									}
								}
							}
						}
					}
					else {
						// No courses were left to search, so the empty state is shown directly.
						noDataLayout3.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.GONE);
						rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
						rightButton.setText("编辑");
						rightButton.setClickable(false);
						beginText.setVisibility(View.GONE);
					}
				}
		        // Dismissed after all selected entries are processed; editMode is not changed
		        // here.
		        dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * 重新下载对话框
	 */
	private void showRedownloadDialog(){
		final ConfirmDialog dialog = new ConfirmDialog(this, "您确认重新下载这些课程吗？", "確定", "取消");
		dialog.setConfirmTextColor(R.color.royalblue);
		dialog.setCancelTextColor(R.color.gray);
		dialog.showTwoButtonsPlain(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Confirming leaves edit mode, mirroring the cancel branch in onClick, and then
                // queues the selection.
                rightButton.setText("编辑");
                deleteButton.setVisibility(View.GONE);
                adapter.setSelectable(Boolean.valueOf(true));
    			editMode = false;
    			if (adapter != null){
    				// The selected entries are queued whatever their current download state.
    				cacheCourseList(adapter.getSelectedEntities());
    			}
                dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 缓存所有的课程
	 */
	public void cacheAllCourses() {
		// Nothing happens without Wi-Fi, and no message is shown; otherwise every entry whose
		// cache state is not Succeed is queued one at a time.
		if (isWifiConnected(this)) {
        showToast("下载开始，请稍等。。。");
		for (int i = 0; i < courseList.size(); i++) {
			CourseEntity courseEntity = courseList.get(i);
			List<CourseCacheEntity> knowledgeList = courseEntity.getKnowledgeList();
				if (knowledgeList != null && !knowledgeList.isEmpty()){
					for(CourseCacheEntity courseCacheEntity : knowledgeList){
						if (courseCacheEntity.getCacheState()!= DownloadStateEnum.Succeed
								.getValue()) {
							cacheCourse(courseCacheEntity);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs first so that the base activity handles its own header views.
		super.onClick(v);
		switch (v.getId()) {
		case (R.id.base_header_right_btn):
			// Entering edit mode clears every entry's checked flag and the adapter's selection,
			// shows the delete icon and passes false to setSelectable; leaving passes true and
			// hides the icon.
			if (editMode == false){
				// 点击编辑
				// 把所有的checkbox设置成false
				for(CourseEntity courseEntity : courseList){
					// Each course's knowledge list must be non-null here, since size() is called
					// on it directly.
					List<CourseCacheEntity> cachedCourseEntityList = courseEntity.getKnowledgeList();
					for(int j = 0; j < cachedCourseEntityList.size(); j++){
						cachedCourseEntityList.get(j).setIsChecked(false);
					}
				}
				rightButton.setText("取消");
				adapter.clearSelection();
				deleteButton.setVisibility(View.VISIBLE);
				adapter.setSelectable(Boolean.valueOf(false));
				editMode = true;
				adapter.notifyDataSetChanged();
			}else{
				// 点击取消
				rightButton.setText("编辑");
				deleteButton.setVisibility(View.GONE);
				adapter.setSelectable(Boolean.valueOf(true));
				editMode = false;
				adapter.notifyDataSetChanged();
			}
			break;
		case(R.id.course_cache_delete_iv):
			// 删除按钮
			List<CourseCacheEntity> selectedEntities = adapter.getSelectedEntities();
			// Deletion is confirmed only when at least one entry is checked; otherwise a short
			// toast is shown.
			if (selectedEntities != null && !selectedEntities.isEmpty()){
				showDeleteDialog();
			}else{
				Toast.makeText(CourseCacheActivity.this, "没有勾选任何内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case(R.id.course_cache_begin_txt):
			// 开始下载按钮
			selectedEntities = adapter.getSelectedEntities();
			// Outside edit mode the begin text caches everything unfinished; inside edit mode it
			// asks before re-downloading the checked entries.
			if (!editMode) {
				cacheAllCourses();
			}else {
				//重新下载按钮
				if (selectedEntities != null && !selectedEntities.isEmpty()){
					showRedownloadDialog();
				}else{
					Toast.makeText(CourseCacheActivity.this, "当前没有选中文件", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		setContentView(R.layout.activity_my_course_cache);
		setHeaderTitle("课程缓存");
		rightButton.setText("编辑");
		// 初始化各个控件并赋值
		initViews();
		// 加载课程
		loadCourseData();
		// 注册Receiver
		registerDownloadReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips unregistering when registerDownloadReceiver never assigned a
		// receiver.
		if (downloadReceiver != null) {
			this.unregisterReceiver(downloadReceiver);
		}
	}
	
}
