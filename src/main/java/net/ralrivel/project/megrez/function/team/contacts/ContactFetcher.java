/*
 * Sends the given mobile ids and the logged-in user's id to the contact-state endpoint, and on a
 * successful reply keeps the returned contacts, replaces the locally stored contact statuses with
 * them and notifies the listener. The reply arrives through ResponseHandler2, which receives the
 * parsed list in msg.obj. getContacts returns null until a successful reply has been handled.
 */
package net.ralrivel.project.megrez.function.team.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.ralrivel.project.megrez.dao.ContactStatusDao;
import net.ralrivel.project.megrez.entity.ContactEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.util.JsonUtils;

public class ContactFetcher {
    private List<ContactEntity> contacts;
    private Context context;


    public ContactFetcher(Context context) {
        this.context = context;
    }

    public List<ContactEntity> getContacts() {
        return this.contacts;
    }

    public void loadContacts(Set<String> pMobileIds) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The set is sent as one JSON array string, in the set's iteration order; an empty set
        // gives an empty array.
        String mIds = JsonUtils.toJson(pMobileIds.toArray(new String[pMobileIds.size()]));
        params.put("mobileIds", mIds);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        ResponseHandler2 responseHandler2 = new ResponseHandler2();
        ApiRequest.post(ApiPaths.mobileContactStatePath, AppConstants.apiVersion1, params, responseHandler2, 589825, new TypeToken<List<ContactEntity>>() {
        });
    }

    class ResponseHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg2 equal to 0 is handled; any other value leaves contacts, the stored
            // statuses and the listener untouched.
            if (msg.arg2 == 0) {
                contacts = (List<ContactEntity>) msg.obj;
                ContactStatusDao contactStatusDao = new ContactStatusDao(context);
                // Clearing before saving leaves the table holding only this reply's contacts, with
                // no rows kept from earlier fetches.
                contactStatusDao.clear();
                // The cast requires the parsed list to be an ArrayList, which the TypeToken-based
                // parse is expected to produce.
                contactStatusDao.saveContactStatuses((ArrayList<ContactEntity>) contacts);
                if (listener != null) {
                    // The listener is called only after the save, and always with false.
                    listener.onResult(false);
                }

            }
        }
    }

    private ContactFetchListener listener;

    public void setListener(ContactFetchListener listener) {
        this.listener = listener;
    }

    public interface ContactFetchListener {
        void onResult(boolean hasUpdate);
    }
}
