/*
 * Shows one on/off switch for friend validation and keeps its value only in local preferences,
 * keyed per logged-in user. onCreate fetches the shared preference store, then binds the switch
 * and loads its saved value; each tap flips the switch and writes the new value back.
 */
package net.ralrivel.project.megrez.function.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class PrivacyActivity extends SubFragmentActivity implements View.OnClickListener {

	private ImageView toggleView;// 开关按钮
	private boolean enabled = true;// 默认开
	private PreferenceHelper preferences3;
	private AppContext globalSettings;
	private int state = 1;

	private void registerSendReceiver() {

	}

	private void layoutHeaderAndContent() {
		// The stored key is the FriendsValidation extension followed by the current user id, so
		// each account has its own value. It reads as true if nothing was saved yet.
		toggleView = (ImageView) findViewById(R.id.toggle_bt_newmessage_warning);
		toggleView.setOnClickListener(this);
		toggleView.setSelected(preferences3.getBoolean(ToggleButtonTypeEnum.FriendsValidation.getExt()
				+ LoginUserManager.getInstance().getCurrentUser().getUserId(), true));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.toggle_bt_newmessage_warning:
			// Flips the selection first, then saves the new state under the same per-user key;
			// nothing is sent to the server.
			toggleView.setSelected(!toggleView.isSelected());
			if (toggleView.isSelected()) {
				preferences3
						.save(ToggleButtonTypeEnum.FriendsValidation.getExt()
								+ LoginUserManager.getInstance().getCurrentUser().getUserId(), true);
			} else {
				preferences3.save(
						ToggleButtonTypeEnum.FriendsValidation.getExt()
								+ LoginUserManager.getInstance().getCurrentUser().getUserId(), false);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_privacy);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setHeaderTitle(R.string.setting_privacy);
		globalSettings = AppContext.getInstance();
		// Must be assigned before layoutHeaderAndContent, which reads the stored value through it.
		preferences3 = globalSettings.getPreferences();
		layoutHeaderAndContent();
		registerSendReceiver();

	}
}
