/*
 * Keeps the m_contact_status table of contact statuses. clear empties the table, and
 * saveContactStatuses bulk-inserts a list of ContactEntity rows inside one transaction. Both
 * methods are synchronized on the DAO instance, so a clear and a save on the same instance never
 * interleave.
 */
package net.ralrivel.project.megrez.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrez.entity.ContactEntity;

public class ContactStatusDao extends BaseDao {

	public ContactStatusDao(Context context) {
		super(context);
	}

	/**
	 * Deletes every row of m_contact_status. When the database is not open, nothing is deleted and
	 * no error is raised.
	 */
	public synchronized void clear() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "delete from m_contact_status";
        
        if (db.isOpen()) {
            db.execSQL(sql);
        }
    }
	
	/**
	 * Compiles one insert statement and rebinds it for each entity, so all rows go in under a
	 * single transaction. An empty list commits an empty transaction.
	 */
	public synchronized void saveContactStatuses(List<ContactEntity> contactStatuses) {
        String sql = "insert into m_contact_status(phone_no,status,same_group,user_id, username) values(?,?,?,?,?)";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement upd = db.compileStatement(sql);
        db.beginTransaction();

        for (ContactEntity contactStatus : contactStatuses) {
            upd.bindString(1, contactStatus.getPhoneNumber());
            upd.bindLong(2, contactStatus.getStatus());
            upd.bindLong(3, contactStatus.getSameGroup());
            // userId and username may be null and are then bound as SQL NULL. The phone number
            // goes through bindString, which rejects null.
            if(contactStatus.getUserId() == null){
            	upd.bindNull(4);
            }else{
            	upd.bindString(4, contactStatus.getUserId());
            }
            if(contactStatus.getUsername() == null){
            	upd.bindNull(5);
            }else{
            	upd.bindString(5, contactStatus.getUsername());
            }
            upd.executeInsert();
        }
        
        // Marking the transaction successful before endTransaction is what commits the inserts;
        // without it, endTransaction rolls every insert back.
        db.setTransactionSuccessful();
        db.endTransaction();
        
        db.close();
    }
}
