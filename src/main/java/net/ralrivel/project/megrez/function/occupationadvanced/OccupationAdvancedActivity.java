/*
 * Shows the 职业进阶 sub-page as a WebView: onCreate configures the header, inflates
 * activity_occupation_advanced, then loads a fixed remote page into the WebView found in that
 * layout.
 */
package net.ralrivel.project.megrez.function.occupationadvanced;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

public class OccupationAdvancedActivity extends SubFragmentActivity {

    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置头部各控件的显示状态及标题
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("职业进阶");
        // 加载xml文件
        setContentView(R.layout.activity_occupation_advanced);

        // 在WebView中加载页面
        webView = (WebView) findViewById(R.id.webview);
        // The WebView lookup above works only after setContentView has inflated the layout.
        webView.loadUrl("http://www.courses.example/ke");

    }


}
