/*
 * Reads and writes the study_video_ts table, one row per TS segment. Each row is identified by
 * video, resource, course version and TS name, and holds the owning user id, size, local path and
 * a DownloadStateEnum state. Each method gets its database from the dbHelper inherited from
 * BaseDao and silently skips the work when the database is not open. The methods are synchronized
 * on the DAO object, so calls through one instance never overlap, but separate instances are not
 * serialized against each other.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;

/**
 * 公共资源TS文件缓存dao层
 */
public class StudyVideoTsDao extends BaseDao {
	
	public StudyVideoTsDao(Context context) {
		super(context);
	}
	
	/**
	 * 下载中的ts状态改为下载失败
	 * @throws Exception
	 */
	public synchronized void markDownloadingAsFailed() throws Exception {

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Applies to the rows of every user; markWaitingAndDownloadingAsFailed is the per-user
		// variant that also covers waiting rows.
		values.put("download_state", DownloadStateEnum.Failed.getValue());
		if (db.isOpen()) {
			// Selection arguments are strings, so the enum value is turned into text with + ""
			// before it is compared.
			db.update(
					"study_video_ts",
					values, 
					"download_state = ? ", 
					new String[] { DownloadStateEnum.Downloading.getValue() + "" });
		}
	}
	
	/**
	 * 删除某个视频下所有TS文件
	 * @param videoId
	 * @param resourceId
	 * @param courseVersionId
	 * @throws Exception
	 */
	public synchronized void deleteByVideoResourceVersion(String videoId, String resourceId, String courseVersionId) throws Exception {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every segment of one video in one course version, across all users and
			// states, because user_id and ts_name are not in the condition.
			db.delete("study_video_ts", 
					"video_id = ? and resource_id = ? and course_version_id = ? ", 
					new String[] { videoId, resourceId, courseVersionId});
		}
	}
	
	/**
	 * 更新TS文件记录
	 * @param videoId
	 * @param resourceId
	 * @param courseVersionId
	 * @param tsName
	 * @param values
	 */
	public synchronized void updateTs(String videoId, String resourceId, String courseVersionId, String tsName, ContentValues values) throws Exception {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The caller supplies the columns to change in values; rows that do not match all four
			// keys are left alone, and nothing is inserted when none match.
			db.update("study_video_ts", values, 
					"video_id = ? and resource_id = ? and course_version_id = ? and ts_name = ? ", 
					new String[] { videoId, resourceId, courseVersionId, tsName });
		}
	}
	
	/**
	 *  判断某个TS文件是否存在
	 * @param videoId
	 * @param resourceId
	 * @param courseVersionId
	 * @param tsName
	 * @return
	 */
	public synchronized boolean existsTs(String videoId, String resourceId, String courseVersionId, String tsName) throws Exception {
		boolean flag = false;
		int count = 0;

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select 1 from study_video_ts where video_id = ? and resource_id = ? and course_version_id = ? and ts_name = ? ",
					new String[] { videoId, resourceId, courseVersionId, tsName });
			if (cursor.moveToNext()) {
				// getCount is the number of matching rows, so duplicates still give true; an empty
				// cursor leaves count at 0 and the method returns false.
				count = cursor.getCount();
			}
			cursor.close();
		}

		if (count > 0) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 获取下载状态
	 * @param videoId
	 * @param resourceId
	 * @param courseVersionId
	 * @param tsName
	 * @return
	 */
	public synchronized int getDownloadState(String videoId, String resourceId, String courseVersionId, String tsName) throws Exception {
		// 0 is returned when no row matches or the database is closed; with duplicate rows the
		// state of the first row returned is used.
		int state = 0;

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select download_state from study_video_ts where video_id = ? and resource_id = ? and course_version_id = ? and ts_name = ? ",
					new String[] { videoId, resourceId, courseVersionId, tsName });
			if (cursor.moveToNext()) {
				state = cursor.getInt(cursor.getColumnIndex("download_state"));
			}
			cursor.close();
		}

		return state;
	}
	
	/**
	 * 把当前登录用户待下载和下载中的TS状态改为下载失败
	 * @throws Exception
	 */
	public synchronized void markWaitingAndDownloadingAsFailed() throws Exception {
		User user = LoginUserManager.getInstance().getCurrentUser();
		// With nobody logged in, nothing is changed.
		if (user != null) {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("download_state", DownloadStateEnum.Failed.getValue());
			if (db.isOpen()) {
				db.update(
						"study_video_ts",
						values, 
						" ( download_state = ? or download_state = ? ) and user_id = ? ", 
						new String[] { DownloadStateEnum.Waiting.getValue() + "", DownloadStateEnum.Downloading.getValue() + "", user.getUserId()});
			}
		}
	}
	
	/**
	 * 删除某个TS文件记录
	 * @param videoId
	 * @param resourceId
	 * @param courseVersionId
	 * @param tsName
	 * @throws Exception
	 */
	public synchronized void delete(String videoId, String resourceId, String courseVersionId, String tsName) throws Exception {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("study_video_ts", 
					"video_id = ? and resource_id = ? and course_version_id = ? and ts_name = ? ", 
					new String[] { videoId, resourceId, courseVersionId, tsName });
		}
	}
	
	/**
	 * 生成或替换一条TS文件记录
	 * @param entity
	 * @throws Exception
	 */
	public synchronized void save(StudyVideoTSEntity entity) throws Exception {

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("user_id", entity.getUserId());
		values.put("resource_id", entity.getResourceId());
		values.put("course_version_id", entity.getCourseVersionId());
		values.put("video_id", entity.getVideoId());
		values.put("ts_name", entity.getTsName());
		values.put("ts_size", entity.getTsSize());
		values.put("ts_local_full_path", entity.getTsLocalFullPath());
		// A state of 0 or less is left out of values, so the written row takes the column's
		// default state.
		if (entity.getDownloadState() > 0) {
			values.put("download_state", entity.getDownloadState());
		}

		if (db.isOpen()) {
			// replace inserts the row; when it conflicts with a unique constraint of the table,
			// the conflicting row is deleted first, so its old state is not kept.
			db.replace("study_video_ts", null, values);
		}
	}
}
