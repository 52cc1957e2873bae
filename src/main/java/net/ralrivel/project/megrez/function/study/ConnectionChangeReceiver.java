/*
 * Starts the course-record upload service when a connectivity broadcast finds Wi-Fi or mobile data
 * connected, and stops it otherwise.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // getNetworkInfo can return null for a network type the device lacks, so each is null-checked;
    // either network connected is enough.
    if ((wifi != null && wifi.isConnected()) || (gprs != null && gprs.isConnected())) {
      context.startService(new Intent(context, UploadCourseRecordService.class));
    } else {
      // Without a connection, the service is stopped.
      context.stopService(new Intent(context, UploadCourseRecordService.class));
    }
  }

}
