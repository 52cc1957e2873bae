/*
 * Loads local image files as downsampled bitmaps for ImageViews through one shared instance.
 * displayImage either delivers a cached bitmap or queues a decode task. A dedicated looper thread
 * hands queued tasks to a fixed pool, and each task posts its result back through a UI-thread
 * Handler. A semaphore with one permit per pool thread stops the looper thread from taking more
 * tasks than the pool can run. This keeps the rest in the queue, so under LIFO the most recently
 * requested images are decoded first.
 */
package net.ralrivel.project.megrez.widget.chooseimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {

    /**
     * 单例
     */
    private static ImageLoader instance;

    /**
     * 图片缓存
     */
    private LruCache<String, Bitmap> cache;

    /**
     * 图片线程池
     */
    private ExecutorService executor;
    /**
     * 线程数，默认是1个
     */
    private int threadCount = 1;

    /**
     * 任务队列
     */
    private LinkedList<Runnable> taskQueue;
    /**
     * 默认先进后出LIFO
     */
    private Type taskType = Type.LIFO;
    /**
     * 图片加载线程
     */
    private Thread loaderThread;

    /**
     * 图片加载线程中的Handler
     */
    private Handler loaderHandler;
    /**
     * 主线程中的Handler
     */
    private Handler uiHandler;

    /**
     * Starts with threadCount permits. The looper thread takes one after each dispatch and each
     * finished task gives one back, so at most threadCount tasks are in flight.
     */
    private volatile Semaphore threadPermits;
    /**
     * loaderThread Handler只能在loaderThread中创建，所以用此等待loaderHandler实例化
     */
    private volatile Semaphore loaderReady = new Semaphore(0);

    public enum Type {
        FIFO, LIFO
    }

    /**
     * 图片下载结果载体
     */
    private class ImageHolder {
        Bitmap bitmap;
        ImageView view;
        String url;
    }


    //基本属性设计为私有,提供一个构造方法
    private ImageLoader(int threadCount, Type type) {
        init(threadCount, type);
    }

    /**
     * 获取采样率
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //采样率
        int calSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        /**
         * 仅当宽高都大于要求时才采样
         */
        if (width > reqWidth && height > reqHeight) {
            // The larger rounded ratio wins. For example, a 1080x1920 image against 240x320 gives
            // round(4.5)=5 and round(6.0)=6, so the sample size is 6. If either side already fits,
            // the size stays 1.
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            calSampleSize = Math.max(widthRatio, heightRatio);

        }
        return calSampleSize;
    }

    private Bitmap getFromCache(String key) {
        return cache.get(key);
    }

    private Bitmap decodeSampledBitmap(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size is known before the real decode. On any exception null is returned.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 同步操作是为了线程同步的安全
     */
    private synchronized Runnable takeTask() {
        // Shares the instance monitor with addTask. Each message is sent right after one add, so a
        // task is queued whenever this runs for that message.
        if (taskType == Type.FIFO) {
            return taskQueue.removeFirst();
        } else if (taskType == Type.LIFO) {
            return taskQueue.removeLast();
        } else {
            return null;
        }
    }

    /**
     * 单例获得实例
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        // Only the first call's arguments take effect; later calls return the existing instance.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(threadCount, type);
                }

            }
        }
        return instance;
    }

    /**
     * 添加一个下载图片的任务
     */
    private synchronized void addTask(Runnable runnable) {
        try {
            // loaderHandler尚未创建时，等待其初始化完成
            if (loaderHandler == null) {
                // Blocks until the looper thread has built its Handler and made the single
                // release. The monitor is held meanwhile, so other callers wait behind.
                loaderReady.acquire();
            }
        } catch (InterruptedException e) {

        }
        taskQueue.add(runnable);
        loaderHandler.sendEmptyMessage(0x110);
    }

    private void addToCache(String key, Bitmap bitmap) {
        // Keeps an already cached bitmap and never caches a failed (null) decode.
        if (getFromCache(key) == null) {
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
    }

    /**
     * 初始化
     */
    private void init(int threadCount, Type type) {
        loaderThread = new Thread() {
            @Override
            public void run() {

                // Looper.prepare must precede building the Handler so that handleMessage runs on
                // this thread; loop then blocks for the thread's life.
                Looper.prepare();
                loaderHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Dispatches one task, then waits for a permit. With threadCount 2, a
                        // third message waits here until a task finishes, leaving later requests
                        // queued for takeTask to order.
                        executor.execute(takeTask());
                        try {
                            threadPermits.acquire();
                        } catch (InterruptedException e) {
                        }
                    }
                };
                //释放一个信号量
                loaderReady.release();
                Looper.loop();
            }
        };
        loaderThread.start();

        //缓存大小为最大可用内存的1/5
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 5;
        cache = new LruCache(maxMemory) {
            protected int sizeOfBitmap(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }

            @Override
            protected int sizeOf(Object key, Object value) {
                return sizeOfBitmap((String) key, (Bitmap) value);
            }
        };

        executor = Executors.newFixedThreadPool(threadCount);
        threadPermits = new Semaphore(threadCount);
        taskQueue = new LinkedList<Runnable>();
        //设置任务调度类型
        taskType = (type == null) ? Type.LIFO : type;
    }

    /**
     * 根据路径及imageView，设置对应的图片
     */
    public void displayImage(final String path, final ImageView imageView) {
        try {
            // The tag records the path the view currently wants, so a result for an older path is
            // dropped when the view has since been reused.
            imageView.setTag(path);
            if (uiHandler == null) {
                // new Handler() binds to the calling thread's Looper, so the first call must come
                // from the UI thread.
                uiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        ImageHolder imageHolder = (ImageHolder) msg.obj;
                        ImageView curImageView = imageHolder.view;
                        Bitmap curBitmap = imageHolder.bitmap;
                        String curUrl = imageHolder.url;
                        //将path和tag（URL）对应的ImageView进行匹配
                        if (curImageView.getTag().toString().equals(curUrl)) {
                            curImageView.setImageBitmap(curBitmap);
                        }
                    }
                };
            }

            Bitmap bitmap = getFromCache(path);

            //如果有缓存，直接设置为对应的图片
            if (bitmap != null) {
                ImageHolder imageHolder = new ImageHolder();
                imageHolder.bitmap = bitmap;
                imageHolder.view = imageView;
                imageHolder.url = path;
                Message message = Message.obtain();
                message.obj = imageHolder;
                // Even a cache hit is applied through uiHandler, after this method returns.
                uiHandler.sendMessage(message);
                //没有缓存，则添加一个加载图片的任务
            } else {
                addTask(new Runnable() {
                    public void run() {
                        //加载图片
                        Bitmap downloadBitmap = decodeSampledBitmap(path, 240, 320);
                        addToCache(path, downloadBitmap);

                        ImageHolder downloadImageHolder = new ImageHolder();
                        // Reads back from the cache, so the bitmap shown is the one cached for
                        // this path.
                        downloadImageHolder.bitmap = getFromCache(path);
                        downloadImageHolder.view = imageView;
                        downloadImageHolder.url = path;
                        Message downloadMessage = Message.obtain();
                        downloadMessage.obj = downloadImageHolder;
                        // After posting, the task returns its permit, letting the looper thread
                        // dispatch the next queued task.
                        uiHandler.sendMessage(downloadMessage);
                        // 释放一个信号
                        threadPermits.release();
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
