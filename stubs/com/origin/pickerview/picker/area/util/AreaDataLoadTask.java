/*
 * Stand-in for the picker library's AreaDataLoadTask: loads the provinces in the background and sends
 * msg.what == 256 with msg.obj = ArrayList<ProvinceModel> to the given Handler.
 */
package com.origin.pickerview.picker.area.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.origin.pickerview.picker.area.data.AreaData;
import com.origin.pickerview.picker.area.model.ProvinceModel;

import java.util.ArrayList;

public class AreaDataLoadTask extends AsyncTask<Void, Void, ArrayList<ProvinceModel>> {

    private Context context;
    private Handler handler;

    public AreaDataLoadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected ArrayList<ProvinceModel> doInBackground(Void... params) {
        return AreaData.<ProvinceModel>read(true);
    }

    @Override
    protected void onPostExecute(ArrayList<ProvinceModel> provinces) {
        if (provinces != null && handler != null) {
            handler.obtainMessage(AreaData.MSG_AREA_LOADED, provinces).sendToTarget();
        }
    }
}
