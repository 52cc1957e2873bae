/*
 * A base screen class. On a fresh start it locks portrait, fetches the shared app singletons,
 * joins the activity stack, listens for connectivity changes and reports a screen view. When the
 * system recreates it from saved state, it instead clears every activity and restarts from the
 * splash screen. Resume and pause feed session analytics. Destroy undoes the stack entry and
 * receiver registration and closes the shared loading dialog.
 */
package net.ralrivel.project.megrez.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.function.study.ConnectionChangeReceiver;
import net.ralrivel.project.megrez.global.AppActivityManager;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotificationHelper;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

import org.piwik.sdk.extra.TrackHelper;

@SuppressLint("HandlerLeak") 
public class BaseActivity extends FragmentActivity {
    protected AppContext globalManager;
    protected PreferenceHelper preferences;
    protected AppActivityManager activityStack;
    protected LoginUserManager userManager;
    protected NotificationHelper appSettings;
    
    /**
     * Builder kept across calls and cleared when OK is pressed, so the next expiry builds a fresh
     * one.
     */
    private AlertDialog.Builder loginExpiredDialog;
    private BroadcastReceiver messageReceiver;
    
    private ConnectionChangeReceiver connectionReceiver;
    
    /**
     * Called only on the fresh-start path of onCreate, so a recreated instance holds no connection
     * receiver.
     */
    private void registerConnectionReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionReceiver, filter);
    }
    
    private void unregisterConnectionReceiver() {
		// The null check covers recreated instances that skipped registration; unregistering a
		// receiver that was never registered would throw.
		if (connectionReceiver != null) {
			this.unregisterReceiver(connectionReceiver);
	    }
    }
    
    public void showLoginExpiredDialog() {
    	// Skips showing a dialog over an activity that is already finishing; the catch handles any
    	// failure that show still raises.
    	if (!this.isFinishing()) {
	    	try {
	    		if (loginExpiredDialog == null )
	    		{
	    			loginExpiredDialog = new AlertDialog.Builder(this);
	    		}
	    		
	    		loginExpiredDialog.setTitle("登录失效");
	    		loginExpiredDialog.setMessage("密码已修改或已在其他设备登录！");
	    		
	    		//注册登出时的对话框按钮的监听器
	    		loginExpiredDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
	    			public void onClick(DialogInterface dialog, int whichButton)
	    			{	
	    			    loginExpiredDialog = null;
	    				dialog.dismiss();
	    				
	    				// The activity is finished before logging out, and then the splash screen
	    				// is launched for a new login.
	    				finish();
	    				
	    				globalManager.logout2(false);
						startActivity(new Intent(BaseActivity.this, SplashActivity.class));				
	    			}

	    		});
	    		
	    		// With cancel disabled, Back cannot dismiss the dialog, so leaving it always goes
	    		// through the logout path.
	    		loginExpiredDialog.setCancelable(false);
	    		
	    		loginExpiredDialog.create().show();
	    		
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
	}

    protected void hideSoftInput(Activity act) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only hides the keyboard when the window is not set to a hidden soft input state and some
		// view has focus, because the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	public void showConfirmDialog(String title, String msgText, String confirmBtnText, String cancellBtnText, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msgText);
        
        // One listener serves both buttons, so it must tell them apart by its button argument, for
        // example DialogInterface.BUTTON_POSITIVE against BUTTON_NEGATIVE.
        builder.setPositiveButton(confirmBtnText, onClickListener);
        
        builder.setNegativeButton(cancellBtnText, onClickListener);
        
        builder.create().show();
	}
    
    public void onLoadData() {}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate==========", getLocalClassName());

        super.onCreate(savedInstanceState);

		// A non-null bundle means the system is rebuilding this activity after it was reclaimed,
		// so the app restarts from splash instead of restoring.
		if (savedInstanceState != null) {
			Log.d("onCreate==========", "Activity被后台清理");
			//启动登录页
			AppActivityManager.getInstance().finishAllActivities();
			
			Intent intent = new Intent(this, SplashActivity.class);
			// NEW_TASK with CLEAR_TOP starts splash as the root of a new task after the stack has
			// been emptied.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	    	this.startActivity(intent);

	        // The fields are still filled here because subclass onCreate code keeps running after
	        // this returns, even though finish has been called.
	        globalManager = AppContext.getInstance();
	        preferences = globalManager.getPreferences();
	        activityStack = AppActivityManager.getInstance();
	        userManager = LoginUserManager.getInstance();
	        appSettings = NotificationHelper.getInstance();
	    	finish();
		} else {
	        // Forces portrait and makes the decor view leave room for the system bars.
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        this.getWindow().getDecorView().setFitsSystemWindows(true);

	        //设置全局应用管理者，单例模式
	        globalManager = AppContext.getInstance();
	        preferences = globalManager.getPreferences();
	        activityStack = AppActivityManager.getInstance();
	        userManager = LoginUserManager.getInstance();
	        appSettings = NotificationHelper.getInstance();
	        //加入activity栈，方便应用退出
	        AppActivityManager.getInstance().addActivity(this);
			
			registerConnectionReceiver();
		    
		    MegrezApplication application = (MegrezApplication) getApplication();
		    // Every freshly created screen reports the same "Main screen" title through the
		    // application's tracker.
		    TrackHelper.track().screen(this).title("Main screen").with(application.getTracker());
		}
    }
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy==========", getLocalClassName());

        // Paired with the addActivity call in onCreate.
        AppActivityManager.getInstance().removeActivity(this);
        
        if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
    	}
        
        unregisterConnectionReceiver();
        
        // Closes the shared loading dialog so it does not outlive this window.
        LoadingDialog.dismissLoading();
	}

	@Override
    protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume to bound the analytics session.
		MobclickAgent.onPause(MegrezApplication.getInstance());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume==========", getLocalClassName());
        // Set on every resume, so it always names the activity that resumed most recently.
        AppActivityManager.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(MegrezApplication.getInstance());
	}
}
