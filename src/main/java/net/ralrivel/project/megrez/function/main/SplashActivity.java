/*
 * Runs once at launch and decides where the app goes next. It shows the themed logo and starts the
 * local video service. If a saved login user exists, it marks that user for re-login and runs
 * ChatLoginTask on a plain background thread, then opens MainTabActivity straight away, so the
 * main screen can appear before that login finishes. Otherwise it opens LoginActivity. It then
 * finishes itself.
 */
package net.ralrivel.project.megrez.function.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.login.ChatLoginTask;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.webserver.LocalVideoService;

/**
 * 启动页：启动本地视频服务；有保存的登录用户时在后台自动登录并进入主页面，否则进入登录页。
 * 收到的 extras（needReLogin、isNotification、notifationMessage 等）原样转给下一个页面。
 */
public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView logoView = (ImageView) findViewById(R.id.splash_logo_iv);
        logoView.setImageResource(ThemeManager.getInstance().getConfig().getLogoResId());

        // 视频播放经过本地视频代理服务
        startService(new Intent(this, LocalVideoService.class));

        Intent intent;
        User user = LoginUserManager.getInstance().getCurrentUser();
        if (user != null) {
            // 自动登录：登录状态为 2 时 ChatLoginTask 重新登录服务器和聊天服务器
            user.setCheckedLogin(2);
            // The thread is started and not awaited, and nothing here reads its outcome.
            new Thread(new ChatLoginTask()).start();
            intent = new Intent(this, MainTabActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // Extras are forwarded to whichever screen was chosen, and only when the launch intent
        // carries some.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
