/*
 * Shows a notice the current user received and lets them sign for it or, unless they are a
 * student, forward it. onCreate inflates the layout, clears the notice's system notification and
 * binds the views. Each onResume then posts a detail request, and the handler fills in title,
 * author, date, location, text or voice content and the attachment grid from the reply. Tapping an
 * attachment opens either an image preview over all image attachments or a single-file preview.
 * The sign button posts a sign request whose reply greys the button out, and both requests share
 * one handler, told apart by the number in msg.arg1.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeDetailDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.voice.VoiceClickListener;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeAttachAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.NotificationHelper;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 通知-我接收的
 */
public class NoticeReceivedDetailActivity extends SubFragmentActivity implements View.OnClickListener {


    /**
     * 通知详情
     */
    private NoticeDetailDataEntity notice;
    /**
     * 附件列表适配器
     */
    private NoticeAttachAdapter attachmentAdapter;


    /**
     * 主容器 ScroView
     */
    private ScrollView containerScroll;

    /**
     * 通知标题
     */
    private TextView titleView;

    /**
     * 附件信息
     */
    private TextView attachmentNumView;

    /**
     * 发布人实名
     */
    private TextView releaseNameView;

    /**
     * 发布时间
     */
    private TextView releaseDateView;

    /**
     * 位置信息
     */
    private TextView locationView;

    /**
     * 附件Layout
     */
    private LinearLayout attachmentLayout;

    /**
     * 附件数量
     */
    private TextView attachmentSizeView;

    /**
     * 附件GridView
     */
    private GridView attachmentGrid;

    /**
     * 通知文本内容
     */
    private TextView contentView;

    /**
     * 语音父View
     */
    private RelativeLayout voiceLayout;

    /**
     * 语音图标
     */
    private ImageView voiceImage;

    /**
     * 语音时间
     */
    private TextView voiceTime;


    /**
     * 签收区域
     */
    private LinearLayout signLayout;

    /**
     * 签收
     */
    private TextView signView;

    /**
     * 通知ID
     */
    private String noticeId;


