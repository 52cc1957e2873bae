/*
 * Caches the views of one released-notice row so an adapter can fill them on each bind without
 * searching the layout again; unlike the received-row holder, it has no swipe or delete views.
 */
package net.ralrivel.project.megrez.function.notice.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

public class ReleasedViewHolder extends RecyclerView.ViewHolder {
	public RelativeLayout container;
	
	public TextView title; 
	
	public TextView sendTime;
	
	public TextView content;
	
	public RelativeLayout voiceParent;
	
	public ImageView voiceImage;
	
	public TextView voiceTime;
	
	public RelativeLayout signStateParent;
	
	public TextView signState;
	
	public ReleasedViewHolder(View nView)
	{
		super(nView);
		
		// All ids carry the released-list prefix, so this holder only fits the layout that defines
		// them, and a wrong view class throws at construction.
		container = (RelativeLayout)nView.findViewById(R.id.notice_released_list_item_container);
		title = (TextView)nView.findViewById(R.id.notice_released_list_item_title); 
		sendTime = (TextView)nView.findViewById(R.id.notice_released_list_item_send_time);
		content = (TextView)nView.findViewById(R.id.notice_released_list_item_content);
		voiceParent = (RelativeLayout)nView.findViewById(R.id.notice_released_list_item_voice_parent);
		voiceImage = (ImageView)nView.findViewById(R.id.notice_released_list_item_voice_img);
		voiceTime = (TextView)nView.findViewById(R.id.notice_released_list_item_voice_time);
		signStateParent = (RelativeLayout)nView.findViewById(R.id.notice_released_list_item_sign_state_parent);
		signState = (TextView)nView.findViewById(R.id.notice_released_list_item_sign_state);
	}
}
