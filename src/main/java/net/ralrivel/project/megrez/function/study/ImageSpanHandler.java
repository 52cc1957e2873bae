/*
 * A Handler that reacts only to messages whose what is 200; any other value does nothing. It
 * expects msg.obj to be a SpanInfo whose span is an Object[]. It collects the source of each
 * ImageSpan and starts the image gallery activity through an implicit action, with the sources
 * under the "images" extra.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.style.ImageSpan;

import java.util.ArrayList;

import net.ralrivel.project.megrez.widget.text.SpanInfo;

/**
 * 打开大图
 */
public class ImageSpanHandler extends Handler {

    private Activity activity;
    public ImageSpanHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                SpanInfo spanInfo = (SpanInfo) msg.obj;
                Object[] spans = (Object[]) spanInfo.getSpan();
                ArrayList<String> sources = new ArrayList<String>();
                for (Object span : spans) {
                    if (span instanceof ImageSpan) {
                        ImageSpan imageSpan = (ImageSpan) span;
                        sources.add(imageSpan.getSource());
                        // A new intent is started inside the loop for each ImageSpan, holding the
                        // sources gathered so far. With two image spans, the first start carries
                        // one source and the second carries both.
                        Intent intent = new Intent("net.ralrivel.megrez.function.activity.imagegallery");
                        intent.putStringArrayListExtra("images", sources);
                        // If no activity handles the action, the exception is printed and the
                        // remaining spans are still processed.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
