/*
 * Downloads the segment files of one video in the background, one at a time, and records each
 * finished segment and then the whole video in local tables. Each start request is queued on a
 * private HandlerThread, whose handler hands the intent to a Task that calls handleStart to read
 * the intent extras. downloadSegments sorts the segment list, fetches its first entry and, in a
 * callback on the main looper, saves a segment row, drops that entry and calls itself again for
 * the rest. When the list is empty it shows a toast, marks the course as succeeded and stops the
 * service for the last recorded start id.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyVideoTsDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.widget.task.Task;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class StudyDownLoadService extends Service {
    /**
     * Last start id recorded by handleStart; the final stopSelf reads this field, and
     * stopSelf(int) only stops the service when it matches the most recent id the system
     * delivered.
     */
    private int startId;
    private volatile ServiceHandler serviceHandler;
    private volatile Looper looper;
    /**
     * Never changed here, so onStartCommand asks for START_REDELIVER_INTENT, which lets the system
     * resend the intent if the process dies before stopSelf.
     */
    private boolean restartSticky = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated looper thread keeps start requests off the main thread and queues them in
        // arrival order.
        HandlerThread thread = new HandlerThread("StudyDownLoadService[" + getClass().getName() + "]");
        thread.start();
        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Ends the queue thread; messages it has not yet handled are dropped.
        looper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Packs the start id and intent into a message so handleMessage can unpack them on the
        // queue thread.
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return restartSticky ? Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            // The lock covers unpacking the message and launching the Task that runs handleStart.
            synchronized (this) {
                final Intent intent = (Intent) msg.obj;
                final int startId = msg.arg1;
                new Task() {
                    @Override
                    public Object doInBackground(Task task, Object arg) throws Exception {
                        handleStart(intent, startId);
                        return task.getResult();
                    }
                }.setTaskId(AppContext.getInstance().nextId()).execute();
            }
        }
    }

    /**
     * 获取文件名称
     */
    private String getFileName(String url) {
        return !StringUtils2.isEmpty(url) && url.contains("/") ? url.substring(url.lastIndexOf("/") + 1) : null;
    }

    private void handleStart(final Intent intent, final int startId) {
        this.startId = startId;
        // The intent must be non-null; if "list" is missing, segments is null and downloadSegments
        // does nothing.
        final ArrayList<String> segments = intent.getStringArrayListExtra("list");
        final String saveVideoPath = intent.getStringExtra("saveVideoPath");
        final String resourceId = intent.getStringExtra("resourceId");
        final String courseVersionId = intent.getStringExtra("courseVersionId");
        final String videoId = intent.getStringExtra("videoId");
        final String videoName = intent.getStringExtra("videoName");

        downloadSegments(segments, saveVideoPath, resourceId, courseVersionId, videoId, videoName);

    }

    private void downloadSegments(final List<String> segments, final String saveVideoPath, final String resourceId, final String courseVersionId, final String videoId, final String videoName) {
        if (segments != null && !segments.isEmpty()) {
            // Sorting by string order makes the first entry the next segment to fetch, e.g.
            // "v/seg1.ts" comes before "v/seg2.ts".
            Collections.sort(segments);
            final String segmentUrl = segments.get(0);
            final String fileName = getFileName(segmentUrl);
            final FileDownloader downloader = new FileDownloader(segmentUrl, saveVideoPath);
            // The downloader reports back through this main-looper handler, and each callback
            // shrinks the same shared list.
            downloader.download(fileName, new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LoadingDialog.dismissLoading();
                    switch (msg.arg1) {
                        case 629145:
                            // An arg2 of -1 restarts with the list unchanged, so the same first
                            // segment is fetched again.
                            if (msg.arg2 == -1) {
                                if (segments != null && !segments.isEmpty()) {
                                    downloadSegments(segments, saveVideoPath, resourceId, courseVersionId, videoId, videoName);
                                }
                            } else {
                                int startPos = msg.arg2;
                                String url = (String) msg.obj;

                                // Only a report that names this segment's file and has a
                                // non-negative position counts as finished; any other report is
                                // ignored.
                                if (fileName.equals(url) && startPos >= 0) {

                                    try {
                                        if (segments != null && !segments.isEmpty()) {
                                            StudyVideoTsDao dao = new StudyVideoTsDao(MegrezApplication.getInstance());
                                            // The exists check keeps a segment that is downloaded
                                            // again from adding a second row.
                                            if (!dao.existsTs(videoId, resourceId, courseVersionId, fileName)) {
                                                StudyVideoTSEntity tsEntity = new StudyVideoTSEntity();
                                                tsEntity.setResourceId(resourceId);
                                                tsEntity.setTsName(fileName);
                                                // saveVideoPath is joined with no separator, so it
                                                // must end with one for the size lookup to find the
                                                // file.
                                                tsEntity.setTsSize(FileUtils.getFileSize(saveVideoPath + fileName));
                                                User currentUser = LoginUserManager.getInstance().getCurrentUser();
                                                // With nobody logged in, the row gets an empty user
                                                // id.
                                                tsEntity.setUserId(currentUser == null ? "" : currentUser.getUserId());
                                                tsEntity.setCourseVersionId(courseVersionId);
                                                tsEntity.setVideoId(videoId);
                                                dao.save(tsEntity);
                                            }
                                            Log.i("StudyDownLoadService", "下载成功" + "fileName=" + fileName);
                                            // Removing the finished url and recursing moves on to
                                            // the next segment, so each segment starts only after
                                            // the previous one has succeeded.
                                            segments.remove(segmentUrl);
                                            if (segments != null && !segments.isEmpty()) {
                                                downloadSegments(segments, saveVideoPath, resourceId, courseVersionId, videoId, videoName);
                                            }
                                        }
                                        // Reached once the last segment has been removed, which
                                        // completes the whole video.
                                        if (segments == null || segments.isEmpty()) {
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getApplicationContext(), videoName + "下载成功", Toast.LENGTH_LONG).show();
                                                    try {
                                                        ContentValues values = new ContentValues();
                                                        // Marks the course row for this video, resource and
                                                        // course version as downloaded; a failure here is
                                                        // only logged and does not stop the service from
                                                        // stopping.
                                                        values.put("download_state", DownloadStateEnum.Succeed.getValue());
                                                        values.put("ts_count", (segments != null && !segments.isEmpty()) ? segments.size() : 0);
                                                        StudyCourseDao dao1 = new StudyCourseDao(getApplicationContext());
                                                        dao1.updateCourse(videoId, resourceId, courseVersionId, values);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            // Uses the startId field, not a value passed down, so
                                            // it is the id from the latest handleStart call.
                                            stopSelf(startId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("StudyDownLoadService", e.toString());
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

            });
        }
    }
}
