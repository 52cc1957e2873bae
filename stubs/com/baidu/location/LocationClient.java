/*
 * Stand-in for the Baidu Location SDK's LocationClient (positioning through Baidu's service and the device's GPS).
 * Neither is available: the client keeps its listeners and its started state, and finds no location.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private Context context;
    private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Unlike Baidu's client, starting never delivers a location to listeners.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
