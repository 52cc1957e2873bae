/*
 * Shows login help as a sub-screen with a header: the username and password tip texts come from
 * ThemeManager's current AppConfig. An underlined link opens RetrievePasswordActviity, passing
 * along the phone number that this activity received in its "phoneNumber" extra. onCreate binds
 * the views before the theme texts are written into them.
 */
package net.ralrivel.project.megrez.function.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.retrievepassword.RetrievePasswordActviity;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;

public class PromptLoginActivity extends SubFragmentActivity implements View.OnClickListener {

    private TextView retrieveHelpText, usernameTip, passwordTip1, passwordTip2;

    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_prompt);
        // Sets the visibility of six header parts in the order SubFragmentActivity defines.
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.log_in_to_help);
        // May be null if the caller sent no extra; it is passed on unchanged.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        registerSendReceiver();
        // Must follow registerSendReceiver, because it writes into the TextViews bound there.
        layoutHeaderAndContent();
    }

    /**
     * 初始化控件
     */
    private void registerSendReceiver() {
        // Binds the help link and the three tip views.
        retrieveHelpText = (TextView) this.findViewById(R.id.login_help_retrieve_txt);
        // setFlags replaces all existing paint flags with the underline flag alone.
        retrieveHelpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        retrieveHelpText.setOnClickListener(this);

        usernameTip = (TextView) findViewById(R.id.login_prompt_username_tip);
        passwordTip1 = (TextView) findViewById(R.id.login_prompt_password_tip1);
        passwordTip2 = (TextView) findViewById(R.id.login_prompt_password_tip2);

    }

    private void layoutHeaderAndContent() {
        AppConfig config = ThemeManager.getInstance().getConfig();

        usernameTip.setText(config.getUsernameTip());
        passwordTip1.setText(config.getPasswordTip1());
        passwordTip2.setText(config.getPasswordTip2());

    }

    protected void registerConnectionReceiver() {

    }

    @Override
    public void onClick(View v) {
        // SubFragmentActivity handles the click first; this class then reacts only to the retrieve
        // link.
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.login_help_retrieve_txt:
                intent = new Intent(PromptLoginActivity.this, RetrievePasswordActviity.class);
                // Forwards the phone number from the launching intent, so retrieval can start with
                // it filled in.
                intent.putExtra("phoneNumber", phoneNumber);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

}
