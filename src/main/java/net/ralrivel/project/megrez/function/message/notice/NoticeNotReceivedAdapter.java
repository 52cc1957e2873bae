package net.ralrivel.project.megrez.function.message.notice;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.voice.VoiceClickListener;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotificationHelper;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.DensityUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmCancelDialog;
import net.ralrivel.project.megrezlib.widget.swipe.SwipeLayout;

/**
 * Adapter for the list of notices that are not yet received. Item taps sign, open or delete a
 * notice, and server replies come back through messageHandler.
 */
public class NoticeNotReceivedAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<NoticeEntity> notices;
    private Context context;
    /**
     * Index of the item whose request is in flight. It must be set before posting, because the
     * handler reads it when the reply arrives.
     */
    private int selectedPosition;//点击了哪个
    public NoticeNotReceivedAdapter(Context context, List<NoticeEntity> notices) {
        selectedPosition = 0;
        this.context = context;
        this.notices = notices;
    }

    /**
     * view holder
     */
    class NoticeNotReceivedViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;

        RelativeLayout contentContainer;//内容部分容器RelativeLayout
        RoundedImageView releaseAvatar;//发布者头像
        TextView releaseRealName;//发布者名字
        TextView titleText;//标题
        TextView sendTimeText;//发送时间

        LinearLayout detailContentParent;//详细内容容器
        TextView contentText;//文字消息内容
        RelativeLayout voiceParent;//语音消息容器
        ImageView voiceImage;//语音消息图标
        TextView voiceTimeText;//语音消息时长

        LinearLayout signStateParent;//签收状态父容器
        TextView signStateText;//签收状态文字
        LinearLayout deleteButton;//删除按钮
        View divideLine;                                //分割线
        public NoticeNotReceivedViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.notice_not_received_list_item_swipelayout);
            // Swiping from the right edge pulls the delete button out beside the content.
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            contentContainer = (RelativeLayout)itemView.findViewById(R.id.notice_not_received_list_item_content_container_rel);
            releaseAvatar = (RoundedImageView)itemView.findViewById(R.id.notice_not_received_list_item_release_avatar);
            releaseRealName = (TextView)itemView.findViewById(R.id.notice_not_received_list_item_release_realname);
            titleText = (TextView)itemView.findViewById(R.id.notice_not_received_list_item_title);
            sendTimeText = (TextView)itemView.findViewById(R.id.notice_not_received_list_item_send_time);

           detailContentParent = (LinearLayout)itemView.findViewById(R.id.notice_not_received_list_item_detail_content_parent);

            contentText = (TextView)itemView.findViewById(R.id.notice_not_received_list_item_content);

            voiceParent = (RelativeLayout)itemView.findViewById(R.id.notice_not_received_list_item_voice_parent);
            voiceImage = (ImageView)itemView.findViewById(R.id.notice_not_received_list_item_voice_img);
            voiceTimeText = (TextView)itemView.findViewById(R.id.notice_not_received_list_item_voice_time);

            signStateParent = (LinearLayout)itemView.findViewById(R.id.notice_not_received_list_item_sign_state_parent);
            signStateText = (TextView)itemView.findViewById(R.id.notice_not_received_list_item_sign_state);

            //删除按钮
            deleteButton = (LinearLayout)itemView.findViewById(R.id.notice_not_received_list_item_delete);
            divideLine = itemView.findViewById(R.id.notice_not_received_list_item_divide_line);
        }
    }
    public NoticeNotReceivedViewHolder createItemViewHolder(ViewGroup parent, int position) {
        // The row is inflated against the parent but not attached, so the RecyclerView attaches it
        // and the parent's layout params apply.
        return new NoticeNotReceivedViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_not_received_list_item,parent,false));
    }
    /**
     * Every view whose look depends on the notice is set in both branches. Holders are recycled,
     * so a branch that left a view alone would keep the previous notice's state.
     */
    public void bindItem(NoticeNotReceivedViewHolder holder, final int position){
        NoticeEntity notice = notices.get(position);

        //内容部分的父容器要注册点击监听事件
        holder.contentContainer.setOnClickListener(this);
        // The tag carries the bind-time position to onClick, which uses it to look up the notice.
        holder.contentContainer.setTag(position);

        //发送人信息
        if(StringUtils2.isNotEmpty(notice.getAvatar())){
            String avatarUrl = EnvironmentConfig.getInstance().getWebUrl() + AppContext.getInstance().toThumbUrl(notice.getAvatar());
            // The URL is stored as the tag so the load callback can tell whether this view still
            // shows the same notice.
            holder.releaseAvatar.setTag(avatarUrl);
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), avatarUrl, holder.releaseAvatar,
                    context.getResources().getDrawable(R.mipmap.default_avatar), new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable drawable, String url, ImageView imageView) {
                            // Drops images that arrive after the holder was rebound to another
                            // notice, or that failed to load.
                            if(null != drawable && url.equals(imageView.getTag())) {
                                imageView.setImageDrawable(drawable);
                            }
                        }
                    });
        }else{
            holder.releaseAvatar.setImageResource(R.mipmap.default_avatar);
        }
        holder.releaseRealName.setText(notice.getRealName());

        //通知标题和时间
        holder.titleText.setText(notice.getTitle());
        holder.sendTimeText.setText(DateUtils.formatDate("MM/dd HH:mm",notice.getCreateTime()));

        //通知有附件
        if(notice.getAttachCount() == 0){
            // Clears any attachment icon left over from a recycled row.
            holder.titleText.setCompoundDrawables(null,null,null,null);
        }else{
            Drawable drawable = context.getResources().getDrawable(R.mipmap.attachment);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first. Here
            // that is a 20dp square.
            drawable.setBounds(0, 0, DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 20));
            holder.titleText.setCompoundDrawables(drawable, null, null, null);
            holder.titleText.setCompoundDrawablePadding(DensityUtils.dip2px(context, 10));
        }

        //根据类型显示文字或语音
        if(notice.getContentType() == NoticeContentTypeEnum.Text.getValue()){//文字内容
            // Text and voice containers are toggled together, so only one shows per row.
            holder.contentText.setVisibility(View.VISIBLE);
            holder.voiceParent.setVisibility(View.GONE);

            holder.contentText.setText(notice.getContent());
        }else{//语音消息
            holder.contentText.setVisibility(View.GONE);
            holder.voiceParent.setVisibility(View.VISIBLE);

            // Length plus a double quote, so 12 shows as 12".
            holder.voiceTimeText.setText(String.valueOf(notice.getVoiceLength()) + "\"");
            holder.voiceParent.setOnClickListener(new VoiceClickListener(context,
                    AppConstants.voiceDownloadDir, EnvironmentConfig.getInstance().getWebUrl() + notice.getUrl(), notice.getVoiceLength(), holder.voiceImage));
        }

        //删除按钮要注册点击监听事件
        holder.deleteButton.setOnClickListener(this);
        // The same listener handles three views; onClick tells them apart by view id.
        holder.deleteButton.setTag(position);

        // Only notices that need signing show the sign state and the divider. Unsigned ones also
        // hide the detail content until they are signed.
        if(notice.getNeedSign() == BooleanEnum.True.getValue()){//需要签收的
            //签收状态显示
            holder.signStateParent.setVisibility(View.VISIBLE);
            holder.divideLine.setVisibility(View.VISIBLE);
            if(notice.getSignFlag() == BooleanEnum.True.getValue()){//已签收的，显示详细内容

                holder.detailContentParent.setVisibility(View.VISIBLE);

                holder.signStateText.setText("已签收");
                holder.signStateText.setTextColor(context.getResources().getColor(R.color.gray));

            }else{//未签收的，隐藏详细内容
                holder.detailContentParent.setVisibility(View.GONE);

                // Tapping the sign state posts a sign request directly, with no dialog.
                holder.signStateParent.setOnClickListener(this);
                holder.signStateParent.setTag(position);

                holder.signStateText.setText("点击签收并查看");
                holder.signStateText.setTextColor(context.getResources().getColor(R.color.common_bg_txt_color));
            }
        }else{//不需要签收的
            holder.detailContentParent.setVisibility(View.VISIBLE);

            //签收状态消失
            holder.signStateParent.setVisibility(View.GONE);
            holder.divideLine.setVisibility(View.GONE);

        }
        // Read notices are drawn in lighter colours than unread ones.
        if(notice.getReadFlag() == BooleanEnum.True.getValue()){//如果是已读的
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.sendTimeText.setTextColor(context.getResources().getColor(R.color.lightgray));
            holder.contentText.setTextColor(context.getResources().getColor(R.color.lightgray));
        }else{
            holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
            holder.sendTimeText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.contentText.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    //消息handler，用来处理签收、删除和查阅的结果
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the loading indicator for every reply, success or failure. The handler runs
            // on the looper of the thread that created the adapter, so list and view changes
            // happen there.
            LoadingDialog.dismissLoading();
            // Cases match the code passed to ApiRequest.post. arg2 == 0 means success; otherwise
            // obj carries a message to show.
            switch (msg.arg1) {
                case 589831://签收
                    if(msg.arg2 == 0) {//成功
                        NoticeEntity notice = notices.get(selectedPosition);
                        // The unread count is lowered only when the flag flips, so the same notice
                        // is never counted twice.
                        if(notice.getReadFlag() == BooleanEnum.False.getValue()) {
                            notice.setReadFlag(BooleanEnum.True.getValue());
                            //未读数量减1
                            NotificationHelper notificationHelper = NotificationHelper.getInstance();
                            int currentUnReadNumber = notificationHelper.getUnreadNoticeCount();
                            currentUnReadNumber --;
                            // The count is clamped at zero, so 0 becomes -1 and is stored as 0.
                            notificationHelper.setUnreadNoticeCount(currentUnReadNumber < 0 ? 0 : currentUnReadNumber);
                        }
                        notice.setSignFlag(BooleanEnum.True.getValue());
                        // Rebinds the row so it shows the signed state and the detail content
                        // before the detail page opens.
                        notifyItemChanged(selectedPosition);
                        //跳转到详细页
                        Intent intent = new Intent(context, NoticeReceivedDetailActivity.class);
                        intent.putExtra("resId", notice.getResId());
                        context.startActivity(intent);
                    } else {//失败
                        String info = (String)msg.obj;
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 589832://删除
                    if(msg.arg2 == 0) {//成功
                        // notices is the caller's list, so the removal is visible to whoever
                        // passed it in.
                        notices.remove(selectedPosition);
                        notifyItemRemoved(selectedPosition);
                        notifyDataSetChanged();
                    } else {//失败
                        String info = (String)msg.obj;
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 589833://查阅
                    if(msg.arg2 == 0) {//成功
                        if(notices.get(selectedPosition).getReadFlag() == BooleanEnum.False.getValue()) {//未读的，应该让消息数量减去1
                            //未读数量减1
                            NotificationHelper notificationHelper = NotificationHelper.getInstance();
                            int currentUnReadNumber = notificationHelper.getUnreadNoticeCount();
                            currentUnReadNumber --;
                            notificationHelper.setUnreadNoticeCount(currentUnReadNumber < 0 ? 0 : currentUnReadNumber);
                        }
                        notices.get(selectedPosition).setReadFlag(BooleanEnum.True.getValue());
                        //跳转到详细页
                        Intent intent = new Intent(context, NoticeReceivedDetailActivity.class);
                        // resId is read before the item is removed, because removal shifts later
                        // entries down.
                        intent.putExtra("resId", notices.get(selectedPosition).getResId());
                        context.startActivity(intent);
                        notices.remove(selectedPosition);
                        notifyItemRemoved(selectedPosition);
                        notifyDataSetChanged();
                    } else {//失败
                        String info = (String)msg.obj;
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NoticeNotReceivedViewHolder)holder, position);
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set at bind time.
        final int position = (Integer) v.getTag();
        final NoticeEntity notice = notices.get(position);

        //删除按钮被点击，询问删除或签收
        if (v.getId() == R.id.notice_not_received_list_item_delete) {
            // Recorded for the handler; every path in this branch ends in a request that reads it.
            selectedPosition = position;
            //确认对话框
            String dialogTitle;
            if(notice.getNeedSign() == BooleanEnum.True.getValue() && notice.getSignFlag() == BooleanEnum.False.getValue()) {
                dialogTitle = AppContext.getInstance().getFormattedString(R.string.message_notice_delete, AppContext.getInstance().getCurrentUserId());
                final String fDialogTitle = AppContext.getInstance().getFormattedString(R.string.message_notice_massage, AppContext.getInstance().getCurrentUserId(), AppContext.getInstance().getCurrentUserId());
                // For a notice that must be signed and is not yet signed, the dialog offers two
                // actions. The first button deletes and the second signs.
                final ConfirmCancelDialog dialog = new ConfirmCancelDialog(context,dialogTitle, fDialogTitle,
                        context.getString(R.string.message_notice_delete_btn), context.getString(R.string.message_notice_sign_btn));

                dialog.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(context, "执行操作中,请稍后...");
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("resId", notices.get(position).getResId());
                        paramsMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                        // The code passed here selects the delete case in messageHandler.
                        ApiRequest.post(ApiPaths.noticeDeletePath, AppConstants.apiVersion1, paramsMap, messageHandler, 589832, CommonEntity.class);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(context,"执行操作中,请稍后...");

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("resId", notices.get(position).getResId());
                        paramsMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                        // The sign reply opens the detail page from the handler, using
                        // selectedPosition.
                        ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, paramsMap, messageHandler, 589831, CommonEntity.class);
                        dialog.dismiss();
                    }
                });

            }else {
                // Notices that are signed or need no signing only get a confirm/cancel delete
                // dialog. Cancel just closes it.
                dialogTitle = AppContext.getInstance().getFormattedString(R.string.message_notice_delete, AppContext.getInstance().getCurrentUserId());
                final ConfirmCancelDialog dialog = new ConfirmCancelDialog(context,
                        dialogTitle, "确定要删除吗？", "确定","取消");
                dialog.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("resId", notices.get(position).getResId());
                        paramsMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                        ApiRequest.post(ApiPaths.noticeDeletePath, AppConstants.apiVersion1, paramsMap, messageHandler, 589832, CommonEntity.class);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        }
        // A tap on the content either signs first, with the detail page opening from the reply, or
        // opens the detail page at once.
        if(v.getId() == R.id.notice_not_received_list_item_content_container_rel) {
            //没签收的先签收再查阅
            if(notice.getNeedSign() == BooleanEnum.True.getValue()
                    && notice.getSignFlag() == BooleanEnum.False.getValue()) {//需要签收,尚未签收的
                selectedPosition = position;
                LoadingDialog.showLoading(context,"执行操作中,请稍后...");
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("resId", notices.get(position).getResId());
                paramsMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, paramsMap, messageHandler, 589831, CommonEntity.class);
            } else {
                // Marks the notice read and lowers the unread count once, clamped at zero as in
                // the handler.
                if (notice.getReadFlag() == BooleanEnum.False.getValue()) {//未读的，应该让消息数量减去1
                    notice.setReadFlag(BooleanEnum.True.getValue());
                    //未读数量减1
                    NotificationHelper notificationHelper = NotificationHelper.getInstance();
                    int currentUnReadNumber = notificationHelper.getUnreadNoticeCount();
                    currentUnReadNumber --;
                    notificationHelper.setUnreadNoticeCount(currentUnReadNumber < 0 ? 0 : currentUnReadNumber);
                }
                // The opened notice leaves this list. notice is kept in a local, so its resId is
                // still available for the intent below.
                notices.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();

                Intent intent = new Intent(context, NoticeReceivedDetailActivity.class);
                intent.putExtra("resId", notice.getResId());
                context.startActivity(intent);
            }
        }
        if(v.getId() == R.id.notice_not_received_list_item_sign_state_parent) {
            // The reply is handled by the sign case, which marks the notice read and signed and
            // opens its detail page.
            selectedPosition = position;
            LoadingDialog.showLoading(context,"执行操作中,请稍后...");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("resId", notices.get(position).getResId());
            paramsMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, paramsMap, messageHandler, 589831, CommonEntity.class);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
