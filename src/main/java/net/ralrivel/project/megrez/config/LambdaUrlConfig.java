/*
 * Picks the router, attachment, upload, mobile page and logo addresses for one environment code
 * and writes them into fields inherited from ApiClient. If the code matches neither TEST nor ZS,
 * those fields keep their earlier values.
 */
package net.ralrivel.project.megrez.config;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

public class LambdaUrlConfig extends ApiClient {
	
	/**
	 * Router, resource and upload addresses each come as a test and zs pair.
	 */
	private static String testRouterUrl = "http://203.0.113.1:10035/megrez/router?";
	private static String zsRouterUrl = "http://m.lambda.example:8092/megrez/router?";
	
	private static String testResourceUrl = "http://203.0.113.3:13691/sfs/megrezmobile1/";
	private static String zsResourceUrl = "http://203.0.113.19:8092/upload/";
	
	private static String testUploadUrl = "http://app1.platform.example:10035/megrez/app/uploadFile.do";
	private static String zsUploadUrl = "http://m.lambda.example:8092/megrez/app/uploadFile.do";
	
	/**
	 * Shared by both environments.
	 */
	private static String mobileUrl = "http://www.alpha.example/mobile";
	
	private static String logoUrl = "http://203.0.113.3:13691/sfs/schoolapp/alpha_desk_logo.png";
	
	public LambdaUrlConfig(String env) {
		if(EnvironmentEnum.TEST.getCode().equals(env)) {
			STD_ROUTER_SERVER = testRouterUrl;
			STD_ATTACHMENT_SERVER = testResourceUrl;
			STD_UPLOAD_SERVER = testUploadUrl;
			MOBILE_HTML5_SERVER = mobileUrl;
			STD_LOGO = logoUrl;
		}
		// Differs from the TEST branch only in the router, attachment and upload addresses.
		if(EnvironmentEnum.ZS.getCode().equals(env)) {
			STD_ROUTER_SERVER = zsRouterUrl;
			STD_ATTACHMENT_SERVER = zsResourceUrl;
			STD_UPLOAD_SERVER = zsUploadUrl;
			MOBILE_HTML5_SERVER = mobileUrl;
			STD_LOGO = logoUrl;
		}
	}
}
