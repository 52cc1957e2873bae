/*
 * Maps an environment code to the router, resource, upload, mobile and logo addresses stored in
 * fields inherited from ApiClient. Only the test and ZS codes set them, and no venus address is
 * assigned here. Any other code leaves the inherited fields as this constructor found them.
 */
package net.ralrivel.project.megrez.e;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

public class DownloadPageUrlConfig extends ApiClient{
	private static String testRouterUrl="http://staging-b.example:10035/megrez/router?";
	private static String zsRouterUrl="http://m.school-h.example/router?";
	private static String testResourceUrl="http://203.0.113.11:13691/sfs/megrezmobile1/";
	private static String zsResourceUrl="http://media-host.example/megrezmobile/";
	private static String testUploadUrl="http://staging-b.example:10035/megrez/app/uploadFile.do";
	private static String zsUploadUrl="http://m.school-h.example/app/uploadFile.do";
	private static String mobileUrl="http://203.0.113.11:13691/sfs/portalapp/down.html";
	private static String logoUrl="http://203.0.113.11:13691/sfs/campusapp/school_h_desk_logo.png";

	public DownloadPageUrlConfig(String environments){
		if(EnvironmentEnum.TEST.getCode().equals(environments)){
			routerUrl=testRouterUrl;
			resourceUrl=testResourceUrl;
			uploadUrl=testUploadUrl;	
			// The static mobileUrl and logoUrl here hide the inherited fields of the same names,
			// hence the super and class-name qualifiers.
			super.mobileUrl=DownloadPageUrlConfig.mobileUrl;
			super.logoUrl=DownloadPageUrlConfig.logoUrl;
		}
		if(EnvironmentEnum.ZS.getCode().equals(environments)){
			routerUrl=zsRouterUrl;
			resourceUrl=zsResourceUrl;
			uploadUrl=zsUploadUrl;
			super.mobileUrl=DownloadPageUrlConfig.mobileUrl;
			super.logoUrl=DownloadPageUrlConfig.logoUrl;
		}
	}
}
