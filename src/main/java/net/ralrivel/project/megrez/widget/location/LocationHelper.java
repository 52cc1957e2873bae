/*
 * Wraps one location client per helper. The constructor creates the client with a lazily built
 * default option set. Listeners are added or removed on it, and updateOption swaps its options.
 * start and stop act under a shared lock and only when the client is in the opposite state.
 */
package net.ralrivel.project.megrez.widget.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位助手
 */
public class LocationHelper {

    /**
     * 定位客户端
     */
    private LocationClient client = null;
    /**
     * 默认可选择项
     */
    private LocationClientOption defaultOption = null;
    /**
     * 临时可选择项
     */
    private LocationClientOption currentOption = null;
    /**
     * 锁，操作{@link LocationClient}时需要同步
     */
    private Object lock = new Object();

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LocationHelper(Context context) {

        synchronized (lock) {

            if (client == null) {

                client = new LocationClient(context);

                client.setLocOption(getDefaultOption());

            }

        }

    }

    /**
     * Builds the option once and returns the same object afterwards.
     */
    public LocationClientOption getDefaultOption() {

        if (defaultOption == null) {

            defaultOption = new LocationClientOption();

            defaultOption.setOpenGps(true);//设置使用gps
            defaultOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
            // 30000 ms between continuous location requests.
            defaultOption.setScanSpan(1000 * 30);//设置发起连续定位请求的间隔
            defaultOption.setAddrType("all");//设置需要地址信息
            defaultOption.setLocationNotify(false);//设置gps有效时不按照1S/1次频率输出GPS结果

        }

        return defaultOption;
    }

    /**
     * 注册监听器
     *
     * @param listener 监听器
     * @return true 注册成功
     */
    public boolean registerListener(BDLocationListener listener) {

        // Only a non-null listener is registered, and only then is true returned.
        final boolean bSuccess = listener != null;

        if (bSuccess) {
            client.registerLocationListener(listener);
        }

        return bSuccess;
    }

    /**
     * 注销监听器
     *
     * @param listener 监听器
     */
    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 更改当前选项，当之后开启定位时，使用此选定的选项
     *
     * @param option 选项
     *
     * @return 总是 false
     */
    public boolean updateOption(LocationClientOption option) {

        if (option != null) {

            // A running client is stopped before the new option is set and is not restarted here,
            // so start must be called again.
            final boolean started = client.isStarted();

            if (started) {
                client.stop();
            }

            currentOption = option;

            client.setLocOption(option);

        }

        // Returns false in every case.
        return false;

    }

    /**
     * 开启定位
     */
    public void start() {

        synchronized (lock) {

            // The isStarted check makes repeated start calls have no further effect.
            if (client != null && !client.isStarted()) {
                client.start();
            }

        }

    }

    /**
     * 关闭定位
     */
    public void stop() {

        synchronized (lock) {

            if (client != null && client.isStarted()) {
                client.stop();
            }

        }

    }

}
