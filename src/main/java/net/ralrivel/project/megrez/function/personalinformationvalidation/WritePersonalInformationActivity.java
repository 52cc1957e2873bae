/*
 * Edits a single personal-information value. The caller passes a field title and the current value
 * as extras; the title becomes the header and the value pre-fills the text box. Pressing the right
 * header button, relabelled to save, runs InformationValidator. The validator either returns the
 * text with RESULT_OK and finishes this activity, or shows a toast and keeps it open.
 */
package net.ralrivel.project.megrez.function.personalinformationvalidation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 个人信息回写Activity
 */
public class WritePersonalInformationActivity extends SubFragmentActivity {

	private Button saveButton;
	private EditText contentEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_personal_information);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE,View.VISIBLE, View.GONE, View.VISIBLE);
		
		saveButton=getRightButton();
		saveButton.setText("保存");
		
		Intent intent=getIntent();
		String headTitle=intent.getStringExtra("information_head_title");
		String information=intent.getStringExtra("information");
		
		setHeaderTitle(headTitle);
		contentEditText = (EditText) findViewById(R.id.personal_information_edittext);
		contentEditText.setText(information);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String validator=contentEditText.getText().toString();
				// Character count of the text as typed, which the validator uses for its size
				// limits; for example, an 11-character entry passes the mobile limit.
				int length=contentEditText.length();
				// A new validator is built on each press, so it always checks the text present at
				// that moment.
				InformationValidator mInformationValidator=new InformationValidator(headTitle, validator, length, WritePersonalInformationActivity.this);
				mInformationValidator.validate();
			}
		});
	}

}
