/*
 * Uploads video watch records that have not yet been synced, one record per service start. It
 * reads the first unsynced history record. If that record has no assessment id, it first asks the
 * server for one, saves a local copy and then uploads. The upload sends the watch position and
 * length, and a successful upload sets sync_state true on the matching history row. Failed id
 * requests and failed uploads retry with counters held in static fields shared by all calls.
 * Nothing runs when no user is logged in.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.dao.StudyCourseAssessmentDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.http.api.ApiResult;
import net.ralrivel.project.megrezlib.http.api.ResultCallback;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 用于记录用户每节课学习的时间和位置
 *
 */
public class UploadCourseRecordService extends Service {

    private static String logTag = "UploadCourseRecord";

    /**
     * Retries after failed assessment-id requests; static, so shared by every request in the
     * process, and reset on any reply or once it passes 3.
     */
    private static int assessmentRetryCount = 0;
    /**
     * Retries after failed uploads; reset only once it passes 3, so a success does not clear it
     * and the count carries over to later records.
     */
    private static int uploadRetryCount = 0;

    public UploadCourseRecordService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 没有登录，不做任何操作
        if (LoginUserManager.getInstance().getCurrentUser() == null) {
            // START_NOT_STICKY stops the system from restarting the service on its own after it is
            // killed; work runs only on an explicit start.
            return START_NOT_STICKY;
        }
        uploadPendingRecords();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 向服务器登记本资源对应的资源评估ID
     *
     */
    private void requestAssessmentId(final StudyCourseAssessmentEntity assessment) {
        User currentUser = LoginUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseVersionId", assessment.getCourseVersionId());
        params.put("courseActivityId", assessment.getVideoId());
        params.put("userId", currentUser.getUserId());
        // The reply is parsed through the TypeToken into a string map, and only its "id" entry is
        // used.
        ApiRequest.postWithCallback(ApiPaths.videoAssessmentPath, AppConstants.apiVersion1, params,
                new ResultCallback() {
                    @Override
                    public void onResult(String path, Map<String, String> params, ApiResult result, Object target) {
                        // Any reply resets the retry count, even one whose map is null.
                        assessmentRetryCount = 0;
                        @SuppressWarnings("unchecked")
                        Map<String, String> map = (Map<String, String>) target;
                        // A null map ends the chain without saving or uploading.
                        if (map != null) {
                            String assessmentId = map.get("id");
                            assessment.setAssessmentId(assessmentId);
                            saveAssessmentLocally(assessment);
                            // If the returned id is empty, uploadAssessment asks for an id again
                            // instead of posting.
                            uploadAssessment(assessment);
                        }
                    }

                    @Override
                    public void onError2(String path, ApiResult result) {
                        // Errors seen at counts 0 to 3 retry, giving up to four retries. The fifth
                        // failure in a row resets the count and gives up.
                        if (assessmentRetryCount > 3) {
                            assessmentRetryCount = 0;
                        } else {
                            requestAssessmentId(assessment);
                            assessmentRetryCount++;
                        }
                    }
                },
                new TypeToken<Map<String, String>>() {
                }
        );
    }

    /**
     * 本地保留用于上传视频观看时间的资料
     */
    private void saveAssessmentLocally(StudyCourseAssessmentEntity assessment) {
        User currentUser = LoginUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // Only user, course version, video, resource and assessment id are copied; position and
        // watch length are not part of this saved row.
        StudyCourseAssessmentEntity newAssessment = new StudyCourseAssessmentEntity();
        newAssessment.setUserId(currentUser.getUserId());
        newAssessment.setCourseVersionId(assessment.getCourseVersionId());
        newAssessment.setVideoId(assessment.getVideoId());
        newAssessment.setResourceId(assessment.getResourceId());
        newAssessment.setAssessmentId(assessment.getAssessmentId());
        // Database errors are printed and ignored, and the caller goes on to upload either way.
        try {
            StudyCourseAssessmentDao studyCourseAssessmentDao = new StudyCourseAssessmentDao(UploadCourseRecordService.this);
            studyCourseAssessmentDao.save(newAssessment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传待定的资源评估
     */
    private void uploadPendingRecords() {
        StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(UploadCourseRecordService.this);
        try {
            // Only the first unsynced record is handled per start; once it is marked synced, the
            // next start picks up the following record.
            StudyCourseAssessmentEntity assessment = historyDao.getFirstUnsyncedAssessment();
            if (assessment != null) {
                uploadAssessment(assessment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传指定的资源评估
     */
    private void uploadAssessment(final StudyCourseAssessmentEntity assessment) {
        User currentUser = LoginUserManager.getInstance().getCurrentUser();
        // A missing assessment id or no logged-in user both go to requestAssessmentId, which
        // returns at once when there is no user.
        if(!StringUtils2.isNotEmpty(assessment.getAssessmentId()) || currentUser==null) {
            requestAssessmentId(assessment);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("assessmentId", assessment.getAssessmentId());
        params.put("userId", currentUser.getUserId());
        // historyPosition is divided by 1000 with integer division, so 95500 is sent as 95.
        params.put("watchSpot", String.valueOf(assessment.getHistoryPosition() / 1000L));
        params.put("watchLength", String.valueOf(assessment.getWatchLength()));
        ApiRequest.post(ApiPaths.videoRecordPath, AppConstants.apiVersion1, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 589910:
                        if (msg.arg2 == 0) {
                        	//将sync_state字段置为True
                        	try
                        	{
	                        	StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(UploadCourseRecordService.this);	                        	
	                        	ContentValues values = new ContentValues();
	                        	// The row is picked by video, resource and course version, so only
	                        	// the record just uploaded is marked synced.
	                        	values.put("sync_state", BooleanEnum.True.getValue());
	                            historyDao.updateHistory(assessment.getVideoId(), assessment.getResourceId(), assessment.getCourseVersionId(), values);
                        	} 
                        	catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i(logTag, "上传考核时间及观看点成功!");
                        } else {
                            // Same limit as the id request: failures at counts 0 to 3 upload
                            // again, and after that the count is reset and the record stays
                            // unsynced.
                            if (uploadRetryCount > 3) {
                                uploadRetryCount = 0;
                            } else {
                                uploadAssessment(assessment);
                                uploadRetryCount++;
                                Log.i(logTag, "上传考核时间及观看点失败!");
                            }
                        }
                        break;
                }
            }

        }, 589910, CommonEntity.class);
    }

}
