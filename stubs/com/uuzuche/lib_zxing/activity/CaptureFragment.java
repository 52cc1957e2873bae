/*
 * Stand-in for lib_zxing's CaptureFragment, the camera preview that decodes QR codes. There is no camera here: the
 * fragment shows the layout given through CodeUtils.setFragmentArgs, and a code seen by the camera comes in through
 * handleDecode(text, picture), which hands it to the AnalyzeCallback (no text: the code could not be read).
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutId = bundle == null ? -1 : bundle.getInt(CodeUtils.LAYOUT_ID, -1);
        if (layoutId != -1) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    /** a code the camera saw: its text (null or empty when unreadable) and the picture it was read from */
    public void handleDecode(String result, Bitmap barcode) {
        if (analyzeCallback == null) {
            return;
        }
        if (result == null || result.length() == 0) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result);
        }
    }
}
