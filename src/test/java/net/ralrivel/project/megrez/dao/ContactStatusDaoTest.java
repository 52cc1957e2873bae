package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

import net.ralrivel.project.megrez.db.base.DBHelper;
import net.ralrivel.project.megrez.entity.ContactEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone contacts' platform status, stored again on each sync of the phone contacts screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactStatusDaoTest {

    private static ContactEntity contact(String phone, int status, String userId) {
        ContactEntity contact = new ContactEntity();
        contact.setPhoneNumber(phone);
        contact.setStatus(status);
        contact.setSameGroup(userId == null ? 0 : 1);
        contact.setUserId(userId);
        contact.setUsername(userId);
        return contact;
    }

    private static String stored(Context context) {
        // the DAO has no reader: read its table as it was written
        Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(
                "select phone_no, status, same_group, user_id from m_contact_status order by phone_no", null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append(' ').append(cursor.getInt(1)).append(' ')
                    .append(cursor.getInt(2)).append(' ').append(cursor.getString(3)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void eachSyncReplacesTheStoredStatusesIncludingContactsWithoutAccount() {
        Context context = RuntimeEnvironment.getApplication();
        ContactStatusDao dao = new ContactStatusDao(context);
        dao.clear();
        dao.saveContactStatuses(Arrays.asList(contact("13800000001", 2, "u1"), contact("13800000002", 0, null)));
        assertEquals("13800000001 2 1 u1;13800000002 0 0 null;", stored(context));

        dao.clear();
        dao.saveContactStatuses(Arrays.asList(contact("13800000002", 3, "u2")));
        assertEquals("13800000002 3 1 u2;", stored(context));
    }
}
