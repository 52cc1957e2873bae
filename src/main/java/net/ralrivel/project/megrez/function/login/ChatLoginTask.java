/*
 * Logs the current user in to the app server again and again until the login settles, then logs
 * the returned user in to the chat SDK. run builds the request parameters from the current user
 * once. It then repeats the request for as long as the current user exists and its checkedLogin is
 * 2. onResult handles each reply: codes 1001 or 1014 end with status 5 or 4, and a success either
 * clears the current user or starts the chat login and waits on lock. The chat callbacks set
 * status 3 or 4 and call notifyAll on lock.
 */
package net.ralrivel.project.megrez.function.login;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppActivityManager;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotificationHelper;
import net.ralrivel.project.megrezlib.http.api.ApiResult;
import net.ralrivel.project.megrezlib.http.api.ResultCallback;

/**
 * 聊天登录处理
 */
public class ChatLoginTask implements Runnable, ResultCallback {
    /**
     * Monitor shared by the request loop in run, the wait in onResult and the chat callbacks that
     * notify it.
     */
    private Object lock = new Object();

    /**
     * 聊天登录
     * 
     * @param user
     */
    public void loginChat(final User user) {
        // 调用sdk登陆方法登陆聊天服务器

        EMClient.getInstance().login(user.getUsername(), "CHAT_PASSWORD", new EMCallBack() {

            @Override
            public void onSuccess() {
                synchronized (lock) {
                    /**
                     * 登录成功，记录hxid 初始化请求
                     */

                    DemoHXSDKHelper.getInstance(MegrezApplication.getInstance()).setHXId(user.getUsername());
                    DemoHXSDKHelper.getInstance(MegrezApplication.getInstance()).setPassword("CHAT_PASSWORD");
                    // The app login name and password are copied from the old current user, so the
                    // next server login can still send them after the user is replaced.
                    user.setLoginUsername(LoginUserManager.getInstance().getCurrentUser().getLoginUsername());
                    user.setPassword(LoginUserManager.getInstance().getCurrentUser().getPassword());
                    // 记录登录状态
                    user.setCheckedLogin(3);
                    // Making this user current with status 3 ends the loop in run, which only
                    // continues at status 2.
                    LoginUserManager.getInstance().setCurrentUser(user);
                    AppContext appContext = AppContext.getInstance();
                    // The context is filled from user getters with other names: the package URL
                    // becomes the chat id, the version code becomes the state and forceUpdate
                    // becomes the index.
                    appContext.setCurrentChatId(user.getAppPackageUrl());
                    appContext.setState(user.getAppVersionCode());
                    appContext.setIndex(user.getForceUpdate());
                    AppContext.getInstance().initChat();
                    // Wakes the thread waiting in onResult once the chat state is set up.
                    lock.notifyAll();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // Status 4 also ends the loop in run, and the notify below releases the waiting
                // thread even though the chat login failed.
                LoginUserManager.getInstance().getCurrentUser().setCheckedLogin(4);
                try {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResult(String path, Map<String, String> params, ApiResult apiResult, Object data) {

        // Nonzero codes other than 1001 and 1014 change nothing, so the status stays 2 and run
        // sends the request again.
        if (apiResult.code != 0) {
            if (apiResult.code == 1001 || apiResult.code == 1014) {
                try {
                    // Waits three seconds on the thread that delivered the callback before acting
                    // on the relogin codes.
                    Thread.sleep(1000 * 3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 需要重登陆
                final BaseActivity activity = (BaseActivity) AppActivityManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    LoginUserManager.getInstance().getCurrentUser().setCheckedLogin(5);
                    // Dialogs must be shown on the Android UI thread, so the call is posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoginExpiredDialog();
                        }
                    });
                } else {
                    // With no current activity the dialog cannot be shown, so the status becomes
                    // 4, which still stops the loop.
                    LoginUserManager.getInstance().getCurrentUser().setCheckedLogin(4);
                }
            }
        } else {
            User user = (User) data;
            // A state equal to BooleanEnum.False clears the current user, and the null check in
            // the loop then stops further requests.
            if (user.getState() == BooleanEnum.False.getValue()) {
                LoginUserManager.getInstance().setCurrentUser(null);
            } else {
                NotificationHelper.getInstance().setUnreadNoticeCount(user.getUnreadNoticeCount());

                // loginChat returns at once, and the wait below blocks until onSuccess or onError
                // calls notifyAll.
                loginChat(user);
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onError2(String path, ApiResult apiResult) {
        try {
            // Waits five seconds and leaves the status unchanged, so the loop in run still sees
            // status 2 and sends the request again.
            Thread.sleep(1000 * 5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        String path = ApiPaths.loginPath;
        String apiVersion = AppConstants.apiVersion1;

        Map<String, String> paramsValues = new HashMap<String, String>();
        // The parameters are read once before the loop, so every request sends the same
        // credentials.
        paramsValues.put("loginUsername", LoginUserManager.getInstance().getCurrentUser().getLoginUsername());
        paramsValues.put("password", LoginUserManager.getInstance().getCurrentUser().getPassword());
        paramsValues.put("needCheckDevice", "1"); // 设备唯一性校验
        paramsValues.put("appType", String.valueOf(AppTypeEnum.Android.getValue()));

        // 登录状态为2时循环发起登录请求
        while (LoginUserManager.getInstance().getCurrentUser() != null
                && LoginUserManager.getInstance().getCurrentUser().getCheckedLogin() == 2) {
            // Each pass sends the login as a delete request, with this object as the callback and
            // User as the reply type; the loop checks the status again after each call.
            synchronized (lock) {
                // 发起登录请求
                ApiRequest.deleteWithCallback(path, apiVersion, paramsValues, this, new TypeToken<User>() {
                });
            }
        }
    }
}
