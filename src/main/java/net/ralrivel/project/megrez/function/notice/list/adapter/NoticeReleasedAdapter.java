/*
 * Shows the notices the current user has released as swipeable RecyclerView rows, each with a
 * title, send time, an optional attachment icon, either text or playable voice content, and a
 * summary of how many recipients have not yet signed or read. Taps on the row body, the sign-state
 * area and the delete button all go to onClick(View), which reads back the row position stored in
 * the view's tag and acts on the view id. A confirmed delete records the row in selectedPosition
 * and posts a delete request that reports back through the handler with a request code. On success
 * the handler removes the row at selectedPosition and redraws the list. Row-body taps go to an
 * optional OnContainerClickListener, and sign-state taps open NoticeSignReadActivity for that
 * notice.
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
import net.ralrivel.project.megrez.function.notice.list.NoticeSignReadActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.DensityUtils;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmCancelDialog;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;
import net.ralrivel.project.megrezlib.widget.swipe.CustomSwipeLayout;

public class NoticeReleasedAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private OnContainerClickListener containerClickListener;
    /**
     * Backing list, held by reference to the caller's list; rows, positions and deletions all
     * index into it.
     */
    private List<NoticeEntity> notices2;
    /**
     * Row chosen for deletion, written when the delete button is tapped and read later by the
     * handler once the delete response arrives.
     */
    private int selectedPosition;

    //删除请求结果：成功则移除对应条目
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, whatever its code, so the loading indicator is always closed
            // once a response arrives.
            LoadingDialog.dismissLoading();
            // arg1 carries the request code given to ApiRequest.post; only the delete request's
            // code is handled.
            switch (msg.arg1) {
                case 589832:
                    // A nonzero arg2 is treated as failure, with obj holding the error text to
                    // show.
                    if (msg.arg2 != 0) {
                        //获取错误信息
                        String errMsg = (String) msg.obj;
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // A full notifyDataSetChanged rebinds every row, so the position tags on
                        // rows after the removed one are rewritten to match the shorter list.
                        notices2.remove(selectedPosition);
                        notifyDataSetChanged();
                    }
                    break;
            }

        }
    };

    public NoticeReleasedAdapter(Context context, List<NoticeEntity> notices) {
        this.context = context;
        this.notices2 = notices;
    }

    public List<NoticeEntity> getNotices() {
        return notices2;
    }

    /**
     * Swaps the list reference without notifying RecyclerView; the caller has to trigger a
     * refresh.
     */
    public void setNotices(List<NoticeEntity> notices) {
        this.notices2 = notices;
    }

    public void setContainerClickListener(OnContainerClickListener containerClickListener) {
        this.containerClickListener = containerClickListener;
    }

    /**
     * attachToRoot is false so RecyclerView attaches the row itself; the view type is ignored
     * because there is only one layout.
     */
    public NoticeReleasedViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {
        return new NoticeReleasedViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_released_list_item, viewGroup, false));
    }

    public void bindViewHolder(NoticeReleasedViewHolder viewHolder, int position) {
        final NoticeEntity item = notices2.get(position);
        //重置滑动菜单状态
        viewHolder.swipeLayout.animateToState(1);

        //用于点击事件
        viewHolder.container.setOnClickListener(this);
        // The tag holds the position at bind time; onClick unboxes it to find the notice.
        viewHolder.container.setTag(position);

        viewHolder.signStateContainer.setOnClickListener(this);
        viewHolder.signStateContainer.setTag(position);

        //标题
        viewHolder.titleText.setText(item.getTitle());
        //发布时间
        viewHolder.sendTimeText.setText(DateUtils.formatDate("MM-dd HH:mm", item.getCreateTime()));

        //公告包含附件的Icon
        if (item.getAttachCount() == 0) {
            // Clears any icon left on a recycled holder by an earlier notice that had attachments.
            viewHolder.titleText.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.attachment);
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set here to
            // a 20dp square.
            drawable.setBounds(0, 0, DensityUtils.dip2px(context, 20.0F), DensityUtils.dip2px(context, 20.0F));
            viewHolder.titleText.setCompoundDrawables(null, null, drawable, null);
            viewHolder.titleText.setCompoundDrawablePadding(DensityUtils.dip2px(context, 10.0F));
        }

        //声音或者文字内容
        if (item.getContentType() == NoticeContentTypeEnum.Text.getValue()) {

            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.voiceContainer.setVisibility(View.GONE);
            viewHolder.contentText.setText(item.getContent());
        } else {
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.voiceContainer.setVisibility(View.VISIBLE);

            //语音时长
            viewHolder.voiceTimeText.setText(String.valueOf(item.getVoiceLength()) + "\"");

            //点击播放语音
            viewHolder.voiceContainer.setOnClickListener(new VoiceClickListener(context, AppConstants.voiceDownloadDir,
                    EnvironmentConfig.getInstance().getWebUrl() + item.getUrl(), item.getVoiceLength(), viewHolder.voiceImage));
        }

        //删除按钮
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.deleteButton.setTag(position);

        //设置签收状态
        int unSignNum = item.getSendNum() - item.getSignNum();
        int unReadNum = item.getSendNum() - item.getReadNum();
        viewHolder.signStateText.setText(item.getNeedSign() == BooleanEnum.True.getValue() ?
                (unSignNum > 0 ?
                        String.format(context.getResources().getString(R.string.notice_received_list_item_unsign_num), unSignNum)
                        : context.getResources().getString(R.string.notice_received_list_item_all_sign))
                : (unReadNum > 0 ?
                String.format(context.getResources().getString(R.string.notice_received_list_item_unread_num), unReadNum)
                : context.getResources().getString(R.string.notice_received_list_item_all_read)));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes the view type along, although inflateViewHolder ignores it.
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, unlike SearchHistoryAdapter, which treats null as empty.
        return notices2.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((NoticeReleasedViewHolder) viewHolder, i);
    }

    /**
     * Takes the position and view id directly rather than from a tagged view, and otherwise
     * follows the same three branches as onClick(View). Its delete prompt is a ConfirmCancelDialog
     * whose message is formatted with the current user id.
     */
    public void onClick(int position, int viewId) {
        if (viewId == R.id.notice_released_list_item_delete) {
            selectedPosition = position;
            //提示用户是否删除
            String message = AppContext.getInstance().getFormattedString(R.string.message_notice_delete, AppContext.getInstance().getCurrentUserId());
            final ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, message, "确定要删除吗？", "确定", "取消");
            dialog.show(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除公告
                            Map<String, String> params = new HashMap<>();
                            // Reads selectedPosition when the confirm button is pressed, not when
                            // the dialog opens.
                            params.put("resId", notices2.get(selectedPosition).getResId());
                            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                            // The result returns to handler under the same request code that
                            // handleMessage matches.
                            ApiRequest.post(ApiPaths.noticeDeletePath, AppConstants.apiVersion1, params, handler, 589832, CommonEntity.class);
                            //关闭框
                            dialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
        }

        if (viewId == R.id.notice_released_list_item_container) {
            if (containerClickListener != null) {
                containerClickListener.onContainerClick(position);
            }
        }

        //跳转签收状态页面
        if (viewId == R.id.notice_released_list_item_sign_state_parent) {
            Intent intent = new Intent(context, NoticeSignReadActivity.class);
            // Passes the notice's needSign flag and resId so the opened screen knows which notice
            // to show and whether to report signing or reading.
            intent.putExtra("needSign", notices2.get(position).getNeedSign());
            intent.putExtra("resId", notices2.get(position).getResId());
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(final View view) {
        // Only views tagged with an Integer in bindViewHolder should be routed here; the cast
        // unboxes that tag.
        final int position = (int) view.getTag();

        if (view.getId() == R.id.notice_released_list_item_delete) {
            // Stored so the handler knows which row to remove once the server confirms the delete.
            selectedPosition = position;
            //提示用户是否删除
            final ConfirmDialog dialog = new ConfirmDialog(context, "确定要删除吗？", "确定", "取消");
            // The colours are passed as resource ids, not as resolved colour values.
            dialog.setConfirmTextColor(R.color.royalblue);
            dialog.setCancelTextColor(R.color.gray);
            dialog.showTwoButtonsPlain(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除公告
                            Map<String, String> params = new HashMap<>();
                            // Uses the position captured from the tag when the dialog opened.
                            params.put("resId", notices2.get(position).getResId());
                            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                            // Same request code as the handler's case, so a successful response
                            // removes the row at selectedPosition.
                            ApiRequest.post(ApiPaths.noticeDeletePath, AppConstants.apiVersion1, params, handler, 589832, CommonEntity.class);
                            //关闭框
                            dialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );


        }

        if (view.getId() == R.id.notice_released_list_item_container) {
            if (containerClickListener != null) {
                containerClickListener.onContainerClick(position);
            }
        }

        //跳转签收状态页面
        if (view.getId() == R.id.notice_released_list_item_sign_state_parent) {
            Intent intent = new Intent(context, NoticeSignReadActivity.class);
            intent.putExtra("needSign", notices2.get(position).getNeedSign());
            intent.putExtra("resId", notices2.get(position).getResId());
            context.startActivity(intent);
        }
    }

    /**
     * Implemented by the host screen; receives the adapter position stored on the tapped row.
     */
    public interface OnContainerClickListener {
        void onContainerClick(int position);
    }

    /**
     * Looks up each child view once when the row is inflated, so binding only sets values on
     * cached references.
     */
    class NoticeReleasedViewHolder extends RecyclerView.ViewHolder{
        CustomSwipeLayout swipeLayout;
        RelativeLayout container;
        TextView titleText;

        TextView sendTimeText;

        TextView contentText;
        RelativeLayout voiceContainer;
        ImageView voiceImage;
        TextView voiceTimeText;

        RelativeLayout signStateContainer;
        TextView signStateText;

        LinearLayout deleteButton;

        public NoticeReleasedViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (CustomSwipeLayout)itemView.findViewById(R.id.notice_released_list_item_swipelayout);
            container = (RelativeLayout)itemView.findViewById(R.id.notice_released_list_item_container);
            titleText = (TextView)itemView.findViewById(R.id.notice_released_list_item_title);
            sendTimeText = (TextView)itemView.findViewById(R.id.notice_released_list_item_send_time);
            contentText = (TextView)itemView.findViewById(R.id.notice_released_list_item_content);
            voiceContainer = (RelativeLayout)itemView.findViewById(R.id.notice_released_list_item_voice_parent);
            voiceImage = (ImageView)itemView.findViewById(R.id.notice_released_list_item_voice_img);
            voiceTimeText = (TextView)itemView.findViewById(R.id.notice_released_list_item_voice_time);
            signStateContainer = (RelativeLayout)itemView.findViewById(R.id.notice_released_list_item_sign_state_parent);
            signStateText = (TextView)itemView.findViewById(R.id.notice_released_list_item_sign_state);
            deleteButton = (LinearLayout)itemView.findViewById(R.id.notice_released_list_item_delete);
        }
    }

}
