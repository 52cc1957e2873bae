// Stands for com.easemob.chatuidemo.activity.AlertDialog of the Easemob chat demo layer (shipped with the app as
// library code): an activity shown as a dialog with a message. Extras: "msg" the message; "titleIsCancel" true hides
// the title; "cancel" true shows a cancel button too. OK answers RESULT_OK, cancel (or back) RESULT_CANCELED.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

public class AlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        String msg = getIntent().getStringExtra("msg");
        boolean titleIsCancel = getIntent().getBooleanExtra("titleIsCancel", false);
        boolean cancelShown = getIntent().getBooleanExtra("cancel", false);

        TextView titleView = (TextView) findViewById(R.id.alert_title);
        TextView messageView = (TextView) findViewById(R.id.alert_message);
        Button okButton = (Button) findViewById(R.id.alert_btn_ok);
        Button cancelButton = (Button) findViewById(R.id.alert_btn_cancel);

        if (msg != null) {
            messageView.setText(msg);
        }
        titleView.setVisibility(titleIsCancel ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(cancelShown ? View.VISIBLE : View.GONE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
