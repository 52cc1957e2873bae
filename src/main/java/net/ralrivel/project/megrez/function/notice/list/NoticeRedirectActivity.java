/*
 * Forwards a tapped push notice to its target screen, re-sending the incoming intent with the
 * notice and an isNotify flag. With no signed-in user it goes to the splash screen instead, then
 * it finishes itself.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;

import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.AppContext;

/** 通知推送 跳转统一中转 */
public class NoticeRedirectActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		NoticeCmdEntity noticeCmdEntity = (NoticeCmdEntity) intent.getExtras()
				.getSerializable("notice");
		String startActivityName = intent.getExtras().getString(
				"startActivityName");
		intent.putExtra("notice", noticeCmdEntity);
		intent.putExtra("isNotify", true);
		// Without a current user the named screen is skipped; setFlags replaces the intent's flags
		// with only FLAG_ACTIVITY_CLEAR_TOP, and isNotice is added for the splash screen.
		if (userManager.getCurrentUser() == null) {
			intent.setClass(this, SplashActivity.class);
			intent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isNotice", true);
		} else {
			// startActivityName comes from the incoming extras and names the screen to open inside
			// this app's package.
			intent.setClassName(this, startActivityName);
		}
		startActivity(intent);
		finish();

	}

	AppContext appContext = AppContext.getInstance();

}