    /**
     * Binds every view field and wires the attachment count and sign button to onClick; it must
     * run after showContentView in onCreate, since findViewById finds nothing before the layout is
     * inflated.
     */
    private void registerSendReceiver() {
        containerScroll = (ScrollView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_container_sv);
        titleView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_title);
        attachmentNumView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_attachment_num);
        attachmentNumView.setOnClickListener(this);

        releaseNameView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_release_real_name);
        releaseDateView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_release_date);
        locationView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_location);
        attachmentLayout = (LinearLayout) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_attachment_llay);
        attachmentSizeView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_attachment_num_size);
        attachmentGrid = (GridView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_attachment_gv);
        contentView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_content);

        voiceLayout = (RelativeLayout) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_voice_parent);
        voiceImage = (ImageView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_voice_img);
        voiceTime = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_voice_time);


        signLayout = (LinearLayout) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_sign_LinearLayout);
        signView = (TextView) findViewById(net.ralrivel.project.megrez.R.id.activity_notice_received_detail_sign);
        signView.setOnClickListener(this);

    }


    /**
     * True only when the current user's role code equals the Student value; onCreate uses it to
     * hide the header's right button so students get no forward action.
     */
    private boolean layoutHeaderAndContent() {
        if (userManager.getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below then covers this screen's
        // ids, and any other id falls through to default and does nothing here.
        super.onClick(v);

        switch (v.getId()) {
            case net.ralrivel.project.megrez.R.id.activity_notice_received_detail_attachment_num:
                //滚动到指定位置
                containerScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        attachmentGrid.getLocationOnScreen(location);
                        // The target is the grid's top on screen minus the scroll view's height,
                        // clamped at zero; for example a grid at screen y 1500 in a 1200-high
                        // scroll view scrolls to 300, while one at 900 gives -300 and scrolls to
                        // 0.
                        int y = location[1] - containerScroll.getMeasuredHeight();
                        if (y < 0) {
                            y = 0;
                        }
                        containerScroll.smoothScrollTo(0, y);
                    }
                });

                break;
            case net.ralrivel.project.megrez.R.id.base_header_right_btn:
                //转发
                Intent forwardMsgIntent = new Intent(this, NoticeReleaseActivity.class);
                // Passes the notice stored by the last successful detail reply, and marks the
                // release screen's mode with the Forward target value.
                forwardMsgIntent.putExtra("notice", notice);
                forwardMsgIntent.putExtra("comTarget",ReleasedNoticeTargetEnum.Forward.getValue());
                startActivity(forwardMsgIntent);

                break;
            case net.ralrivel.project.megrez.R.id.activity_notice_received_detail_sign:
                // The loading dialog stays up until handler dismisses it, which it does first on
                // every message it receives.
                LoadingDialog.showLoading(this, "执行操作中,请稍后...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("resId", noticeId);
                params.put("userId", userManager.getCurrentUser().getUserId());
                // The number 589831 is matched against msg.arg1 in handler to pick the sign
                // branch.
                ApiRequest.post(ApiPaths.noticeSignPath, AppConstants.apiVersion1, params,
                        handler, 589831, CommonEntity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(getLayoutInflater().inflate(net.ralrivel.project.megrez.R.layout.activity_notice_received_detail, null), false, false);

        // The last argument hides the right header button for students and shows it otherwise,
        // matching the forward listener that is set only for non-students.
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, (layoutHeaderAndContent() ? View.GONE : View.VISIBLE));
        if (!layoutHeaderAndContent()) {
            rightButton.setText("转发");
            rightButton.setOnClickListener(this);
        }
        titleText.setText(globalManager.getFormattedString(net.ralrivel.project.megrez.R.string.notice_detail, globalManager.getCurrentUserId()));


        // The notice id from the launching intent is used both to clear its notification and as
        // resId in every request below.
        noticeId = getIntent().getStringExtra("resId");

        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        notificationHelper.cancelNotice(noticeId);
        // Only launches marked as coming from a notification lower the unread count, by one and
        // never below zero: a count of 0 would become -1 and is clamped back to 0.
        if (getIntent().getBooleanExtra("isNotification", false)) {
            int unreadNoticeCount = notificationHelper.getUnreadNoticeCount();
            unreadNoticeCount--;
            if (unreadNoticeCount < 0) {
                unreadNoticeCount = 0;
            }
            notificationHelper.setUnreadNoticeCount(unreadNoticeCount);
        }

        registerSendReceiver();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the details and sign state are re-fetched
        // each time the user comes back to this screen; 589840 routes the reply to the detail
        // branch of handler.
        LoadingDialog.showLoading(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("resId", noticeId);
        params.put("userId", userManager.getCurrentUser().getUserId());
        ApiRequest.post(ApiPaths.noticeDetailPath, AppConstants.apiVersion1, params,
                handler, 589840, NoticeDetailDataEntity.class);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing before the switch closes the dialog for both requests and for any unknown
            // arg1.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589831:
                    // An arg2 of 0 marks success; any other value carries an error text in
                    // msg.obj, shown as a toast.
                    if (msg.arg2 == 0) {
                        //签收成功
                        signView.setText(getString(net.ralrivel.project.megrez.R.string.notice_received_detail_signed));
                        signView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        signView.setTextColor(getResources().getColor(net.ralrivel.project.megrez.R.color.gray));
                    } else {
                        String error = (String) msg.obj;
                        Toast.makeText(NoticeReceivedDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 589840:
                    if (msg.arg2 == 0) {
                        notice = (NoticeDetailDataEntity) msg.obj;
                        titleView.setText(notice.getTitle());
                        releaseNameView.setText(notice.getAuthor());
                        releaseDateView.setText(DateUtils.formatDateWithWeekday(notice.getCreateTime()));
                        String loc = notice.getLocation();
                        // The location line is emptied and hidden when the notice has none, rather
                        // than leaving a blank row.
                        locationView.setText(StringUtils2.isNotEmpty(loc) ? loc : "");
                        locationView.setVisibility(StringUtils2.isNotEmpty(loc) ? View.VISIBLE : View.GONE);
                        attachmentSizeView.setText(String.format(getResources().getString(net.ralrivel.project.megrez.R.string.notice_released_detail_attachment_num), notice.getAttachCount()));
                        // Only the Text content type shows the text view; every other type is
                        // treated as voice, played from the web base URL joined with the notice's
                        // url.
                        if (notice.getContentType() == NoticeContentTypeEnum.Text.getValue()) {
                            contentView.setVisibility(View.VISIBLE);
                            voiceLayout.setVisibility(View.GONE);
                            contentView.setText(notice.getContent());
                        } else {
                            contentView.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.VISIBLE);
                            voiceLayout.setOnClickListener(new VoiceClickListener(
                                    NoticeReceivedDetailActivity.this, AppConstants.voiceDownloadDir, EnvironmentConfig.getInstance().getWebUrl() + notice.getUrl(), notice.getVoiceLength(), voiceImage));
                            // The voice length is shown with a double-quote mark appended, e.g. 12
                            // becomes 12".
                            voiceTime.setText(String.valueOf(notice.getVoiceLength()) + "\"");
                        }

                        //附件
                        if (notice.getAttachCount() == 0) {
                            attachmentLayout.setVisibility(View.GONE);
                            attachmentNumView.setVisibility(View.GONE);
                        } else {
                            attachmentLayout.setVisibility(View.VISIBLE);
                            attachmentLayout.setOnClickListener(NoticeReceivedDetailActivity.this);
                            attachmentNumView.setVisibility(View.VISIBLE);
                            attachmentNumView.setText(String.valueOf(notice.getAttachCount()));
                            //GridView
                            final List<NoticeAttachEntity> attachList = notice.getAttachList();
                            attachmentAdapter = new NoticeAttachAdapter(NoticeReceivedDetailActivity.this, attachList);
                            attachmentAdapter.setListener(new NoticeAttachAdapter.OnAttachClickListener() {
                                @Override
                                public void onAttachClick(int position) {
                                    Intent intent = null;
                                    NoticeAttachEntity attachEntity = attachList.get(position);
                                    //如果是图片
                                    int fileType = attachEntity.getFileType();
                                    // Jpg, Jpeg and Png count as images; everything else opens the
                                    // file preview.
                                    if (fileType == FileTypeEnum.Jpg.getValue() || fileType == FileTypeEnum.Jpeg.getValue() || fileType == FileTypeEnum.Png.getValue()) {
                                        ArrayList<NoticeAttachEntity> imgAttachList = new ArrayList<NoticeAttachEntity>();
                                        // Collects the image attachments in list order so the
                                        // preview can page through them; with attachments [pdf,
                                        // jpg A, png B], clicking B gives [A, B] and attachIndex
                                        // 1.
                                        for (NoticeAttachEntity nae : attachList) {
                                            int type = nae.getFileType();
                                            if (type == FileTypeEnum.Jpg.getValue() || type == FileTypeEnum.Jpeg.getValue() || type == FileTypeEnum.Png.getValue()) {
                                                imgAttachList.add(nae);
                                            }
                                        }
                                        intent = new Intent(NoticeReceivedDetailActivity.this, NoticePreviewImageActivity.class);
                                        intent.putExtra("noticeId", noticeId);
                                        intent.putExtra("imgAttachList", imgAttachList);
                                        // The clicked attachment is itself an image, so the list
                                        // holds it and indexOf finds its place in the filtered
                                        // list.
                                        if (imgAttachList != null && !imgAttachList.isEmpty()) {
                                            intent.putExtra("attachIndex", imgAttachList.indexOf(attachEntity));
                                        }
                                        intent.putExtra("comTarget", 2);
                                    } else {
                                        // Non-image attachments are previewed one at a time, with
                                        // the notice id and only the clicked attachment.
                                        intent = new Intent(NoticeReceivedDetailActivity.this, NoticePreviewFileActivity.class);
                                        intent.putExtra("noticeId", noticeId);
                                        intent.putExtra("attach", attachEntity);
                                    }
                                    startActivity(intent);
                                }
                            });
                            attachmentGrid.setAdapter(attachmentAdapter);
                        }
                    } else {
                        String error = (String) msg.obj;
                        Toast.makeText(NoticeReceivedDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
