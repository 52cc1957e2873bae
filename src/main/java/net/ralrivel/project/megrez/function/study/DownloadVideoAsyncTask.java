/*
 * Downloads an HLS video for offline study on a background thread. It resolves the playlist
 * address, saves the playlist under a per-video folder, parses it into segment URLs and writes
 * each segment to disk, while the course row and one row per segment in the local database move
 * through Downloading, Succeed and Failed states. doInBackground passes the first entity to
 * downloadVideo, and onPostExecute drops the video from the DownloadManager queue and cache. The
 * cancelled and paused flags and tsList are shared between the orchestration code and writeToFile
 * and downloadTsFiles. Each failure marker sets cancelled, which stops later writes in this task,
 * and state changes are followed by a download broadcast.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyVideoTsDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.DownloadManager;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.M3u8Util;
import net.ralrivel.project.megrez.webserver.HttpUtils;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 下载类
 */
public class DownloadVideoAsyncTask extends AsyncTask<StudyCourseVideoListEntity, Integer, String> {

    private static String TAG = "DownloadVideoAsyncTask";

    /**
     * 取消退出
     */
    private boolean cancelled = false;
    /**
     * While true, writeToFile sleeps one second per check and abandons the file after ten checks;
     * the count is not reset between chunks, so pauses add up over one file.
     */
    private boolean paused = false;

