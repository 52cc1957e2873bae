/*
 * Runs the local video proxy as an Android service: onStart creates and starts a VideoProxyServer
 * thread, and onDestroy stops, closes and clears that server's HTTP server list, interrupts the
 * thread and drops the reference.
 */
package net.ralrivel.project.megrez.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.cybergarage.http.HTTPServerList;

public class LocalVideoService extends Service {

	private static String TAG = "LocalVideoService";

	private VideoProxyServer server = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service is driven only through start and
		// stop.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "LocalVideoService-onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != server) {
			HTTPServerList serverList = server.getServerList();
			if (null != serverList) {
				serverList.stop();
				serverList.close();
				serverList.clear();
			}
			server.interrupt();
			server = null;
		}
		Log.i(TAG, "LocalVideoService-onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		server = new VideoProxyServer();
		server.start();
		Log.i(TAG, "LocalVideoService-onStart");
	}
}
