/*
 * Caches four views of an unreleased-notice row, using the same ids as the adapter's inner holder
 * but without the swipe layout and delete area.
 */
package net.ralrivel.project.megrez.function.notice.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

public class UnreleasedViewHolder extends RecyclerView.ViewHolder {
	public RelativeLayout container;
	
	public TextView title; 
	
	public TextView modifyTime;
	
	public TextView releaseState;
	
	public UnreleasedViewHolder(View nView)
	{
		super(nView);
		
		// Lookups run once per inflated row; a missing id leaves the field null.
		container = (RelativeLayout)nView.findViewById(R.id.notice_unreleased_list_item_container);
		title = (TextView)nView.findViewById(R.id.notice_unreleased_list_item_title); 
		modifyTime = (TextView)nView.findViewById(R.id.notice_unreleased_list_item_modify_time);
		releaseState = (TextView)nView.findViewById(R.id.notice_unreleased_list_item_release_state);
	}
}
