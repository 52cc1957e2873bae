/*
 * Holds the views of one received-notice row, looked up once when the row is inflated so binding
 * code can set them directly without searching the layout again. Every field is public and is
 * assigned only in this constructor.
 */
package net.ralrivel.project.megrez.function.notice.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.widget.swipe.CustomSwipeLayout;

public class ReceivedViewHolder extends RecyclerView.ViewHolder {
	public CustomSwipeLayout swipeLayout;
	
	public RelativeLayout contentContainer;
	
	public RoundedImageView avatar;
	
	public TextView realName;
	
	public TextView title; 
	
	public TextView sendTime;
	
	public LinearLayout detailContentParent;
	
	public TextView content;
	
	public RelativeLayout voiceParent;
	
	public ImageView voiceImage;
	
	public TextView voiceTime;
	
	public LinearLayout signStateParent;
	
	public TextView signState;
	
	public LinearLayout deleteLayout;
	
	public View divideLine;
	
	public ReceivedViewHolder(View nView)
	{
		// The lookups below search only within this row's view, so the same ids in other rows
		// never collide.
		super(nView);
		//自定义侧滑
        swipeLayout = (CustomSwipeLayout)nView.findViewById(R.id.notice_received_list_item_swipelayout);
		// Each cast assumes the layout declares that id with that view class. A mismatch throws
		// ClassCastException here, and a missing id leaves the field null.
		contentContainer = (RelativeLayout)nView.findViewById(R.id.notice_received_list_item_content_container);
		avatar = (RoundedImageView)nView.findViewById(R.id.notice_received_list_item_release_avatar);
		realName = (TextView)nView.findViewById(R.id.notice_received_list_item_release_realname);
		title = (TextView)nView.findViewById(R.id.notice_received_list_item_title); 
		sendTime = (TextView)nView.findViewById(R.id.notice_received_list_item_send_time);
		detailContentParent = (LinearLayout)nView.findViewById(R.id.notice_received_list_item_detail_content_parent);
		content = (TextView)nView.findViewById(R.id.notice_received_list_item_content);
		voiceParent = (RelativeLayout)nView.findViewById(R.id.notice_received_list_item_voice_parent);
		voiceImage = (ImageView)nView.findViewById(R.id.notice_received_list_item_voice_img);
		voiceTime = (TextView)nView.findViewById(R.id.notice_received_list_item_voice_time);
		signStateParent = (LinearLayout)nView.findViewById(R.id.notice_received_list_item_sign_state_parent);
		signState = (TextView)nView.findViewById(R.id.notice_received_list_item_sign_state);
		deleteLayout = (LinearLayout)nView.findViewById(R.id.notice_received_list_item_delete);
		// divideLine is kept as a plain View, so the layout may use any view type for it.
		divideLine = nView.findViewById(R.id.notice_received_list_item_divide_line);
	}
}
