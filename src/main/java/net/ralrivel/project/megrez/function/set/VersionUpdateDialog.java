/*
 * Shows a themed dialog with the version name and summary of an AppVersionResponseEntity, and
 * forwards its confirm and close buttons to a VersionDialogListener. The entity is given at
 * construction and read in onCreate, while the listener is set separately with setDialogListener.
 * Neither button dismisses the dialog here, so closing it is left to the listener.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.AppVersionResponseEntity;

/**
 * 新版本更新对话框：显示新版本的版本号和更新内容，"立即更新"/"取消"交给监听者处理
 */
public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
    private AppVersionResponseEntity entity;
    private VersionDialogListener dialogListener;

    public VersionUpdateDialog(Context context, int theme, AppVersionResponseEntity entity) {
        super(context, theme);
        this.entity = entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_version_update_dialog);
        TextView versionText = (TextView) findViewById(R.id.version_update_name_txt);
        // The version name is formatted into the version_update_name string resource, so the
        // entity must be non-null by the time the dialog is created.
        versionText.setText(getContext().getString(R.string.version_update_name, entity.getVersionName()));
        TextView summaryText = (TextView) findViewById(R.id.version_update_summary_txt);
        summaryText.setText(entity.getSummary());
        Button sureButton = (Button) findViewById(R.id.update_sure_bt);
        sureButton.setOnClickListener(this);
        ImageButton cancelButton = (ImageButton) findViewById(R.id.update_cannel_bt);
        cancelButton.setOnClickListener(this);
    }

    public void setDialogListener(VersionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Clicks before setDialogListener has been called are dropped, so both buttons do nothing
     * until a listener exists.
     */
    @Override
    public void onClick(View v) {
        if (dialogListener == null) {
            return;
        }
        if (v.getId() == R.id.update_sure_bt) {
            dialogListener.onUpdate();
        } else if (v.getId() == R.id.update_cannel_bt) {
            dialogListener.onCancel();
        }
    }

    /**
     * One callback per button: onUpdate for the confirm button and onCancel for the close image
     * button.
     */
    public interface VersionDialogListener {
        void onUpdate();

        void onCancel();
    }
}
