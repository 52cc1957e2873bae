/*
 * Runs a subclass's doInBackground on a shared cached thread pool. execute queues the work and
 * returns at once, the return value is stored for getResult, and any exception is logged with the
 * task id instead of reaching the caller. Until the work finishes, or if it throws, getResult
 * returns null.
 */
package net.ralrivel.project.megrez.widget.task;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行的任务：重写doInBackground，setTaskId后execute()
 */
public abstract class Task {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private int taskId;
    private Object result;

    public Task setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * 任务结果，doInBackground返回后才有值
     */
    public Object getResult() {
        return result;
    }

    /**
     * 在后台线程执行doInBackground(this, null)
     */
    public Task execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result = doInBackground(Task.this, null);
                } catch (Exception e) {
                    Log.e("Task", "task " + taskId + " failed", e);
                }
            }
        });
        return this;
    }

    public abstract Object doInBackground(Task task, Object arg) throws Exception;
}
