/*
 * Wraps the loopj HTTP library so callers can send form-parameter GET or POST requests and get
 * back a parsed JSON envelope with "code", "data" and "msg" fields. Two shared static clients, one
 * asynchronous and one synchronous, carry every request, with a 20-second timeout set once at
 * class load. Each entry point copies the caller's map into RequestParams and builds a response
 * handler that decodes the envelope. It then dispatches through asyncGet, asyncPost, syncGet or
 * syncPost. Results go either to a ResultCallback or into an Android Message sent to a Handler,
 * with arg2 as the status and obj as the payload or error text.
 */
package net.ralrivel.project.megrezlib.http.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * http请求工具类
 */
public class HttpHelper {
    
    /**
     * Shared by every asynchronous call in the class, so a change to its configuration affects all
     * callers at once.
     */
    private static AsyncHttpClient asyncClient = new AsyncHttpClient();
    
    /**
     * Counterpart used by every synchronous path: syncGet and syncPost, and through them
     * sendRequest with a methodFlag other than 2, and sendRawRequest.
     */
    private static SyncHttpClient syncClient = new SyncHttpClient();
    
    static {
        // Timeout in milliseconds, so 20000 is 20 seconds, applied once at class load to both
        // clients.
        asyncClient.setTimeout(20000);
        syncClient.setTimeout(20000);
    }
    /**
     * 根据clientFlag与methodFlag选择post/get请求及异步与同步请求,并将返回的结果交由ResultCallback处理
     * 
     * @param int clientFlag 用于选择get与post请求 1,get请求，2，post请求
     * @param int methodFlag 用于选择异步与同步请求 1,同步请求，2，异步请求
     * @param String url 服务地址
     * @param String requestKey 标识
     * @param Map<String,
     *            String> parmas 参数值
     * @param ResultCallback callback 回调接口
     */
    public static <T> void sendRequest(int clientFlag, int methodFlag, String url, final String requestKey,
            final Map<String, String> parmas, final ResultCallback callback, final TypeToken<T> typeToken) {
        // A null or empty map yields an empty parameter set rather than an error; the same copy
        // step opens every request method below.
        RequestParams params = new RequestParams();
        if (parmas != null && !parmas.isEmpty()) {
            for (String key : parmas.keySet()) {
                params.put(key, parmas.get(key));
            }
        }
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                ApiResult result = new ApiResult();
                try {
                    String json = new String(arg2, "UTF-8");
                    JSONObject jsonObj = new JSONObject(json);
                    // The code may arrive as a JSON number or a string, and String.valueOf
                    // followed by parseInt accepts both, e.g. 0 or "0". A missing "code" key or a
                    // non-numeric value throws and lands in the catch.
                    result.code = Integer.parseInt(String.valueOf(jsonObj.get("code")));
                    // message keeps the whole raw body, decoded with the platform default charset
                    // rather than the UTF-8 used for parsing above.
                    result.message = new String(arg2);
                    Object data = null;
                    // The payload is converted only for code 0 with a non-null "data". Otherwise
                    // onResult is still called, with data null, so a non-zero business code
                    // reaches onResult and not onError2.
                    if (result.code == 0 && !jsonObj.isNull("data")) {
                        data = JsonUtils.fromJson(jsonObj.get("data").toString(), typeToken);
                    }
                    callback.onResult(requestKey, parmas, result, data);
                } catch (Exception e) {
                    // Reached on a non-JSON body, a missing code, a payload that does not fit the
                    // type token, or an exception thrown from onResult itself; result holds only
                    // the fields set before the failure.
                    callback.onError2(requestKey, result);
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ApiResult result = new ApiResult();
                // 99 marks transport-level failures; the message prefers the server's error body
                // and falls back to the throwable's text.
                result.code = 99;
                if (bytes != null && bytes.length > 0) {
                    result.message = new String(bytes);
                } else {
                    result.message = throwable.toString();
                }
                callback.onError2(requestKey, result);
            }
        };
        
