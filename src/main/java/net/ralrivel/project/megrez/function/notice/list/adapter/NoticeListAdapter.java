/*
 * Renders one of three notice lists as a RecyclerView, picked once by listType: the same switch
 * value picks the row layout in onCreateViewHolder and the bind method in onBindViewHolder, so
 * every row of one adapter shares one holder type. Each bind tags the clickable views with the row
 * position and points them at this adapter's single onClick, which branches on view id to call the
 * item listener, open an activity, or post a sign, read or delete request. selectedPosition, set
 * before each request, is the shared state the handler reads when the result arrives to find which
 * entity to update.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.voice.VoiceClickListener;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeSignReadActivity;
import net.ralrivel.project.megrez.function.notice.list.holder.ReceivedViewHolder;
import net.ralrivel.project.megrez.function.notice.list.holder.ReleasedViewHolder;
import net.ralrivel.project.megrez.function.notice.list.holder.UnreleasedViewHolder;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmCancelDialog;

/**
 * 通知列表适配器
 */
public class NoticeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 适配器数据源
     */
    private List<NoticeEntity> entities;

    /**
     * 内容上下文
     */
    private Context context;

    /**
     * 列表类型
     */
    private int listType;

    /**
     * 被选中的项
     */
    private int selectedPosition = 0;

    /**
     * Optional callback; every use in onClick checks for null first, so passing null just disables
     * forwarding of row clicks.
     */
    private OnItemClickListener listener;

    /**
     * 构造器
     * @param context 内容上下文
     * @param entities 列表数据源
     * @param listType 列表类型
     * @param listener 列表项点击监听
     */
    public NoticeListAdapter(Context context, List<NoticeEntity> entities, int listType, OnItemClickListener listener){
        // The list is stored by reference, so the removals and flag changes made in the handler
        // also show in the caller's list.
        this.context = context;
        this.entities = entities;
        this.listType = listType;
        this.listener = listener;
    }

    /**
     * Returns the same list instance the adapter reads and mutates, not a snapshot.
     */
    public List<NoticeEntity> getEntities() {
        return entities;
    }

    /**
     * Replaces the whole list and rebinds every row; selectedPosition is not reset, so it should
     * not be relied on across a swap.
     */
    public void setEntities(List<NoticeEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    /**
     * 绑定已发送通知
     * @param holder 已发送通知
     * @param position 位置
     */
    private void bindReleasedItem(final ReleasedViewHolder holder, int position){
        // The position is stored as each clickable view's tag so the shared onClick can find the
        // entity; it is the position at bind time.
        NoticeEntity entity = entities.get(position);
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);
        holder.signStateParent.setOnClickListener(this);
        holder.signStateParent.setTag(position);
        //通知标题
        holder.title.setText(entity.getTitle());
        //通知发送时间
        holder.sendTime.setText(DateUtils.formatDate("MM-dd", entity.getCreateTime()));
        //判断内容类型
        if(entity.getContentType() == NoticeContentTypeEnum.Text.getValue()){
            //如果是文字类型
            holder.content.setVisibility(View.VISIBLE);
            // Any content type other than Text is shown as a voice clip.
            holder.voiceParent.setVisibility(View.GONE);
            holder.content.setText(entity.getContent());
        }else{
            holder.content.setVisibility(View.GONE);
            holder.voiceParent.setVisibility(View.VISIBLE);
            // The length gets a trailing double-quote mark, so a length of 12 reads 12".
            holder.voiceTime.setText(String.valueOf(entity.getVoiceLength()) + "\"");
            // A new listener is built on each bind, with the clip address made by joining the web
            // URL and the entity's relative URL.
            holder.voiceParent.setOnClickListener(new VoiceClickListener(context, AppConstants.voiceDownloadDir,
                    EnvironmentConfig.getInstance().getWebUrl() + entity.getUrl(), entity.getVoiceLength(), holder.voiceImage));
        }
        //未签收人数
        int unsignNum = entity.getSendNum() - entity.getSignNum();
        //未阅读人数
        int unreadNum = entity.getSendNum() - entity.getReadNum();
        // When signing is required the row shows the unsigned count, otherwise the unread count.
        // For example, sendNum 30 and signNum 27 give 3, shown through the unsign format string; 0
        // or less falls back to the all-signed text. The read side works the same way with
        // readNum.
        holder.signState.setText(entity.getNeedSign() == BooleanEnum.True.getValue() ? (unsignNum > 0 ? String.format(context.getResources().getString(R.string.notice_received_list_item_unsign_num), unsignNum)
                : context.getResources().getString(R.string.notice_received_list_item_all_sign)) :
                (unreadNum > 0 ? String.format(context.getResources().getString(R.string.notice_received_list_item_unread_num), unreadNum)
                        : context.getResources().getString(R.string.notice_received_list_item_all_read)));
    }

    /**
     * 绑定未发送通知
     * @param holder 未发送通知
     * @param position 位置
     */
    private void bindUnreleasedItem(UnreleasedViewHolder holder, int position){
        // Only the container is made clickable here; it is handled by the unreleased-container
        // branch of onClick.
        NoticeEntity entity = entities.get(position);
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);
        holder.title.setText(entity.getTitle());
        // Unsent notices show the full date-time pattern, while sent ones show only month and day.
        holder.modifyTime.setText(DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, entity.getCreateTime()));
        int state = entity.getReleaseState();
        // fromValue is called once for the label and once for the color of the same state.
        holder.releaseState.setText(ReleaseStateEnum.fromValue(state).getLabel());
        holder.releaseState.setTextColor(context.getResources().getColor(ReleaseStateEnum.fromValue(state).getTxtColor()));
    }

    /**
     * 绑定已接收通知
     * @param holder 已接收通知
     * @param position 位置
     */
    private void bindReceivedItem(ReceivedViewHolder holder, int position){
        // Only the content area and the delete and sign views are routed to onClick in this list,
        // so the container branches of onClick never fire for received rows.
        NoticeEntity entity = entities.get(position);
        holder.contentContainer.setOnClickListener(this);
        holder.contentContainer.setTag(position);
        //加载通知用户的头像
        ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),
                EnvironmentConfig.getInstance().getWebUrl() + entity.getAvatar(), holder.avatar, context.getResources().getDrawable(R.mipmap.default_avatar),
                new ImageLoader2.ImageLoadCallback(){

                    @Override
                    public void onImageLoaded(Drawable drawable, String imageUrl, ImageView imageView) {
                        // The drawable is applied only when the view's tag equals the loaded URL,
                        // so a view that was recycled for another row before loading finished
                        // keeps the image meant for its new row.
                        if(drawable != null && imageUrl.equals(imageView.getTag())){
                            imageView.setImageDrawable(drawable);
                        }
                    }

                });
        holder.realName.setText(entity.getAuthor());
        //通知主题
        holder.title.setText(entity.getTitle());
        //通知发送时间
        holder.sendTime.setText(DateUtils.formatDate("MM/dd", entity.getCreateTime()));
        // The text and voice rows are split the same way as in the sent list.
        if(entity.getContentType() == NoticeContentTypeEnum.Text.getValue()){
            holder.content.setVisibility(View.VISIBLE);
            holder.voiceParent.setVisibility(View.GONE);
            holder.content.setText(entity.getContent());
        }else{
            holder.content.setVisibility(View.GONE);
            holder.voiceParent.setVisibility(View.VISIBLE);
            holder.voiceTime.setText(String.valueOf(entity.getVoiceLength()) + "\"");
            holder.voiceParent.setOnClickListener(new VoiceClickListener(context, AppConstants.voiceDownloadDir,
                    EnvironmentConfig.getInstance().getWebUrl() + entity.getUrl(), entity.getVoiceLength(), holder.voiceImage));
        }
        // The delete view is tagged with its position like the other clickable views, so onClick
        // can find the notice to delete.
        holder.deleteLayout.setOnClickListener(this);
        holder.deleteLayout.setTag(position);
        // Every visibility and clickability is set in both branches because recycled views keep
        // state from the row they showed before.
        if(entity.getNeedSign() == BooleanEnum.True.getValue()){
            holder.signStateParent.setVisibility(View.VISIBLE);
            holder.divideLine.setVisibility(View.VISIBLE);
            //如果需要签收，则显示签收状态
            if(entity.getSignFlag() == BooleanEnum.True.getValue()){
                //如果已签收
                holder.detailContentParent.setVisibility(View.VISIBLE);
                // The listener from an earlier unsigned bind may still be attached, but turning
                // clickable off stops it from firing.
                holder.signStateParent.setClickable(false);
                holder.signState.setText("已签收");
                holder.signState.setTextColor(context.getResources().getColor(R.color.gray));
            }else{
                //如果未签收
                holder.detailContentParent.setVisibility(View.GONE);
                holder.signStateParent.setOnClickListener(this);
                holder.signStateParent.setClickable(true);
                holder.signStateParent.setTag(position);
                holder.signState.setText("点击签收并查看");
                holder.signState.setTextColor(context.getResources().getColor(R.color.common_bg_txt_color));
            }
        }else{
            // With no signing needed, details show at once and the sign row and its divider are
            // hidden.
            holder.detailContentParent.setVisibility(View.VISIBLE);
            holder.signStateParent.setVisibility(View.GONE);
            holder.divideLine.setVisibility(View.GONE);
        }
        //如果已读通知,变色显示
        if(entity.getReadFlag() == BooleanEnum.True.getValue()){
            // Read rows use lighter colors; both branches set all three colors so recycled views
            // never keep the wrong style.
            holder.title.setTextColor(context.getResources().getColor(R.color.gray));
            holder.sendTime.setTextColor(context.getResources().getColor(R.color.lightgray));
            holder.content.setTextColor(context.getResources().getColor(R.color.lightgray));
        }else{
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
            holder.sendTime.setTextColor(context.getResources().getColor(R.color.gray));
            holder.content.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so it drops after a successful delete.
        return entities.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after a removal.
        return position;
    }

    /**
     * The casts depend on onCreateViewHolder having used the same listType; a listType outside 1
     * to 3 binds nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //1:已发送 2:未发送 3:已接收
        switch (listType){
            case 1:
                bindReleasedItem((ReleasedViewHolder)viewHolder, position);
                break;
            case 2:
                bindUnreleasedItem((UnreleasedViewHolder)viewHolder, position);
                break;
            case 3:
                bindReceivedItem((ReceivedViewHolder)viewHolder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when listType is not 1, 2 or 3.
        RecyclerView.ViewHolder viewHolder = null;
        switch(listType){
            case 1:
                viewHolder = new ReleasedViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_released_list_item, parent, false));
                break;
            case 2:
                viewHolder = new UnreleasedViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_unreleased_list_item, parent, false));
                break;
            case 3:
                viewHolder = new ReceivedViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_received_list_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Every view that reaches this method carries an Integer position tag set during binding.
        final int position = (int)v.getTag();
        // The sent-list and unsent-list containers both just forward the position to the listener.
        if(v.getId() == R.id.notice_released_list_item_container && listener != null){
            listener.onItemClick(position);
        }
        // Opens the sign/read status screen for a sent notice, passing whether it needs signing
        // and its resource id.
        if(v.getId() == R.id.notice_released_list_item_sign_state_parent){
            Intent intent = new Intent(context, NoticeSignReadActivity.class);
            intent.putExtra("needSign", entities.get(position).getNeedSign());
            intent.putExtra("resId", entities.get(position).getResId());
            context.startActivity(intent);
        }
        if(v.getId() == R.id.notice_unreleased_list_item_container && listener != null){
            listener.onItemClick(position);
        }
        // Deletion waits for confirmation; the formatted message holding the current user id is
        // passed to the dialog with the prompt and button labels.
        if(v.getId() == R.id.notice_received_list_item_delete){
            String message = AppContext.getInstance().getFormattedString(R.string.message_notice_delete,
                    AppContext.getInstance().getCurrentUserId());
            final ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, message, "确定要删除吗？", "确定", "取消");
            dialog.show(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is recorded only when the user confirms, just before
                            // the request, so cancelling leaves selectedPosition untouched.
                            selectedPosition = position;
                            Map<String, String> requestBody = new HashMap<String, String>();
                            requestBody.put("resId", entities.get(position).getResId());
                            requestBody.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                            //删除通知
                            ApiRequest.post(ApiPaths.noticeDeletePath, AppConstants.apiVersion1, requestBody,
                                    handler, 589832, CommonEntity.class);
                            // The dialog closes right after the request is sent, before any result
                            // arrives.
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
        }
        // The read mark is posted and the listener is told at once; the detail screen opens only
        // later, if the handler sees success.
        if(v.getId() == R.id.notice_received_list_item_content_container){
            selectedPosition = position;
            //对通知进行读标记
            Map<String, String> requestBody = new HashMap<String, String>();
            requestBody.put("resId", entities.get(position).getResId());
            requestBody.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            ApiRequest.post(ApiPaths.noticeReadPath, AppConstants.apiVersion1, requestBody,
                    handler, 589833,CommonEntity.class);
            if (listener != null)
                listener.onItemClick(position);
        }
        // Signing only posts the request; the row changes only after the handler sees success.
        if(v.getId() == R.id.notice_received_list_item_sign_state_parent){
            selectedPosition = position;
            //对通知签收
            Map<String, String> requestBody = new HashMap<String, String>();
            requestBody.put("resId", entities.get(position).getResId());
            requestBody.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, requestBody,
                    handler, 589831, CommonEntity.class);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. arg1
     * carries the request code given in onClick (589831 sign, 589833 read, 589832 delete), and
     * arg2 equal to 0 means success.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //arg1为请求标识，arg2为0表示成功
            switch(msg.arg1){
                case 589831:
                    //签收结果
                    if(msg.arg2 == 0){
                        // Marks the entity signed and rebinds its row, which then shows the
                        // details and disables the sign view.
                        entities.get(selectedPosition).setSignFlag(BooleanEnum.True.getValue());
                        notifyItemChanged(selectedPosition);
                    }else{
                        // On failure, obj is read as the error text and shown in a toast.
                        String message = (String)msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 589833:
                    //读标记结果
                    if(msg.arg2 == 0){
                        // After a read succeeds, the row is restyled as read and the detail screen
                        // opens for the same notice.
                        entities.get(selectedPosition).setReadFlag(BooleanEnum.True.getValue());
                        notifyItemChanged(selectedPosition);
                        Intent intent = new Intent(context, NoticeReceivedDetailActivity.class);
                        intent.putExtra("resId", entities.get(selectedPosition).getResId());
                        context.startActivity(intent);
                    }else{
                        // On failure the row stays unread and the detail screen is not opened; the
                        // toast shows obj as text.
                        String message = (String)msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 589832:
                    //删除结果
                    if(msg.arg2 == 0){
                        // A full refresh follows the removal because every later row's tag still
                        // holds its old position; rebinding all rows writes the new positions into
                        // the tags.
                        entities.remove(selectedPosition);
                        notifyDataSetChanged();
                    }else{
                        // On failure the notice stays in the list and the error text is shown.
                        String message = (String)msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Receives the adapter position of the clicked row, which indexes into getEntities().
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
