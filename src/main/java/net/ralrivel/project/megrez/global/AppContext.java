/*
 * AppContext is a lazily created singleton that holds app-wide state: the application context,
 * preferences, the notice-receiver selection, chat listeners and a shared ten-thread executor.
 * init must run first, since most methods read the static context it sets. initChat then registers
 * contact, connection and group listeners with the chat client on the executor. Those listeners
 * look up user profiles through the findByUsernames API, update the in-memory contact map, the
 * user and invite-message tables, and refresh the visible activity on its UI thread. logout2 and
 * exitApp both tear the chat session down through destroyChat and resetReleaseState before leaving
 * the app or restarting at the splash screen.
 */
package net.ralrivel.project.megrez.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.entity.ChooseReceiverResultEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.chat.GroupsActivity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.function.notice.ReleaseService;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrez.webserver.LocalVideoService;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.widget.location.LocationHelper;
import net.ralrivel.project.megrezlib.http.api.ApiResult;
import net.ralrivel.project.megrezlib.http.api.ResultCallback;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class AppContext {

    /**
     * Static counter shared by all callers of nextId; it starts at 0.
     */
    private static int idCounter;
    /**
     * Created lazily by getPreferences. isToggleEnabled and exitApp read this field directly, so
     * they expect getPreferences to have been called before them.
     */
    private PreferenceHelper preferences;
    /**
     * Application context set once by init; the listeners, DAOs and resource lookups below all
     * read it.
     */
    private static Context context;
    /**
     * Filled on the first getInstance call and reused afterwards.
     */
    private static AppContext instance = null;
    /**
     * Set through setLoggedIn and reset to false by logout2.
     */
    private boolean loggedIn;
    private int index;
    private int state;

    /**
     * Result of the notice receiver picker; clearReceivers drops it, and clearTempReceivers
     * empties its temporary team and user lists in place.
     */
    private ChooseReceiverResultEntity chooseReceiverResult;
    private ArrayList<NoticeChooseReceiverEntity> receivers;
    private ArrayList<NoticeChooseReceiverEntity> selectedReceivers;
    /**
     * Location helper built in init and handed out by getDialog.
     */
    private LocationHelper dialog;

    /**
     * Both DAOs are created inside initChat's background task, so contact callbacks that use them
     * depend on initChat having run.
     */
    private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;
    private EMGroup group;
    /**
     * Kept so that destroyChat can unregister exactly the listener instance that initChat added.
     */
    private ConnectionListener connectionListener = null;

    private GroupChangeListener groupChangeListener = null;

    protected NotificationManager notificationManager = null;

    private String currentChatId;

    private DemoHXSDKHelper helper;

    private static String TAG = "AppContext";

    /**
     * Fixed pool of ten threads used by execute and initChat; exitApp shuts it down shortly before
     * the process is killed.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    public static boolean enabled = true;

    public static boolean isVideoPlaying = false;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private AppContext() {
        // do nothing
    }

    /**
     * Sets the user's index letter for the grouped contact list. Admin, Teacher and SchoolTeacher
     * viewers see real names, while other roles see the nick, or the real name when the nick is
     * null. The pseudo-contact "item_new_friends" gets an empty header, and a name starting with a
     * digit gets "#". Otherwise the letter is the first character's pinyin initial, upper-cased.
     * For example, "3班" gives "#", and a name whose first character's pinyin token is "ZHANG"
     * gives "Z".
     */
    private void assignHeader(String username, User user) {
        String headerName;
        // Needs a logged-in user; the role of the viewer, not of the contact, chooses which name
        // is indexed.
        int roleCode = LoginUserManager.getInstance().getCurrentUser().getRoleCode();
        if (roleCode == RoleTypeEnum.Admin.getValue()
                || roleCode == RoleTypeEnum.Teacher.getValue()
                || roleCode == RoleTypeEnum.SchoolTeacher.getValue()) {
            headerName = user.getRealName();
        } else {
            headerName = user.getNick() == null ? user.getRealName() : user.getNick();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Converts only the first character of the name to pinyin, takes the first token's
            // target spelling and keeps its first letter.
            user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance()
                    .get(headerName.substring(0, 1)).get(0)).target.substring(0, 1)
                    .toUpperCase());
            // Any first letter outside a–z after lower-casing falls back to "#", so every header
            // is either empty, "#" or a single Latin capital.
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * Completes an invite record before storing it. It queries the profile of the other party,
     * copies real name, nick and avatar onto the message, inserts or updates the stored invite,
     * bumps the unread count of the "item_new_friends" pseudo-contact, plays the notifier tone,
     * and refreshes the current page.
     */
    private void saveInviteMessage(final InviteMessage msg) {
        Map<String, String> requestParams = new HashMap<>();
        List<String> usernames = new ArrayList<>();
        msg.getGroupInviter();
        // For a group invitation, from holds the group id (see onInvitationReceived), so the
        // profile lookup uses the stored inviter instead.
        if (msg.getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {
            usernames.add(msg.getGroupInviter());
        } else {
            usernames.add(msg.getFrom());
        }
        requestParams.put("usernames", JsonUtils.toJson(usernames));
        ApiRequest.putWithCallback(ApiPaths.findByUsernamesPath, AppConstants.apiVersion1, requestParams,
                new ResultCallback() {
                    @Override
                    public void onResult(String requestPath, Map<String, String> requestParams, ApiResult result,
                                         Object respData) {
                        // An API error only logs, but control still reaches refreshCurrentActivity
                        // below.
                        if (result.code != 0) {
                            Log.d("saveInviteMsg", "取邀请信息错误：" + result.message);
                        } else {
                            List<User> user = (List<User>) respData;
                            // An empty or missing profile list returns early, so nothing is saved
                            // and the page is not refreshed.
                            if (user == null || user.size() == 0) {
                                return;
                            }
                            User contact = user.get(0);
                            List<InviteMessage> meList = inviteMessgeDao.getMessagesList();
                            // This scan only logs when a stored invite from the same user exists;
                            // it does not stop the save below.
                            for (InviteMessage invite : meList) {
                                if (invite.getFrom().equals(contact.getUsername())) {
                                    Log.d("onContactAgreed", contact.getUsername() + "同意请求重复");
                                }
                            }

                            msg.setRealName(contact.getRealName());
                            msg.setNick(contact.getNick());
                            // Empty avatar strings are stored as null so that later checks see a
                            // single "no avatar" value.
                            msg.setAvatar(StringUtils2.isEmpty(contact.getAvatar()) ? null : contact.getAvatar());
                            try {
                                // Rows are keyed by sender. An existing row gets only realname,
                                // reason and status (as the enum ordinal) overwritten; the other
                                // columns stay as they were.
                                if (!inviteMessgeDao.isExistMessage(msg.getFrom()))
                                    inviteMessgeDao.saveMessage(msg);
                                else {
                                    ContentValues values = new ContentValues();
                                    values.put("realname", msg.getRealName());
                                    values.put("reason", msg.getReason());
                                    values.put("status", msg.getStatus().ordinal());
                                    inviteMessgeDao.updateMessage(msg.getFrom(), values);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 提醒新消息
                            User newFriends = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
                                    .get("item_new_friends");
                            if (newFriends != null) {
                                newFriends.setUnreadMsgCount(newFriends.getUnreadMsgCount() + 1);
                            }

                            // Passes null, so the tone is not tied to any chat message.
                            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
                        }
                        refreshCurrentActivity();
                    }

                    @Override
                    public void onError2(String requestPath, ApiResult result) {
                        Log.d("http_error", result.message);
                    }
                }, new TypeToken<List<User>>() {
                });
    }

    /**
     * Creates the singleton on the first call and returns the same object on every later call.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }

        return instance;
    }

    /**
     * Reacts to the chat connection state. On connect, it either announces that events can be
     * received, when groups and contacts are both synced, or re-fetches whichever list is not yet
     * synced. The fetch callbacks make that announcement once the other list is also synced.
     */
    public class ConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            // 当前网络连接成功调用
            boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();
            boolean contactSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();

            if (groupSynced && contactSynced) {
                // The announcement runs on a new thread instead of the connection callback's
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        HXSDKHelper.getInstance().notifyForRecevingEvents();
                    }
                }.start();
            } else {
                if (!groupSynced) {
                    fetchGroups();
                }

                if (!contactSynced) {
                    fetchContacts();
                }
            }
        }

        /**
         * Nothing is shown when no activity is current, because the UI work has to run on an
         * activity's UI thread.
         */
        @Override
        public void onDisconnected(final int error) {
            String errorString = context.getResources()
                    .getString(R.string.can_not_connect_chat_server_connection);
            String notifyMsg = context.getResources().getString(R.string.the_current_network);
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Error codes other than the two handled below are ignored, and both
                        // branches also need the main tab to exist.
                        MainTabActivity tabActivity = AppActivityManager.getInstance().getMainTabActivity();
                        // 207：帐号已被移除；206：帐号在其他设备登录
                        if (error == 207) {
                            // 显示帐号已经被移除
                            if (tabActivity != null) {
                                tabActivity.handleUserRemoved();
                            }
                        } else if (error == 206) {
                            // 显示帐号在其他设备登陆dialog
                            Log.d("AppContext", "onDisconnected==========");
                            if (tabActivity != null) {
                                tabActivity.handleLogoutConflict();
                            }
                        }
                    }
                });
            }
        }
    }

    /***
     * 好友变化listener
     */
    public class ContactListener implements EMContactListener {

        /**
         * Looks up the new contact's profile, gives it a header and normalised avatar, stores it
         * in the database only when it is not already in the in-memory map, then merges it into
         * the map and refreshes the page. A null response is treated as an empty list, so only the
         * refresh happens.
         */
        @Override
        public void onContactAdded(String username) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("usernames", JsonUtils.toJson(new String[]{username}));
            ApiRequest.putWithCallback(ApiPaths.findByUsernamesPath, AppConstants.apiVersion1, requestParams,
                    new ResultCallback() {
                        @Override
                        public void onResult(String requestPath, Map<String, String> requestParams, ApiResult result,
                                             Object respData) {
                            if (result.code != 0) {
                                Log.d("onContactAdded", "添加联系人错误" + result.message);
                            } else {
                                List<User> user = (List<User>) respData;
                                if (user == null) {
                                    user = new ArrayList<>();
                                }
                                Map<String, User> localUsers = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
                                        .getContactList();
                                Map<String, User> toAddUsers = new HashMap<String, User>();
                                for (int i = 0; i < user.size(); i++) {
                                    User u = user.get(i);
                                    assignHeader(LoginUserManager.getInstance().getUserDisplayName(u), u);
                                    if (StringUtils2.isEmpty(u.getAvatar())) {
                                        u.setAvatar(null);
                                    }
                                    // Only new usernames are written to the database, but putAll
                                    // below still replaces existing map entries with the fresh
                                    // profile.
                                    if (!localUsers.containsKey(u.getUsername())) {
                                        userDao.saveContact(u);
                                    }
                                    toAddUsers.put(u.getUsername(), u);
                                }
                                localUsers.putAll(toAddUsers);

                                refreshCurrentActivity();
                            }
                        }

                        @Override
                        public void onError2(String requestPath, ApiResult result) {
                            Log.d("http_error", result.message);
                        }
                    }, new TypeToken<List<User>>() {
                    });
        }

        /**
         * Removes the contact under both the given and the upper-cased username from the map and
         * the database. It also deletes the conversation along with its messages and the stored
         * invite. If an open chat's id is contained in the username, that chat is closed with a
         * toast.
         */
        @Override
        public void onContactDeleted(final String username) {
            Log.e("ACE", "onContactDeleted===");
            Map<String, User> localUsers = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
            UserDao dao = new UserDao(context);
            localUsers.remove(username);
            localUsers.remove(username.toUpperCase());
            dao.deleteContact(username);
            dao.deleteContact(username.toUpperCase());
            EMClient.getInstance().chatManager().deleteConversation(username, true);
            new InviteMessgeDao(context).deleteMessage(username);
            // Assumes the current activity is a BaseActivity; the cast fails for any other
            // activity type.
            final BaseActivity activity = (BaseActivity) AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                public void run() {
                    String st10 = context.getResources().getString(R.string.have_you_removed);
                    if (ChatActivity.instance != null && username.contains(ChatActivity.instance.getChatId())) {
                        Toast.makeText(activity, ChatActivity.instance.getChatId() + st10, Toast.LENGTH_SHORT)
                                .show();
                        ChatActivity.instance.finish();
                    }
                }
            });

            refreshCurrentActivity();

        }

        /**
         * Replaces any earlier friend request from the same user; group entries are skipped
         * because their group id is set. It then saves or shows the new request depending on the
         * FriendsValidation toggle.
         */
        @Override
        public void onContactInvited(String username, String reason) {
            Log.d(username, username + "申请加你为好友");

            List<InviteMessage> messages = inviteMessgeDao.getMessagesList();

            for (InviteMessage m : messages) {
                if (m.getGroupId() == null && m.getFrom().equals(username)) {
                    inviteMessgeDao.deleteMessage(username);
                }
            }

            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setReason(reason);
            // set invite message status
            msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);

            // The toggle defaults to true, so by default the request goes through
            // handleInviteMessage and is stored. Only when the toggle is off is it handed to
            // ContactUtils.showInvite.
            if (!AppContext.getInstance().isToggleEnabled(ToggleButtonTypeEnum.FriendsValidation.getValue())) {
                ContactUtils.showInvite(msg);
            } else {
                handleInviteMessage(msg);
            }
        }

        @Override
        public void onContactAgreed(String username) {

            Log.d("onContactAgreed", username + "同意了你的好友请求");
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setReason("同意了你的好友请求");
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
            // getPreferences is used here instead of the field so the helper exists before the
            // save.
            preferences = instance.getPreferences();
            // Records a per-user flag keyed by the current username, the fixed text and the new
            // friend's username, stored as true.
            preferences.save(LoginUserManager.getInstance().getCurrentUser().getUsername() + "become_friend_frist" + msg.getFrom(), true);
            saveInviteMessage(msg);

        }

        /**
         * Stores the refusal as an invite record with status BEREFUSED, so it appears with other
         * invites once the profile lookup succeeds.
         */
        @Override
        public void onContactRefused(String username) {
            Log.d(username, username + "拒绝了你的好友请求");
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setReason("拒绝了你的好友申请");
            msg.setStatus(InviteMessage.InviteMesageStatus.BEREFUSED);
            saveInviteMessage(msg);
        }

    }

    /**
     * Single entry point for invite records coming from both the contact and the group listeners.
     */
    public void handleInviteMessage(InviteMessage msg) {
        saveInviteMessage(msg);
    }

    /***
     * 群组变动listener
     */
    public class GroupChangeListener implements EMGroupChangeListener {
        /**
         * Writes a local received text message into group conversation arg0 from arg2, with a
         * random UUID as its id, so the acceptance shows up in the group chat history. It plays
         * the tone and refreshes the groups page when that page is on top.
         */
        @Override
        public void onApplicationAccept(String arg0, String arg1, String arg2) {
            // 加群申请被同意
            String st3 = context.getResources().getString(R.string.Agreed_to_your_group_chat_application);
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(arg2);
            msg.setTo(arg0);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new EMTextMessageBody(arg2 + " " + st3));
            EMClient.getInstance().chatManager().saveMessage(msg);
            // 提醒新消息
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);
            final BaseActivity activity = (BaseActivity) AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (CommonUtils.getTopActivity(activity).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });

            refreshCurrentActivity();
        }

        @Override
        public void onApplicationDeclined(String arg0, String arg1, String arg2, String arg3) {
            // 加群申请被拒绝
        }

        @Override
        public void onInvitationAccepted(String arg0, String arg1, String arg2) {
            // 接收邀请
        }

        @Override
        public void onInvitationDeclined(String arg0, String arg1, String arg2) {
            // 拒绝邀请
        }

        /**
         * Refreshes the conversation list and the groups page after removal from a group; any
         * exception during those refreshes is swallowed, and unlike the other handlers it does not
         * call refreshCurrentActivity.
         */
        @Override
        public void onUserRemoved(String arg0, String arg1) {
            // 群主把你T出群
            final BaseActivity activity = (BaseActivity) AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (MobMainActivity.instance != null) {
                            MobMainActivity.instance.refreshData();
                            MobMainActivity.instance.adapter.refresh();
                        }

                        // GroupsActivity.instance is only reloaded when that activity's class is
                        // the top activity.
                        if (CommonUtils.getTopActivity(activity).equals(GroupsActivity.class.getName())) {
                            GroupsActivity.instance.onResume();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onGroupDestroyed(String arg0, String arg1) {
            // 群被解散
            final BaseActivity activity = (BaseActivity) AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (CommonUtils.getTopActivity(activity).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });

            refreshCurrentActivity();
        }

        /**
         * Deletes any earlier invite from applicant arg2, stores a BEAPPLYED record carrying group
         * id arg0 and name arg1, and then passes it to handleInviteMessage, which looks up the
         * applicant and writes the row again with profile fields.
         */
        @Override
        public void onApplicationReceived(String arg0, String arg1, String arg2, String arg3) {
            // 接到加群申请
            new InviteMessgeDao(context).deleteMessage(arg2);
            InviteMessage msg = new InviteMessage();
            msg.setFrom(arg2);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(arg0);
            msg.setGroupName(arg1);
            msg.setReason(arg3);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            new InviteMessgeDao(context).saveMessage(msg);
            handleInviteMessage(msg);

        }

        /**
         * Stores the group id arg0 as both from and group id, and keeps inviter arg2 separately so
         * that saveInviteMessage looks up the inviter's profile.
         */
        @Override
        public void onInvitationReceived(String arg0, String arg1, String arg2, String arg3) {
            // 接到群邀请
            new InviteMessgeDao(context).deleteMessage(arg0);
            InviteMessage msg = new InviteMessage();
            msg.setFrom(arg0);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(arg0);
            String name = "";
            try {
                // Blocking server call; if it throws, the group name stays the empty string.
                name = EMClient.getInstance().groupManager().getGroupFromServer(arg0).getGroupName();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            msg.setGroupName(name);
            msg.setReason(arg3);
            msg.setStatus(InviteMessage.InviteMesageStatus.GROUPINVITATION);
            msg.setGroupInviter(arg2);
            new InviteMessgeDao(context).saveMessage(msg);
            handleInviteMessage(msg);

        }

        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String groupName, String inviter) {
        }
    }

    /**
     * Post-increment returns the current value and then advances it, so successive calls yield 0,
     * 1, 2 and so on.
     */
    public int nextId() {
        return AppContext.idCounter++;
    }

    /**
     * Fills a string resource template; for example, a template "%1$s new" with argument 3 gives
     * "3 new".
     */
    public String getFormattedString(int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }

    /**
     * Wraps the fragment in an html/body shell, parses it with Html.fromHtml using the given image
     * and tag handlers, and returns only the plain text.
     */
    public String htmlToText(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        String source = "<html><head><body>" + html + "</body></head></html>";
        return Html.fromHtml(source, imageGetter, tagHandler).toString();
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 退出应用
     */
    public void exitApp(final Activity activity) {
        // Exit order: mark a normal exit, close the loading dialog, stop the local video service,
        // clear downloads, finish activities and show the home screen. Then come chat teardown,
        // release-state reset, notice cleanup and analytics sign-off, and finally the process kill
        // on a delayed thread.
        getPreferences().save("isNormalExit", true);
        LoadingDialog.dismissLoading();
        MegrezApplication.getInstance().stopService(new Intent(MegrezApplication.getInstance(), LocalVideoService.class));
        DownloadManager.getInstance().clearAll();
        AppActivityManager.getInstance().exitApp();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 如果是服务里调用，必须加入new
        MegrezApplication.getInstance().startActivity(i);
        destroyChat();
        resetReleaseState();
        NotificationHelper.getInstance().cancelAllNotices();
        MobclickAgent.onProfileSignOff();
        // The preferences field is non-null here because getPreferences ran at the start of this
        // method.
        preferences.save("isShowVersion", false);//退出登录 ，版本更新还原状态
        // The one-second pause gives the threads and calls started above time to run before the
        // executor is shut down and the process is killed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (executor != null && !executor.isShutdown()) {
                    executor.shutdown();
                }

                //kill 进程
                MobclickAgent.onKillProcess(MegrezApplication.getInstance());
                Log.d("Appcontext.closeApp", "关闭程序.....");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                ActivityManager am = (ActivityManager) MegrezApplication.getInstance().
                        getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(MegrezApplication.getInstance().getPackageName());
            }
        }).start();
    }

    public void setGroup(EMGroup group) {
        this.group = group;
    }

    /**
     * Synchronized submission to the shared pool; once exitApp has shut the pool down,
     * ThreadPoolExecutor rejects further tasks.
     */
    public synchronized void execute(final Runnable runnable) {
        this.executor.execute(runnable);
    }

    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
    }

    public void setReceivers(
            ArrayList<NoticeChooseReceiverEntity> receivers) {
        this.receivers = receivers;
    }

    public void setChooseReceiverResult(ChooseReceiverResultEntity chooseReceiverResult) {
        this.chooseReceiverResult = chooseReceiverResult;
    }

    /**
     * Must be called with the application before other members that read context, since it sets
     * the static context, creates the chat SDK helper and builds the location helper.
     */
    protected void init(MegrezApplication app) {
        this.context = app;
        // 初始化环信
        this.helper = DemoHXSDKHelper.getInstance(context);
        this.dialog = new LocationHelper(context);
    }

    /**
     * Signs the user out: clears the current user, downloads, chat session, release state and
     * notices, resets the main tab's pending flag, finishes all activities and signs off
     * analytics. Any exception is only printed.
     */
    public void logout2(boolean needReLogin) {
        try {
            getPreferences().save("isNormalExit", true);
            LoginUserManager.getInstance().setCurrentUser(null);
            DownloadManager.getInstance().clearAll();
            destroyChat();
            resetReleaseState();
            NotificationHelper.getInstance().cancelAllNotices();
            loggedIn = false;
            MainTabActivity mainTabActivity = AppActivityManager.getInstance().getMainTabActivity();
            if (mainTabActivity != null) {
                mainTabActivity.resetPendingFlag();
            }
            AppActivityManager.getInstance().finishAllActivities();
            MobclickAgent.onProfileSignOff();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the splash screen is started even when a teardown step threw;
            // needReLogin is passed on as an extra.
            Intent i = new Intent(MegrezApplication.getInstance(), SplashActivity.class);
            i.putExtra("needReLogin", needReLogin);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 如果是服务里调用，必须加入new
            // CLEAR_TOP together with NEW_TASK is required because the start comes from the
            // application context and not from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MegrezApplication.getInstance().startActivity(i);
        }
    }

    /**
     * 根据用户名取群通讯录
     */
    public void fetchGroupMembers(String[] usernames) {
        // Profiles returned for the given usernames go into the group contact table only on
        // success with a non-empty list; failures are only logged.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("usernames", JsonUtils.toJson(usernames));
        ApiRequest.putWithCallback(ApiPaths.findByUsernamesPath, AppConstants.apiVersion1, requestParams,
                new ResultCallback() {
                    @Override
                    public void onResult(String requestPath, Map<String, String> requestParams, ApiResult result,
                                         Object respData) {
                        if (result.code == 0) {
                            List<User> user = (List<User>) respData;
                            if (user != null && user.size() > 0) {
                                DemoDBManager.getInstance().insertGroupContactList(user);
                            }
                        }
                    }

                    @Override
                    public void onError2(String requestPath, ApiResult result) {
                        Log.d("http_error", result.message);
                    }
                }, new TypeToken<List<User>>() {
                });
    }

    /**
     * Lazy creation, so every later caller shares one helper bound to the application context.
     */
    public PreferenceHelper getPreferences() {
        if (preferences == null) {
            preferences = new PreferenceHelper(context);
        }
        return preferences;
    }

    public String getCurrentChatId() {
        return currentChatId;
    }

    /**
     * 初始化环信
     */
    public void initChat() {
        // Runs on the executor, so DAO creation, listener registration and the loading of all
        // groups and conversations happen off the caller's thread. Until this task runs, the DAO
        // and listener fields are still null.
        AppContext.this.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("Appcontext.initHx", "初始化环信");
                inviteMessgeDao = new InviteMessgeDao(context);
                userDao = new UserDao(context);
                // 设置联系人变化listener
                EMClient.getInstance().contactManager().setContactListener(new ContactListener());

                connectionListener = new ConnectionListener();
                EMClient.getInstance().addConnectionListener(connectionListener);

                groupChangeListener = new GroupChangeListener();
                EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
                // 提前载入群组和会话
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager()
                        .asyncGetCurrentUserInfo();
            }
        });
    }

    /**
     * 退出环信
     */
    public void destroyChat() {
        // clearActivity runs on the caller's thread; listener removal and the SDK logout run on a
        // new thread.
        Log.d("AppContext.destoryHx", "退出环信");
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).clearActivity();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Null checks cover the case where initChat never ran, so there is nothing to
                // unregister.
                if (connectionListener != null) {
                    EMClient.getInstance().removeConnectionListener(connectionListener);
                }

                if (groupChangeListener != null) {
                    EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
                }

                // Listeners are removed before logout, so the logout's own disconnect does not
                // reach ConnectionListener.
                DemoHXSDKHelper.getInstance().logout(false, null);
            }
        }).start();
    }

    public void refreshCurrentActivity() {
        // Reloads the current activity's data and also the main tab's data when the main tab is a
        // different activity, so the main tab is not reloaded twice when it is the one on screen.
        BaseActivity activity = (BaseActivity) AppActivityManager.getInstance().getCurrentActivity();
        MainTabActivity tabActivity = AppActivityManager.getInstance().getMainTabActivity();
        if (activity != null) {
            // 聊天服务在它自己的线程上回调，页面须在主线程上刷新
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onLoadData();
                    if (tabActivity != null && activity != tabActivity) {
                        tabActivity.onLoadData();
                    }
                }
            });
        }
    }

    /***
     * 从服务器同步群组
     */
    public void fetchGroups() {
        // Reports the outcome to group sync listeners. After success, events are announced only if
        // contacts are already synced, so whichever of the two fetches finishes second makes the
        // announcement.
        HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {
            @Override
            public void onError(int code, String message) {
                HXSDKHelper.getInstance().noitifyGroupSyncListeners(false);
            }

            @Override
            public void onSuccess() {
                HXSDKHelper.getInstance().noitifyGroupSyncListeners(true);
                if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
                    HXSDKHelper.getInstance().notifyForRecevingEvents();
                }
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }
        });
    }

    /***
     * 从服务器同步联系人
     */
    public void fetchContacts() {
        // Fetches the usernames of the contact list from the chat server, then their profiles from
        // the API. It rebuilds the in-memory map and the contact table with the "item_new_friends"
        // pseudo-contact added, marks contacts as synced, and announces events if groups are
        // already synced.
        HXSDKHelper.getInstance().asyncFetchContactsFromServer(new EMValueCallBack() {

            @Override
            public void onSuccess(Object value) {
                List<String> usernames = (List<String>) value;
                requestContactDetails(usernames);
            }

            @Override
            public void onError(final int error, String errorMsg) {
                // On a chat server error, contact sync is reported as failed so that listeners
                // waiting for it are told.
                HXSDKHelper.getInstance().notifyContactsSyncListener(false);
            }

            private void requestContactDetails(List<String> usernames) {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("usernames", JsonUtils.toJson(usernames));
                ApiRequest.putWithCallback(ApiPaths.findByUsernamesPath, AppConstants.apiVersion1, requestParams,
                        new ResultCallback() {
                            @Override
                            public void onResult(String requestPath, Map<String, String> requestParams,
                                                 ApiResult result, Object respData) {
                                if (result.code != 0) {
                                    Log.d("FetchContactsFromServer", "取联系人信息错误：" + result.message);
                                } else {
                                    // A null profile list becomes an empty one, so the map still
                                    // gets the pseudo-contact and sync is still reported as
                                    // successful.
                                    List<User> user = (List<User>) respData;
                                    Map<String, User> userlist = new HashMap<String, User>();
                                    if (user == null) {
                                        user = new ArrayList<>();
                                    }
                                    for (int i = 0; i < user.size(); i++) {
                                        User u = user.get(i);
                                        assignHeader(LoginUserManager.getInstance().getUserDisplayName(u), u);
                                        if (StringUtils2.isEmpty(u.getAvatar())) {
                                            u.setAvatar(null);
                                        }
                                        userlist.put(u.getUsername(), u);
                                    }
                                    // 添加"申请与通知"
                                    User groupUser = new User();
                                    groupUser.setUsername("item_new_friends");
                                    String st2 = context.getString(
                                            R.string.Application_and_notify);
                                    groupUser.setNick(st2);
                                    userlist.put("item_new_friends", groupUser);
                                    user.add(0, groupUser);
                                    ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
                                    // 存入db
                                    UserDao dao = new UserDao(context);
                                    dao.saveContactList(user);
                                    HXSDKHelper.getInstance().notifyContactsSyncListener(true);
                                    if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
                                        HXSDKHelper.getInstance().notifyForRecevingEvents();
                                    }
                                }
                            }

                            @Override
                            public void onError2(String requestPath, ApiResult result) {
                                Log.d("http_error", result.message);
                            }
                        }, new TypeToken<List<User>>() {
                        });

            }
        });
    }

    /**
     * 清除所有通知
     */
    public void cancelNotifications() {
        // Cancels the notifications whose ids equal the Received, Sign and Read notice command
        // values; it does nothing while the manager is null.
        if (notificationManager != null) {
            notificationManager.cancel(NoticeCmdTypeEnum.Received.getValue());
            notificationManager.cancel(NoticeCmdTypeEnum.Sign.getValue());
            notificationManager.cancel(NoticeCmdTypeEnum.Read.getValue());
        }
    }

    public EMGroup getGroup() {
        return group;
    }

    public String getCurrentUserId() {
        // Returns the tenant name from the theme configuration, not a field of the logged-in user.
        return ThemeManager.getInstance().getConfig().getTenantName();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    /**
     * 取微略图url
     */
    public String toThumbUrl(String url) {
        // Returns "" for an empty URL or one without both a slash and a dot; the dot may be
        // anywhere, including the host.
        if (StringUtils2.isEmpty(url) || !url.contains("/") || !url.contains(".")) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url.substring(0, url.lastIndexOf("/") + 1));
        sb.append("thumb/");
        sb.append(url.substring(url.lastIndexOf("/") + 1));
        return sb.toString();
    }

    /**
     * 取toggle button状态
     *
     * @param type
     * @return
     */
    public boolean isToggleEnabled(int type) {
        // The key is the toggle type's ext value, with the user id appended when someone is logged
        // in, so each user keeps separate settings.
        String key = ToggleButtonTypeEnum.fromValue(type).getExt();
        if (LoginUserManager.getInstance().getCurrentUser() != null) {
            key = key + LoginUserManager.getInstance().getCurrentUser().getUserId();
        }
        // Missing keys default to true, and the value is written back so the default is stored
        // from the first read on.
        boolean ret = preferences.getBoolean(key, true);
        preferences.save(key, ret);
        return ret;
    }

    public int getIndex() {
        return index;
    }

    public String stripHtml(String html) {
        // Same html/body wrapping as htmlToText, but parsed without image or tag handlers.
        String source = "<html><head><body>" + html + "</body></head></html>";
        return Html.fromHtml(source).toString();
    }

    public LocationHelper getDialog() {
        return dialog;
    }

    public ChooseReceiverResultEntity getChooseReceiverResult() {
        return chooseReceiverResult;
    }


    public ArrayList<NoticeChooseReceiverEntity> getReceivers() {
        return receivers;
    }

    public ArrayList<NoticeChooseReceiverEntity> getSelectedReceivers() {
        return selectedReceivers;

    }

    /**
     * 清空接收人选择结果
     */
    public void clearReceivers() {
        // The receivers list is emptied in place before the reference is dropped; setReceivers
        // stores the caller's list directly, so that caller also sees it emptied.
        chooseReceiverResult = null;
        if (receivers != null) {
            receivers.clear();
            receivers = null;
        }
    }

    /**
     * 清空临时接收人
     */
    public void clearTempReceivers() {
        //teamList和userList
        if (chooseReceiverResult != null) {
            // Keeps chooseReceiverResult itself and only empties its temporary team and user lists
            // in place.
            ArrayList<NoticeChooseReceiverEntity> teamList = chooseReceiverResult.getTempReceiveTeamList();
            if (teamList != null && !teamList.isEmpty()) {
                teamList.clear();
            }
            ArrayList<NoticeChooseReceiverEntity> userList = chooseReceiverResult.getTempReceiveUserList();
            if (userList != null && !userList.isEmpty()) {
                userList.clear();
            }

        }
        if (selectedReceivers != null) {
            selectedReceivers.clear();
            selectedReceivers = null;
        }
    }

    /**
     * Keyed by the current username plus "_lastSendMessageUser", so a logged-in user is required.
     */
    public synchronized void saveLastSendUser(String username) {
        getPreferences().save(
                LoginUserManager.getInstance().getCurrentUser().getUsername() + "_lastSendMessageUser", username);
    }

    public void setSelectedReceivers(ArrayList<NoticeChooseReceiverEntity> selectedReceivers) {
        this.selectedReceivers = selectedReceivers;
    }

    private void resetReleaseState() {
        // While a release is in progress, notices still in the Releasing state are marked
        // ReleaseFailed in the database. The service is set idle even if that update threw, and
        // notifications are cancelled in every case.
        if (!ReleaseService.isIdle()) {
            try {
                NoticeDao noticeDao = new NoticeDao(context);
                ContentValues contentValues = new ContentValues();
                contentValues.put("release_state", ReleaseStateEnum.ReleaseFailed.getValue());
                noticeDao.updateReleaseState(ReleaseStateEnum.Releasing.getValue(), contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReleaseService.setIdle(true);
        }
        cancelNotifications();
    }

}
