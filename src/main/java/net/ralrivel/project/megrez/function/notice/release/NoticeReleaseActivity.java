/*
 * Lets the user compose a notice as typed text or as a recorded voice clip, pick receivers, and
 * then hand everything to NoticeSettingAttachmentActivity. onCreate reads the comTarget, noticeId
 * and receiverNames extras, and layoutHeaderAndContent then fills the form for the given target: a
 * saved draft loaded through NoticeDao, a forwarded notice from the intent, a single contact
 * receiver, or attachment paths. All voice work goes through one temp file whose name comes from
 * the fresh noticeId: record() writes it, draft or forward loading copies or downloads into it,
 * initHeader loads it into mediaPlayer, and initNoNetworkView plays it from playbackPosition. The
 * flags recordReady, localVoice and dataLoaded are shared by these steps and decide which controls
 * show and what a tap does. Back asks for confirmation, and confirming deletes the temp file
 * before finishing.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.NoticeChooseReceiverDao;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.ChooseReceiverResultEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeDetailDataEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.function.notice.voice.VoiceDownloader;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.utils.file.PathUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * Implements OnClickListener so that a single onClick handles every registered button, switching
 * on the view id.
 */
public class NoticeReleaseActivity extends SubFragmentActivity implements OnClickListener {

	private EditText titleEdit;
	
	private TextView receiverNamesView;
	
	/**
	 * Taken from the receiverNames extra; it is used only as the display name for the Contact
	 * target.
	 */
	private String receiverNames;
	
	/**
	 * Must be non-empty before the next step can run; the 1205 result replaces it, and the Contact
	 * target adds to it.
	 */
	private ArrayList<NoticeChooseReceiverEntity> receivers;
	
	/**
	 * Runs the one-minute recording timeout. Because a cancelled java.util.Timer cannot schedule
	 * again, record() replaces it after each cancel.
	 */
	private Timer timer;
	
	private RelativeLayout recordLayout;
	
	private LinearLayout playbackLayout;
	
	private TextView voiceLengthText;
	
	private TextView statusText;
	
	private ImageButton playButton;
	
	private ImageButton pauseButton;
	
	private EditText contentEdit;
	
	private MediaPlayer mediaPlayer;
	
	/**
	 * True while no clip is held. record() will not start a recording when it is false, and voice
	 * mode shows either the record area or the playback area based on it.
	 */
	private boolean recordReady = true;
	
	/**
	 * Playback offset in milliseconds. It is saved on pause and onPause, and reset to 0 when
	 * playback completes.
	 */
	private int playbackPosition = 0;
	
	/**
	 * Starts as voice; the text and voice mode rows switch it.
	 */
	private int contentType = NoticeContentTypeEnum.Voice.getValue();
	
	private String noticeTitle;
	
	private String noticeContent;
	
	/**
	 * A ReleasedNoticeTargetEnum value from the comTarget extra, or 0 when the extra is absent.
	 */
	private int targetType;
	
	/**
	 * Id of the draft to load, from the noticeId extra. The new notice always gets its own id in
	 * noticeId.
	 */
	private String oldNoticeId;
	
	private String noticeId;
	
	private ArrayList<String> imagePaths;
	
	private ArrayList<String> filePaths;
	
	private boolean isFile;
	
	private int needSign = 0;
	
	private NoticeEntity notice;
	
	private NoticeDetailDataEntity noticeDetail;
	
	/**
	 * False only while a voice download is pending. Play taps are refused until voiceLoadHandler
	 * sets it back.
	 */
	private boolean dataLoaded = true;
	
	/**
	 * False when the voice lives on the server (a non-local draft or a forwarded notice), so the
	 * send check does not require the temp file and play downloads the clip first.
	 */
	private boolean localVoice = true;
	
	private boolean voiceRecorded = false;
	
	private RelativeLayout textModeLayout;
	
	private RelativeLayout voiceTypeLayout;
	
	private MediaRecorder recorder;
	
