/*
 * Shows draft (unreleased) notices in a RecyclerView and deletes them after the user confirms.
 * Each row's container and delete area carry the row position as a tag and share this adapter as
 * click listener. onClick reads that tag back and either forwards the position to
 * OnItemClickListener or opens a confirm dialog. On confirm, the notice's voice file, attachment
 * directory, chosen-receiver records and database row are removed, and then OnDeleteListener gets
 * the position. The adapter never removes the entry from notices itself, so updating the list is
 * left to that listener.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.NoticeChooseReceiverDao;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;
import net.ralrivel.project.megrezlib.widget.swipe.CustomSwipeLayout;

public class NoticeListAdapter2 extends RecyclerView.Adapter<NoticeListAdapter2.UnreleasedItemHolder> implements View.OnClickListener {
    /**
     * 父activity
     */
    private Context context;

    /**
     * 通知列表
     */
    private List<NoticeEntity> notices;
    
    /**
     * 列表项点击监听
     */
    private OnItemClickListener itemClickListener;
    
    /**
     * 删除监听
     */
    private OnDeleteListener deleteListener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param notices
	 * @param itemClickListener
	 * @param deleteListener
	 */
	public NoticeListAdapter2(Context context, List<NoticeEntity> notices, 
			OnItemClickListener itemClickListener, OnDeleteListener deleteListener) {
		this.context = context;
		this.notices = notices;
		this.itemClickListener = itemClickListener;
		this.deleteListener = deleteListener;
	}
   
	public List<NoticeEntity> getNotices() {
		return notices;
	}

	/**
	 * notifyDataSetChanged makes the RecyclerView rebind every visible row against the new list
	 * reference.
	 */
	public void setNotices(List<NoticeEntity> notices) {
		this.notices = notices;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(UnreleasedItemHolder holder, int position) {
		NoticeEntity notice = notices.get(position);
		// Holders are reused across positions, so the swipe layout is reset to state 1 on every
		// bind instead of keeping the state a previous row left it in.
		holder.swipeLayout.animateToState(1);
		holder.container.setOnClickListener(this);
		// The position is stored as a boxed Integer tag, and onClick casts it back with (Integer),
		// so no other tag may be set on these two views.
		holder.container.setTag(position);
		// 标题
		holder.title.setText(notice.getTitle());
		// 创建时间
		holder.modifyTime.setText(DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, notice.getCreateTime()));
		
		// 草稿：未发布
		int state = notice.getReleaseState();
		// fromValue is looked up twice from the same stored state: once for the label and once for
		// a colour resource id, which getColor turns into the actual colour.
		holder.releaseState.setText(ReleaseStateEnum.fromValue(state).getLabel());
		holder.releaseState.setTextColor(context.getResources().getColor(ReleaseStateEnum.fromValue(state).getTxtColor()));
		
		holder.deleteLayout.setOnClickListener(this);
		holder.deleteLayout.setTag(position);
	}
	
	@Override
	public UnreleasedItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		UnreleasedItemHolder holder = new UnreleasedItemHolder(LayoutInflater.from(context).inflate(R.layout.notice_unreleased_list_item, parent, false));
		return holder;
    }

	@Override
	public int getItemCount() {
		return notices.size();
	}

	@Override
	public void onClick(View view) {
		// Both clickable views in a row carry the tag, so this cast works for either one; the two
		// id checks below are independent and at most one matches.
		final int position = (Integer) view.getTag();
		if (view.getId() == R.id.notice_unreleased_list_item_container) {
			if(itemClickListener != null) {
				itemClickListener.onItemClick(position);
			}
		}
		
		if (view.getId() == R.id.notice_unreleased_list_item_delete) {
			final ConfirmDialog dialog = new ConfirmDialog(this.context, 
					"确定要删除吗？", "确定", "取消");
			dialog.setConfirmTextColor(R.color.royalblue);
			dialog.setCancelTextColor(R.color.gray);
			dialog.showTwoButtonsPlain(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try
					{
						// The id comes from the in-memory list, but the entity is reloaded from
						// the database. If no row exists for that id, no files or records are
						// touched, yet the delete listener is still called below.
						String noticeId = notices.get(position).getId();
						//删除通知的同时删除依附该通知的文件
						NoticeDao noticeDao = new NoticeDao(NoticeListAdapter2.this.context);
						NoticeEntity noticeEntity = noticeDao.findById(noticeId);
						if(noticeEntity != null) {
							// The url is treated as a local file path only for voice notices;
							// other content types leave it untouched.
							if(noticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
								//删除声音
								File voice = new File(noticeEntity.getUrl());
					    		if(voice.exists()) {
					    			voice.delete();
					    		}
							}
							//删除通知附件目录
				    		String fileDirPath = AppConstants.noticeFileDir + noticeId + "/";
				    		// The attachment directory is the notice file root plus the notice id
				    		// plus a slash, so an id of n42 gives noticeFileDir + "n42/".
				    		File dirFile = new File(fileDirPath);
				    		//如果存在附件目录
				    		if (dirFile.exists()) {
				    			dirFile.delete();
				    		}
				    		
				    		/*删除草稿通知对应的选人记录*/
			        		NoticeChooseReceiverDao noticeReceiverDao = new NoticeChooseReceiverDao(NoticeListAdapter2.this.context);
			        		// Receiver choices are cleared before the notice row itself is
			        		// deleted.
			        		noticeReceiverDao.deleteByNoticeId(noticeId);
			        		
				    		//删除草稿通知
			        		noticeDao.delete(noticeId);
						}
						
						if(NoticeListAdapter2.this.deleteListener != null) {
							NoticeListAdapter2.this.deleteListener.onDelete(position);
						}
					}catch(Exception e) {
						// Reached when the lookup or any deletion throws; the delete listener is
						// then skipped and a toast is shown, and the dialog is dismissed on both
						// paths.
						e.printStackTrace();
						Toast.makeText(context, "删除失败, 请稍后重试！", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
					
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}
	}
    
	/**
	 * 项点击监听
	 */
    public interface OnItemClickListener {  
        void onItemClick(int position);  
    }
    
    /**
	 * 删除通知监听
	 */
	public interface OnDeleteListener {
		void onDelete(int position);
	}
    
	class UnreleasedItemHolder extends RecyclerView.ViewHolder
	{
		CustomSwipeLayout swipeLayout;
		RelativeLayout container;
		TextView title;
		TextView modifyTime;
		TextView releaseState;
		LinearLayout deleteLayout;
		
		public UnreleasedItemHolder(View itemView) {
			super(itemView);
			//自定义侧滑
	        swipeLayout = (CustomSwipeLayout)itemView.findViewById(R.id.notice_unreleased_list_item_swipelayout);
			container = (RelativeLayout)itemView.findViewById(R.id.notice_unreleased_list_item_container);
			title = (TextView)itemView.findViewById(R.id.notice_unreleased_list_item_title);
			modifyTime = (TextView)itemView.findViewById(R.id.notice_unreleased_list_item_modify_time);
			releaseState = (TextView)itemView.findViewById(R.id.notice_unreleased_list_item_release_state);
			deleteLayout = (LinearLayout)itemView.findViewById(R.id.notice_unreleased_list_item_delete);
		}
	}
}
