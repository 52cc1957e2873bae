/*
 * Fetches a URL by HTTP GET and returns the response body as a string. The three public get
 * methods all funnel into getWithParamsAndCharset. It appends form-encoded query parameters,
 * builds a fresh client through createClient, and executes the request with the shared
 * responseHandler. It then tears down both the request and the client in releaseRequest. The
 * static retryHandler and responseHandler hold no state and are reused by every client.
 */
package net.ralrivel.project.megrez.webserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import net.ralrivel.project.megrezlib.util.StringUtils2;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Installed on every client by createClient. A failing request runs at most three times: at
	 * executionCount 1 or 2 it may retry, depending on the exception, and at 3 it stops.
	 */
	private static HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

		//执行请求重试
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// Do not retry if over max retry count
			if ((executionCount >= 3)) {
				return false;
			}
			// Retry if the server dropped connection on us
			if (exception instanceof NoHttpResponseException) {
				return true;
			}
			// Do not retry on SSL handshake exception
			if (exception instanceof SSLHandshakeException) {
				return false;
			}
			// A request that carries a body is treated as non-idempotent and is not retried. A GET
			// has no body, so its other IO failures are retried.
			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			// Retry if the request is considered idempotent
			if (idempotent) {
				return true;
			}
			return false;
		}
	};
	private static ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

		// Returns null when the response has no entity. Otherwise it decodes the whole body with
		// the charset from Content-Type, falling back to UTF-8 when none is declared.
		private String parseResponse(HttpResponse response) throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			String msg = null;
			if (entity != null) {
				String charset=EntityUtils.getContentCharSet(entity)==null?"UTF-8":EntityUtils.getContentCharSet(entity);
				msg = new String(EntityUtils.toByteArray(entity), charset);
			}			
			return msg;
		}

		public String handleResponse(final HttpResponse response)
				throws ClientProtocolException, IOException {
			return parseResponse(response);
		}
	};
	
	/**
	 * Http GET方式
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String get(String url) throws Exception {
		return getWithParamsAndCharset(url, null, null);
	}
	
	/**
	 * Http GET方式
	 * @param url
	 * @param nameValuePairs
	 * @return
	 * @throws Exception
	 */
	public static String getWithParams(String url, Map<String, String> nameValuePairs) throws Exception {
		return getWithParamsAndCharset(url, nameValuePairs, null);
	}
	
	/**
	 * Http GET方式
	 * @param url
	 * @param nameValuePairs
	 * @param charset
	 * @return
	 * @throws Exception
	 */
	public static String getWithParamsAndCharset(String url, Map<String, String> nameValuePairs, String charset) throws Exception {
		// A null or empty URL returns null without any network call.
		if(null == url||StringUtils2.isEmpty(url)) {
			return null;
		}
		
		List<NameValuePair> nvps = toNameValuePairs(nameValuePairs);		
		if (nvps != null && nvps.size() > 0) {
			// Parameters default to UTF-8 encoding. This also means that whenever parameters
			// exist, createClient receives UTF-8 instead of using its GBK fallback.
			charset = (charset == null ? "UTF-8" : charset);
			String param=URLEncodedUtils.format(nvps, charset);			
			if(url.indexOf("?")<0) {
				url+=("?" +param);
			} else {
				url=url.substring(0, url.indexOf("?")+1)+param;
				
			}
		}		
		// A new client is built on each call and shut down in releaseRequest, so no connections
		// persist between calls.
		DefaultHttpClient httpclient = createClient(charset);		
		HttpGet httpget = new HttpGet(url);
		String text=null;
		try {
			text = httpclient.execute(httpget, responseHandler);			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("客户端连接协议错误",e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("IO操作异常",e);			
		}finally {
			releaseRequest(httpget, httpclient);
		}
		return text;
	}
	
	/**
	 * Returns null rather than an empty list for a null or empty map, which is why the caller
	 * checks for null before checking the size.
	 */
	private static List<NameValuePair> toNameValuePairs(Map<String, String> nameValuePairs) {
		List<NameValuePair> nvps=null;
		if(null!=nameValuePairs&&nameValuePairs.size()!=0) {
			nvps = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> param : nameValuePairs.entrySet()) {		
				nvps.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}	
		}
		return nvps;
	}
	
	/**
	 * Aborting releases the request's connection, and shutting down the manager closes the
	 * client's pool. Both steps skip a null argument.
	 */
	private static void releaseRequest(HttpRequestBase httpRequest,HttpClient client) {
		if(null!=httpRequest) {
			httpRequest.abort();
		}	
		if(null!=client) {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * A null charset makes GBK the content charset. Every client also gets HTTP/1.1, a fixed
	 * User-Agent, Expect-Continue disabled and the shared retry handler.
	 */
	private static DefaultHttpClient createClient(String charset) {
		DefaultHttpClient httpclient = new DefaultHttpClient();	
		
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);			
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");	
        httpclient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset == null ? "GBK" : charset);
        httpclient.setHttpRequestRetryHandler(retryHandler);    
        
        return httpclient;
	}
}
