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
import net.ralrivel.project.megrez.entity.NoticeUnReadDataEntity;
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
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;
import net.ralrivel.project.megrezlib.widget.swipe.CustomSwipeLayout;

/**
 * 收到的通知适配器
 */
public class NoticeReceivedAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<NoticeEntity> notices;
    // 标记下当前操作的item角标，供请求回调时使用
    private int selectedPosition = 0;

    public NoticeReceivedAdapter(Context context, List<NoticeEntity> notices) {
        this.context = context;
        this.notices = notices;
    }

    public List<NoticeEntity> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeEntity> notices) {
        this.notices = notices;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public NoticeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_received_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
        bindNoticeItem(noticeViewHolder, position);
    }

    public void bindNoticeItem(NoticeViewHolder holder, int position) {
        final NoticeEntity notice = notices.get(position);
        holder.swipeLayout.animateToState(1);
        holder.contentContainer.setOnClickListener(this);
        holder.contentContainer.setTag(position);

        // 设置头像
        if (StringUtils2.isNotEmpty(notice.getSenderThumb())) {
            String imageUrl = EnvironmentConfig.getInstance().getWebUrl() + notice.getSenderThumb();
            holder.releaseAvatar.setTag(imageUrl);
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), imageUrl, holder.releaseAvatar, context.getResources().getDrawable(R.mipmap.default_avatar),
                    new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable drawable, String imageUrl, ImageView imageView) {
                            if (drawable != null) {
                                if (imageUrl.equals(imageView.getTag())) {
                                    imageView.setImageDrawable(drawable);
                                }
                            }
                        }
                    });
        } else {
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), null, holder.releaseAvatar, null, null);
            holder.releaseAvatar.setImageResource(R.mipmap.default_avatar);
        }

        // 发布者真实姓名
        holder.releaseRealName.setText(notice.getRealName());
        // 标题
        holder.titleView.setText(notice.getTitle());
        // 发送时间
        holder.sendTimeView.setText(DateUtils.formatDate("MM/dd HH:mm", notice.getCreateTime()));

        // 设置「是否有附件」
        if (notice.getAttachCount() == 0) {
            holder.titleView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable attachment = context.getResources().getDrawable(R.mipmap.attachment);
            attachment.setBounds(0, 0, DensityUtils.dip2px(context, 20.0F), DensityUtils.dip2px(context, 20.0F));
            holder.titleView.setCompoundDrawables(null, null, attachment, null);
            holder.titleView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 10.0F));
        }

        // 文本、语音 - 区分是哪种格式的通知
        if (notice.getContentType() == NoticeContentTypeEnum.Text.getValue()) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.voiceParent.setVisibility(View.GONE);
            holder.contentView.setText(notice.getContent());
        } else {
            holder.contentView.setVisibility(View.GONE);
            holder.voiceParent.setVisibility(View.VISIBLE);
            holder.voiceTimeView.setText(String.valueOf(notice.getVoiceLength()) + "\"");

            // 语音点击监听动作(播放语音)
            holder.voiceParent.setOnClickListener(new VoiceClickListener(context, AppConstants.voiceDownloadDir, EnvironmentConfig.getInstance().getWebUrl() + notice.getUrl(), notice.getVoiceLength(), holder.voiceImage));
        }

        // 删除
        holder.deleteButton.setOnClickListener(this);
        holder.deleteButton.setTag(position);

        // 是否需要签收
        if (notice.getNeedSign() == BooleanEnum.True.getValue()) {
            holder.signStateParent.setVisibility(View.VISIBLE);
            holder.divideLine.setVisibility(View.VISIBLE);

            // 已签收
            if (notice.getSignFlag() == BooleanEnum.True.getValue()) {
                holder.detailContentParent.setVisibility(View.VISIBLE);
                holder.signStateParent.setClickable(false);
                holder.signStateView.setText("已签收");
                holder.signStateView.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.detailContentParent.setVisibility(View.GONE);
                holder.signStateParent.setOnClickListener(this);
                holder.signStateParent.setClickable(true);
                holder.signStateParent.setTag(position);
                holder.signStateView.setText("点击签收并查看");
                holder.signStateView.setTextColor(context.getResources().getColor(R.color.common_bg_txt_color));
            }
        } else {
            holder.detailContentParent.setVisibility(View.VISIBLE);
            holder.signStateParent.setVisibility(View.GONE);
            holder.divideLine.setVisibility(View.GONE);
        }

        // 已读
        if (notice.getReadFlag() == BooleanEnum.True.getValue()) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.sendTimeView.setTextColor(context.getResources().getColor(R.color.lightgray));
            holder.contentView.setTextColor(context.getResources().getColor(R.color.lightgray));
        } else {
            // 未读
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
            holder.sendTimeView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.contentView.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void onClick(View v) {
        final int position = (int) v.getTag();
        final NoticeEntity notice = notices.get(position);
        if (v.getId() == R.id.notice_received_list_item_delete) {
            selectedPosition = position;
            // 需要签收但未签收
            if (notice.getNeedSign() == BooleanEnum.True.getValue() && notice.getSignFlag() == BooleanEnum.False.getValue()) {
                String content = AppContext.getInstance().getFormattedString(R.string.message_notice_massage, AppContext.getInstance().getCurrentUserId(), AppContext.getInstance().getCurrentUserId());
                final ConfirmDialog dialog = new ConfirmDialog(context, content, "立即签收", "删除");
                dialog.setConfirmTextColor(R.color.royalblue);
                dialog.setCancelTextColor(R.color.gray);
                dialog.showTwoButtonsPlain(new View.OnClickListener() { // 立即签收
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(context, "执行操作中,请稍后...");
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", notices.get(position).getResId());
                        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                        ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, params, handler, 589831, CommonEntity.class);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() { // 不签收
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(context, "执行操作中,请稍后...");
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", notices.get(position).getResId());
                        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                        ApiRequest.post(ApiPaths.noticeDeletePath, AppConstants.apiVersion1, params, handler, 589832, CommonEntity.class);
                        dialog.dismiss();
                    }
                });
            } else {
                // 无需签收
                final ConfirmDialog dialog = new ConfirmDialog(context, "确定要删除吗？", "确定", "取消");
                dialog.setConfirmTextColor(R.color.royalblue);
                dialog.setCancelTextColor(R.color.gray);
                dialog.showTwoButtonsPlain(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", notices.get(position).getResId());
                        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                        ApiRequest.post(ApiPaths.noticeDeletePath, AppConstants.apiVersion1, params, handler, 589832, CommonEntity.class);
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
        if (v.getId() == R.id.notice_received_list_item_content_container) {
            // 如果需要签收但是没签
            if (notice.getNeedSign() == BooleanEnum.True.getValue() && notice.getSignFlag() == BooleanEnum.False.getValue()) {
                selectedPosition = position;
                LoadingDialog.showLoading(context, "执行操作中,请稍后...");
                Map<String, String> params = new HashMap<>();
                params.put("resId", notice.getResId());
                params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, params, handler, 589831, CommonEntity.class);
            } else {
                // 无需签收时
                // 减少系统「未读消息计数」
                if (notice.getReadFlag() == BooleanEnum.False.getValue()) {
                    notice.setReadFlag(BooleanEnum.True.getValue());
                    NotificationHelper helper = NotificationHelper.getInstance();
                    int unreadCount = helper.getUnreadNoticeCount() - 1;
                    helper.setUnreadNoticeCount(unreadCount >= 0 ? unreadCount : 0);
                }
                // 刷新界面
                notifyItemChanged(position);
                Intent intent = new Intent(context, NoticeReceivedDetailActivity.class);
                intent.putExtra("resId", notice.getResId());
                context.startActivity(intent);
            }
        }
        if (v.getId() == R.id.notice_received_list_item_sign_state_parent) {
            selectedPosition = position;
            LoadingDialog.showLoading(context, "执行操作中,请稍后...");
            Map<String, String> params = new HashMap<>();
            params.put("resId", notice.getResId());
            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, params, handler, 589831, CommonEntity.class);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // 签收
                case 589831:
                    if (msg.arg2 == 0) {
                        final NoticeEntity notice = notices.get(selectedPosition);
                                // 减少系统「未读消息计数」
                                if (notice.getReadFlag() == BooleanEnum.False.getValue()) {
                                   notice.setReadFlag(BooleanEnum.True.getValue());
                                    NotificationHelper helper = NotificationHelper.getInstance();
                                    int unreadCount = helper.getUnreadNoticeCount() - 1;
                                    helper.setUnreadNoticeCount(unreadCount >= 0 ? unreadCount : 0);
                                }
                                // 设置「签收状态」
                                notice.setSignFlag(BooleanEnum.True.getValue());
                                // 刷新界面
                                notifyItemChanged(selectedPosition);
                                // 跳转到查看详情界面
                                Intent intent = new Intent(context, NoticeReceivedDetailActivity.class);
                                        intent.putExtra("resId", notice.getResId());
                                context.startActivity(intent);
                    }else {
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 删除
                case 589832:
                    if (msg.arg2 == 0) {
                        // 系统未读消息数不变
                        // 移除列表中数据
                        notices.remove(selectedPosition);
                        notifyDataSetChanged();
                    }else {
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 签收后重新获取未读数
                case 589833:
                    if (msg.arg2 == 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                        ApiRequest.post(ApiPaths.findUnreadCountPath, AppConstants.apiVersion1, params, handler, 589888, NoticeUnReadDataEntity.class);
                    }else {
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 未读数返回
                case 589888:
                    if (msg.arg2 == 0) {
                        NoticeUnReadDataEntity entity = (NoticeUnReadDataEntity)msg.obj;
                        if (entity != null) {
                            // 保存未读数
                            int unreadCount = entity.getUnreadNoticeCount();
                            NotificationHelper helper = NotificationHelper.getInstance();
                            helper.setUnreadNoticeCount(unreadCount);
                            // Refresh ui.
                            notices.get(selectedPosition).setReadFlag(BooleanEnum.True.getValue());
                            notifyItemChanged(selectedPosition);
                            // 跳转到查看详情界面
                            Intent intent = new Intent(context, NoticeReceivedDetailActivity.class);
                            intent.putExtra("resId", notices.get(selectedPosition).getResId());
                            context.startActivity(intent);
                        }
                    }else {
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    class NoticeViewHolder extends RecyclerView.ViewHolder {

        CustomSwipeLayout swipeLayout;

        RelativeLayout contentContainer;

        // 发布者头像
        RoundedImageView releaseAvatar;

        // 发布者realName
        TextView releaseRealName;

        // 标题
        TextView titleView;

        // 发送时间
        TextView sendTimeView;

        // 详情部分
        LinearLayout detailContentParent;

        // 文本
        TextView contentView;

        // 语音
        RelativeLayout voiceParent;

        ImageView voiceImage;

        TextView voiceTimeView;

        // 签收状态
        LinearLayout signStateParent;

        TextView signStateView;

        // 删除
        LinearLayout deleteButton;

        // 分割线
        View divideLine;

        public NoticeViewHolder(View v) {
            super(v);

            swipeLayout = (CustomSwipeLayout) v.findViewById(R.id.notice_received_list_item_swipelayout);

            contentContainer = (RelativeLayout) v.findViewById(R.id.notice_received_list_item_content_container);

            releaseAvatar = (RoundedImageView) v.findViewById(R.id.notice_received_list_item_release_avatar);

            releaseRealName = (TextView) v.findViewById(R.id.notice_received_list_item_release_realname);

            titleView = (TextView) v.findViewById(R.id.notice_received_list_item_title);

            sendTimeView = (TextView) v.findViewById(R.id.notice_received_list_item_send_time);

            detailContentParent = (LinearLayout) v.findViewById(R.id.notice_received_list_item_detail_content_parent);

            contentView = (TextView) v.findViewById(R.id.notice_received_list_item_content);

            voiceParent = (RelativeLayout) v.findViewById(R.id.notice_received_list_item_voice_parent);

            voiceImage = (ImageView) v.findViewById(R.id.notice_received_list_item_voice_img);

            voiceTimeView = (TextView) v.findViewById(R.id.notice_received_list_item_voice_time);

            signStateParent = (LinearLayout) v.findViewById(R.id.notice_received_list_item_sign_state_parent);

            signStateView = (TextView) v.findViewById(R.id.notice_received_list_item_sign_state);

            deleteButton = (LinearLayout) v.findViewById(R.id.notice_received_list_item_delete);

            divideLine = (View) v.findViewById(R.id.notice_received_list_item_divide_line);
        }
    }
}
