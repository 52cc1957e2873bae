package net.ralrivel.project.megrez.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrezlib.util.StringUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The local video proxy that the players ask for a video's playlist address. */
@RunWith(RobolectricTestRunner.class)
public class VideoProxyTest {

    /** Runs the LocalVideoService the launcher started, and waits for its proxy to listen. */
    public static ServiceController<LocalVideoService> runStartedVideoService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LocalVideoService.class.getName().equals(started.getComponent().getClassName()));
        ServiceController<LocalVideoService> service = Robolectric.buildService(LocalVideoService.class, started).create().startCommand(0, 1);
        // (ready stays set from a proxy run before: wait until this one listens)
        AppTestSupport.waitFor("the video proxy", () -> VideoProxyServer.isServerReady() && listening());
        return service;
    }

    private static boolean listening() {
        try (Socket socket = new Socket(ServerConfig.serverHost, ServerConfig.serverPort)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String askProxy(String videoPath) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseVersionId", "cv1");
        params.put("resourceId", "r1");
        params.put("videoId", "v1");
        params.put("videoPath", videoPath);
        return HttpUtils.getWithParams("http://" + ServerConfig.serverHost + ":" + ServerConfig.serverPort + VideoProxyServer.playPath, params);
    }

    @Test
    public void playAnswersThePlaylistOrWhatTheVideoAddressAnswers() throws Exception {
        AppTestSupport.startAndLogin();
        ServiceController<LocalVideoService> service = runStartedVideoService();
        HttpServer videoHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String playlist = "http://127.0.0.1:" + videoHost.getAddress().getPort() + "/hls/v1.m3u8";
        videoHost.createContext("/video/v1", exchange -> {
            byte[] body = playlist.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        videoHost.start();
        try {
            assertEquals("127.0.0.1", ServerConfig.serverHost);
            assertEquals("/data/v1.m3u8", askProxy("/data/v1.m3u8"));
            String page = "http://127.0.0.1:" + videoHost.getAddress().getPort() + "/video/v1";
            assertEquals(playlist, askProxy(page));
            videoHost.stop(0);
            // the video address cannot be reached: the answer has no playlist
            assertTrue(StringUtils2.isEmpty(askProxy(page)));
        } finally {
            videoHost.stop(0);
            service.destroy();
        }
    }
}
