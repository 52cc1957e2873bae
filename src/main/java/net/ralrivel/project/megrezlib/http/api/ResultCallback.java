/*
 * Callback for a request's outcome: the result with its parameters and data, or an error.
 */
package net.ralrivel.project.megrezlib.http.api;

import java.util.Map;

/**
 * 请求结果回调接口
 */
public interface ResultCallback {
	
	void onResult(String mywtd, Map<String, String> paramet, ApiResult result, Object data);
	
	void onError2(String mywtd, ApiResult result);

}
