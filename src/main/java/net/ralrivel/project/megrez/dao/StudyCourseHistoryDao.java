/*
 * Persists per-user playback history in studyCourseHistory, one row per video, resource and course
 * version. It serves the history back as a newest-first list, a single entity, the last play
 * position and existence checks. save writes whole rows with replace, updateHistory changes chosen
 * columns, and delete and clearHistory remove them. getFirstUnsyncedAssessment picks the oldest
 * row with sync_state 2 and attaches the matching assessment id from study_course_assessment.
 * Every method but save filters by the logged-in user's id, which it reads directly from the login
 * state, so a user must be logged in. All methods lock on the DAO instance.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.PlayHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class StudyCourseHistoryDao extends BaseDao{
	public StudyCourseHistoryDao(Context context) {
        super(context);
    }
	
    /**
     * Rows come newest first by play_date, compared as stored values. Several columns land under
     * other names: video_id becomes the course activity id, course_name the course version name,
     * duration the video length, play_date the modify time and img_url the cover image. With no
     * history, an empty list is returned.
     */
    public synchronized List<PlayHistoryEntity> getPlayHistoryList() throws Exception{
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //最终返回的播放历史列表
        List<PlayHistoryEntity> playhistory = new ArrayList<PlayHistoryEntity>();
        if(db.isOpen()){
            String sql = "select * from studyCourseHistory where user_id = ? order by play_date desc";
            Cursor cursor = db.rawQuery(sql, new String[]{LoginUserManager.getInstance().getCurrentUser().getUserId()});

            while(cursor.moveToNext()){
            	PlayHistoryEntity ph = new PlayHistoryEntity();
            	ph.setName(cursor.getString(cursor.getColumnIndex("name")));
            	ph.setCoverImage(cursor.getString(cursor.getColumnIndex("img_url")));
            	ph.setResourceId(cursor.getString(cursor.getColumnIndex("resource_id")));
            	ph.setCourseVersionId(cursor.getString(cursor.getColumnIndex("course_version_id")));
            	ph.setHistoryPosition(cursor.getInt(cursor.getColumnIndex("history_position")));
            	ph.setWatchLength(cursor.getInt(cursor.getColumnIndex("watch_length")));
            	ph.setModifyTime(cursor.getString(cursor.getColumnIndex("play_date")));
            	ph.setCourseVersionName(cursor.getString(cursor.getColumnIndex("course_name")));
            	ph.setVideoLength(cursor.getInt(cursor.getColumnIndex("duration")));
            	ph.setCourseActivityId(cursor.getString(cursor.getColumnIndex("video_id")));
            	ph.setTrainId(cursor.getString(cursor.getColumnIndex("train_id")));
            	
            	playhistory.add(ph);
            }

            cursor.close();
        }
        return playhistory;
    }
	/**
	 * 取得播放历史
	 * @param resourceId
	 * @return 播放历史
	 * @throws Exception
	 */
	public synchronized StudyCourseHistoryEntity getHistory(String videoId, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		StudyCourseHistoryEntity sch = null;
		if(db.isOpen()){
			String sql = "select * from studyCourseHistory where video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{videoId, resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
			
			// A new entity is built for each row, so with several matches the last one wins, and
			// with none null is returned. duration and watch_length are not read into this entity.
			while(cursor.moveToNext()){
				sch = new StudyCourseHistoryEntity();
				
				sch.setName(cursor.getString(cursor.getColumnIndex("name")));
				sch.setVideoUrl(cursor.getString(cursor.getColumnIndex("url")));
				sch.setHistoryPosition(cursor.getInt(cursor.getColumnIndex("history_position")));
				sch.setWatched(cursor.getInt(cursor.getColumnIndex("watched")));
				sch.setPlayDate(cursor.getString(cursor.getColumnIndex("play_date")));
				sch.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
				sch.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				sch.setResourceId(cursor.getString(cursor.getColumnIndex("resource_id")));
				sch.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
				sch.setCourseVersionId(cursor.getString(cursor.getColumnIndex("course_version_id")));
				sch.setTrainId(cursor.getString(cursor.getColumnIndex("train_id")));
			}				
		
			cursor.close();
		}
		return sch;
	}
	/**
	 * 更新播放历史
	 * @param resourceId
	 * @throws Exception
	 */
	public synchronized void updateHistory(String videoId, String resourceId, String courseVersionId, ContentValues values) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Only the columns present in values change, and only on the current user's row for
			// these three ids.
			db.update("studyCourseHistory", values,
					"video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ",
					new String[]{videoId, resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
		}
	}
	
	/**
	 * 取得第一个未同步的播放历史
	 * @return
	 * @throws Exception
	 */
	public synchronized StudyCourseAssessmentEntity getFirstUnsyncedAssessment() throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		StudyCourseAssessmentEntity sch = null;
		if(db.isOpen()){
			// The left join keeps history rows that have no assessment, leaving assessment_id
			// null. It matches on user and resource only, so the assessment row's video and course
			// version are not compared. If one resource has several assessments, the join yields
			// several rows, and limit 1 keeps one of them.
			String sql = "select sch.resource_id resource_id, sch.video_id video_id," +
					"sch.course_version_id course_version_id, sch.history_position history_position," +
					"sch.watch_length watch_length, sca.assessment_id assessment_id," +
					"sch.train_id train_id " +
					" from studyCourseHistory sch " +
					"left join study_course_assessment sca " +
					" on sch.user_id = sca.user_id and sch.resource_id = sca.resource_id " +
					" where sch.sync_state = 2 and sch.user_id = ? " +
					" order by sch.play_date limit 1 ";
			Cursor cursor = db.rawQuery(sql, new String[]{LoginUserManager.getInstance().getCurrentUser().getUserId()});
			
			while(cursor.moveToNext()){
				sch = new StudyCourseAssessmentEntity();
				
				sch.setResourceId(cursor.getString(cursor.getColumnIndex("resource_id")));
				sch.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
				sch.setCourseVersionId(cursor.getString(cursor.getColumnIndex("course_version_id")));
				sch.setHistoryPosition(cursor.getLong(cursor.getColumnIndex("history_position")));
				sch.setWatchLength(cursor.getInt(cursor.getColumnIndex("watch_length")));
				sch.setAssessmentId(cursor.getString(cursor.getColumnIndex("assessment_id")));
				sch.setTrainId(cursor.getString(cursor.getColumnIndex("train_id")));
			}				
		
			cursor.close();
		}
		return sch;
	}
	/**
	 * 检查指定的播放历史是否已存在
	 * @param id 课程的视频id
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean hasHistory(String id, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int curCount = 0;
		if(db.isOpen()){
			String sql = "select 1 from studyCourseHistory where video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{id, resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
			// getCount is read only after moveToNext confirms a row, so an empty result leaves 0
			// and gives false.
			if(cursor.moveToNext())
				curCount = cursor.getCount();
			cursor.close();
		}
		return curCount > 0;
	}
	
	
	/**
	 * 根据id取得上一次播放位置
	 * @param videoId
	 * @param resourceId
	 * @return 上次播放位置
	 * @throws Exception
	 */
	public synchronized int getLastHistoryPosition(String videoId, String resourceId, String courseVersionId) throws Exception{
		Log.i("StudyCourseHistoryDao", "getLastHistoryPosition:videoId=" + videoId + ",resourceId=" + resourceId
				+ ",courseVersionId=" + courseVersionId);
		// When StringUtils2.isEmpty reports any of the three ids as empty, the method returns 0
		// without touching the database. The same 0 is returned when no history row exists.
		if (StringUtils2.isEmpty(videoId) || StringUtils2.isEmpty(resourceId) || StringUtils2.isEmpty(courseVersionId)) {
			return 0;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int historyPosition = 0;
		if(db.isOpen()){
			String sql = "select history_position from studyCourseHistory where video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{videoId, resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
			// Only the first matching row is read.
			if(cursor.moveToNext())
				historyPosition = cursor.getInt(cursor.getColumnIndex("history_position"));
			cursor.close();
		}
		return historyPosition;
	}
	
	/**
	 * 删除当前用户的所有历史纪录
	 * @throws Exception
	 */
	public synchronized void clearHistory() throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){			
			String sql = "user_id = ? ";
			String[] args = new String[]{LoginUserManager.getInstance().getCurrentUser().getUserId()};
			// Removes every history row of the current user and leaves other users' rows in place.
			db.delete("studyCourseHistory", sql, args);
		}
	}
	
	/**
	 * 是否有播放历史
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean hasAnyHistory() throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int curCount = 0;
		if(db.isOpen()){
			String sql = "select 1 from studyCourseHistory where user_id = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{LoginUserManager.getInstance().getCurrentUser().getUserId()});
			// Same check as hasHistory, but across all of the current user's rows.
			if(cursor.moveToNext())
				curCount = cursor.getCount();
			cursor.close();
		}
		return curCount > 0;
	}
	
	/**
	 * 根据视频id，资源id等id号删除播放历史
	 * @param videoId
	 * @param resourceId
	 * @param courseVersionId
	 * @throws Exception
	 */
	public synchronized void delete(String videoId, String resourceId, String courseVersionId) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Scoped to the current user, unlike the study_course delete in the course DAO, which
			// matches any user.
			db.delete("studyCourseHistory","video_id = ? and resource_id = ? and course_version_id = ? and user_id = ? ", new String[]{videoId,resourceId, courseVersionId, LoginUserManager.getInstance().getCurrentUser().getUserId()});
		}
	}
	
	/**
	 * 保存播放历史
	 * @param sh
	 * @throws Exception
	 */
	public synchronized void save(StudyCourseHistoryEntity sh) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		
		ContentValues cv = new ContentValues();
		cv.put("name", sh.getName());
		cv.put("resource_id", sh.getResourceId());
		cv.put("url", sh.getVideoUrl());
		cv.put("history_position", sh.getHistoryPosition());
		cv.put("duration", sh.getDuration());
		cv.put("watch_length", sh.getWatchLength());
		cv.put("watched", sh.getWatched());
		cv.put("play_date", sh.getPlayDate());
		cv.put("course_name", sh.getCourseName());
		cv.put("user_id", sh.getUserId());
		cv.put("sync_state", sh.getSyncState());
		cv.put("video_id", sh.getVideoId());
		// img_url is written only when StringUtils2.isNotEmpty accepts it. Otherwise the column is
		// left out of the values.
		if(StringUtils2.isNotEmpty(sh.getImgUrl()))
			cv.put("img_url", sh.getImgUrl());
		cv.put("course_version_id", sh.getCourseVersionId());
		cv.put("train_id", sh.getTrainId());
		if(db.isOpen()){
			// replace either inserts, or deletes a row that clashes on a unique key of the table
			// and inserts this one. A left-out img_url therefore falls back to the column default
			// instead of keeping an earlier image.
			db.replace("studyCourseHistory", null, cv);
		}
	}
}
