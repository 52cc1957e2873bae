/*
 * Stores the attachments of notices in notice_attach, linked by notice_id. The is_local flag
 * decides whether the single path column holds a local file path or a remote url. save picks
 * getLocalUrl or getUrl by that flag, and listByNoticeId routes path back into setLocalUrl or
 * setUrl by the same test. existsByNoticeIdAndName reports whether a (notice_id, name) pair
 * already has a row, and deleteByNoticeId clears every attachment of one notice.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;

/**
 * 功能：通知附件表dao层
 */
public class NoticeAttachDao extends BaseDao {
	public NoticeAttachDao(Context context) {
		super(context);
	}

    /**
     * 功能：按照通知id，获取通知附件数据
     * @param noticeId
     * @return
     * @throws Exception
     */
    public synchronized ArrayList<NoticeAttachEntity> listByNoticeId(String noticeId) throws Exception {
	    // Returns an empty list, never null, when no rows match or the database is not open.
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    String sql = "select * from notice_attach where notice_id = ? ";
        ArrayList<NoticeAttachEntity> users = new ArrayList<NoticeAttachEntity>();

        if (db.isOpen()) {
            Cursor result = db.rawQuery(sql, new String[] { noticeId });

            while (result.moveToNext()) {
                NoticeAttachEntity entity = new NoticeAttachEntity();
                entity.setId(result.getString(result.getColumnIndex("id")));
                entity.setNoticeId(result.getString(result.getColumnIndex("notice_id")));
                entity.setAttachName(result.getString(result.getColumnIndex("name")));
                // is_local is read before path because the branch below needs it to decide where
                // path goes.
                entity.setIsLocal(result.getInt(result.getColumnIndex("is_local")));
                entity.setFileType(result.getInt(result.getColumnIndex("file_type")));
                entity.setAttachSize(result.getInt(result.getColumnIndex("attach_size")));
                String path = result.getString(result.getColumnIndex("path"));
                // Any is_local value other than BooleanEnum.True sends path to url instead of
                // localUrl.
                if(entity.getIsLocal() == BooleanEnum.True.getValue())
                {
                    entity.setLocalUrl(path);
                }
                else
                {
                    entity.setUrl(path);
                }
                
                users.add(entity);
            }

            result.close();
        }

        return users;
    }
	
	/**
	 * 功能：验证附件是否存在
	 * @param noticeId
	 * @param attachName
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean existsByNoticeIdAndName(String noticeId, String attachName) throws Exception {
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // select 1 yields one row per match. Only whether the count is positive matters, so
	    // duplicate names still give true.
	    String sql = "select 1 from notice_attach where notice_id = ? and name = ? ";
	    int result = 0;

        if (db.isOpen()) {
            Cursor adapter = db.rawQuery(sql, new String[] { noticeId , attachName});
            result = adapter.getCount();

            adapter.close();
        }

        // Also false when the database is not open, because result then stays 0.
        return (result > 0);
	}
	
	/**
	 * 功能：按照通知id删除附件数据
	 * @param noticeId
	 * @throws Exception
	 */
	public synchronized void deleteByNoticeId(String noticeId) throws Exception {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {
            // Removes all attachments of the notice in one statement. An unknown notice id deletes
            // nothing.
            db.delete("notice_attach", "notice_id = ?", new String[] { noticeId });
        }
	}
	
	/**
     * 功能：保存附件
     * @param noticeAttach
     * @throws Exception 
     */
    public synchronized void save(NoticeAttachEntity noticeAttach) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues content = new ContentValues();
        content.put("notice_id", noticeAttach.getNoticeId());
        content.put("name", noticeAttach.getAttachName());
        content.put("file_type", noticeAttach.getFileType());
        content.put("is_local", noticeAttach.getIsLocal());
        content.put("create_user", noticeAttach.getCreateUser());
        content.put("create_time", DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, noticeAttach.getCreateTime()));
        String path = null;
        // The same is_local test as in listByNoticeId chooses which url goes into path, so a row
        // read back fills the same field it was saved from.
        if(noticeAttach.getIsLocal() == BooleanEnum.True.getValue())
        {
            path = noticeAttach.getLocalUrl();
        }
        else
        {
            path = noticeAttach.getUrl();
        }
        content.put("path", path);
        content.put("attach_size", noticeAttach.getAttachSize());
        
        if (db.isOpen()) {
            // If the database is not open, the attachment is not written and no error is raised.
            db.replace("notice_attach", null, content);
        }
    }
}