    /**
     * ts清单
     */
    private List<String> tsList;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        Log.d("debug", "onCancelled");
        // AsyncTask calls this on the main thread after background work returns for a cancelled
        // task, instead of onPostExecute, so refreshVideoCache is not reached through
        // onVideoDownloaded in that case.
        cancelled = true;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String videoId) {
        // videoId is whatever downloadVideo returned, which it does on success and failure alike.
        onVideoDownloaded(videoId);
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        onProgress(progresses);
    }

    @Override
    protected String doInBackground(StudyCourseVideoListEntity... params) {
        // Only the first entity is used; the read of params[0] sits outside the try, so an empty
        // array throws out of the task.
        return downloadVideo(params);
    }

    /**
     * 下载结束后刷新缓存
     */
    protected void onVideoDownloaded(String videoId) {
        // Runs for every finished download, successful or not, so the video leaves the
        // DownloadManager queue and memory cache either way.
        refreshVideoCache(videoId);
        super.onPostExecute(videoId);
    }

    protected void onProgress(Integer... progresses) {
        super.onProgressUpdate(progresses);
    }

    /**
     * 下载视频
     */
    protected String downloadVideo(StudyCourseVideoListEntity... params) {
        String videoId = null;
        String resourceId = null;
        String courseVersionId = null;
        StudyCourseVideoListEntity videoEntity = params[0];
        videoId = videoEntity.getId();
        resourceId = videoEntity.getResourceId();
        courseVersionId = videoEntity.getCourseVersionId();
        try {
            StudyCourseDao courseDao = new StudyCourseDao(MegrezApplication.getInstance());
            // 判断之前是否已下载过
            StudyCourseVideoListEntity studyCourseVideoListEntity = courseDao.getCourseVideo(videoId, resourceId, courseVersionId);
            // This checks only that the playlist was saved and its file still exists; segments may
            // still be missing, which the else branch resumes.
            boolean downloaded = isDownloaded(studyCourseVideoListEntity);
            if (!downloaded) {
                // 如果没下载过，保存下载中状态，这时的状态可能是因为之前没下载过，也可能是之前下载时失败了
                if (!courseDao.existsCourse(videoId, resourceId, courseVersionId)) {
                    // A new row gets both states set to Downloading and the current user's id, so
                    // a logged-in user is assumed here.
                    videoEntity.setDownloadState(DownloadStateEnum.Downloading.getValue());
                    videoEntity.setM3u8DownloadState(DownloadStateEnum.Downloading.getValue());
                    videoEntity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
                    courseDao.save(videoEntity);
                } else {
                    // An existing row, for example one left by a failed attempt, only has its two
                    // states reset.
                    ContentValues values = new ContentValues();
                    values.put("download_state", DownloadStateEnum.Downloading.getValue());
                    values.put("m3u8_download_state", DownloadStateEnum.Downloading.getValue());
                    courseDao.updateCourse(videoId, resourceId, courseVersionId, values);
                }
                // Broadcast so download lists show the Downloading state straight away.
                refreshDownloadList();
                // 获取视频文件真实路径
                String videoPath = videoEntity.getVideoPath();
                // 中文转编码
                videoPath = encodeChineseChars(videoPath);
                // encodeChineseChars runs first and throws on a null path, which lands in the
                // catch below. A path that does not end in .m3u8 is fetched with a GET and the
                // response text is used as the playlist URL.
                if (!StringUtils2.isNotEmpty(videoPath) || !videoPath.endsWith(".m3u8")) {
                    videoPath = HttpUtils.get(videoPath);
                }
                // An empty resolved address fails both the course and playlist states and sets
                // cancelled.
                if (StringUtils2.isEmpty(videoPath)) {
                    markFailed(videoId, resourceId, courseVersionId);
                } else {// 下载视频文件
                    ContentValues values = new ContentValues();
                    // The resolved URL is stored so the re-download branch can rebuild the same
                    // local paths from video_url.
                    values.put("video_url", videoPath);
                    courseDao.updateCourse(videoId, resourceId, courseVersionId, values);
                    InputStream fis = openUrlStream(videoPath);
                    if (fis == null) {
                        markFailed(videoId, resourceId, courseVersionId);
                    } else {
                        String filename = getFileName(videoPath);
                        String localDir = getLocalDir(videoPath);
                        String localPath = localDir + filename;
                        // writeToFile returns null unless the stream was read to its end.
                        File m3u8File = writeToFile(localDir, filename, fis);
                        if (m3u8File == null) {
                            markFailed(videoId, resourceId, courseVersionId);
                        } else {
                            // 解析ts文件清单
                            tsList = M3u8Util.parseSegmentUrls(localPath, videoPath);
                            ContentValues values1 = new ContentValues();
                            // ts_count is 0 when parsing yields null or no entries.
                            values1.put("ts_count", (tsList == null || tsList.isEmpty()) ? 0 : tsList.size());
                            values1.put("local_path", localPath);
                            // The playlist is marked Succeed before any segment is fetched, so a
                            // later run takes the re-download branch and resumes segments.
                            values1.put("m3u8_download_state", DownloadStateEnum.Succeed.getValue());
                            courseDao.updateCourse(videoId, resourceId, courseVersionId, values1);
                            // With no segments the course fails, but the playlist state stays
                            // Succeed.
                            if (tsList == null || tsList.isEmpty()) {
                                ContentValues values2 = new ContentValues();
                                values2.put("download_state", DownloadStateEnum.Failed.getValue());
                                courseDao.updateCourse(videoId, resourceId, courseVersionId, values2);
                            } else {
                                // 下载ts文件
                                downloadTsFiles(videoId, resourceId, courseVersionId, localDir);
                            }
                        }
                    }
                }
            } else {
                // 如果之前下载过，这里相当于重新下载，保存下载中状态
                ContentValues values = new ContentValues();
                // The playlist is already on disk here, so it is not fetched again; only the
                // segment download is repeated.
                values.put("download_state", DownloadStateEnum.Downloading.getValue());
                values.put("m3u8_download_state", DownloadStateEnum.Downloading.getValue());
                courseDao.updateCourse(videoId, resourceId, courseVersionId, values);
                // 视频文件地址
                String originVideoPath = studyCourseVideoListEntity.getVideoUrl();
                // Paths are recomputed from the stored video_url with the same rules as the first
                // download, so they point at the earlier files.
                String localDir = getLocalDir(originVideoPath);
                String localFilePath = getLocalFilePath(originVideoPath);
                // 解析ts文件清单
                tsList = M3u8Util.parseSegmentUrls(localFilePath, originVideoPath);
                if (tsList == null || tsList.isEmpty()) {
                    ContentValues values1 = new ContentValues();
                    values1.put("download_state", DownloadStateEnum.Failed.getValue());
                    courseDao.updateCourse(videoId, resourceId, courseVersionId, values1);
                } else {
                    // 下载ts文件
                    downloadTsFiles(videoId, resourceId, courseVersionId, localDir);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception fails download_state only and sets cancelled; videoId is still
            // returned to onPostExecute.
            markCourseFailed(videoId, resourceId, courseVersionId);
        }
        return videoId;
    }

    /**
     * Each character in U+4E00–U+9FA5 is replaced by its UTF-8 percent form, e.g. "课" becomes
     * "%E8%AF%BE". The matcher scans the original string, so a repeated character is replaced at
     * its first find and later finds change nothing. A null str throws, since only
     * UnsupportedEncodingException is caught.
     */
    public static String encodeChineseChars(String str) {
        try {
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(str);
            while (m.find()) {
                String oldstr = m.group();
                String newstr = URLEncoder.encode(oldstr, "utf-8");
                str = str.replaceAll(oldstr, newstr);
            }
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 标识课程为下载失败
     */
    private void markCourseFailed(String videoId, String resourceId, String courseVersionId) {
        // cancelled is set even when an id is empty and the database is left alone. Unlike
        // markFailed, the playlist state is kept, so a retry can reuse the saved playlist.
        this.cancelled = true;
        if (StringUtils2.isEmpty(videoId) ||
                StringUtils2.isEmpty(resourceId) ||
                StringUtils2.isEmpty(courseVersionId)) {
            return;
        }
        try {
            StudyCourseDao courseDao = new StudyCourseDao(MegrezApplication.getInstance());
            ContentValues values = new ContentValues();
            values.put("download_state", DownloadStateEnum.Failed.getValue());
            courseDao.updateCourse(videoId, resourceId, courseVersionId, values);
            refreshDownloadList();
            refreshVideoCache(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新下载列表
     */
    private void refreshDownloadList() {
        // Every state change below ends with this broadcast so list views can refresh.
        DownloadManager.getInstance().sendDownloadBroadcast();
    }

    /**
     * 刷新当前视频在内存中的缓存
     */
    private void refreshVideoCache(String videoId) {
        // 从这队列中删除
        DownloadManager.getInstance().cancelTaskById(videoId);
        // 从缓存中删除
        DownloadManager.getInstance().removeEntityById(videoId);
    }

    /**
     * 标识课程为下载成功
     */
    private void markSucceeded(String videoId, String resourceId, String courseVersionId) {
        // Does not touch cancelled or the cache; onPostExecute removes the cached entry once the
        // task returns.
        if (StringUtils2.isEmpty(videoId) ||
                StringUtils2.isEmpty(resourceId) ||
                StringUtils2.isEmpty(courseVersionId)) {
            return;
        }
        try {
            StudyCourseDao courseDao = new StudyCourseDao(MegrezApplication.getInstance());
            ContentValues values = new ContentValues();
            values.put("download_state", DownloadStateEnum.Succeed.getValue());
            courseDao.updateCourse(videoId, resourceId, courseVersionId, values);
            refreshDownloadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标识点播为下载失败
     */
    private void markFailed(String videoId, String resourceId, String courseVersionId) {
        // Fails the playlist state too, so the next attempt fetches the playlist again instead of
        // resuming.
        this.cancelled = true;
        if (StringUtils2.isEmpty(videoId) ||
                StringUtils2.isEmpty(resourceId) ||
                StringUtils2.isEmpty(courseVersionId)) {
            return;
        }
        try {
            StudyCourseDao courseDao = new StudyCourseDao(MegrezApplication.getInstance());
            ContentValues values = new ContentValues();
            values.put("download_state", DownloadStateEnum.Failed.getValue());
            values.put("m3u8_download_state", DownloadStateEnum.Failed.getValue());
            courseDao.updateCourse(videoId, resourceId, courseVersionId, values);
            refreshDownloadList();
            refreshVideoCache(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置下载状态为失败，使其可以重新开始下载
     */
    private void resetDownloadState() {
        // Called from writeToFile on any exception; both DAOs get their markDownloadingAsFailed
        // call, and cancelled stops further writes in this task.
        this.cancelled = true;
        try {
            StudyCourseDao studyCourseDao = new StudyCourseDao(MegrezApplication.getInstance());
            studyCourseDao.markDownloadingAsFailed();
            StudyVideoTsDao videoTsDao = new StudyVideoTsDao(MegrezApplication.getInstance());
            videoTsDao.markDownloadingAsFailed();
            refreshDownloadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载ts文件
     */
    private void downloadTsFiles(String videoId, String resourceId, String courseVersionId, String localDir) {
        try {
            // tsList is the field filled by downloadVideo just before this call.
            if (null == tsList || tsList.isEmpty()) {
                return;
            }
            // Sorting is by string, so "s10.ts" comes before "s2.ts"; each segment is its own
            // file, so order does not change the result.
            Collections.sort(tsList);
            Iterator<String> it = tsList.iterator();
            while (it.hasNext()) {
                String ts = it.next();
                String tsName = getFileName(ts);
                String tsLocalPath = localDir + tsName;
                // A new DAO is built for each segment.
                StudyVideoTsDao tsDao = new StudyVideoTsDao(MegrezApplication.getInstance());
                // The first time a segment is seen its row is saved, and any file of the same name
                // is deleted as a leftover.
                if (!tsDao.existsTs(videoId, resourceId, courseVersionId, tsName)) {
                    // 如果数据库中还没增加，首先保存本地数据
                    StudyVideoTSEntity tsEntity = new StudyVideoTSEntity();
                    tsEntity.setResourceId(resourceId);
                    tsEntity.setTsName(tsName);
                    tsEntity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
                    tsEntity.setCourseVersionId(courseVersionId);
                    tsEntity.setVideoId(videoId);
                    tsEntity.setTsLocalFullPath(tsLocalPath);
                    tsDao.save(tsEntity);

                    // 删除不完整文件
                    File incompleteFile = new File(tsLocalPath);
                    if (incompleteFile.exists()) incompleteFile.delete();
                } else {
                    // A segment marked Succeed whose file still exists is skipped and dropped from
                    // the list; any other state deletes the partial file and downloads again.
                    int downloadState = tsDao.getDownloadState(videoId, resourceId, courseVersionId, tsName);
                    if (downloadState == DownloadStateEnum.Succeed.getValue()) {// 如果之前是下载成功的，而且文件没有被删除，就不需要重新下载了
                        File localFile = new File(tsLocalPath);
                        if (localFile.exists()) {
                            // If this skip empties the list, every segment is already on disk and
                            // the course is marked Succeed.
                            it.remove();
                            if (tsList.isEmpty()) {
                                markSucceeded(videoId, resourceId, courseVersionId);
                            }
                            continue;
                        }
                    } else {
                        // 删除不完整文件
                        File incompleteFile = new File(tsLocalPath);
                        if (incompleteFile.exists()) incompleteFile.delete();
                    }
                }
                // 打开远端文件流
                InputStream tsStream = openUrlStream(ts);
                if (null == tsStream) {
                    markCourseFailed(videoId, resourceId, courseVersionId);
                    markTsFailed(videoId, resourceId, courseVersionId, tsName);
                    return;
                }
                // 创建本地文件
                File tsFile = writeToFile(localDir, tsName, tsStream);
                if (tsFile == null) {
                    markCourseFailed(videoId, resourceId, courseVersionId);
                    markTsFailed(videoId, resourceId, courseVersionId, tsName);
                    return;
                } else {
                    // Records the file size as ts_size along with the Succeed state.
                    markTsSucceeded(videoId, resourceId, courseVersionId, tsName, tsLocalPath);
                    if (null != tsList && !tsList.isEmpty()) {
                        // With no duplicate URLs the second remove finds nothing, so the list
                        // shrinks by one per finished segment and is empty only after the last.
                        it.remove();
                        tsList.remove(ts);
                    }
                    if (tsList != null && tsList.isEmpty()) {
                        // Marking the course Succeed happens only here and in the skip path above.
                        markSucceeded(videoId, resourceId, courseVersionId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            markCourseFailed(videoId, resourceId, courseVersionId);
        }
    }

    /**
     * 标识ts为下载失败
     */
    private void markTsFailed(String videoId, String resourceId, String courseVersionId, String tsName) {
        // Sets cancelled and drops the video from the DownloadManager cache, like the course-level
        // failure markers.
        this.cancelled = true;
        if (StringUtils2.isEmpty(videoId) ||
                StringUtils2.isEmpty(resourceId) ||
                StringUtils2.isEmpty(courseVersionId) ||
                StringUtils2.isEmpty(tsName)) {
            return;
        }
        try {
            StudyVideoTsDao tsDao = new StudyVideoTsDao(MegrezApplication.getInstance());
            ContentValues values = new ContentValues();
            values.put("download_state", DownloadStateEnum.Failed.getValue());
            tsDao.updateTs(videoId, resourceId, courseVersionId, tsName, values);
            refreshDownloadList();
            refreshVideoCache(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标识ts为下载成功
     */
    private void markTsSucceeded(String videoId, String resourceId, String courseVersionId, String tsName, String localPath) {
        // Any empty argument skips the update, so the segment row keeps its earlier state.
        if (StringUtils2.isEmpty(videoId) ||
                StringUtils2.isEmpty(resourceId) ||
                StringUtils2.isEmpty(courseVersionId) ||
                StringUtils2.isEmpty(tsName) ||
                StringUtils2.isEmpty(localPath)) {
            return;
        }
        try {
            StudyVideoTsDao tsDao = new StudyVideoTsDao(MegrezApplication.getInstance());
            ContentValues values = new ContentValues();
            values.put("download_state", DownloadStateEnum.Succeed.getValue());
            long tsSize = FileUtils.getFileSize(localPath);
            values.put("ts_size", tsSize);
            tsDao.updateTs(videoId, resourceId, courseVersionId, tsName, values);
            refreshDownloadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地目录
     */
    private String getLocalDir(String url) {
        if (StringUtils2.isEmpty(url) ||
                !url.contains("/") ||
                !url.contains(".")) {
            return "";
        }
        String filename = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        return AppConstants.studyFilesDir + filename + "/";
    }

    /**
     * 获取视频文件本地存储路径
     */
    private String getLocalFilePath(String originVideoPath) {
        // Same rules as the first download, so this matches the localPath written then.
        String localDir = getLocalDir(originVideoPath);
        String filename = getFileName(originVideoPath);
        return localDir + filename;
    }

    /**
     * 获取文件名
     */
    private String getFileName(String url) {
        // Everything after the last slash is kept, including any query string.
        if (StringUtils2.isEmpty(url) || !url.contains("/")) {
            return "";
        }
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 创建文件
     */
    private File createFile(String path) throws IOException {
        // If the file exists createNewFile leaves it, and the FileOutputStream opened next
        // truncates it.
        File file = new File(path);
        file.createNewFile();
        return file;
    }

    /**
     * 创建目录
     */
    private File createDirectory(String destDirName) {
        File dir = new File(destDirName);
        // The mkdirs result is ignored; a failure shows up when the file is created.
        dir.mkdirs();
        return dir;
    }

    /**
     * 通过url打开流
     */
    private InputStream openUrlStream(String path) throws IOException {
        // Connect timeout is 5 s and read timeout 15 s. Non-200 responses and malformed URLs
        // return null; other IOExceptions reach the caller's catch.
        try {
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15 * 1000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                return connection.getInputStream();
            }
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 写入到文件，暂停超过10秒或取消时停止写入
     */
    private File writeToFile(String destDirName, String fileName, InputStream ins) {
        // Copies in 1 KB chunks; only reaching end of stream sets finished, so cancellation or a
        // long pause return null with a partial file left behind.
        FileOutputStream fos = null;
        File file = null;
        boolean finished = false;
        try {
            createDirectory(destDirName);
            file = createFile(destDirName + fileName);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            int waitCount = 0;
            // cancelled is checked once per chunk, so a failure marker stops the copy within one
            // chunk.
            while (!cancelled) {
                while (paused) {
                    if (waitCount++ >= 10) break;
                    Thread.sleep(1000);
                }
                // Needed because the break above only leaves the pause loop.
                if (waitCount >= 10) break;
                if ((len = ins.read(buffer)) == -1) {
                    finished = true;
                    break;
                }
                fos.write(buffer, 0, len);
                // One 1 ms sleep per 1024 bytes caps the copy at roughly 1 MB per second.
                Thread.sleep(1);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including interruption of a sleep, resets downloading rows to Failed
            // and sets cancelled.
            resetDownloadState();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return finished ? file : null;
    }

    /**
     * 判断是否已成功下载
     */
    public boolean isDownloaded(StudyCourseVideoListEntity studyCourseVideoListEntity) {
        // True only when the row exists, its playlist state is Succeed, local_path is non-empty
        // and that file exists; segments are not checked.
        if (null == studyCourseVideoListEntity ||
                studyCourseVideoListEntity.getM3u8DownloadState() != DownloadStateEnum.Succeed.getValue() ||
                !StringUtils2.isNotEmpty(studyCourseVideoListEntity.getLocalPath()) ||
                !new File(studyCourseVideoListEntity.getLocalPath()).exists()) {
            return false;
        }
        return true;
    }
}
