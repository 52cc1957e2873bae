/*
 * Keeps the local record of course videos cached for offline use, with one study_course row per
 * video, resource and course version. The size and count queries add up per-segment rows in
 * study_video_ts. save writes rows, updateCourse changes chosen columns, and the two mark methods
 * set rows still in Waiting or Downloading to Failed. isCacheComplete judges a cache complete by
 * comparing the row's ts_count with the number of succeeded segments from getSucceededTsCount.
 * getCourseList groups the current user's rows by course name and attaches a formatted downloaded
 * size to each. Every method locks on the DAO instance, and calls from one method to another
 * re-enter that same lock.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.util.FileUtils;

public class StudyCourseDao extends BaseDao{
	
	public StudyCourseDao(Context context) {
		super(context);
	}
	
	
	/**
	 * 取得当前缓存视频已下载的总大小
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public synchronized int getTotalTsSize(String id, String resourceId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int size = 0;
		if(db.isOpen()){
			// Sums ts_size over the segments of one video and resource that reached Succeeded for
			// the current user; course version is not part of the filter. When nothing matches,
			// sum yields NULL, which getInt reads as 0. The enum value is turned into text because
			// rawQuery takes only String arguments.
			String sql = "select sum(ts_size) size from study_video_ts where video_id = ? and resource_id = ? and download_state = ? and user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{id,resourceId, DownloadStateEnum.Succeed.getValue()+"",
					LoginUserManager.getInstance().getCurrentUser().getUserId()});
			while(cursor.moveToNext()){
				size = cursor.getInt(cursor.getColumnIndex("size"));
			}
			cursor.close();
		}
		return size;
	}
	/**
	 * 取得当前缓存视频已下载的ts文件的数量
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public synchronized int getSucceededTsCount(String id, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		if(db.isOpen()){
			// count(*) always returns exactly one row, so the loop runs once and gives 0 when no
			// segment matches. Only segments in Succeeded state for this video, resource, course
			// version and current user are counted.
			String sql = "select count(*) count from study_video_ts where video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? and download_state = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{id,resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId(), DownloadStateEnum.Succeed.getValue()+""});
			while(cursor.moveToNext()){
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
			cursor.close();
		}
		return count;
	}
	
	/**
	 * 按课程名分组取得当前用户缓存的课程列表
	 * @return
	 * @throws Exception
	 */
	public synchronized List<CourseEntity> getCourseList() throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		//最终返回的带各个科目知识点列表的List
		List<CourseEntity> ceList = new ArrayList<CourseEntity>();
		//用于分科目保存该科目下的知识点
		Map<String,List<CourseCacheEntity>> tempMap = new HashMap<String,List<CourseCacheEntity>>();
		// The result is grouped by course name only. Rows with the same name but different course
		// versions land in the same CourseEntity.
		if(db.isOpen()){
			String sql = "select * from study_course where user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{LoginUserManager.getInstance().getCurrentUser().getUserId()});
			// Each row becomes one CourseCacheEntity. cacheState is filled from the same
			// download_state column as downloadState. The size comes from a nested getTotalTsSize
			// call, which re-enters this object's lock while the outer cursor is still open.
			while(cursor.moveToNext()){
				
				
				String courseName = cursor.getString(cursor.getColumnIndex("course_name"));
				List<CourseCacheEntity> tempList = new ArrayList<CourseCacheEntity>();
				String resourceId = cursor.getString(cursor.getColumnIndex("resource_id"));
				String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
				String courseVersionId = cursor.getString(cursor.getColumnIndex("course_version_id"));
				CourseCacheEntity cache = new CourseCacheEntity();
				cache.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
				cache.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
				cache.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
				cache.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
				cache.setCourseName(courseName);
				cache.setResourceId(resourceId);
				cache.setVideoId(videoId);
				cache.setCourseVersionId(courseVersionId);
				cache.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
				cache.setM3u8DownloadState(cursor.getInt(cursor.getColumnIndex("m3u8_download_state")));
				cache.setTsCount(cursor.getInt(cursor.getColumnIndex("ts_count")));
				cache.setCacheState(cursor.getInt(cursor.getColumnIndex("download_state")));
				cache.setSize(FileUtils.formatSize(getTotalTsSize(videoId,resourceId)));
				cache.setTrainId(cursor.getString(cursor.getColumnIndex("train_id")));
				cache.setTargetType(cursor.getInt(cursor.getColumnIndex("target_type")));
				// The first row for a course name stores the freshly made list. Later rows append
				// to the stored list, and the fresh one is dropped. For example, rows A(math),
				// B(math) and C(art) give math→[A,B] and art→[C].
				if(!tempMap.containsKey(courseName)){
					tempList.add(cache);
					tempMap.put(courseName, tempList);
				}else if(tempMap.containsKey(courseName)){
					tempList = tempMap.get(courseName);
					tempList.add(cache);
					tempMap.put(courseName, tempList);
				}
			}
			//循环遍历Map中的所有键值对
			for(Map.Entry<String,  List<CourseCacheEntity>> entry : tempMap.entrySet()) {
				CourseEntity ce = new CourseEntity();
				ce.setCourseName(entry.getKey());
				ce.setKnowledgeList(entry.getValue());
				ceList.add(ce);
			}
			cursor.close();
		}
		return ceList;
	}
	/**
	 * 更新下载课程
	 * @param videoId 视频id
	 * @param resourceId 资源id
	 * @param values
	 * @throws Exception
	 */
	public synchronized void updateCourse(String videoId, String resourceId, String courseVersionId, ContentValues values) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Only the columns present in values change. The match uses video, resource and course
			// version with no user_id condition, so rows of any user with these ids are updated.
			db.update("study_course", values, 
					"video_id = ? and resource_id = ? and course_version_id = ? ", new String[]{videoId,resourceId, courseVersionId});
		}
	}
	
	/**
	 * 把正在下载中的置为失败
	 * @throws Exception
	 */
	public synchronized void markDownloadingAsFailed() throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("download_state",DownloadStateEnum.Failed.getValue());
		if(db.isOpen()){
			// Applies to Downloading rows of all users. markWaitingAndDownloadingAsFailed, by
			// contrast, limits itself to the current user and also covers Waiting.
			db.update("study_course", cv, "download_state = ? ", new String[]{DownloadStateEnum.Downloading.getValue() + ""});
		}
	}
	
	/**
	 * 缓存是否已经完成
	 * @param videoId 视频id
	 * @param resourceId 资源id
	 * @return true-该缓存已下载完成
	 * @throws Exception
	 */
	public synchronized boolean isCacheComplete(String videoId, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int curCount = 0;
		if(db.isOpen()){
			// If several rows match, the loop leaves the ts_count of the last one. With no row it
			// stays 0.
			String sql = "select ts_count from study_course where video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{videoId, resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
			while(cursor.moveToNext()){
				curCount = cursor.getInt(cursor.getColumnIndex("ts_count"));
			}
			cursor.close();
		}
		// A ts_count of 0, including when no row exists, counts as not complete. Otherwise the
		// cache is complete only when every expected segment succeeded. For example, ts_count 40
		// with 40 succeeded gives true, and with 39 gives false.
		return curCount == 0 ? false : curCount == getSucceededTsCount(videoId,resourceId, courseVersionId);
	}
	
	/**
	 * 把当前用户已加入下载队列和正在下载中的置为失败
	 * @throws Exception
	 */
	public synchronized void markWaitingAndDownloadingAsFailed() throws Exception{
		User curUser = LoginUserManager.getInstance().getCurrentUser();
		// Does nothing when no user is logged in, because the update is scoped to the current
		// user's id.
		if(curUser != null){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("download_state",DownloadStateEnum.Failed.getValue());
			if(db.isOpen()){
				db.update("study_course", cv, " ( download_state = ? or download_state = ? ) and user_id = ? ", new String[]{DownloadStateEnum.Waiting.getValue()+"",DownloadStateEnum.Downloading.getValue()+"",
						curUser.getUserId()});
			}
		}
	}
	
	/**
	 * 检查指定的课程是否已存在
	 * @param id 课程的视频id
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean existsCourse(String id, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int curCount = 0;
		if(db.isOpen()){
			// Looks for a row with these ids belonging to any user, since there is no user_id
			// condition. getCount is the number of matching rows, so any match gives true.
			String sql = "select 1 from study_course where video_id = ? and resource_id = ? and course_version_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{id, resourceId, courseVersionId});
			curCount = cursor.getCount();
			cursor.close();
		}
		return curCount > 0;
	}
	
	/**
	 * 取得视频路径
	 * @param id
	 * @return
	 */
	
	public synchronized String getVideoUrl(String id, String resourceId, String courseVersionId){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String url = null;
		if(db.isOpen()){
			// Returns null when the current user has no such row. With several matches, the last
			// row's URL wins.
			String sql = "select video_url from study_course where video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{id,resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
			while(cursor.moveToNext()){
				url = cursor.getString(cursor.getColumnIndex("video_url"));
			}
			cursor.close();
		}
		return url;
	}
	
	/**
	 * 删除缓存的课件信息
	 * @param videoId 视频Id
	 * @param resourceId 资源Id
	 * @throws Exception
	 */
	public synchronized void delete(String videoId, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Removes matching study_course rows for any user. Segment rows in study_video_ts are
			// not touched by this method.
			db.delete("study_course","video_id = ? and resource_id = ? and course_version_id = ? ", new String[]{videoId,resourceId, courseVersionId});
		}
	}
	
	/**
	 * 根据视频id，资源id，取得缓存的某个课件
	 * @param videoId 视频Id
	 * @param resourceId 资源Id
	 * @return 课件
	 * @throws Exception
	 */
	public synchronized StudyCourseVideoListEntity getCourseVideo(String videoId, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		StudyCourseVideoListEntity scve = null;		
		if(db.isOpen()){
			String sql = "select * from study_course where video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{videoId, resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
			
			// A new entity is built for each row, so with several matches the last one is
			// returned, and with none the result stays null.
			while(cursor.moveToNext()){
				scve = new StudyCourseVideoListEntity();
				
				scve.setName(cursor.getString(cursor.getColumnIndex("video_name")));
				scve.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
				scve.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
				scve.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
				scve.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
				scve.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				scve.setResourceId(cursor.getString(cursor.getColumnIndex("resource_id")));
				scve.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
				scve.setCourseVersionId(cursor.getString(cursor.getColumnIndex("course_version_id")));
				scve.setDownloadState(cursor.getInt(cursor
								.getColumnIndex("download_state")));
				scve.setM3u8DownloadState(cursor.getInt(cursor
								.getColumnIndex("m3u8_download_state")));
				scve.setTsCount(cursor.getInt(cursor
						.getColumnIndex("ts_count")));
				scve.setTrainId(cursor.getString(cursor
						.getColumnIndex("train_id")));
				scve.setTargetType(cursor.getInt(cursor
						.getColumnIndex("target_type")));
			}				
		
			cursor.close();
		}
		return scve;
	}
	/**
	 * 保存课件信息
	 * @param sc
	 * @throws Exception
	 */
	public synchronized void save(StudyCourseVideoListEntity sc) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("user_id", sc.getUserId());
		cv.put("course_name", sc.getCourseName());
		cv.put("course_version_id", sc.getCourseVersionId());
		cv.put("video_path", sc.getVideoPath());
		cv.put("video_url", sc.getVideoUrl());
		cv.put("local_path", sc.getLocalPath());
		cv.put("resource_id", sc.getResourceId());
		cv.put("group_name", sc.getGroupName());
		cv.put("video_name", sc.getName());
		cv.put("ts_count", sc.getTsCount());
		// The video_id column is written from getId(), while getCourseVideo reads it back through
		// setVideoId.
		cv.put("video_id", sc.getId());
		cv.put("train_id", sc.getTrainId());
		cv.put("target_type", sc.getTargetType());
		// The two state columns are written only when positive. When left out, a newly inserted
		// row gets the columns' defaults.
		if(sc.getDownloadState() > 0)
			cv.put("download_state", sc.getDownloadState());
		if(sc.getM3u8DownloadState() > 0)
			cv.put("m3u8_download_state", sc.getM3u8DownloadState());
		if(db.isOpen()){
			// replace either inserts, or deletes a row that clashes on a unique key of
			// study_course and inserts this one. Columns left out, such as a zero download state,
			// therefore take their defaults instead of keeping earlier values.
			db.replace("study_course", null, cv);
		}
	}
	
}
