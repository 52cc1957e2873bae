/*
 * Reads and writes the datume_base table of stored files, looked up by res_id. The two getters run
 * the same query but fill different objects, a NoticeAttachEntity or a UserTextAccessorys, from
 * the columns id, res_id, name, file_type, size, path and create_time. save writes a
 * DatumeBaseEntity with replace. create_time is stored as text formatted with
 * DateUtils.DATE_TIME_PATTERN and parsed back with the same pattern.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.DatumeBaseEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrezlib.util.DateUtils;

public class DatumeBaseDao extends BaseDao{

	public DatumeBaseDao(Context context) {
		super(context);
	}
	
	/**
	 * Returns null when no row matches or the database is not open. When several rows share the
	 * res_id, each one overwrites entity, so the last row the cursor yields is returned.
	 */
	public synchronized NoticeAttachEntity getAttachByResId(String resId){
		NoticeAttachEntity entity = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from datume_base where res_id = ? ";
        
        if (db.isOpen()) {
        	Cursor result = db.rawQuery(sql, new String[]{resId});
        	while (result.moveToNext()) {
        		entity = new NoticeAttachEntity();
        		entity.setId(result.getString(result.getColumnIndex("id")));
        		entity.setResId(result.getString(result.getColumnIndex("res_id")));
        		entity.setAttachName(result.getString(result.getColumnIndex("name")));
        		entity.setFileType(result.getInt(result.getColumnIndex("file_type")));
        		entity.setAttachSize(result.getInt(result.getColumnIndex("size")));
        		entity.setLocalUrl(result.getString(result.getColumnIndex("path")));
        		entity.setCreateTime(DateUtils.parseDate(result.getString(result.getColumnIndex("create_time")), DateUtils.DATE_TIME_PATTERN));
        	}
        	
        	result.close();
        }
        
        return entity;
	}
	
	/**
	 * Same lookup and column mapping as getAttachByResId, but the result is a UserTextAccessorys.
	 * Null and multiple-row handling are identical.
	 */
	public synchronized UserTextAccessorys getAccessorysByResId(String resId){
		UserTextAccessorys entity = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from datume_base where res_id = ? ";
        
        if (db.isOpen()) {
        	Cursor result = db.rawQuery(sql, new String[]{resId});
        	while (result.moveToNext()) {
        		entity = new UserTextAccessorys();
        		entity.setId(result.getString(result.getColumnIndex("id")));
        		entity.setResId(result.getString(result.getColumnIndex("res_id")));
        		entity.setAttachName(result.getString(result.getColumnIndex("name")));
        		entity.setFileType(result.getInt(result.getColumnIndex("file_type")));
        		entity.setAttachSize(result.getInt(result.getColumnIndex("size")));
        		entity.setLocalUrl(result.getString(result.getColumnIndex("path")));
        		entity.setCreateTime(DateUtils.parseDate(result.getString(result.getColumnIndex("create_time")), DateUtils.DATE_TIME_PATTERN));
        	}
        	
        	result.close();
        }
        
        return entity;
	}

	/* 
	 * 保存
	 */
	public synchronized void save(DatumeBaseEntity entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues content = new ContentValues();

        content.put("id", entity.getId());
        content.put("res_id", entity.getResId());
        content.put("user_id", entity.getUserId());
        content.put("name", entity.getName());
        content.put("file_type", entity.getFiletype());
        content.put("size", entity.getSize());
        content.put("path", entity.getPath());
        // The date is formatted with the same pattern the getters parse with, so changing the
        // pattern on one side only breaks the round trip.
        content.put("create_time", DateUtils.formatDate(entity.getCreateTime(), DateUtils.DATE_TIME_PATTERN));

        if (db.isOpen()) {
            // replace inserts the row, or on a constraint conflict deletes the conflicting row and
            // inserts this one, so saving again does not fail. If the database is not open, the
            // entity is not written and no error is raised.
            db.replace("datume_base", null, content);
        }
		
	}

}
