/*
 * Shows a dialog with a recommendation text built from the theme config's tenant name and app
 * name. The share button passes that same text to the system share chooser as plain text. Both
 * buttons close the dialog once their click has been handled.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.theme.ThemeManager;

/**
 * 推荐给好友对话框：把应用推荐文字通过系统分享发给好友
 */
public class RecommendDialog extends Dialog implements View.OnClickListener {

    public RecommendDialog(Context context) {
        super(context);
    }

    /**
     * The shown text and the shared text both come from getRecommendText, so the two always match.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_friends);
        TextView contentText = (TextView) findViewById(R.id.recommend_content_txt);
        contentText.setText(getRecommendText());
        Button shareButton = (Button) findViewById(R.id.recommend_share_bt);
        shareButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.recommend_cancel_bt);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Fills the two format arguments of the recommend string resource in order: the tenant name
     * first, then the app name.
     */
    private String getRecommendText() {
        return getContext().getString(R.string.recommend_friends_text,
                ThemeManager.getInstance().getConfig().getTenantName(),
                ThemeManager.getInstance().getConfig().getAppName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recommend_share_bt) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getRecommendText());
            Intent chooser = Intent.createChooser(intent, getContext().getString(R.string.recommend_friends));
            // The dialog's Context need not be an Activity, and starting an activity from a
            // non-Activity context requires the NEW_TASK flag.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(chooser);
        }
        // Runs for every click, so share and cancel both close the dialog; for share it runs after
        // the chooser has been started.
        dismiss();
    }
}
