/*
 * Shows the sender's own view of a released notice, with its read or sign progress. Each time the
 * screen resumes it posts the notice id and the current user id to the notice-detail API. The
 * handler then fills the title, author, date, optional location, text or voice body, read or sign
 * counts and attachment grid from the returned entity. The handler also stores noticeDetail and
 * needSign, which the click handlers later read to forward the notice or open the sign/read list.
 * Tapping an attachment opens an image previewer that pages only through the image attachments, or
 * a file previewer for any other type.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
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
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrez.global.LoginUserManager;

/**
 *通知头条自己发布后的标记已读和标记未读界面
 * 
 *
 */
public class NoticeReleasedDetailActivity extends SubFragmentActivity implements View.OnClickListener {
	private GridView attachmentGrid;
	private TextView titleText2;
	/* 附件数量 */
	private TextView attachmentNumText;
	private TextView releaseNameText;
	private TextView releaseDateText;
	private TextView locationText;
	private TextView attachmentCountText;
	private TextView content;
	private TextView unreadStatusTxt;
	private TextView readStatusTxt;
	private LinearLayout attachmentLayout;
	private ScrollView containerScroll;

	private NoticeAttachAdapter attachAdapter;
	/**
	 * Stays null until the first successful detail response, and is replaced on every later one.
	 */
	private NoticeDetailDataEntity noticeDetail;

	private RelativeLayout voiceLayout;
	private ImageView voiceImg;
	private TextView voiceTime;
	/*通知是否需要签收*/
	private int needSign;
	private String noticeId;
	private LinearLayout signParent;

