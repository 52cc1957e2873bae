/*
 * Holds the logged-in user, persisted as JSON in preferences so a later launch restores it. The
 * first getCurrentUser call loads it lazily, and setCurrentUser writes through to both memory and
 * storage. The display-name helpers pick a user's real name, nickname or id depending on the
 * viewer's role.
 */
package net.ralrivel.project.megrez.global;

import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 登录用户管理：当前登录用户（保存在本地，下次启动时自动登录），用户显示名。
 */
public class LoginUserManager {

    /** 本地保存登录用户的键 */
    private static final String LOGIN_USER_KEY = "loginUser";

    private static LoginUserManager instance;

    private User currentUser;

    /**
     * Set once storage has been read or the user has been set, so preferences are read at most
     * once per process.
     */
    private boolean loaded = false;

    private LoginUserManager() {
    }

    public static synchronized LoginUserManager getInstance() {
        if (instance == null) {
            instance = new LoginUserManager();
        }
        return instance;
    }

    /**
     * 当前登录用户，未登录时为 null
     */
    public synchronized User getCurrentUser() {
        if (!loaded) {
            // The flag is set before parsing, so bad stored JSON is tried only once and the user
            // stays null, which callers treat as logged out.
            loaded = true;
            String json = getPreferences().get(LOGIN_USER_KEY, "");
            if (StringUtils2.isNotEmpty(json)) {
                try {
                    currentUser = JsonUtils.fromJson(json, User.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return currentUser;
    }

    /**
     * 设置当前登录用户，null 表示退出登录
     */
    public synchronized void setCurrentUser(User user) {
        this.currentUser = user;
        this.loaded = true;
        // Logging out stores an empty string, which the next launch reads as no user.
        getPreferences().save(LOGIN_USER_KEY, user == null ? "" : JsonUtils.toJson(user));
    }

    /**
     * 用户显示名：管理员、教师看真实姓名，其他人优先看昵称
     */
    public String getUserDisplayName(User user) {
        if (user == null) {
            return null;
        }
        return getDisplayName(user.getNick(), user.getRealName(), user.getUsername());
    }

    /**
     * 好友申请消息中的对方显示名
     */
    public String getDisplayName(InviteMessage message) {
        if (message == null) {
            return null;
        }
        return getDisplayName(message.getNick(), message.getRealName(), message.getFrom());
    }

    /**
     * Admin, teacher and school-teacher viewers get the real name. Other viewers, including no
     * viewer, get the nickname when it is non-empty. If the chosen name is empty, the nickname and
     * then the username are used. Example: a student viewer with nick "", realName "" and username
     * "u1" gets "u1".
     */
    private String getDisplayName(String nick, String realName, String username) {
        String name = realName;
        User user = getCurrentUser();
        boolean showRealName = user != null && (user.getRoleCode() == RoleTypeEnum.Admin.getValue()
                || user.getRoleCode() == RoleTypeEnum.Teacher.getValue()
                || user.getRoleCode() == RoleTypeEnum.SchoolTeacher.getValue());
        if (!showRealName && StringUtils2.isNotEmpty(nick)) {
            name = nick;
        }
        if (StringUtils2.isEmpty(name)) {
            name = StringUtils2.isNotEmpty(nick) ? nick : username;
        }
        return name;
    }

    /**
     * A new helper is made on each call from the application instance, so this needs
     * MegrezApplication.onCreate to have run.
     */
    private PreferenceHelper getPreferences() {
        return new PreferenceHelper(MegrezApplication.getInstance());
    }
}
