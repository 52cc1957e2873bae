/*
 * Publishes a notice in the background: each start request carries a NoticeReleaseDataEntity,
 * which is first stored locally as a notice in releasing state. Then its voice recording, when
 * recorded locally, and its local attachments are uploaded, and finally the notice is posted to
 * the server. The steps are chained through callbackHandler: each request is issued with a message
 * code, and the switch in ReleaseHandler handles its result by starting the next step or ending
 * the release. finishRelease writes the outcome to the local notice row, broadcasts it and stops
 * the service for the start id. The fields releaseData, startId and attachFailed hold the state of
 * the release in progress, and the static idle flag lets other code see whether a release is
 * running.
 */
package net.ralrivel.project.megrez.function.notice;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.dao.NoticeChooseReceiverDao;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileModelEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.ChooseReceiverResultEntity;
import net.ralrivel.project.megrez.entity.CommonAttachDataEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.entity.NoticeReleaseDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.file.PathUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class ReleaseService extends Service {
	
	/**
	 * Looper of the HandlerThread made in onCreate; onDestroy quits it.
	 */
	private volatile Looper looper;
	
	/**
	 * Receives one message per start request on that looper and hands each one to a new worker
	 * thread.
	 */
	private volatile ReleaseHandler workHandler;
	
	/**
	 * Chooses the restart mode returned from onStartCommand; while false the service is
	 * START_NOT_STICKY.
	 */
	private boolean redeliver;
	
	/**
	 * Static so other classes can check through isIdle whether a release is running; startRelease
	 * clears it and finishRelease sets it again.
	 */
	private static boolean idle = true;
	
	/**
	 * Start id of the current release, passed to stopSelf(int) in finishRelease.
	 */
	private int startId;
	
	private boolean pending = false;
	
	/**
	 * Notice being released, read from the start intent and then updated by the callbacks with
	 * uploaded URLs and counts.
	 */
	private NoticeReleaseDataEntity releaseData;
	
	private String voiceUrl;

	/**
	 * Set when any attachment upload fails, so the release fails once all uploads have reported
	 * rather than on the first failure.
	 */
	private boolean attachFailed = false;

	/**
	 * Handler on the current worker thread's looper that receives the result of every upload and
	 * post request; it is static and replaced for each release.
	 */
	private static Handler callbackHandler;
	
	/**
	 * Thread running the current release; finishRelease interrupts it.
	 */
	private Thread workerThread;
	
	private final class ReleaseHandler extends Handler {
		public ReleaseHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs each release on its own thread with a prepared Looper. callbackHandler is created
		 * without a looper argument, so it binds to that thread and all callbacks run there one at
		 * a time.
		 */
		@Override
		public void handleMessage(Message msg) {
			final Intent intent = (Intent) msg.obj;
			final int startId = msg.arg1;
			workerThread = new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					callbackHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// arg1 selects the step whose result arrived, and a non-zero arg2
							// means that request failed. The codes match those passed to
							// ApiRequest and the message built in uploadAttachments.
							switch (msg.arg1) {
							case 589859: //提交通知
								// arg2 of 0 ends the release as a success; any other value ends it
								// as a failure.
								if (msg.arg2 != 0) {
									finishRelease(false);
								} else {
									finishRelease(true);
								}
								break;
							case 589860: // 上传附件
								// Every reply is counted, failed or not, so the comparison with
								// the local count tells when the last upload has reported. For
								// example, with three local attachments the third reply makes both
								// counts 3.
								releaseData.setUploadAttachTotalCount(releaseData.getUploadAttachTotalCount()+1);
								if (msg.arg2 != 0) {
									attachFailed = true;
									// A failure ends the release only if it is the last reply;
									// earlier failures wait for the remaining uploads.
									if (releaseData.getLocalAttachTotalCount() == releaseData.getUploadAttachTotalCount()) {
										finishRelease(false);
									}
									break;
								}
								CommonAttachDataEntity data = (CommonAttachDataEntity) msg.obj;
								// A reply without data counts as a failed upload.
								if (data == null) {
									attachFailed = true;
									if (releaseData.getLocalAttachTotalCount() == releaseData.getUploadAttachTotalCount()) {
										finishRelease(false);
									}
									break;
								}

								String attachUrl = data.getAttachUrl();
								String thumbnailUrl = data.getThumbnail();
								String asyCode = data.getAsyCode();
								// An empty asyCode in the reply applies the URL to every
								// attachment. Otherwise only attachments with the same asyCode are
								// updated, matching the asyCode sent with each upload.
								for (NoticeAttachEntity attach : releaseData.getAttachList()) {
									if (StringUtils2.isNotEmpty(asyCode)
											&& !asyCode.equals(attach.getAsyCode())) {
										continue;
									}
									// Only JPG, JPEG and PNG attachments take the returned
									// thumbnail.
									if (attach.getFileType() == FileTypeEnum.Jpg
											.getValue()
											|| attach.getFileType() == FileTypeEnum.Jpeg
													.getValue()
											|| attach.getFileType() == FileTypeEnum.Png
													.getValue()) {
										attach.setThumbnail(thumbnailUrl);
									}
									attach.setUrl(attachUrl);
								}
								// When the last reply arrives, the notice is posted only if no
								// upload failed.
								if (releaseData.getLocalAttachTotalCount() == releaseData.getUploadAttachTotalCount()) {
									if (attachFailed) {
										finishRelease(false);
										break;
									}
									submitNotice();
								}
								break;
							case 589861: //上传语音
								// A failed or empty voice upload ends the release at once, because
								// attachments are uploaded only after the voice.
								if (msg.arg2 != 0) {
									finishRelease(false);
									break;
								}
								CommonAttachDataEntity voiceData = (CommonAttachDataEntity) msg.obj;
								if (voiceData == null) {
									finishRelease(false);
									break;
								}
								// The returned URL goes into releaseData so that submitNotice
								// sends it as voiceUrl.
								voiceUrl = voiceData.getAttachUrl();
								releaseData.setVoiceUrl(voiceUrl);
								releaseData.setIsLocalVoiceFinish(true);
								//删除临时语音文件
								String path = PathUtils.getFilePath(AppConstants.voiceTempDir, releaseData.getId());
								File temp = new File(path);
								if (temp.exists()) {
									temp.delete();
								}
								// Attachments start only after the voice upload succeeds, so the
								// two phases run one after the other.
								uploadAttachments();
								break;
							default:
								break;
							}
						}

					};
					// The first step runs before Looper.loop, so callbackHandler already exists
					// when the first request is made; later steps run from the callbacks on this
					// thread.
					startRelease(intent, startId);
					Looper.loop();
				}

			});
			workerThread.start();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// This thread only queues start messages; handleMessage passes each one to a new worker
		// thread and returns.
		HandlerThread thread = new HandlerThread("ReleaseService["
				+ getClass().getName() + "]");
		thread.start();

		looper = thread.getLooper();
		workHandler = new ReleaseHandler(looper);
	}
	
	@Override
	public void onDestroy() {
		// Quits only the looper made in onCreate, not the loopers of the worker threads.
		looper.quit();
	}
	
	/**
	 * Posts the intent and start id to workHandler so the work runs off the main thread.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		Message msg = workHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		workHandler.sendMessage(msg);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Marks the service busy, resets attachFailed and saves the notice locally. It then uploads
	 * the voice if this is a locally recorded voice notice, or goes straight to the attachments. A
	 * missing voice temp file fails the release.
	 */
	private void startRelease(Intent intent, int startId) {
		idle = false;
		attachFailed = false;
		this.startId = startId;
		// The intent must carry a NoticeReleaseDataEntity under the extra releaseData.
		releaseData = (NoticeReleaseDataEntity) intent.getSerializableExtra("releaseData");
		if (releaseData != null) {
			// Saving first leaves a local row in releasing state, which finishRelease later
			// updates.
			saveLocalData(this, releaseData);
		}
		
		if (releaseData.getContentType() == NoticeContentTypeEnum.Voice.getValue()
				&& releaseData.isLocalVoiceNotice()) {
		    Map<String, String> params = new HashMap<String, String>();
		    User user = LoginUserManager.getInstance().getCurrentUser();
		    if (user != null) {
		        params.put("username", user.getUsername());
		    }
		    params.put("modelName", FileModelEnum.Notice.getValue());
			String filePath = PathUtils
					.getFilePath(AppConstants.voiceTempDir, releaseData.getId());
			File file = new File(filePath);
			if (file.exists()) {
				// The recording is read from the temp directory under the notice id, and its
				// result is handled under code 589861.
				ApiRequest.upload(EnvironmentConfig.getInstance().getUploadUrl(),
						callbackHandler, 589861,
						"uploadFile", file, params,
						CommonAttachDataEntity.class);
			} else {
				finishRelease(false);
			}
			// Returns here so the attachments wait for the voice result callback.
			return;
		} 
		uploadAttachments();
	}
	
	/**
	 * Starts an upload for each local attachment and counts it in localAttachTotalCount; remote
	 * attachments only have their URL made relative. When nothing is uploaded, the notice is
	 * posted directly; otherwise the post waits for the upload callbacks.
	 */
	private void uploadAttachments() {
		List<NoticeAttachEntity> attachList = releaseData.getAttachList();
		if (attachList == null || attachList.isEmpty()) {
			submitNotice();
			return;
		}
		boolean bFlag = true;
		for (NoticeAttachEntity attach : attachList) {
			// For a remote attachment, the first host.length() characters of its URL are cut off,
			// so the URL must begin with the resource host. For example, a host of 20 characters
			// leaves the URL from its 21st character on.
			if (attach.getIsLocal() == BooleanEnum.False.getValue()) {
				String url = attach.getUrl();
				String host = EnvironmentConfig.getInstance().getResourceHost();
				attach.setUrl(url.substring(host.length()));
				continue;
			}
			bFlag = false;
			// Counted before its request is made, so the reply handler compares against the number
			// of local attachments started.
			releaseData.setLocalAttachTotalCount(releaseData.getLocalAttachTotalCount()+1);
			Map<String, String> params = new HashMap<String, String>();
			User user = LoginUserManager.getInstance().getCurrentUser();
			if (user != null) {
				params.put("username", user.getUsername());
			}
			String modelName = FileModelEnum.Notice.getValue();
			params.put("modelName", modelName);
			// asyCode lets the reply be matched back to this attachment.
			params.put("asyCode", attach.getAsyCode());
			File file = new File(attach.getLocalUrl());
			if (file.exists()) {
				// Images go through uploadFile and other types through uploadPart; both report
				// under the same code.
				if (attach.getFileType() == FileTypeEnum.Jpg.getValue()
						|| attach.getFileType() == FileTypeEnum.Jpeg.getValue()
						|| attach.getFileType() == FileTypeEnum.Png.getValue()) {
					ApiRequest.uploadFile(EnvironmentConfig.getInstance().getUploadUrl(),
							callbackHandler, 589860,
							"uploadFile", file, params,
							CommonAttachDataEntity.class);
				} else {
					ApiRequest.uploadPart(EnvironmentConfig.getInstance().getUploadUrl(),
								callbackHandler,
								589860,
								"uploadFile", file, params,
								CommonAttachDataEntity.class);
				}

			} else {
				// A missing file is reported as a failed upload reply (arg1 589860, arg2 1). It is
				// counted like any other reply, so the release fails after the last one.
				callbackHandler.sendMessage(callbackHandler.obtainMessage(0, 589860, 1));
			}
		}
		// bFlag stays true only when every attachment was remote; no reply will then arrive to
		// trigger the post.
		if (bFlag) {
			submitNotice();
		}
	}
	
	/**
	 * Ends the release with the given outcome. It removes the voice temp file, records the state
	 * on the local notice row, broadcasts the result with the title, and stops the service for
	 * this start id.
	 */
	private void finishRelease(boolean bFlag) {
		//释放语音文件
		String id = releaseData.getId();
		File file = new File(PathUtils.getFilePath(AppConstants.voiceTempDir, id));
		if (file != null && file.exists()) {
			file.delete();
		}
		try {
			NoticeDao dao = new NoticeDao(this);
			// If the local row is not found yet, waits three seconds once before updating; the
			// update runs either way.
			if (!dao.existsById(id)) {
				Thread.sleep(3000);
			}
			ContentValues values = new ContentValues();
			values.put("release_state",
					bFlag ? ReleaseStateEnum.ReleasedSuccess.getValue() : ReleaseStateEnum.ReleaseFailed.getValue());
			dao.updateById(id, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent broadcastIntent = new Intent();
		broadcastIntent
				.setAction("net.ralrivel.project.intent.action.RECEIVE_MESSAGE");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

		broadcastIntent.putExtra("sendSuccess", bFlag);
		broadcastIntent.putExtra("noticeTitle", releaseData.getTitle());
		sendBroadcast(broadcastIntent);
		
		if (workerThread != null) {
			workerThread.interrupt();
		}
		// idle is reset before stopSelf. stopSelf(startId) stops the service only if no later
		// start request has arrived since.
		idle = true;
		stopSelf(startId);
	}
	
	/**
	 * Builds the form for the save-notice API from releaseData and posts it; the reply comes back
	 * under code 589859 and ends the release.
	 */
	private void submitNotice(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", releaseData.getTitle());
		params.put("author", LoginUserManager.getInstance().getCurrentUser().getRealName());
		params.put("location", releaseData.getLocation());
		params.put("needSign", releaseData.getNeedSign() + "");
		params.put("attachCount", releaseData.getAttachCount() + "");
		params.put("attachSize", releaseData.getAttachSize() + "");
		User user = LoginUserManager.getInstance().getCurrentUser();
		if (user != null) {
			params.put("createUserId", user.getUserId());
		}
		int contentType = releaseData.getContentType();
		params.put("contentType", contentType + "");
		// Text notices send their content; any other content type sends the voice URL and length
		// instead.
		if (contentType == NoticeContentTypeEnum.Text.getValue()) {
			params.put("content", releaseData.getNoticeContentTxt());
		} else {
			params.put("voiceUrl", releaseData.getVoiceUrl());
			params.put("voiceLength", releaseData.getVoiceLength() + "");
		}
		List<NoticeAttachEntity> tempAttaches = releaseData.getAttachList();
		if (tempAttaches != null && !tempAttaches.isEmpty()) {
			// Attachments are sent as JSON and carry the URLs set by the uploads or made relative
			// in uploadAttachments.
			params.put("attachments", JsonUtils.toJson(tempAttaches));
		}
		// Receivers are flattened into five JSON string lists: organisations and inverted
		// organisations by org code, and teams, users and inverted users by id. An empty selection
		// still sends an empty list.
		List<String> orgaCodes = new ArrayList<String>();
		List<String> teamIds = new ArrayList<String>();
		List<String> userIds = new ArrayList<String>();
		List<String> invertUserIds = new ArrayList<String>();
		List<String> invertOrgaCodes = new ArrayList<String>();
		ChooseReceiverResultEntity receiverResult = releaseData
				.getReceiverResult();

		ArrayList<NoticeChooseReceiverEntity> tempOrgaCodes = receiverResult
				.getReceiveOrgList();
		if (tempOrgaCodes != null && !tempOrgaCodes.isEmpty()) {
			for (NoticeChooseReceiverEntity temp : tempOrgaCodes) {
				orgaCodes.add(temp.getOrgCode());
			}
		}

		ArrayList<NoticeChooseReceiverEntity> tempTeams = receiverResult
				.getReceiveTeamList();
		if (tempTeams != null && !tempTeams.isEmpty()) {
			for (NoticeChooseReceiverEntity temp : tempTeams) {
				teamIds.add(temp.getId());
			}
		}

		ArrayList<NoticeChooseReceiverEntity> tempUsers = receiverResult
				.getReceiveUserList();
		if (tempUsers != null && !tempUsers.isEmpty()) {
			for (NoticeChooseReceiverEntity temp : tempUsers) {
				userIds.add(temp.getId());
			}
		}
		
		ArrayList<NoticeChooseReceiverEntity> tempInvertUsers = receiverResult
				.getReceiveInvertUserList();
		if(tempInvertUsers != null && !tempInvertUsers.isEmpty()){
			for(NoticeChooseReceiverEntity temp : tempInvertUsers){
				invertUserIds.add(temp.getId());
			}
		}
		
		ArrayList<NoticeChooseReceiverEntity> tempInvertOrgaCodes = receiverResult.getReceiveInvertOrgList();
		if(tempInvertOrgaCodes!=null && !tempInvertOrgaCodes.isEmpty()){
			for(NoticeChooseReceiverEntity temp : tempInvertOrgaCodes){
				invertOrgaCodes.add(temp.getOrgCode());
			}
		}
		

		params.put("receiveOrgaCodes", JsonUtils.toJson(orgaCodes));
		params.put("receiveUserIds", JsonUtils.toJson(userIds));
		params.put("receiveTeamIds", JsonUtils.toJson(teamIds));
		params.put("receiveInvertIds", JsonUtils.toJson(invertUserIds));
		params.put("receiveInvertOrgaCodes", JsonUtils.toJson(invertOrgaCodes));

		List<String> requiredFields = new ArrayList<String>(5);
		requiredFields.add("title");
		requiredFields.add("author");
		requiredFields.add("location");
		requiredFields.add("content");
		requiredFields.add("attachments");
		ApiRequest.post(ApiPaths.saveNoticePath,
				AppConstants.apiVersion3, params,
				requiredFields, callbackHandler,
				589859,
				CommonEntity.class);
	}
	
	/**
	 * 把通知、语音、附件和接收人存到本地（发送前和返回存草稿时）
	 */
	public static void saveLocalData(Context context, NoticeReleaseDataEntity releaseData){
		// A null input saves nothing. Otherwise the voice file and local attachment files are
		// copied into app directories under generated names. Attachments, receivers and the notice
		// row are then stored under the notice id, in that order, with the notice last.
		if (releaseData == null) {
			return;
		}
		String id = releaseData.getId();
		
		if (releaseData.getContentType() == NoticeContentTypeEnum.Voice
				.getValue() && releaseData.isLocalVoiceNotice()) {

			// Copies the temp recording into voiceLocalDir under a generated name that keeps its
			// extension, and stores only that file name as voiceLocalUrl.
			String path = PathUtils
					.getFilePath(AppConstants.voiceTempDir, id);

			String fileName = StringUtils2
					.generateId()
					+ path.substring(path.lastIndexOf("."));

			String toPath = AppConstants.voiceLocalDir + fileName;
			FileUtils.copyFile(path, toPath);
			releaseData.setVoiceLocalUrl(fileName);
		} 
		List<NoticeAttachEntity> attachInfos = releaseData.getAttachList();
		if(attachInfos!=null && !attachInfos.isEmpty()){
			Iterator<NoticeAttachEntity> iter = attachInfos.iterator();
			NoticeAttachDao attachDao = new NoticeAttachDao(context);
			while(iter.hasNext()){
				// Each attachment is saved as a new entity, so the entities in the passed list are
				// left unchanged.
				NoticeAttachEntity attachEntity = new NoticeAttachEntity();
				NoticeAttachEntity tempEntity = iter.next();
				if(tempEntity.getIsLocal() == BooleanEnum.True.getValue()){
					String url = tempEntity.getLocalUrl();
					// A local path without a dot has no extension to keep; it is skipped, and that
					// attachment is not saved at all.
					if(!url.contains(".")){
						continue;
					}
					// For example, a path ending in photo.jpg gives the suffix .jpg and a stored
					// name of a generated id plus .jpg. Only the name, not the directory, goes
					// into localUrl.
					String suffix = url.substring(url.lastIndexOf("."));
					String fileName = StringUtils2.generateId()+suffix;
					File dir = new File(AppConstants.noticeFileDir);
					if(!dir.exists()){
						dir.mkdirs();
					}
					String toPath = AppConstants.noticeFileDir+fileName;
					FileUtils.copyFile(url, toPath);
					attachEntity.setLocalUrl(fileName);
				}else{
					attachEntity.setUrl(tempEntity.getUrl());
				}
				// A failed save is printed, and the loop moves on to the next attachment.
				try{
					attachEntity.setNoticeId(id);
					attachEntity.setAttachName(tempEntity.getAttachName());
					attachEntity.setFileType(tempEntity.getFileType());
					attachEntity.setAttachSize(tempEntity.getAttachSize());
					User user = LoginUserManager.getInstance().getCurrentUser();
					if (user != null) {
						attachEntity.setCreateUser(user.getUserId());
					}
					attachEntity.setCreateTime(new Date());
					attachEntity.setIsLocal(tempEntity.getIsLocal());
					attachDao.save(attachEntity);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
		ChooseReceiverResultEntity receiverResultEntity = releaseData.getReceiverResult();
		if(receiverResultEntity!=null){
			// Only organisation, team and user receivers are stored, not the inverted lists. The
			// caller's own entities are tagged in place with the notice id and creator.
			List<NoticeChooseReceiverEntity> entities = new ArrayList<NoticeChooseReceiverEntity>();
			ArrayList<NoticeChooseReceiverEntity> orgaCodesEntities = receiverResultEntity.getReceiveOrgList();
			ArrayList<NoticeChooseReceiverEntity> teamEntities = receiverResultEntity.getReceiveTeamList();
			ArrayList<NoticeChooseReceiverEntity> userEntities = receiverResultEntity.getReceiveUserList();
			if(orgaCodesEntities!=null && !orgaCodesEntities.isEmpty()){
				for(NoticeChooseReceiverEntity temp : orgaCodesEntities){
					temp.setNoticeId(id);
					temp.setCreateUser(LoginUserManager.getInstance().getCurrentUser().getUserId());
					entities.add(temp);
				}
			}
			if(teamEntities!=null && !teamEntities.isEmpty()){
				for(NoticeChooseReceiverEntity temp : teamEntities){
					temp.setNoticeId(id);
					temp.setCreateUser(LoginUserManager.getInstance().getCurrentUser().getUserId());
					entities.add(temp);
				}
			}
			if(userEntities!=null && !userEntities.isEmpty()){
				for(NoticeChooseReceiverEntity temp : userEntities){
					temp.setNoticeId(id);
					temp.setCreateUser(LoginUserManager.getInstance().getCurrentUser().getUserId());
					entities.add(temp);
				}
			}
			if(entities!=null && !entities.isEmpty()){
				try{
					NoticeChooseReceiverDao chooseReceiverDao = new NoticeChooseReceiverDao(context);
					chooseReceiverDao.saveAll(entities);
				}catch(Exception e){
					LoadingDialog.dismissLoading();
					e.printStackTrace();
				}
			}
		}
		
		
		try{
			NoticeDao noticeDao = new NoticeDao(context);
			NoticeEntity noticeEntity = new NoticeEntity();
			noticeEntity.setId(id);
			noticeEntity.setResId(id);
			// Stored as an unreleased notice in releasing state; finishRelease later sets success
			// or failure on this row.
			noticeEntity.setType(NoticeTypeEnum.UnReleased.getValue());
			noticeEntity.setTitle(releaseData.getTitle());
			noticeEntity.setNeedSign(releaseData.getNeedSign());
			noticeEntity.setAttachCount(releaseData.getAttachCount());
			noticeEntity.setAttachSize(releaseData.getAttachSize());
			noticeEntity.setContentType(releaseData.getContentType());
			noticeEntity.setContent(releaseData.getNoticeContentTxt());
			noticeEntity.setVoiceLength(releaseData.getVoiceLength());
			// For a local recording, the URL column holds the copied file name; otherwise it holds
			// the server voice URL.
			if (releaseData.isLocalVoiceNotice()) {
				noticeEntity.setUrl(releaseData.getVoiceLocalUrl());
			} else {
				noticeEntity.setUrl(releaseData.getVoiceUrl());
			}
			noticeEntity
					.setIsLocalVoice(releaseData.isLocalVoiceNotice() ? BooleanEnum.True
							.getValue() : BooleanEnum.False.getValue());
			noticeEntity.setReleaseState(ReleaseStateEnum.Releasing.getValue());
			User user = LoginUserManager.getInstance().getCurrentUser();
			if (user != null) {
				noticeEntity.setCreateUser(user.getUserId());
			}
			noticeEntity.setCreateTime(new Date());
			noticeDao.save(noticeEntity);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs in finally, so the notice named by oldNoticeId is deleted even when saving the
			// new row throws.
			String oldNoticeId = releaseData.getOldNoticeId();
			//清除已经废弃的通知
			if(StringUtils2.isNotEmpty(oldNoticeId)){
				deleteNotice(context, oldNoticeId);
			}
		}
	}
	
	/**
	 * Removes a notice together with its voice file, its local attachment files and rows, and its
	 * receiver rows. Errors are printed, and the notice row is deleted in finally even when the
	 * lookup or cleanup fails or the notice is not found.
	 */
	private static void deleteNotice(Context context, String id){
		NoticeDao noticeDao = new NoticeDao(context);
		try{
			NoticeEntity notice = noticeDao.findById(id);
			if(notice != null){
				if (notice.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
					File voiceFile = new File(notice.getUrl());
					if (voiceFile.exists()) {
						voiceFile.delete();
					}
				}
				NoticeAttachDao noticeAttachDao = new NoticeAttachDao(context);
				List<NoticeAttachEntity> attaches = noticeAttachDao
						.listByNoticeId(id);
				if (attaches != null && !attaches.isEmpty()) {
					for (NoticeAttachEntity attach : attaches) {
						// Any attachment not marked remote counts as local and has its file
						// deleted.
						if (attach.getIsLocal() != BooleanEnum.False
								.getValue()) {
							String path = attach.getLocalUrl();
							File attachFile = new File(path);
							if (attachFile.exists()) {
								attachFile.delete();
							}
						}
					}
					// Attachment rows are deleted only when the notice has at least one.
					noticeAttachDao.deleteByNoticeId(id);
				}
				NoticeChooseReceiverDao chooseReceiverDao = new NoticeChooseReceiverDao(
						context);
				chooseReceiverDao.deleteByNoticeId(id);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				noticeDao.delete(id);
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Lets other code set the flag that isIdle reports; startRelease and finishRelease also write
	 * it.
	 */
	public static void setIdle(boolean bFlag) {
		idle = bFlag;
	}
	
	public static boolean isIdle() {
		return idle;
	}
}
