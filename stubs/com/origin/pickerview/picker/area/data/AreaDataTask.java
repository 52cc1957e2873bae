/*
 * Stand-in for the picker library's AreaDataTask: loads the provinces in the background and sends
 * msg.what == 256 with msg.obj = ArrayList<Province> to the given Handler.
 */
package com.origin.pickerview.picker.area.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.origin.pickerview.picker.area.model.Province;

import java.util.ArrayList;

public class AreaDataTask extends AsyncTask<Void, Void, ArrayList<Province>> {

    private Context context;
    private Handler handler;

    public AreaDataTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected ArrayList<Province> doInBackground(Void... params) {
        return AreaData.<Province>read(false);
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        if (provinces != null && handler != null) {
            handler.obtainMessage(AreaData.MSG_AREA_LOADED, provinces).sendToTarget();
        }
    }
}