        // clientFlag 1 selects GET and any other value POST; methodFlag 2 selects async and any
        // other value sync. E.g. (2, 1) goes to syncPost and (1, 3) to syncGet.
        if (clientFlag == 1) {
            if (methodFlag == 2) {
                asyncGet(url, params, responseHandler);
            } else {
                syncGet(url, params, responseHandler);
            }
        } else {
            if (methodFlag == 2) {
                asyncPost(url, params, responseHandler);
            } else {
                syncPost(url, params, responseHandler);
            }
        }
    }
    
    /**
     * 根据clientFlag与methodFlag选择post/get请求及异步与同步请求,并将返回的结果交由ResultCallback处理
     * 
     * @param int clientFlag 用于选择get与post请求 1,get请求，2，post请求
     * @param int methodFlag 用于选择异步与同步请求 1,同步请求，2，异步请求
     * @param String url 服务地址
     * @param String requestKey 标识
     * @param Map<String,
     *            String> parmas 参数值
     * @param ResultCallback callback 回调接口
     */
    public static <T> void sendRequest(int clientFlag, int methodFlag, String url, final String requestKey,
            final Map<String, String> parmas, final ResultCallback callback, final Class<T> clazz) {
        RequestParams params = new RequestParams();
        if (parmas != null && !parmas.isEmpty()) {
            for (String key : parmas.keySet()) {
                params.put(key, parmas.get(key));
            }
        }
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                ApiResult result = new ApiResult();
                try {
                    String json = new String(arg2, "UTF-8");
                    JSONObject jsonObj = new JSONObject(json);
                    result.code = Integer.parseInt(String.valueOf(jsonObj.get("code")));
                    result.message = new String(arg2);
                    Object data = null;
                    if (result.code == 0 && !jsonObj.isNull("data")) {
                        // Same envelope handling as the TypeToken overload; only the target type
                        // for "data", given here as a Class, differs.
                        data = JsonUtils.fromJson(jsonObj.get("data").toString(), clazz);
                    }
                    callback.onResult(requestKey, parmas, result, data);
                } catch (Exception e) {
                    callback.onError2(requestKey, result);
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ApiResult result = new ApiResult();
                result.code = 99;
                if (bytes != null && bytes.length > 0) {
                    result.message = new String(bytes);
                } else {
                    result.message = throwable.toString();
                }
                callback.onError2(requestKey, result);
            }
        };
        // Same flag mapping as the TypeToken overload.
        if (clientFlag == 1) {
            if (methodFlag == 2) {
                asyncGet(url, params, responseHandler);
            } else {
                syncGet(url, params, responseHandler);
            }
        } else {
            if (methodFlag == 2) {
                asyncPost(url, params, responseHandler);
            } else {
                syncPost(url, params, responseHandler);
            }
        }
    }
    
    /**
     * 根据clientFlag选择post/get异步请求,并将返回的结果交由Handler处理 返回参数请使用msg.obj,eg. Formwork formwork = (Formwork)
     * msg.obj;
     * 
     * @param int clientFlag 用于选择get与post请求 1,get请求，2，post请求
     * @param String url 服务地址
     * @param int what 标识
     * @param Map<String,
     *            String> parmas 参数值
     * @param Handler handler 回调handler
     */
    public static <T> void sendMessageRequest(int clientFlag, String url, final int what,
            final Map<String, String> parmas, final Handler handler, final TypeToken<T> typeToken) {
        RequestParams params = new RequestParams();
        if (parmas != null && !parmas.isEmpty()) {
            for (String key : parmas.keySet()) {
                params.put(key, parmas.get(key));
            }
        }
        // One Message per request, created before dispatch and filled by the callback that runs.
        // arg1 carries the caller's what, so the Handler can tell requests apart.
        final Message msg = new Message();
        msg.arg1 = what;
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "UTF-8");
                    JSONObject jsonObj = new JSONObject(json);
                    int code = Integer.parseInt(String.valueOf(jsonObj.get("code")));
                    // arg2 contract: 0 for success, the server's own code for non-zero codes, and
                    // -1 for local parsing or network errors.
                    if (code == 0) {
                        try {
                            msg.arg2 = 0;
                            if (!jsonObj.isNull("data")) {
                                String strData = String.valueOf(jsonObj.get("data"));
                                // A "data" value whose text is empty leaves obj null while arg2
                                // stays 0, so receivers must allow a null obj on success.
                                if (StringUtils2.isNotEmpty(strData)) {
                                    Object data = JsonUtils.fromJson(strData, typeToken);
                                    msg.obj = data;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A payload that fails to convert counts as a failure: arg2 becomes -1
                            // and obj holds the exception text instead of data.
                            msg.arg2 = -1;
                            msg.obj = e.getMessage();
                        }
                    } else {
                        msg.arg2 = code;
                        // For non-zero codes obj is the raw "msg" value, not converted to String
                        // as in onFailure. A missing "msg" key throws and falls to the outer catch
                        // with arg2 -1.
                        msg.obj = jsonObj.get("msg");
                    }
                } catch (Exception e) {
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                } finally {
                    // The finally block makes sure this callback sends the message to the Handler
                    // whichever branch ran.
                    handler.sendMessage(msg);
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                try {
                    // An error response with a body is expected to carry the same JSON envelope,
                    // whose code and msg become arg2 and obj. A non-JSON body falls into the
                    // catch.
                    if (arg2 != null && arg2.length != 0) {
                        String json = new String(arg2, "UTF-8");
                        JSONObject jsonObj = new JSONObject(json);
                        msg.arg2 = Integer.parseInt(String.valueOf(jsonObj.get("code")));
                        msg.obj = String.valueOf(jsonObj.get("msg"));
                    } else {
                        msg.arg2 = -1;
                        // Connect and socket timeouts become a fixed user-facing Chinese message;
                        // any other throwable is reported by its toString.
                        msg.obj = arg3 instanceof ConnectTimeoutException || arg3 instanceof SocketTimeoutException ? "网络状况不佳,请稍后重试!" : arg3.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        };
        // Always asynchronous; clientFlag only chooses GET (1) or POST (any other value).
        if (clientFlag == 1) {
            asyncGet(url, params, responseHandler);
        } else {
            asyncPost(url, params, responseHandler);
        }
    }
    
    /**
     * 根据clientFlag选择post/get异步请求,并将返回的结果交由Handler处理 返回参数请使用msg.obj,eg. Formwork formwork = (Formwork)
     * msg.obj;
     * 
     * @param int clientFlag 用于选择get与post请求 1,get请求，2，post请求
     * @param String url 服务地址
     * @param int what 标识
     * @param Map<String,
     *            String> parmas 参数值
     * @param Handler handler 回调handler
     */
    public static <T> void sendMessageRequest(int clientFlag, String url, final int what,
            final Map<String, String> parmas, final Handler handler, final Class<T> clazz) {
        RequestParams params = new RequestParams();
        if (parmas != null && !parmas.isEmpty()) {
            for (String key : parmas.keySet()) {
                params.put(key, parmas.get(key));
            }
        }
        final Message msg = new Message();
        msg.arg1 = what;
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "UTF-8");
                    JSONObject jsonObj = new JSONObject(json);
                    int code = Integer.parseInt(String.valueOf(jsonObj.get("code")));
                    // Unlike the TypeToken overload, this one also attaches the request parameters
                    // to the message's data Bundle under "params". It does so before the code is
                    // checked, so success and error codes both carry them.
                    Bundle data = new Bundle();
                    // The cast needs parmas to be a HashMap or null. Any other Map implementation
                    // throws ClassCastException here, which the outer catch reports as arg2 -1.
                    data.putSerializable("params", (HashMap) parmas);
                    msg.setData(data);
                    if (code == 0) {
                        try {
                            msg.arg2 = 0;
                            if (!jsonObj.isNull("data")) {
                                String strData = String.valueOf(jsonObj.get("data"));
                                if (StringUtils2.isNotEmpty(strData)) {
                                    Object datas = JsonUtils.fromJson(strData, clazz);
                                    msg.obj = datas;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.arg2 = -1;
                            msg.obj = e.getMessage();
                        }
                    } else {
                        msg.arg2 = code;
                        msg.obj = jsonObj.get("msg");
                    }
                } catch (Exception e) {
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                } finally {
                    handler.sendMessage(msg);
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                try {
                    // Same outcomes as the TypeToken overload's onFailure, with the branches
                    // tested in reverse order.
                    if (arg2 == null || arg2.length == 0) {
                        msg.arg2 = -1;
                        msg.obj = arg3 instanceof ConnectTimeoutException || arg3 instanceof SocketTimeoutException ? "网络状况不佳,请稍后重试!" : arg3.toString();
                    } else {
                        String json = new String(arg2, "UTF-8");
                        JSONObject jsonObj = new JSONObject(json);
                        msg.arg2 = Integer.parseInt(String.valueOf(jsonObj.get("code")));
                        msg.obj = String.valueOf(jsonObj.get("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        };
        if (clientFlag == 1) {
            asyncGet(url, params, responseHandler);
        } else {
            asyncPost(url, params, responseHandler);
        }
    }
    
    /**
     * 以同步方式发送get/post请求,并将原始响应字符串交由Handler处理
     */
    public static void sendRawRequest(int clientFlag, String url, Map<String, String> parmas, Handler handler) {
        RequestParams params = new RequestParams();
        if (parmas != null && !parmas.isEmpty()) {
            for (String key : parmas.keySet()) {
                params.put(key, parmas.get(key));
            }
        }
        // No arg1 is set here, so a receiver can identify this reply only by the Handler it
        // arrives on.
        final Message msg = new Message();
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    
                    String json = new String(arg2, "UTF-8");
                    msg.arg2 = 0;
                    // obj is the whole response body as a string, with no JSON parsing; arg2 0
                    // only means the HTTP request itself succeeded.
                    msg.obj = json;
                } catch (Exception e) {
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                } finally {
                    handler.sendMessage(msg);
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                try {
                    // Every failure has arg2 -1; obj is the error body when there is one, else the
                    // throwable's text.
                    if (arg2 == null || arg2.length == 0) {
                        msg.arg2 = -1;
                        msg.obj = arg3.toString();
                    } else {
                        msg.arg2 = -1;
                        msg.obj = new String(arg2, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        };
        // Always uses the synchronous client, so the request runs on the calling thread and blocks
        // it until the response is handled.
        if (clientFlag == 1) {
            syncGet(url, params, responseHandler);
        } else {
            syncPost(url, params, responseHandler);
        }
    }
    
    /**
     * Thin pass-through to the shared async client; every asynchronous GET in the class goes
     * through here.
     */
    public static void asyncGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncClient.get(url, params, responseHandler);
    }
    
    /**
     * POST, asynchronous, with the payload typed by a TypeToken (flags 2, 2).
     */
    public static <T> void postAsyncTyped(String url, String requestKey, Map<String, String> parmas,
            ResultCallback callback, TypeToken<T> typeToken) {
        sendRequest(2, 2, url, requestKey, parmas, callback, typeToken);
    }
    
    /**
     * POST, synchronous, with the payload bound to a Class (flags 2, 1).
     */
    public static <T> void postSyncClass(String url, String requestKey, Map<String, String> parmas,
            ResultCallback callback, Class<T> clazz) {
        sendRequest(2, 1, url, requestKey, parmas, callback, clazz);
    }
    
    public static void asyncPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Writes the URL, followed by the parameters' string form, to standard output before every
        // asynchronous POST.
        System.out.println("======================" + url + params);
        asyncClient.post(url, params, responseHandler);
    }
    
    /**
     * GET, synchronous, with the payload typed by a TypeToken (flags 1, 1).
     */
    public static <T> void getSyncTyped(String url, String requestKey, Map<String, String> parmas,
            ResultCallback callback, TypeToken<T> typeToken) {
        sendRequest(1, 1, url, requestKey, parmas, callback, typeToken);
    }
    
    /**
     * Synchronous GET through the shared client, used by sendRequest and sendRawRequest.
     */
    public static void syncGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        syncClient.get(url, params, responseHandler);
    }
    
    /**
     * POST, synchronous, with the payload typed by a TypeToken (flags 2, 1).
     */
    public static <T> void postSyncTyped(String url, String requestKey, Map<String, String> parmas,
            ResultCallback callback, TypeToken<T> typeToken) {
        sendRequest(2, 1, url, requestKey, parmas, callback, typeToken);
    }
    
    /**
     * Synchronous POST through the shared client, used by sendRequest and sendRawRequest.
     */
    public static void syncPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        syncClient.post(url, params, responseHandler);
    }
    
}
