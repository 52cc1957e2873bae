/*
 * Keeps the receivers chosen for a notice in notice_user. Each row ties a notice_id to one chosen
 * target, with org_code, parent_org_code, name, receive_type and user_count. The entity's id
 * travels as target_id in both directions: save and saveAll write getId into target_id, and
 * listByNoticeId reads target_id back through setId. saveAll and save build identical rows, and
 * deleteByNoticeId removes every receiver of one notice, so replacing a notice's receivers means a
 * delete followed by a save.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;

/**
 * 功能：通知接收者表dao
 */
public class NoticeChooseReceiverDao extends BaseDao {

    public NoticeChooseReceiverDao(Context context) {
        super(context);
    }

    /**
     * 功能：按照通知id，获取通知用户数据
     * @param noticeId
     * @return
     * @throws Exception
     */
    public synchronized ArrayList<NoticeChooseReceiverEntity> listByNoticeId(String noticeId) throws Exception {
        // Returns an empty list, not null, when nothing matches or the database is not open.
        // create_user is written by the save methods but not read back here.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from notice_user where notice_id = ? ";
        ArrayList<NoticeChooseReceiverEntity> users = new ArrayList<NoticeChooseReceiverEntity>();

        if (db.isOpen()) {
            Cursor result = db.rawQuery(sql, new String[] {noticeId});

            while (result.moveToNext()) {
                NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
                // target_id maps to the entity id, mirroring save and saveAll, which write getId
                // into target_id.
                entity.setId(result.getString(result.getColumnIndex("target_id")));
                entity.setNoticeId(result.getString(result.getColumnIndex("notice_id")));
                entity.setOrgCode(result.getString(result.getColumnIndex("org_code")));
                entity.setName(result.getString(result.getColumnIndex("name")));
                entity.setReceiveType(result.getInt(result.getColumnIndex("receive_type")));
                entity.setParentOrgCode(result.getString(result.getColumnIndex("parent_org_code")));
                entity.setUserCount(result.getInt(result.getColumnIndex("user_count")));
                
                users.add(entity);
            }

            result.close();
        }

        return users;
    }

    /**
     * 功能：批量添加用户
     * @param receivers
     * @throws Exception
     */
    public synchronized void saveAll(List<NoticeChooseReceiverEntity> receivers) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // If the database is not open, no receiver is written. An empty list writes nothing. Rows
        // are written one replace at a time without a transaction here, so rows before a failing
        // one stay written.
        if (db.isOpen()) {
            for(NoticeChooseReceiverEntity entity : receivers)
            {
                ContentValues content = new ContentValues();
                content.put("notice_id", entity.getNoticeId());
                content.put("target_id", entity.getId());
                content.put("org_code", entity.getOrgCode());
                content.put("name", entity.getName());
                content.put("receive_type", entity.getReceiveType());
                content.put("create_user", entity.getCreateUser());
                content.put("parent_org_code", entity.getParentOrgCode());
                content.put("user_count", entity.getUserCount());
                
                // replace resolves a constraint conflict by deleting the conflicting row and
                // inserting this one, instead of failing.
                db.replace("notice_user", null, content);
            }
        }
    }

    /**
     * 功能：按照通知id删除通知数据
     * @param noticeId
     * @throws Exception
     */
    public synchronized void deleteByNoticeId(String noticeId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {
            // Deletes every receiver row of the notice in one statement. An unknown id deletes
            // nothing.
            db.delete("notice_user", "notice_id = ?", new String[] { noticeId });
        }
    }

    /**
     * 功能：保存通知接收者明细，可用个人andor组织andor全体
     * @param receiver
     * @throws Exception
     */
    public synchronized void save(NoticeChooseReceiverEntity receiver) throws Exception {
        // Builds the same columns as saveAll for a single receiver. Keep the two in step when
        // adding or renaming a column.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues content = new ContentValues();
        content.put("notice_id", receiver.getNoticeId());
        content.put("target_id", receiver.getId());
        content.put("org_code", receiver.getOrgCode());
        content.put("name", receiver.getName());
        content.put("receive_type", receiver.getReceiveType());
        content.put("create_user", receiver.getCreateUser());
        content.put("parent_org_code", receiver.getParentOrgCode());
        content.put("user_count", receiver.getUserCount());
        
        if (db.isOpen()) {
            db.replace("notice_user", null, content);
        }
    }
}
