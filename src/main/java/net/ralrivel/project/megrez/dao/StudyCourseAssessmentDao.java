/*
 * Stores and looks up which assessment id belongs to a user's study of one video, keyed by course
 * version, video and resource in the study_course_assessment table. findAssessmentId reads that
 * mapping for the logged-in user, and save writes it with replace. The two methods share only the
 * table. Both lock on the DAO instance and get their database handle from the inherited dbHelper.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class StudyCourseAssessmentDao extends BaseDao{
	
	public StudyCourseAssessmentDao(Context context) {
		super(context);
	}
	
	/**
	 * 取试卷id
	 * @param courseVersionId 课程版本Id
	 * @param videoId 视频Id
	 * @param resourceId 资源Id
	 * @return String 试卷id
	 * @throws Exception 
	 */
	public synchronized String findAssessmentId(String courseVersionId, String videoId, String resourceId) throws Exception{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String assessmentId = null;
		if(db.isOpen()){
			//查询用户学习的某个video对应的试卷id
			String sql = "select assessment_id from study_course_assessment where user_id = ? and course_version_id = ? and video_id = ? and resource_id = ? ";
			
			// The user id comes from the login state, so a user must be logged in before this
			// runs. If several rows match, the loop keeps the id from the last one. With no match
			// the method returns null.
			Cursor cursor = db.rawQuery(sql,new String[]{LoginUserManager.getInstance().getCurrentUser().getUserId(),
					courseVersionId, videoId, resourceId});
					
			//如果存在这样的记录，表示这个视频已经做过试卷
			while(cursor.moveToNext()){
				assessmentId = cursor.getString(cursor.getColumnIndex("assessment_id"));
			}				
		
			cursor.close();
		}
		return assessmentId;
	}
	/**
	 * 保存試卷id
	 * @param sca
	 * @throws Exception
	 */
	public synchronized void save(StudyCourseAssessmentEntity sca) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("user_id", sca.getUserId());
		cv.put("course_version_id", sca.getCourseVersionId());
		cv.put("resource_id", sca.getResourceId());
		cv.put("video_id", sca.getVideoId());
		cv.put("assessment_id", sca.getAssessmentId());
				
		// Unlike findAssessmentId, the user id here comes from the entity and not from the login
		// state. replace inserts a new row, or replaces the row that clashes with it on a unique
		// key of the table.
		if(db.isOpen()){
			db.replace("study_course_assessment", null, cv);
		}
	
	}

	

}