	/**
	 * Looks up every view field and attaches this activity as the click listener. It must run
	 * after showContentView has put the inflated layout in place, otherwise findViewById finds
	 * nothing and the handler would write into null fields.
	 */
	private void registerSendReceiver(){
		containerScroll = (ScrollView) findViewById(R.id.activity_notice_released_detail_container_sv);
		titleText2 = (TextView) findViewById(R.id.activity_notice_released_detail_title);
		attachmentNumText = (TextView) findViewById(R.id.activity_notice_released_detail_attachment_num);
		attachmentNumText.setOnClickListener(this);
		releaseNameText = (TextView) findViewById(R.id.activity_notice_released_detail_release_real_name);
		releaseDateText = (TextView) findViewById(R.id.activity_notice_released_detail_release_date);
		locationText = (TextView) findViewById(R.id.activity_notice_released_detail_location);
		attachmentLayout = (LinearLayout) findViewById(R.id.activity_notice_released_detail_attachment_llay);
		attachmentLayout.setOnClickListener(this);
		attachmentCountText = (TextView) findViewById(R.id.activity_notice_released_detail_attachment_num_size);
		attachmentGrid = (GridView) findViewById(R.id.activity_notice_released_detail_attachment_gv);
		content = (TextView) findViewById(R.id.activity_notice_released_detail_content);
		voiceLayout = (RelativeLayout) findViewById(R.id.activity_notice_released_detail_voice_parent);
		voiceImg = (ImageView) findViewById(R.id.activity_notice_released_detail_voice_img);
		voiceTime = (TextView) findViewById(R.id.activity_notice_released_detail_voice_time);
		signParent = (LinearLayout) findViewById(R.id.activity_notice_released_detail_sign_parent);
		signParent.setOnClickListener(this);
		readStatusTxt = (TextView) findViewById(R.id.activity_notice_released_detail_un_sign_read_txt);
		unreadStatusTxt = (TextView) findViewById(R.id.activity_notice_released_detail_sign_read_txt);
	}

	
	@Override
	public void onClick(View v) {
		// Passes the click to the base class first, then handles only the ids that belong to this
		// screen.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.base_header_right_btn:
				// Forwarding reuses the release screen, giving it the loaded detail and the
				// Forward target value.
				Intent intent = new Intent(this,NoticeReleaseActivity.class);
				intent.putExtra("notice", noticeDetail);
				intent.putExtra("comTarget", ReleasedNoticeTargetEnum.Forward.getValue());
				this.startActivity(intent);
				break;
			case R.id.activity_notice_released_detail_attachment_num:
				// Posting to the scroll view defers the calculation until it runs on the UI
				// thread's queue, after pending layout, so the positions and measured height are
				// current.
				containerScroll.post(new java.lang.Runnable() {
					@Override
					public void run() {
						int[] location = new int[2];
						attachmentGrid.getLocationOnScreen(location);
						// The grid's on-screen top minus the scroll view's measured height is used
						// as the absolute scroll target. For example, a grid top of 1500 with a
						// height of 1000 scrolls to 500, and a grid top of 600 gives -400, which
						// is clamped to 0.
						int diaseY = location[1] - containerScroll.getMeasuredHeight();
						if (diaseY < 0) {
							diaseY = 0;
						}
						containerScroll.smoothScrollTo(0, diaseY);
					}
				});
				break;
			case R.id.activity_notice_released_detail_sign_parent:
				// needSign tells the sign/read list whether the notice is tracked by signing or by
				// reading.
				Intent intent1 = new Intent(this,NoticeSignReadActivity.class);
				intent1.putExtra("needSign",needSign);
				intent1.putExtra("resId",noticeId);
				startActivity(intent1);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = getLayoutInflater().inflate(R.layout.activity_notice_released_detail, null);
		// The header is configured before setContent-dependent lookups so that rightButton and
		// titleText exist; the right button becomes the forward action.
		showContentView(mainView, false, false);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		rightButton.setText("转发");
		rightButton.setOnClickListener(this);
		titleText.setText(globalManager.getFormattedString(R.string.notice_detail, globalManager.getCurrentUserId()));
		// The notice id arrives in the "resId" extra and is reused for the API request and for
		// every screen this one opens.
		noticeId = getIntent().getStringExtra("resId");
		// Both pending system notifications for this notice are cleared; each is keyed by the id
		// with the read or sign command value appended.
		NotificationHelper.getInstance().cancelNotice(noticeId+NoticeCmdTypeEnum.Read.getValue());
		NotificationHelper.getInstance().cancelNotice(noticeId+NoticeCmdTypeEnum.Sign.getValue());
		registerSendReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is sent on every resume rather than once in onCreate, so the counts refresh
		// after returning from the sign/read list or a preview.
		LoadingDialog.showLoading(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("resId", noticeId);
		params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		// 589840 is the request code that the handler matches in msg.arg1, and the response is
		// parsed into NoticeDetailDataEntity.
		ApiRequest.post(ApiPaths.noticeDetailPath, AppConstants.apiVersion1, params, handler, 589840,
				NoticeDetailDataEntity.class);
	}

	/**
	 * Receives API results on the main thread: arg1 carries the request code, and arg2 of 0 means
	 * success with the entity in obj; otherwise obj holds an error message. The loading dialog is
	 * dismissed for any message, whether it succeeded or not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
				case 589840:
					if (msg.arg2 == 0) {
						noticeDetail = (NoticeDetailDataEntity) msg.obj;
						titleText2.setText(noticeDetail.getTitle());
						releaseNameText.setText(noticeDetail.getAuthor());
						releaseDateText.setText(DateUtils.formatDateWithWeekday(noticeDetail.getCreateTime()));
						String location = noticeDetail.getLocation();
						// An empty location is shown as blank text and its view is hidden.
						locationText.setText(StringUtils2.isNotEmpty(location) ? location : "");
						locationText.setVisibility(StringUtils2.isNotEmpty(location) ? View.VISIBLE : View.GONE);
						attachmentCountText.setText(String.format(getResources().getString(R.string.notice_released_detail_attachment_num), noticeDetail.getAttachCount()));

						// Only the Text content type shows the text body; any other value is
						// treated as voice.
						if (noticeDetail.getContentType() == NoticeContentTypeEnum.Text.getValue()) {//内容为文字
							content.setVisibility(View.VISIBLE);
							voiceLayout.setVisibility(View.GONE);
							content.setText(noticeDetail.getContent());
						}else{//内容为语音
							content.setVisibility(View.GONE);
							voiceLayout.setVisibility(View.VISIBLE);
							// The voice file URL is the configured web base URL followed by the
							// notice's relative URL, and the click listener plays it with voiceImg
							// as its indicator.
							voiceLayout.setOnClickListener(new VoiceClickListener(NoticeReleasedDetailActivity.this, AppConstants.voiceDownloadDir, EnvironmentConfig.getInstance().getWebUrl()+noticeDetail.getUrl(),noticeDetail.getVoiceLength(),voiceImg));
							voiceTime.setText(noticeDetail.getVoiceLength()+"\"");
						}

						needSign = noticeDetail.getNeedSign();
						// Unsigned or unread counts are derived from the sent total; for example,
						// 20 sent with 12 signed shows 12 signed and 8 unsigned.
						if (needSign == BooleanEnum.True.getValue()) {//需要签收
							readStatusTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_sign),noticeDetail.getSignNum()));
							unreadStatusTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_unsign),noticeDetail.getSendNum()-noticeDetail.getSignNum()));
						}else{//不需要签收
							readStatusTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_read),noticeDetail.getReadNum()));
							unreadStatusTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_unread),noticeDetail.getSendNum()-noticeDetail.getReadNum()));
						}


						// With zero attachments, both the attachment section and its count label
						// are hidden and no adapter is created.
						if (0 == noticeDetail.getAttachCount()) {
							attachmentLayout.setVisibility(View.GONE);
							attachmentNumText.setVisibility(View.GONE);
						} else {
							attachmentLayout.setVisibility(View.VISIBLE);
							// The attachment section's click listener is set again here, as in
							// registerSendReceiver, once there is content.
							attachmentLayout.setOnClickListener(NoticeReleasedDetailActivity.this);
							attachmentNumText.setVisibility(View.VISIBLE);
							attachmentNumText.setText(String.valueOf(noticeDetail.getAttachCount()));
							final List<NoticeAttachEntity> attachList = noticeDetail.getAttachList();
							attachAdapter = new NoticeAttachAdapter(NoticeReleasedDetailActivity.this, attachList);
							attachAdapter.setListener(new NoticeAttachAdapter.OnAttachClickListener() {
								@Override
								public void onAttachClick(int position) {
									Intent intent;
									NoticeAttachEntity selAttach = attachList.get(position);
									int fileType = selAttach.getFileType();
									if (fileType == FileTypeEnum.Jpg.getValue()
											|| fileType == FileTypeEnum.Jpeg.getValue()
											|| fileType == FileTypeEnum.Png.getValue()) {

										// The image previewer only pages through images, so the
										// other file types are filtered out. For attachments [pdf,
										// jpg, png], tapping position 2 gives imgAttachList [jpg,
										// png] and attachIndex 1.
										List<NoticeAttachEntity> imgAttachList = new ArrayList<NoticeAttachEntity>();
										for (NoticeAttachEntity ent : attachList) {
											int fType = ent.getFileType();
											if (fType == FileTypeEnum.Jpg.getValue()
													|| fType == FileTypeEnum.Jpeg.getValue()
													|| fType == FileTypeEnum.Png.getValue()) {
												imgAttachList.add(ent);
											}
										}
										intent = new Intent(NoticeReleasedDetailActivity.this,
												NoticePreviewImageActivity.class);
										intent.putExtra("noticeId", noticeId);
										intent.putExtra("imgAttachList", (Serializable) imgAttachList);
										intent.putExtra("attachIndex", imgAttachList.indexOf(selAttach));
										intent.putExtra("comTarget", 1);
									} else {
										// Every attachment type other than jpg, jpeg and png opens
										// the file previewer, carrying only that single
										// attachment.
										intent = new Intent(NoticeReleasedDetailActivity.this,
												NoticePreviewFileActivity.class);
										intent.putExtra("noticeId", noticeId);
										intent.putExtra("attach", selAttach);
									}
									startActivity(intent);
								}
							});
							attachmentGrid.setAdapter(attachAdapter);
						}
					} else {
						// A failed request leaves the previously shown values in place and shows
						// the server's message as a short toast.
						String errorMsg = (String) msg.obj;
						Toast.makeText(NoticeReleasedDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
			}
		}
	};

}
