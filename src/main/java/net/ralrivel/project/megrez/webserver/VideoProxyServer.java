/*
 * Local HTTP endpoint that answers play requests with a playlist location for a video. run opens
 * an HTTPServerList on port 8080, registers this object as listener, publishes the first loopback
 * host and port in ServerConfig and then sets the static ready flag. httpRequestRecieved
 * URL-decodes the URI, prints the parameters of key requests, and for play requests picks a path
 * under the study files directory, the given .m3u8 path, or the result of HttpUtils.get, posting
 * it as the body of a 200 response.
 */
package net.ralrivel.project.megrez.webserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;

import org.cybergarage.http.HTTPServerList;
import org.cybergarage.http.ParameterList;
import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.http.HTTPServer;

public class VideoProxyServer extends Thread implements HTTPRequestListener {

    /**
     * Static, so isServerReady answers for whichever instance ran; within this class it is only
     * ever set to true, once a loopback server is found in run.
     */
    private static boolean serverReady = false;
    private HTTPServerList serverList;
    private int port;
    private String bindAddress;

    /**
     * String常量 - key
     */
    public static String keyPath = "/key";

    /**
     * String常量 - play
     */
    public static String playPath = "/play";

    public static boolean isServerReady() {
        return serverReady;
    }

    public VideoProxyServer() {
        serverList = new HTTPServerList();

        port = 8080;

        // The null bind address is stored but run opens the list by port alone.
        bindAddress = null;
    }

    public HTTPServerList getServerList() {
        return serverList;
    }

    @Override
    public void httpRequestRecieved(HTTPRequest request) {
        String uri = request.getURI();
        try {
            // UTF-8 is always supported by Java, so the catch is not reached in practice and uri
            // would stay as received.
            uri = URLDecoder.decode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The two checks are independent, so a URI containing both /key and /play runs both
        // branches; only the play branch posts a response.
        if (uri.contains(keyPath)) {
            // 获取传递过来的参数
            ParameterList parameterList = request.getParameterList();
            String networkType = parameterList.getValue("networkType");
            String resourceId = parameterList.getValue("resourceId");

            System.out.println("==============httpRequestReceived-key====================" + networkType);
            System.out.println("==============httpRequestReceived-key====================" + resourceId);
        }

        if (uri.contains(playPath)) {

            // 通过参数拼装成一个M3U8地址
            // 获取传递过来的参数
            ParameterList parameterList = request.getParameterList();
            String courseVersionId = parameterList.getValue("courseVersionId");
            String videoId = parameterList.getValue("videoId");
            String resourceId = parameterList.getValue("resourceId");
            String fileSrc = parameterList.getValue("videoPath");


            String url = null;
            try {

                // A new DAO is built on the application instance for every request; any exception
                // from the lookup or from HttpUtils.get lands in the catch below and leaves url
                // null.
                StudyCourseDao studyCourseDao = new StudyCourseDao(MegrezApplication.getInstance());
                boolean isCacheComplete = studyCourseDao.isCacheComplete(videoId, resourceId, courseVersionId);
                if (isCacheComplete) {
                    String videoUrl = studyCourseDao.getVideoUrl(videoId, resourceId, courseVersionId);
                    if (StringUtils2.isNotEmpty(videoUrl)) {

                        // For a stored URL a/b/abc.m3u8, s is abc.m3u8 and fileName is abc, so url
                        // becomes studyFilesDir + abc/abc.m3u8; a file name without a dot makes
                        // lastIndexOf return -1, substring throws, and the catch turns it into a
                        // null url.
                        String s = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                        String fileName = s.substring(0, s.lastIndexOf("."));
                        String m3u8File = s;
                        url = AppConstants.studyFilesDir + fileName + "/" + m3u8File;

                    } else {
                        // A videoPath already ending in .m3u8 is returned as it is; anything else,
                        // including an empty or null path, is passed to HttpUtils.get and its
                        // result becomes the body.
                        if (StringUtils2.isNotEmpty(fileSrc) && fileSrc.endsWith(".m3u8")) {
                            url = fileSrc;
                        } else {
                            url = HttpUtils.get(fileSrc);
                        }
                    }
                } else {
                    // Same choice as above, taken when the cache is not complete.
                    if (StringUtils2.isNotEmpty(fileSrc) && fileSrc.endsWith(".m3u8")) {
                        url = fileSrc;
                    } else {
                        url = HttpUtils.get(fileSrc);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                url = null;
            }

            // 构建响应包
            HTTPResponse res = new HTTPResponse();
            // The status is always 200; when no url was found the content is just not set, so the
            // body comes back empty.
            res.setStatusCode(200);

            if (StringUtils2.isNotEmpty(url)) {
                res.setContent(url);
            }

            request.post(res);

        }

    }

    public int getPort() {
        return port;
    }


    public void run() {
        super.run();

        // 设置监听端口
        int bindPort = getPort();
        HTTPServerList hsl = getServerList();
        int retryCount = 0;
        // Each failed open increments retryCount, so after 11 failed attempts run returns with
        // serverReady still false and no listener registered.
        while (!hsl.open(bindPort)) {
            retryCount++;
            if (10 < retryCount) {
                return;
            }
        }

        hsl.addRequestListener(this);
        hsl.start();
        int hslSize = (hsl != null) ? hsl.size() : 0;
        if (0 < hslSize) {
            for (int n = 0; n < hslSize; n++) {
                HTTPServer httpServer = hsl.getHTTPServer(n);
                String addr = httpServer.getBindAddress();
                if (httpServer.isOpened() && addr.startsWith("127.0.0.1")) {
                    // Host and port go into the shared static ServerConfig fields before
                    // serverReady is set.
                    ServerConfig.serverHost = addr;
                    ServerConfig.serverPort = httpServer.getBindPort();
                    serverReady = true;
                    break;
                }
            }
        }
    }
}
