/*
 * Holds a request's result code and message.
 */
package net.ralrivel.project.megrezlib.http.api;

public class ApiResult {
	
	/**请求的结果代码*/
	public int code;
	
	/**请求的结果信息*/
	public String message;

}