	/**
	 * Runs on the main thread when the timer posts after 60 seconds. performClick on the record
	 * area goes through onClick to record(), which stops the recording because recorder is still
	 * set.
	 */
	private final Handler recordTimeoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(NoticeReleaseActivity.this, "录音不能超过1分钟", Toast.LENGTH_LONG).show();
			recordLayout.setFocusable(true);
			recordLayout.setFocusableInTouchMode(true);
			recordLayout.requestFocus();
			recordLayout.requestFocusFromTouch();
			recordLayout.setVisibility(View.VISIBLE);
			recordLayout.performClick();
		};
	};
	
	/**
	 * Receives the VoiceDownloader result. Success requires arg1 9999, arg2 >= 0 and a bundle
	 * result other than -1. In that case the temp file is loaded and initNoNetworkView runs again,
	 * which now finds the file and plays it.
	 */
	private final Handler voiceLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			LoadingDialog.dismissLoading();
			// Cleared before the outcome is checked, so after a failed download the user can tap
			// play and try again.
			dataLoaded = true;
			switch (msg.arg1) {
			case 9999:
				if (msg.arg2 >= 0) {
					
					Bundle bundle = msg.getData();
					int result = bundle.getInt("result");
					
					if(result != -1){
						initHeader();
						initNoNetworkView();
					}else{
						Toast.makeText(NoticeReleaseActivity.this, "语音加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
					
				} else {
					String message = (String) msg.obj;
					Toast.makeText(NoticeReleaseActivity.this, "语音加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stops playback when the screen leaves the foreground and remembers the position, so the next
	 * play tap resumes from there.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		pauseButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
		if(mediaPlayer != null && mediaPlayer.isPlaying()){	
			mediaPlayer.pause();
			playbackPosition = mediaPlayer.getCurrentPosition();
		}
	}

	/**
	 * Looks up the form views and routes their clicks to onClick. It must run before
	 * layoutHeaderAndContent, which writes to these views and calls performClick on them.
	 */
	private void registerSendReceiver() {
		titleEdit = (EditText) findViewById(R.id.activity_release_notice_title_edt);
		receiverNamesView = (TextView) findViewById(R.id.activity_release_notice_receiver_names_txt);
		textModeLayout = (RelativeLayout) findViewById(R.id.activity_release_notice_text_type_rlay);
		voiceTypeLayout = (RelativeLayout) findViewById(R.id.activity_release_notice_voice_type_rlay);
		contentEdit = (EditText) findViewById(R.id.activity_release_notice_content_edt);
		recordLayout = (RelativeLayout) findViewById(R.id.activity_release_notice_record_rlay);
		playbackLayout = (LinearLayout) findViewById(R.id.activity_release_notice_playback_llay);
		voiceLengthText = (TextView) findViewById(R.id.activity_release_notice_voice_length_txt);
		statusText = (TextView) findViewById(R.id.activity_release_notice_status_txt);
		playButton = (ImageButton) findViewById(R.id.activity_release_notice_play_ibtn);
		pauseButton = (ImageButton) findViewById(R.id.activity_release_notice_pause_ibtn);
		receiverNamesView.setOnClickListener(this);
		textModeLayout.setOnClickListener(this);
		voiceTypeLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
	}

	/**
	 * 点击开始录音，再次点击(或满1分钟)结束录音
	 */
	private void record() {
		// A null recorder means nothing is being recorded, so this tap starts a recording;
		// otherwise it stops the current one.
		if (recorder == null) {
			// A clip is already held (recorded, loaded from a draft, or forwarded), so a new
			// recording is not started.
			if (!recordReady) {
				return;
			}
			try {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// Writes to the temp path keyed by noticeId, so a new recording overwrites any
				// earlier one.
				recorder.setOutputFile(getVoiceFilePath());
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the recorder makes the next tap start from scratch instead of trying to
				// stop a recorder that never started.
				recorder = null;
				Toast.makeText(this, "录音失败，请检查录音权限！", Toast.LENGTH_SHORT).show();
				return;
			}
			statusText.setText("录音中，点击结束");
			// Schedules the stop after 60 * 1000 = 60000 ms. Timer threads must not touch views,
			// so it only posts to recordTimeoutHandler.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					recordTimeoutHandler.sendEmptyMessage(0);
				}
			}, 60 * 1000);
		} else {
			// Cancels the pending timeout so it cannot stop a later recording, then creates a
			// fresh Timer, since a cancelled one cannot be reused.
			timer.cancel();
			timer = new Timer();
			try {
				// stop() can throw when almost nothing was recorded. The error is only logged, so
				// release() and the reset below still run.
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
			// Marks a clip as held. initHeader sets the flag back to true if the file is missing
			// or shorter than one second.
			recordReady = false;
			initHeader();
		}
	}

	private void layoutHeaderAndContent() {

		// A new id is made on every entry, so this screen's temp voice file never collides with
		// the draft's stored file.
		noticeId = StringUtils2.generateId();
		
		if (targetType == ReleasedNoticeTargetEnum.UnReleased.getValue()) {

			// Without a draft id there is nothing to load. Returning here skips the later blocks,
			// which cannot match the UnReleased target anyway.
			if(StringUtils2.isEmpty(oldNoticeId)){
				return;
			}
			
			try {
				NoticeDao nd = new NoticeDao(this);

				notice = nd.findById(oldNoticeId);

				if (notice != null) {
					
					needSign = notice.getNeedSign();
					
					titleEdit.setText(notice.getTitle());

					if (notice.getContentType() == NoticeContentTypeEnum.Text.getValue())
					{
						contentEdit.setText(notice.getContent());
						// The click goes through onClick, which sets contentType and shows the
						// text field, exactly as a user tap would.
						textModeLayout.performClick();
					}

					if (notice.getContentType() == NoticeContentTypeEnum.Voice.getValue())
					{
						voiceTypeLayout.performClick();
						
						// A local draft voice is copied from voiceLocalDir into the temp path and
						// loaded at once. A server voice only gets the playback controls here and
						// is fetched when play is tapped.
						if (notice.getIsLocalVoice() == BooleanEnum.True.getValue()) {
							FileUtils.copyFile(AppConstants.voiceLocalDir + notice.getUrl(),getVoiceFilePath());
							initHeader();
						} else {
							localVoice = false;
							voiceRecorded = true;
							
							recordLayout.setVisibility(View.GONE);
							playbackLayout.setVisibility(View.VISIBLE);
							voiceLengthText.setText(notice.getVoiceLength() + "\"");
							statusText.setText("录音已结束");
							
							playButton.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
							pauseButton.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
						}
						
						// Set for both voice kinds, so voice mode shows playback and record()
						// refuses to overwrite the clip.
						recordReady = false;
					}
					
					NoticeChooseReceiverDao ncrd = new NoticeChooseReceiverDao(this);
					
					ArrayList<NoticeChooseReceiverEntity> receiverEntities = ncrd.listByNoticeId(oldNoticeId);
					
					// Names are joined with commas and no spaces; for example, receivers A, B and
					// C show as "A,B,C".
					if(receiverEntities != null && !receiverEntities.isEmpty()){
						receivers = receiverEntities;
						StringBuilder sb = new StringBuilder();
						// False only before the first name is appended, so no comma leads the
						// text.
						boolean isFrist = false;
						for(NoticeChooseReceiverEntity receiver : receivers){
							if(isFrist){
								sb.append(",");
							}
							sb.append(receiver.getName());
							isFrist = true;
						}
						receiverNamesView.setText(sb.toString());
					}	
				}

			} catch (Exception e) {
				// Any failure while loading the draft is only logged, which can leave the form
				// partly filled.
				e.printStackTrace();
			}
			
		}

		if (targetType == ReleasedNoticeTargetEnum.DataBase.getValue()) {
			
			// These attachment values are not used on this screen; they are passed through
			// unchanged in the next-step intent.
			imagePaths = this.getIntent().getStringArrayListExtra("imagePaths");
			filePaths = this.getIntent().getStringArrayListExtra("filePaths");
			isFile = this.getIntent().getBooleanExtra("isFile", false);
		}

		if (targetType == ReleasedNoticeTargetEnum.Forward.getValue()) {
			
			// The forwarded notice comes whole from the notice extra and is also passed on as
			// notice when moving to the next step.
			noticeDetail = (NoticeDetailDataEntity)getIntent().getSerializableExtra("notice");
			
			needSign = noticeDetail.getNeedSign();
			
			titleEdit.setText(noticeDetail.getTitle());

			if (noticeDetail.getContentType() == NoticeContentTypeEnum.Text.getValue())
			{
				contentEdit.setText(noticeDetail.getContent());
				textModeLayout.performClick();
			}

			if (noticeDetail.getContentType() == NoticeContentTypeEnum.Voice.getValue())
			{
				voiceTypeLayout.performClick();
				// A forwarded voice always lives on the server, so it is downloaded on the first
				// play tap.
				localVoice = false;
				voiceRecorded = true;
				
				recordLayout.setVisibility(View.GONE);
				playbackLayout.setVisibility(View.VISIBLE);
				voiceLengthText.setText(noticeDetail.getVoiceLength() + "\"");
				statusText.setText("录音已结束");
				
				playButton.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
				pauseButton.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
			}
		}

		if (targetType == ReleasedNoticeTargetEnum.Contact.getValue()) {

			int receiverRoleCode = getIntent().getIntExtra("receiverRoleCode", 0);
			String orgCode = getIntent().getStringExtra("orgCode");
			String userId = getIntent().getStringExtra("userId");
			
			// Builds the single receiver from the contact extras; its name is the receiverNames
			// extra.
			NoticeChooseReceiverEntity noticeChooseReceiverEntity = new NoticeChooseReceiverEntity();
			noticeChooseReceiverEntity.setId(userId);
			noticeChooseReceiverEntity.setName(receiverNames);
			noticeChooseReceiverEntity.setUserCount(1);
			
			// A student becomes a Student receiver. Any other role becomes an OrgUser receiver and
			// is the only case that carries orgCode.
			if (receiverRoleCode == RoleTypeEnum.Student.getValue()) {
				noticeChooseReceiverEntity.setReceiveType(NoticeReceiveTypeEnum.Student.getValue());
			} else {
				noticeChooseReceiverEntity.setOrgCode(orgCode);
				noticeChooseReceiverEntity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
			}

			ArrayList<NoticeChooseReceiverEntity> receivers = new ArrayList<NoticeChooseReceiverEntity>();
			receivers.add(noticeChooseReceiverEntity);

			// Added to the field list so the non-empty receivers check passes without opening the
			// chooser.
			this.receivers.add(noticeChooseReceiverEntity);

			receiverNamesView.setText(receiverNames);
		}
	}

	private void updateNetworkView() {
		
		// Formats the exit prompt for the current user. Confirming deletes the temp recording and
		// finishes; cancelling only closes the dialog.
		String tipMessage = globalManager.getFormattedString(R.string.notice_exit_tip, globalManager.getCurrentUserId());
		final ConfirmDialog dialog = new ConfirmDialog(this, tipMessage, "确定", "取消");
		dialog.setConfirmTextColor(R.color.royalblue);
		dialog.setCancelTextColor(R.color.gray);
		dialog.showTwoButtonsPlain(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				deleteVoiceFile();
				
				dialog.dismiss();
				
				finish();
			}
		}, new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		
	}

	/**
	 * Loads the temp file into a new MediaPlayer. If the file is missing, it allows recording
	 * again and shows a failure tip.
	 */
	private void initHeader() {

		File file = new File(getVoiceFilePath());

		if(!file.exists()){
			recordReady = true;
			
			Toast.makeText(this, 
					globalManager.getFormattedString(R.string.notice_voice_fail_tip, globalManager.getCurrentUserId()), 
					Toast.LENGTH_SHORT).show();
		}else{
			
			try {
				mediaPlayer = new MediaPlayer();
				// Plays on the voice-call stream, and the play path sets the same stream again.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(file.getAbsolutePath());
				mediaPlayer.prepare();
				
				// Shows the clip length and decides whether the clip is kept.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						// the shown length is capped at 60 seconds
						int second = mp.getDuration() / 1000;
						if (second <= 60) {
							second = second;
						} else {
							second = 60;
						}
						// A clip shorter than one second is thrown away; for example, 700 ms gives
						// 0 seconds, so the file is deleted and the record area returns.
						if (second < 1) {
							deleteVoiceFile();
							recordReady = true;
							recordLayout.setVisibility(View.VISIBLE);
							playbackLayout.setVisibility(View.GONE);
							statusText.setText("点击开始");
							Toast.makeText(NoticeReleaseActivity.this, "说话时间太短", Toast.LENGTH_LONG).show();
						} else {
							// Otherwise the playback controls show the whole seconds; for example,
							// 45800 ms shows 45" and 75000 ms shows 60".
							playButton.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
							pauseButton.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
							pauseButton.setVisibility(View.GONE);
							playButton.setVisibility(View.VISIBLE);
							recordLayout.setVisibility(View.GONE);
							playbackLayout.setVisibility(View.VISIBLE);
							voiceLengthText.setText(second + "\"");
							statusText.setText("录音已结束");
						}
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initNoNetworkView(){
		
		// Only drafts and forwarded notices can have a server voice that must be fetched before it
		// can be played.
		if(targetType == ReleasedNoticeTargetEnum.Forward.getValue() 
				|| targetType == ReleasedNoticeTargetEnum.UnReleased.getValue()){
			
			if(!localVoice){
				
				String voiceUrl = null;
				
				if(targetType == ReleasedNoticeTargetEnum.UnReleased.getValue()){
					
					// The URL is the environment's web base plus the relative url stored on the
					// notice or detail.
					voiceUrl = EnvironmentConfig.getInstance().getWebUrl() + notice.getUrl();
				}
				
				if(targetType == ReleasedNoticeTargetEnum.Forward.getValue()){
					
					voiceUrl = EnvironmentConfig.getInstance().getWebUrl() + noticeDetail.getUrl();
				}
				
				if(StringUtils2.isEmpty(voiceUrl)){
					Toast.makeText(this, "语音加载失败，请稍后重试！", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The cache name is the last path segment; for example, a URL ending in x/y/z
				// gives z.
				String voiceName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
				
				String voiceFile = AppConstants.voiceDownloadDir + voiceName;
				
				File requestVoiceFile = new File(voiceFile);
				
				// A copy in the download cache is copied into the temp path and loaded, and then
				// falls through to playback below.
				if(requestVoiceFile.exists()){
					
					FileUtils.copyFile(voiceFile,getVoiceFilePath());
					
					initHeader();
					
				}else{
					
					File unReleaseNoticeVoiceFile = new File(getVoiceFilePath());
					
					// If the temp file already exists from an earlier download, no new download
					// starts and playback goes ahead.
					if(!unReleaseNoticeVoiceFile.exists()){
						
						dataLoaded = false;
						
						LoadingDialog.showLoading(this, "语音加载中，请稍后...");
						
						VoiceDownloader noticeVoice = new VoiceDownloader(voiceLoadHandler, this);
						
						String voiceNoticeFile = getVoiceFilePath();
						
						// Only the file name is passed, because the directory is given separately
						// as voiceTempDir.
						int voicePosition = voiceNoticeFile.lastIndexOf("/");
						
						voiceNoticeFile = voiceNoticeFile.substring(voicePosition + 1);
						
						noticeVoice.downloadVoice(voiceUrl, AppConstants.voiceTempDir, voiceNoticeFile);
						
						// Playback continues from voiceLoadHandler once the download reports back.
						return;
					}
				}
			}
		}
		
		if(!dataLoaded){
			Toast.makeText(this, "数据加载中，请稍后...！", Toast.LENGTH_LONG).show();
		}else{
			
			if(mediaPlayer == null){
				Toast.makeText(this, "您还没有录音，请录音后试听！", Toast.LENGTH_LONG).show();
			}else{
				
				File requestVoiceFile = new File(getVoiceFilePath());
				
				try {
					// Resets the player and reloads the file through its descriptor on every play
					// tap.
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					mediaPlayer.reset();
					FileInputStream fileInputStream = new FileInputStream(requestVoiceFile);
					mediaPlayer.setDataSource(fileInputStream.getFD());
					mediaPlayer.prepare();
					// Swaps play for pause, seeks to the saved position when it differs, and
					// starts playback.
					mediaPlayer.setOnPreparedListener(new OnPreparedListener() {  
				        @Override  
				        public void onPrepared(MediaPlayer mp) {
				        	pauseButton.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.GONE);
				        	if(playbackPosition != mediaPlayer.getCurrentPosition()){
								mediaPlayer.seekTo(playbackPosition);
							}
				            mediaPlayer.start();  
				        }  
				    });
				    // At the end, the position goes back to 0 so the next tap plays from the
				    // start.
				    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				                public void onCompletion(MediaPlayer player) {
				                	Toast.makeText(NoticeReleaseActivity.this, "语音播放完毕!", Toast.LENGTH_SHORT).show();
				                	playbackPosition = 0;
				                	pauseButton.setVisibility(View.GONE);
				        			playButton.setVisibility(View.VISIBLE);
				                }
					});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Removes the temp recording if it exists; it is used on confirmed exit and for clips under
	 * one second.
	 */
	private void deleteVoiceFile() {
		File recordFile = new File(getVoiceFilePath());
		if (recordFile != null && recordFile.exists()) {
			recordFile.delete();
		}
	}
	
	/**
	 * Depends on noticeId, which stays null until layoutHeaderAndContent sets it.
	 */
	private String getVoiceFilePath(){
		
		return PathUtils.getFilePath(AppConstants.voiceTempDir, noticeId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// When the attachment step returns 1204, its isBack flag is forwarded to this screen's
		// caller with result 1202, and the screen closes.
		if (requestCode == 1203 && resultCode == 1204) {
			
			Intent it = new Intent();
			boolean isback = intent.getBooleanExtra("isBack", false);
			it.putExtra("isBack", isback);
			this.setResult(1202, it);
			finish();
		}
		if (requestCode == 1205 && resultCode == 1206) {
			// 选中的组织、同事(上级已选中的不再列出)，以及学习组、学员
			receivers = new ArrayList<NoticeChooseReceiverEntity>();
			ArrayList<NoticeChooseReceiverEntity> chosen = globalManager.getReceivers();
			List<String> checkedOrgCodes = new ArrayList<String>();
			if (chosen != null) {
				for (NoticeChooseReceiverEntity receiver : chosen) {
					boolean orgChecked = false;
					// Skips any receiver whose parentOrgCode contains the code of an organisation
					// already taken. This only works when the organisation comes before its
					// members in the chosen list.
					for (String orgCode : checkedOrgCodes) {
						if (receiver.getParentOrgCode().contains(orgCode)) {
							orgChecked = true;
						}
					}
					// Anything not marked false counts as checked. Only organisation receivers add
					// their code for the parent check above.
					if (receiver.getIsChecked() != BooleanEnum.False.getValue() && !orgChecked) {
						receivers.add(receiver);
						if (receiver.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
							checkedOrgCodes.add(receiver.getOrgCode());
						}
					}
				}
			}
			ChooseReceiverResultEntity result = globalManager.getChooseReceiverResult();
			// Teams and then users from the chooser result follow the organisations and
			// colleagues.
			if (result != null && result.getReceiveTeamList() != null) {
				receivers.addAll(result.getReceiveTeamList());
			}
			if (result != null && result.getReceiveUserList() != null) {
				receivers.addAll(result.getReceiveUserList());
			}
			StringBuilder sb = new StringBuilder();
			boolean isFrist = false;
			for(NoticeChooseReceiverEntity receiver : receivers){
				if(isFrist){
					sb.append(",");
				}
				sb.append(receiver.getName());
				isFrist = true;
			}
			receiverNamesView.setText(sb.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header back button shows the same exit confirmation as the hardware back key.
		case R.id.base_back_btn:
			updateNetworkView();
			break;

		case R.id.activity_release_notice_receiver_names_txt:
			startActivityForResult(new Intent(this, NoticeChooseReceiverActivity.class), 1205);
			break;

		case R.id.activity_release_notice_text_type_rlay:
			contentType = NoticeContentTypeEnum.Text.getValue();
			contentEdit.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			recordLayout.setVisibility(View.GONE);
			playbackLayout.setVisibility(View.GONE);
			break;

		case R.id.activity_release_notice_voice_type_rlay:
			contentType = NoticeContentTypeEnum.Voice.getValue();
			contentEdit.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			// Voice mode shows the record area while no clip is held, and the playback area
			// otherwise.
			recordLayout.setVisibility(recordReady ? View.VISIBLE : View.GONE);
			playbackLayout.setVisibility(recordReady ? View.GONE : View.VISIBLE);
			break;

		case R.id.activity_release_notice_record_rlay:
			record();
			break;

		case R.id.activity_release_notice_play_ibtn:
			initNoNetworkView();
			break;

		case R.id.activity_release_notice_pause_ibtn:
			// The position is saved only while audio is actually playing, so a stray pause tap
			// keeps the old offset.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playbackPosition = mediaPlayer.getCurrentPosition();
			}
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			break;

		// The next button pauses playback, checks receivers, content and title, and then starts
		// the attachment step.
		case R.id.base_header_right_image_btn:
			if(mediaPlayer != null && mediaPlayer.isPlaying()){	
				mediaPlayer.pause();
			}
			
			if (this.receivers != null && !this.receivers.isEmpty()) {
				
				// Only a local voice needs the temp file; a server voice is passed on by
				// reference.
				if(contentType == NoticeContentTypeEnum.Voice.getValue() 
						&& localVoice && !new File(getVoiceFilePath()).exists()){

					Toast.makeText(NoticeReleaseActivity.this, "请录入语音内容！", Toast.LENGTH_LONG).show();
					return;
				}
				
				if (contentType == NoticeContentTypeEnum.Text.getValue()) {
					
					
					this.noticeContent = contentEdit.getText().toString();
					if(StringUtils2.isEmpty(this.noticeContent)){
						Toast.makeText(NoticeReleaseActivity.this, 
								globalManager.getFormattedString(R.string.notice_content_txt_tip, globalManager.getCurrentUserId()), 
								Toast.LENGTH_LONG).show();
						
						return;
					}
				}
				
				this.noticeTitle = this.titleEdit.getText().toString();
				
				// A title longer than 20 characters is rejected. An empty title is replaced with
				// the user's real name, today's date and a configured suffix.
				if(StringUtils2.isNotEmpty(this.noticeTitle) && this.noticeTitle.length() > 20){
					Toast.makeText(NoticeReleaseActivity.this, 
							globalManager.getFormattedString(R.string.notice_title_length_tip, globalManager.getCurrentUserId()), 
							Toast.LENGTH_LONG).show();
					
					return;
				}
				
				if(StringUtils2.isEmpty(this.noticeTitle)){
					
					this.noticeTitle =  userManager.getCurrentUser().getRealName() 
										+ DateUtils.formatDate(new Date(), DateUtils.DATE_PATTERN) 
										+ globalManager.getFormattedString(R.string.notice_title, globalManager.getCurrentUserId());
				}
				
				Intent intent = new Intent(NoticeReleaseActivity.this, NoticeSettingAttachmentActivity.class);
				intent.putExtra("notice", noticeDetail);
				intent.putExtra("isLocalVoiceNotice", localVoice);
				intent.putExtra("comTarget", targetType);
				intent.putExtra("oldNoticeId", oldNoticeId);
				intent.putExtra("noticeId", noticeId);
				intent.putStringArrayListExtra("imagePaths", imagePaths);
				intent.putStringArrayListExtra("filePaths", filePaths);
				intent.putExtra("isFile", isFile);
				intent.putExtra("needSign", needSign);
				intent.putExtra("noticeTitle", this.noticeTitle);
				intent.putExtra("contentType", this.contentType);
				
				if(contentType == NoticeContentTypeEnum.Text.getValue()){
					
					intent.putExtra("noticeContent", this.noticeContent);
				}else if(contentType == NoticeContentTypeEnum.Voice.getValue() && mediaPlayer != null){
					
					// Duration in milliseconds divided by 1000; for example, 45800 gives 45. This
					// value is not capped at 60.
					int voiceLength = mediaPlayer.getDuration() / 1000;
					
					intent.putExtra("voiceLength", voiceLength);
				}
				
				intent.putExtra("receivers", receivers);
				// Request 1203 pairs with result 1204 in onActivityResult.
				startActivityForResult(intent,
						1203);
			} else {
				Toast.makeText(this, "请选择接收人！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = this.getLayoutInflater().inflate(R.layout.activity_release_notice, null);
		this.showContentView(contentView, false, false);
		this.setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

		this.backButton.setOnClickListener(this);
		this.rightImageButton.setImageResource(R.mipmap.next);
		this.rightImageButton.setOnClickListener(this);
		this.titleText.setText("新建" + ThemeManager.getInstance().getConfig().getNoticeName());
		this.receiverNames = getIntent().getStringExtra("receiverNames");

		// The targets are read before layoutHeaderAndContent, which branches on them.
		this.targetType = getIntent().getIntExtra("comTarget", 0);
		this.oldNoticeId = getIntent().getStringExtra("noticeId");
		
		timer = new Timer();
		
		// Created before layoutHeaderAndContent, because the Contact target adds to this list.
		receivers = new ArrayList<NoticeChooseReceiverEntity>();
		
        registerSendReceiver();
		
		layoutHeaderAndContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the player and any recorder still running, and cancels the timer so the timeout
		// cannot fire after the screen is gone.
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens the exit confirmation, and super.onKeyDown is not called for
		// it; repeated events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			updateNetworkView();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
