/*
 * Sends one file plus string fields as a multipart/form-data POST on a new thread, and reports the
 * outcome as a single Message to the given Handler. The public upload methods all pass their
 * arguments straight to send. send falls back to the constructor URL when the call gives none,
 * calls post to write the body, reads the response with readBody, and lets handleSuccess decode a
 * 2xx body. Every message carries the request code in arg1; arg2 and obj follow the protocol in
 * the class comment.
 */
package net.ralrivel.project.megrez.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrezlib.util.FileOpener;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

import org.json.JSONObject;

/**
 * 文件上传: 以multipart/form-data把文件和表单字段发送到上传地址,
 * 返回结果({"code":0,"msg":"","data":...})的处理与HttpHelper.sendMessageRequest相同:
 * msg.arg1 = requestCode; msg.arg2 = 0 成功(msg.obj为data转换后的对象), 否则为错误码或-1(msg.obj为错误信息)
 */
public class FileUploader {

    /**
     * Multipart lines end in CRLF, as the format requires.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Default target, used when an upload call passes a null URL.
     */
    private String url;

    private Handler handler;

    /**
     * Copied into arg1 of every result message, so one handler can tell several uploaders apart.
     */
    private int requestCode;

    public FileUploader(String url, Handler handler, int requestCode) {
        this.url = url;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    /**
     * 上传文件
     */
    public <T> void upload(String paramName, File file, Map<String, String> params, String url, Class<T> clazz) {
        send(paramName, file, params, url, clazz);
    }

    /**
     * 上传文件(图片等)
     */
    public <T> void uploadFile(String paramName, File file, Map<String, String> params, String url, Class<T> clazz) {
        send(paramName, file, params, url, clazz);
    }

    /**
     * 以文件流上传
     */
    public <T> void uploadStream(String paramName, File file, Map<String, String> params, String url, Class<T> clazz) {
        send(paramName, file, params, url, clazz);
    }

    /**
     * 以PART上传
     */
    public <T> void uploadPart(String paramName, File file, Map<String, String> params, String url, Class<T> clazz) {
        send(paramName, file, params, url, clazz);
    }

    /**
     * 以CHUNK上传
     */
    public <T> void uploadChunk(String paramName, File file, Map<String, String> params, String url, Class<T> clazz) {
        send(paramName, file, params, url, clazz);
    }

    private <T> void send(final String paramName, final File file, final Map<String, String> params,
                          final String uploadUrl, final Class<T> clazz) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh Message has arg2 0. The branches below set arg2 and obj before the
                // finally block sends the message.
                Message msg = new Message();
                msg.arg1 = requestCode;
                try {
                    HttpURLConnection conn = post(uploadUrl == null ? url : uploadUrl, paramName, file, params);
                    try {
                        int status = conn.getResponseCode();
                        // Any 2xx status counts as transport success. Otherwise the error stream
                        // is read; it can be null, and then it reads as an empty body.
                        boolean success = status >= 200 && status < 300;
                        String body = readBody(success ? conn.getInputStream() : conn.getErrorStream());
                        if (success) {
                            handleSuccess(msg, body, params, clazz);
                        } else if (StringUtils2.isNotEmpty(body)) {
                            try {
                                JSONObject jsonObj = new JSONObject(body);
                                msg.arg2 = Integer.parseInt(String.valueOf(jsonObj.get("code")));
                                msg.obj = String.valueOf(jsonObj.get("msg"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.arg2 = -1;
                                msg.obj = e.getMessage();
                            }
                        } else {
                            msg.arg2 = -1;
                            // An empty error body falls back to the status line, e.g. "HTTP 502
                            // Bad Gateway".
                            msg.obj = "HTTP " + status + " " + conn.getResponseMessage();
                        }
                    } finally {
                        // The connection is released after the body is read, on success and
                        // failure alike.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = -1;
                    // A timeout from the 20 s connect limit or the 60 s read limit gets a readable
                    // message. Other errors report their class and message through toString.
                    msg.obj = e instanceof SocketTimeoutException ? "网络状况不佳,请稍后重试!" : e.toString();
                } finally {
                    // Sending in finally guarantees exactly one message per upload, whatever went
                    // wrong.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Decodes a 2xx body of the form {"code":..,"msg":..,"data":..}. The code is read as text and
     * parsed, so both 0 and "0" are accepted. The request fields are copied into the message
     * Bundle under "params" before the code is checked, so the handler also sees them for server
     * errors; a null map becomes an empty one.
     */
    private <T> void handleSuccess(Message msg, String body, Map<String, String> params, Class<T> clazz) {
        try {
            JSONObject jsonObj = new JSONObject(body);
            int code = Integer.parseInt(String.valueOf(jsonObj.get("code")));
            Bundle data = new Bundle();
            data.putSerializable("params", params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
            msg.setData(data);
            if (code == 0) {
                try {
                    msg.arg2 = 0;
                    // A missing data, a JSON null data or an empty data text leaves obj null with
                    // arg2 0. Otherwise data is converted to clazz, and a conversion failure turns
                    // the result into -1 with the error text.
                    if (!jsonObj.isNull("data")) {
                        String strData = String.valueOf(jsonObj.get("data"));
                        if (StringUtils2.isNotEmpty(strData)) {
                            msg.obj = JsonUtils.fromJson(strData, clazz);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                }
            } else {
                msg.arg2 = code;
                // opt stops a missing msg from throwing; it then reads as the text "null".
                msg.obj = String.valueOf(jsonObj.opt("msg"));
            }
        } catch (Exception e) {
            // A body that is not JSON, or that has no readable code, reports -1 without the params
            // Bundle.
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        }
    }

    /**
     * 发送multipart/form-data请求: 先是表单字段,最后是文件
     */
    private HttpURLConnection post(String uploadUrl, String paramName, File file, Map<String, String> params)
            throws Exception {
        // The boundary includes the current time in milliseconds, which makes it unlikely to
        // appear inside the file bytes.
        String boundary = "----MegrezFormBoundary" + System.currentTimeMillis();

        StringBuilder head = new StringBuilder();
        // Each field with a non-null key and value becomes its own text part ahead of the file
        // part.
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (key == null || value == null) {
                    continue;
                }
                head.append("--").append(boundary).append(LINE_END);
                head.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END);
                head.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                head.append(LINE_END);
                head.append(value).append(LINE_END);
            }
        }
        String contentType = FileOpener.getMimeType(file.getName());
        // A MIME type containing a wildcard is not a concrete part type, so it becomes
        // application/octet-stream.
        if (contentType.indexOf('*') >= 0) {
            contentType = "application/octet-stream";
        }
        head.append("--").append(boundary).append(LINE_END);
        head.append("Content-Disposition: form-data; name=\"").append(paramName).append("\"; filename=\"")
                .append(file.getName()).append("\"").append(LINE_END);
        head.append("Content-Type: ").append(contentType).append(LINE_END);
        head.append(LINE_END);
        // Head and tail are encoded to bytes first because their exact lengths are needed for the
        // fixed-length mode below.
        byte[] headBytes = head.toString().getBytes("UTF-8");
        // The tail starts with CRLF to end the file content. It then closes the multipart body
        // with the boundary followed by "--".
        byte[] tailBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(60 * 1000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The declared length must equal the bytes written: head, plus file length, plus tail. The
        // file length is read before copying, so the file must not change size while it is sent.
        // Fixed-length mode also streams the file instead of buffering it whole in memory.
        conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);

        OutputStream out = conn.getOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            out.write(headBytes);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.write(tailBytes);
            out.flush();
        } finally {
            // Both streams are closed even when a write fails, and the exception still propagates
            // to send.
            in.close();
            out.close();
        }
        return conn;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. A null stream gives an empty string.
     */
    private String readBody(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
