/*
 * Shows a dialog that offers three choices for the avatar: take a photo with the phone camera,
 * pick from the local album, or cancel. The constructor keeps an inflater, onCreate uses it to set
 * the layout and attaches this object as the click listener of all three buttons, and onClick
 * routes each press by view id.
 */
package net.ralrivel.project.megrez.function.persionalinformation.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import net.ralrivel.project.megrez.R;

/**
 * 头像选择对话框
 */
public class AvatarChooseDialog extends Dialog implements View.OnClickListener{
	private Button imageButton;
	private Button phoneButton;
	private Button cancelButton;
	/**
	 * Created from the constructor's context so that onCreate can inflate the layout.
	 */
	private LayoutInflater inflater;
	public AvatarChooseDialog(Context context) {
		super(context);
		inflater=LayoutInflater.from(context);
	}
	@Override
	public void onClick(View v) {
		// Dispatch relies on these ids matching the buttons in the layout; clicks from any other
		// id fall through and do nothing.
		switch(v.getId()){
		case R.id.gl_choose_phone://选择手机拍照
			onChoosePhone();
			break;
		case R.id.gl_choose_img://选择本地相册
			onChooseImage();
			break;
		case R.id.gl_choose_cancel://取消
			dismiss();
			
			break;
		}
	}
	
	public void onChoosePhone(){
		
	}
	public void onChooseImage(){
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is null because the dialog has no parent view here; the findViewById lookups
		// below only work after this call.
		setContentView(inflater.inflate(R.layout.gl_modify_avatar_choose_dialog,null));
		imageButton=(Button)findViewById(R.id.gl_choose_img);
		phoneButton=(Button)findViewById(R.id.gl_choose_phone);
		cancelButton=(Button)findViewById(R.id.gl_choose_cancel);
		// All three buttons share this listener, which is why onClick tells them apart by id.
		imageButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
}
