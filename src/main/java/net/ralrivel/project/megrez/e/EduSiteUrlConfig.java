/*
 * Sets the inherited router, resource, upload, mobile and logo addresses for either the TEST or ZS
 * environment code. Any other code leaves them unchanged, and venusUrl is never assigned here.
 */
package net.ralrivel.project.megrez.e;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

public class EduSiteUrlConfig extends ApiClient{
	private static String testRouterUrl="http://203.0.113.10:10035/megrez/router?";
	private static String zsRouterUrl="http://school-f.example/router?";
	private static String testResourceUrl="http://203.0.113.11:13691/sfs/megrezmobile1/";
	private static String zsResourceUrl="http://media-host.example/megrezmobile/";
	private static String testUploadUrl="http://staging-a.example:10035/megrez/app/uploadFile.do";
	private static String zsUploadUrl="http://school-f.example/app/uploadFile.do";
	private static String mobileUrl="http://school-g.example/mobile/";
	private static String logoUrl="http://203.0.113.11:13691/sfs/campusapp/school_g_desk_logo.png";

	public EduSiteUrlConfig(String environments){
		if(EnvironmentEnum.TEST.getCode().equals(environments)){
			routerUrl=testRouterUrl;
			// No static here shares the resourceUrl name, so the bare name already targets the
			// inherited field, unlike mobileUrl and logoUrl below, which need super.
			resourceUrl=testResourceUrl;
			uploadUrl=testUploadUrl;	
			super.mobileUrl=EduSiteUrlConfig.mobileUrl;
			super.logoUrl=EduSiteUrlConfig.logoUrl;
		}
		if(EnvironmentEnum.ZS.getCode().equals(environments)){
			routerUrl=zsRouterUrl;
			resourceUrl=zsResourceUrl;
			uploadUrl=zsUploadUrl;
			super.mobileUrl=EduSiteUrlConfig.mobileUrl;
			super.logoUrl=EduSiteUrlConfig.logoUrl;
		}
	}
}
