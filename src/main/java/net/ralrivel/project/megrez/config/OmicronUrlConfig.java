/*
 * Chooses the router, attachment, upload, venus, mobile page and logo addresses for one of five
 * environment codes and writes them into fields inherited from ApiClient while the object is
 * constructed. Each environment's getCode value is compared with env, so an unknown or null env
 * matches no branch and leaves the inherited fields unchanged. The mobile page and logo addresses
 * are the same in every branch, while the others differ by environment.
 */
package net.ralrivel.project.megrez.config;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

public class OmicronUrlConfig extends ApiClient {
	/**
	 * Router addresses end with '?', so text appended to them becomes the query string.
	 */
	private static String devRouterUrl = "http://app2.platform.example:10034/megrez/router?";
	private static String testRouterUrl = "http://app1.platform.example:10035/megrez/router?";
	private static String ysRouterUrl = "http://app3.platform.example:10041/megrez/router?";
	private static String yscRouterUrl = "http://app.platform.example/router?";
	private static String zsRouterUrl = "http://m.omicron.example/router?";	
	
	/**
	 * The dev, test and YS branches share this attachment location, while YSC and ZS each have
	 * their own.
	 */
	private static String attachmentUrl = "http://203.0.113.3:13691/sfs/megrezmobile1/";	
	
	private static String yscAttachmentUrl = "http://files-staging.platform.example/megrezmobile/";	
	
	private static String zsAttachmentUrl = "http://files.platform.example/megrezmobile/";	
	
	private static String devUploadUrl = "http://app2.platform.example:10034/megrez/app/uploadFile.do";
	private static String testUploadUrl = "http://app1.platform.example:10035/megrez/app/uploadFile.do";
	private static String ysUploadUrl = "http://app3.platform.example:10041/megrez/app/uploadFile.do";
	private static String yscUploadUrl = "http://app.platform.example/app/uploadFile.do";
	private static String zsUploadUrl = "http://m.omicron.example/app/uploadFile.do";
	
	/**
	 * Dev, YS and YSC put a homework upload address into STD_VENUS_SERVER, while test and ZS put a
	 * venus path there.
	 */
	private static String devHomeworkUrl = "http://app2.platform.example:10034/megrez/homework/uploadFile.do";	
	private static String testVenusUrl = "http://saas6.platform.example:8082/venus/103/130/102.do";
	private static String ysHomeworkUrl = "http://app3.platform.example:10041/megrez/homework/uploadFile.do";
	private static String yscHomeworkUrl = "http://app.platform.example/homework/uploadFile.do";
	private static String zsVenusUrl = "http://study.omicron-alt.example/venus/103/130/102.do";
	
	private static String mobileUrl = "http://www.omicron-alt.example/mobile/";
	
	private static String logoUrl = "http://203.0.113.3:13691/sfs/schoolapp/omicron_desk_logo.png";
	/**
	 * The branches are independent ifs rather than else-if, so every check runs, and if two
	 * environment codes were equal the later branch would overwrite the earlier one.
	 */
	public OmicronUrlConfig(String env) {
		if(EnvironmentEnum.DEV.getCode().equals(env)) {
			STD_ROUTER_SERVER = devRouterUrl;
			STD_ATTACHMENT_SERVER = attachmentUrl;
			STD_UPLOAD_SERVER = devUploadUrl;
			STD_VENUS_SERVER = devHomeworkUrl;
			MOBILE_HTML5_SERVER = mobileUrl;
			STD_LOGO = logoUrl;
		}
		if(EnvironmentEnum.TEST.getCode().equals(env)) {
			STD_ROUTER_SERVER = testRouterUrl;
			STD_ATTACHMENT_SERVER = attachmentUrl;
			STD_UPLOAD_SERVER = testUploadUrl;
			STD_VENUS_SERVER = testVenusUrl;
			MOBILE_HTML5_SERVER = mobileUrl;
			STD_LOGO = logoUrl;
		}
		if(EnvironmentEnum.YS.getCode().equals(env)) {
			STD_ROUTER_SERVER = ysRouterUrl;
			STD_ATTACHMENT_SERVER = attachmentUrl;
			STD_UPLOAD_SERVER = ysUploadUrl;
			STD_VENUS_SERVER = ysHomeworkUrl;
			MOBILE_HTML5_SERVER = mobileUrl;
			STD_LOGO = logoUrl;
		}
		if(EnvironmentEnum.YSC.getCode().equals(env)) {
			STD_ROUTER_SERVER = yscRouterUrl;
			STD_ATTACHMENT_SERVER = yscAttachmentUrl;
			STD_UPLOAD_SERVER = yscUploadUrl;
			STD_VENUS_SERVER = yscHomeworkUrl;
			MOBILE_HTML5_SERVER = mobileUrl;
			STD_LOGO = logoUrl;
		}
		// ZS pairs the omicron router and upload host with the main files host for attachments.
		if(EnvironmentEnum.ZS.getCode().equals(env)) {
			STD_ROUTER_SERVER = zsRouterUrl;
			STD_ATTACHMENT_SERVER = zsAttachmentUrl;
			STD_UPLOAD_SERVER = zsUploadUrl;
			STD_VENUS_SERVER = zsVenusUrl;
			MOBILE_HTML5_SERVER = mobileUrl;
			STD_LOGO = logoUrl;
		}
	}
}
