/*
 * Singleton download queue for course videos. Videos are kept in insertion order, deduplicated by
 * id. Each add or removal posts startNextTasks to the main thread. While fewer than
 * MAX_RUNNING_TASKS tasks are tracked, it starts a DownloadVideoAsyncTask for the first queued
 * video without one. A task stays tracked until cancelTaskById or clearAll drops it, while
 * removeEntityById only takes the video off the queue. The list and map are guarded by the
 * instance lock; tasks are started and cancelled outside it.
 */
package net.ralrivel.project.megrez.global;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.function.study.DownloadVideoAsyncTask;

/**
 * 视频缓存队列：加入的视频依次下载（同时下载一个），下载结束或失败后从队列中移除并开始下一个。
 */
public class DownloadManager {

    /** 下载列表有变化的广播 */
    private static final String DOWNLOAD_ACTION = "net.ralrivel.project.intent.action.DOWNLOAD_MESSAGE";

    /** 同时下载的视频数 */
    private static final int MAX_RUNNING_TASKS = 1;

    private static DownloadManager instance;

    /** 缓存队列中的视频 */
    private final List<StudyCourseVideoListEntity> entities = new ArrayList<StudyCourseVideoListEntity>();

    /** 正在下载的任务：视频 id -> 任务 */
    private final Map<String, DownloadVideoAsyncTask> tasks = new HashMap<String, DownloadVideoAsyncTask>();

    /**
     * Bound to the main looper, so AsyncTask.execute is called on the main thread whichever thread
     * adds or removes videos.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 加入一个视频
     */
    public void addEntity(StudyCourseVideoListEntity entity) {
        synchronized (this) {
            // A null video or an id already queued is ignored; ids are compared null-safely, so
            // two null ids count as duplicates.
            if (entity == null || indexOf(entity.getId()) >= 0) {
                return;
            }
            entities.add(entity);
        }
        // Called outside the lock; the posted runnable takes the lock itself when it runs.
        startNextTasks();
    }

    /**
     * 加入多个视频
     */
    public void addEntities(List<StudyCourseVideoListEntity> list) {
        if (list == null) {
            return;
        }
        synchronized (this) {
            for (StudyCourseVideoListEntity entity : list) {
                // Each add is visible to the next indexOf, so duplicates inside the same list are
                // dropped too.
                if (entity != null && indexOf(entity.getId()) < 0) {
                    entities.add(entity);
                }
            }
        }
        startNextTasks();
    }

    /**
     * 从队列中移除视频（下载结束、失败或删除缓存），并开始下一个
     */
    public void removeEntityById(String id) {
        synchronized (this) {
            int index = indexOf(id);
            if (index >= 0) {
                entities.remove(index);
            }
        }
        // A new task starts here only if the map has a free slot, since the slot count comes from
        // the tasks map, not the queue.
        startNextTasks();
    }

    /**
     * 停止视频的下载任务
     */
    public void cancelTaskById(String id) {
        DownloadVideoAsyncTask task;
        synchronized (this) {
            // The task leaves the map under the lock and is cancelled outside it. No new task is
            // posted here; the next start waits for the next add or remove.
            task = tasks.remove(id);
        }
        // A task that has already finished is only dropped from the map.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * 停止所有下载，清空队列
     */
    public void clearAll() {
        List<DownloadVideoAsyncTask> running;
        synchronized (this) {
            // The running tasks are copied and both collections cleared under one lock, so a
            // startNextTasks that runs afterwards finds nothing to start.
            running = new ArrayList<DownloadVideoAsyncTask>(tasks.values());
            tasks.clear();
            entities.clear();
        }
        for (DownloadVideoAsyncTask task : running) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    /**
     * 通知下载列表刷新
     */
    public void sendDownloadBroadcast() {
        // No broadcast is sent when there is no application instance; setPackage limits delivery
        // to this app's own receivers.
        Context context = MegrezApplication.getInstance();
        if (context != null) {
            Intent intent = new Intent(DOWNLOAD_ACTION);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * 在主线程中开始等待中的视频的下载
     */
    private void startNextTasks() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<StudyCourseVideoListEntity> toStart = new ArrayList<StudyCourseVideoListEntity>();
                List<DownloadVideoAsyncTask> newTasks = new ArrayList<DownloadVideoAsyncTask>();
                synchronized (DownloadManager.this) {
                    for (StudyCourseVideoListEntity entity : entities) {
                        // For example, with queue [a, b] and no tasks, only a gets a task; with
                        // a's task still tracked the loop stops at once.
                        if (tasks.size() >= MAX_RUNNING_TASKS) {
                            break;
                        }
                        if (!tasks.containsKey(entity.getId())) {
                            DownloadVideoAsyncTask task = new DownloadVideoAsyncTask();
                            tasks.put(entity.getId(), task);
                            toStart.add(entity);
                            newTasks.add(task);
                        }
                    }
                }
                // execute is called outside the lock; the tasks are already in the map, so a later
                // run does not start them twice.
                for (int i = 0; i < toStart.size(); i++) {
                    newTasks.get(i).execute(toStart.get(i));
                }
            }
        });
    }

    /**
     * Callers hold the instance lock; a linear scan that returns the first matching index, or -1
     * when the id is not queued.
     */
    private int indexOf(String id) {
        for (int i = 0; i < entities.size(); i++) {
            String entityId = entities.get(i).getId();
            if (entityId == null ? id == null : entityId.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
