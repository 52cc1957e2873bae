/*
 * Builds signed parameter maps for the app's web API calls and sends them through HttpHelper or
 * FileUploader, with results going either to an Android Handler keyed by a request code or to a
 * ResultCallback. Every public entry point first checks connectivity; when offline it reports an
 * error through the same channel and sends nothing. API calls then go through buildParams, which
 * merges the caller's parameters with client, tenant, device, user and timestamp fields and signs
 * the whole map. The overloads differ only in response type form (TypeToken or Class), delivery
 * channel and optional signFields. Upload methods skip signing and only add the tenant code.
 */
package net.ralrivel.project.megrez.function.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.FileUploader;
import net.ralrivel.project.megrez.utils.SignUtils;
import net.ralrivel.project.megrezlib.http.api.ApiResult;
import net.ralrivel.project.megrezlib.http.api.HttpHelper;
import net.ralrivel.project.megrezlib.http.api.ResultCallback;
import net.ralrivel.project.megrezlib.util.DensityUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class ApiRequest {
    //提交数据到服务器
    public static String baseUrl = EnvironmentConfig.getInstance().getBaseUrl();

    /**
     * 构建参数
     *
     * @param method 方法名称
     * @param params 参数集合
     * @return 参数集合
     */
    private static Map<String, String> buildParams(String method, String version, Map<String, String> params, List<String> signFields) {
        // A fresh map is filled, so the caller's map is never modified by the API path, and null
        // values are stored as "" before signing.
        Map<String, String> paramsAdd = new HashMap<String, String>();

        // A null or empty params map is allowed; the result then holds only the fields added
        // below.
        if(params != null && params.isEmpty() == false){
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value == null) {
                    value = "";
                }
                paramsAdd.put(key, value);
            }
        }

        // These puts run after the caller's entries are copied, so a caller key with the same name
        // (for example "method" or "sign") is overwritten.
        paramsAdd.put("appKey", AppConstants.clientCode);
        paramsAdd.put("method", method);
        paramsAdd.put("format", AppConstants.responseFormat);
        paramsAdd.put("v", version);

        // Unix time in whole seconds; integer division truncates, e.g. 12345678 ms becomes
        // "12345".
        paramsAdd.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        paramsAdd.put("tenantCode", getTenantCode());
        paramsAdd.put("deviceId", DensityUtils.getDeviceId(MegrezApplication.getInstance()));
        // The value depends on the method name, so the same map shape carries different identities
        // for login and non-login calls.
        paramsAdd.put("anonymousId", getAnonymousId(method));

        // The signature is computed before "sign" is inserted, so it never covers itself;
        // signFields arrives as null from the shorter overloads, and how that is treated is up to
        // SignUtils.
        String sign = SignUtils.sign(paramsAdd, signFields, AppConstants.serverKey);
        paramsAdd.put("sign", sign);

        return paramsAdd;
    }

    // 获得租户代码
    private static String getTenantCode() {
        // Only this path remaps tenant codes; upload methods read ThemeManager directly and send
        // the code unchanged.
        String tenantCode = ThemeManager.getInstance().getTenantCode();
        // 部分租户改用另一个租户的 tenantCode
        if(StringUtils2.isNotEmpty(tenantCode) && ("hcnt".equals(tenantCode) || "sdutys".equals(tenantCode))) {
            tenantCode = "lzu";
        }

        return tenantCode;
    }

    // 获得匿名用户ID
    private static String getAnonymousId(String method) {
        String anonymousId = "";
        // A null or empty method name yields "".
        if(StringUtils2.isNotEmpty(method)) {
            // Matching uses contains, so any method string that includes the login path gets the
            // fixed constant ID instead of a user ID.
            if(method.contains(ApiPaths.loginPath)) {
                anonymousId = "00000000-0000-0000-0000-000000000000";
            } else {
                // When no user is logged in the ID stays "".
                User user = LoginUserManager.getInstance().getCurrentUser();
                if(user != null) {
                    anonymousId = user.getUserId();
                }
            }
        }

        return anonymousId;
    }

    /**
     * 发送请求
     *
     * @param httpMethod  HTTP方法（Post/Get。。。）
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param handler     Handler容器
     * @param requestCode 请求码
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    private static <T> void sendRequest(int httpMethod, String method, String version, Map<String, String> params, List<String> signFields, Handler handler, final int requestCode, TypeToken<T> _class) {
        // On no network the Handler has already been sent an error message, so returning here
        // leaves exactly one reply for requestCode.
        if (checkNetwork(requestCode, handler) == false) {
            return;
        }

        // HttpHelper receives the fully signed map; the method name travels inside it as the
        // "method" parameter, while the URL stays baseUrl.
        Map<String, String> _params = buildParams(method, version, params, signFields);
        HttpHelper.sendMessageRequest(httpMethod, baseUrl, requestCode, _params, handler, _class);
    }

    /**
     * 发送请求
     *
     * @param httpMethod  HTTP方法（Post/Get。。。）
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param handler     Handler容器
     * @param requestCode 请求码
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    private static <T extends CommonEntity> void sendRequest(int httpMethod, String method, String version, Map<String, String> params, List<String> signFields, Handler handler, final int requestCode, Class<T> _class) {
        // Same flow as the TypeToken overload; only the response type form handed to HttpHelper
        // differs.
        if (checkNetwork(requestCode, handler) == false) {

            return;
        }

        Map<String, String> _params = buildParams(method, version, params, signFields);
        HttpHelper.sendMessageRequest(httpMethod, baseUrl, requestCode, _params, handler, _class);
    }

    /**
     * 文件上传
     */
    public static <T> void upload(String fileNUrl, Handler handler, final int requestCode, String paramName, File fileName, Map<String, String> params, Class<T> _class) {
        // When offline no FileUploader is created, so the Handler only ever receives the network
        // error message.
        if (checkNetwork(requestCode, handler) == false) {

            return;
        }
        // tenantCode is added only to a non-null, non-empty map; a null or empty params map goes
        // to the uploader without it, and a non-empty map is changed in place.
        if (params != null && params.isEmpty() == false) {
            params.put("tenantCode", ThemeManager.getInstance().getTenantCode());
        }

        // A new uploader is built for each call and bound to this Handler and requestCode, so
        // replies carry the caller's code.
        FileUploader fileUploader = new FileUploader(fileNUrl, handler, requestCode);
        fileUploader.upload(paramName, fileName, params, fileNUrl, _class);
    }


    /**
     * Post提交
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param handler     Handler容器
     * @param requestCode 请求码
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void post(String method, String version, Map<String, String> params, Handler handler, int requestCode, TypeToken<T> _class) {
        // Passes null signFields, deferring the choice of signed fields to SignUtils.
        post(method, version, params, null, handler, requestCode, _class);
    }

    /**
     * Post提交
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param handler     Handler容器
     * @param requestCode 请求码
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T extends CommonEntity> void post(String method, String version, Map<String, String> params, Handler handler, int requestCode, Class<T> _class) {
        // Same as above for Class-based responses extending CommonEntity.
        post(method, version, params, null, handler, requestCode, _class);
    }

    /**
     * Post提交
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param handler     Handler容器
     * @param requestCode 请求码
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void post(String method, String version, Map<String, String> params, List<String> signFields, Handler handler, int requestCode, TypeToken<T> _class) {
        // Every post overload passes httpMethod code 2 to sendRequest.
        sendRequest(2, method, version, params, signFields, handler, requestCode, _class);
    }

    /**
     * Post提交
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param handler     Handler容器
     * @param requestCode 请求码
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T extends CommonEntity> void post(String method, String version, Map<String, String> params, List<String> signFields, Handler handler, int requestCode, Class<T> _class) {
        // Delegates with the same httpMethod code 2 as the TypeToken variant.
        sendRequest(2, method, version, params, signFields, handler, requestCode, _class);
    }

    /**
     * Post请求
     * 不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param signFields  参与签名计算的字段名称
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void postWithCallback(String method, String version, Map<String, String> params, List<String> signFields, ResultCallback callback, TypeToken<T> _class) {
        // The callback overloads report offline state through onError2, tagged with the method
        // name so one callback can tell calls apart.
        if (checkNetwork(method, callback) == false) {

            return;
        }
        Map<String, String> _params = buildParams(method, version, params, signFields);
        // TypeToken responses go to HttpHelper.postAsyncTyped with both baseUrl and method.
        HttpHelper.postAsyncTyped(baseUrl, method, _params, callback, _class);
    }

    /**
     * Post请求
     * 不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param signFields  参与签名计算的字段名称
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void postWithCallback(String method, String version, Map<String, String> params, List<String> signFields, ResultCallback callback, Class<T> _class) {
        if (checkNetwork(method, callback) == false) {

            return;
        }
        Map<String, String> _params = buildParams(method, version, params, signFields);
        // Class responses are routed to HttpHelper.postSyncClass rather than the typed variant
        // above.
        HttpHelper.postSyncClass(baseUrl, method, _params, callback, _class);
    }

    /**
     * Post请求
     * 不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void postWithCallback(String method, String version, Map<String, String> params, ResultCallback callback, TypeToken<T> _class) {
        // Forwards with null signFields to the full TypeToken overload.
        postWithCallback(method, version, params, null, callback, _class);
    }

    /**
     * Post请求
     * 不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void postWithCallback(String method, String version, Map<String, String> params, ResultCallback callback, Class<T> _class) {
        // Forwards with null signFields to the full Class overload.
        postWithCallback(method, version, params, null, callback, _class);
    }

    /**
     * 检查网络状态
     *
     * @param requestCode 请求码
     * @param handler     Handler
     * @return 网络可用时返回 true
     */
    private static boolean checkNetwork(int requestCode, Handler handler) {
        // Starts true and is cleared only on the offline path, so true means a request may be
        // sent.
        boolean flag = true;
        Context context = MegrezApplication.getInstance();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // arg1 carries the request code so the Handler can match the reply, arg2 of -1 marks
            // the failure, and obj holds the localized error text.
            Message msg = new Message();
            msg.arg1 = requestCode;
            msg.arg2 = -1;
            msg.obj = context.getString(R.string.common_network_error);
            // The Handler is used only when offline, so a null Handler throws NullPointerException
            // only on this path.
            handler.sendMessage(msg);

            flag = false;
        }

        return flag;
    }

    /**
     * 检查网络状态
     *
     * @param method   请求API控制器方法
     * @param callback 结果回调
     * @return 网络可用时返回 true
     */
    private static boolean checkNetwork(String method, ResultCallback callback) {
        boolean flag = true;
        Context context = MegrezApplication.getInstance();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // code -1 mirrors the arg2 value used on the Handler path, giving both channels the
            // same failure marker.
            ApiResult msg = new ApiResult();
            msg.code = -1;
            msg.message = context.getString(R.string.common_network_error);
            // The callback is used only when offline, so a null callback fails only on this path.
            callback.onError2(method, msg);

            flag = false;
        }

        return flag;
    }

    /**
     * 文件上传
     */
    public static <T> void uploadFile(String fileNUrl, Handler handler, final int requestCode, String paramName, File fileName, Map<String, String> params, Class<T> _class) {
        // Same guard, tenant handling and per-call uploader as upload; only the FileUploader
        // method called differs.
        if (checkNetwork(requestCode, handler) == false) {

            return;
        }
        if (params != null && params.isEmpty() == false) {
            // Changes the caller's map in place and sends the tenant code without the remapping
            // buildParams applies.
            params.put("tenantCode", ThemeManager.getInstance().getTenantCode());
        }

        FileUploader fileUploader = new FileUploader(fileNUrl, handler, requestCode);
        // The URL is passed both to the constructor and to uploadFile.
        fileUploader.uploadFile(paramName, fileName, params, fileNUrl, _class);
    }

    /**
     * 请求，不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param signFields  参与签名计算的字段名称
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void putWithCallback(String method, String version, Map<String, String> params, List<String> signFields, ResultCallback callback, TypeToken<T> _class) {
        // Shares the callback network check, so offline calls end in onError2 with code -1.
        if (checkNetwork(method, callback) == false) {

            return;
        }
        Map<String, String> _params = buildParams(method, version, params, signFields);
        // Signed parameters are handed to HttpHelper.getSyncTyped.
        HttpHelper.getSyncTyped(baseUrl, method, _params, callback, _class);
    }

    /**
     * 请求，不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void putWithCallback(String method, String version, Map<String, String> params, ResultCallback callback, TypeToken<T> _class) {
        // Forwards with null signFields.
        putWithCallback(method, version, params, null, callback, _class);
    }

    /**
     * 文件流上传
     */
    public static <T> void uploadStream(String fileNUrl, Handler handler, final int requestCode, String paramName, File fileName, Map<String, String> params, Class<T> _class) {
        if (checkNetwork(requestCode, handler) == false) {

            return;
        }
        if (params != null && params.isEmpty() == false) {
            // Only a non-empty map gains tenantCode, as in the other upload methods.
            params.put("tenantCode", ThemeManager.getInstance().getTenantCode());
        }

        FileUploader fileUploader = new FileUploader(fileNUrl, handler, requestCode);
        // Streams the file through FileUploader.uploadStream with the same Handler and
        // requestCode.
        fileUploader.uploadStream(paramName, fileName, params, fileNUrl, _class);
    }

    /**
     * 请求，不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param signFields  参与签名计算的字段名称
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void deleteWithCallback(String method, String version, Map<String, String> params, List<String> signFields, ResultCallback callback, TypeToken<T> _class) {
        // Offline calls end in onError2 without building or signing any parameters.
        if (checkNetwork(method, callback) == false) {

            return;
        }
        Map<String, String> _params = buildParams(method, version, params, signFields);
        // Signed parameters are handed to HttpHelper.postSyncTyped.
        HttpHelper.postSyncTyped(baseUrl, method, _params, callback, _class);
    }

    /**
     * 请求，不需要Handler，结果通过回调返回
     *
     * @param method      请求API控制器方法，url后边附带的字符串，是web api的一个命名规则
     * @param version     Api版本号
     * @param params      Post参数字典
     * @param _class      响应实体（泛型）。
     *                    说明：程序内部会实例化该对象，并和接口返回的json结果进行转换
     */
    public static <T> void deleteWithCallback(String method, String version, Map<String, String> params, ResultCallback callback, TypeToken<T> _class) {
        // Forwards with null signFields.
        deleteWithCallback(method, version, params, null, callback, _class);
    }

    /**
     * 文件PART上传
     */
    public static <T> void uploadPart(String fileNUrl, Handler handler, final int requestCode, String paramName, File fileName, Map<String, String> params, Class<T> _class) {
        if (checkNetwork(requestCode, handler) == false) {

            return;
        }
        if (params != null && params.isEmpty() == false) {
            // Same tenant rule: skipped for a null or empty map, written into the caller's map
            // otherwise.
            params.put("tenantCode", ThemeManager.getInstance().getTenantCode());
        }

        FileUploader fileUploader = new FileUploader(fileNUrl, handler, requestCode);
        // Sends the file through FileUploader.uploadPart.
        fileUploader.uploadPart(paramName, fileName, params, fileNUrl, _class);
    }

    /**
     * 文件CHUNK上传
     */
    public static <T> void uploadChunk(String fileNUrl, Handler handler, final int requestCode, String paramName, File fileName, Map<String, String> params, Class<T> _class) {
        if (checkNetwork(requestCode, handler) == false) {

            return;
        }
        if (params != null && params.isEmpty() == false) {
            // Same tenant rule as the other upload methods.
            params.put("tenantCode", ThemeManager.getInstance().getTenantCode());
        }

        FileUploader fileUploader = new FileUploader(fileNUrl, handler, requestCode);
        // Sends the file through FileUploader.uploadChunk; replies reach the Handler tagged with
        // requestCode.
        fileUploader.uploadChunk(paramName, fileName, params, fileNUrl, _class);
    }
}
