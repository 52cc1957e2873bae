/*
 * Ties the local video service's lifetime to this activity, starting it on create and stopping it
 * on destroy. Each time the activity resumes it sends a request to the local server's play path
 * with fixed parameter values.
 */
package net.ralrivel.project.megrez.function.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.webserver.LocalVideoService;
import net.ralrivel.project.megrez.webserver.ServerConfig;
import net.ralrivel.project.megrez.webserver.VideoProxyServer;
import net.ralrivel.project.megrezlib.http.api.HttpHelper;

/**
 * 测试android本地视频服务实例。
 * */
public class TestLocalVideoServerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_web_server);
        startService(new Intent(TestLocalVideoServerActivity.this, LocalVideoService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(TestLocalVideoServerActivity.this, LocalVideoService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address is built from ServerConfig's host and port plus the proxy's play path.
        String url = "http://" + ServerConfig.serverHost + ":" + ServerConfig.serverPort + VideoProxyServer.playPath;
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseVersionId", "courseVersionId");
        params.put("resourceId", "resourceId");
        params.put("videoId", "videoId");
        params.put("videoPath", "videoPath");
        // The handler is created on the main thread in onResume, so the reply is delivered there.
        HttpHelper.sendRawRequest(1, url, params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The reply is expected as a String in msg.obj.
                String result = (String) msg.obj;
            }
        });
    }
}
