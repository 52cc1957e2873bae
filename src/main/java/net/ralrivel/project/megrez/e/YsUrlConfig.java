/*
 * Chooses router and upload addresses for the test or YS environment code and writes them into
 * fields inherited from ApiClient, along with a shared resource, mobile and logo address. Any
 * other code, ZS included, leaves those fields as this constructor found them.
 */
package net.ralrivel.project.megrez.e;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

public class YsUrlConfig extends ApiClient{
	private static String testRouterUrl="http://staging-b.example:10035/megrez/router?";
	private static String ysRouterUrl="http://staging-b.example:10041/megrez/router?";
	private static String resourceUrl="http://203.0.113.11:13691/sfs/megrezmobile1/";
	private static String zsResourceUrl="http://media-host.example/megrezmobile/";
	private static String testUploadUrl="http://staging-b.example:10035/megrez/app/uploadFile.do";
	private static String ysUploadUrl="http://staging-b.example:10041/megrez/app/uploadFile.do";
	private static String mobileUrl="http://203.0.113.11:13691/sfs/portalapp/down.html";
	private static String logoUrl="http://203.0.113.11:13691/sfs/campusapp/school_h_desk_logo.png";

	public YsUrlConfig(String environments){
		if(EnvironmentEnum.TEST.getCode().equals(environments)){
			routerUrl=testRouterUrl;
			// The static resourceUrl here hides the inherited field, so super marks the target and
			// the class name the source; both environments get this same resource address.
			super.resourceUrl=YsUrlConfig.resourceUrl;
			uploadUrl=testUploadUrl;			
			super.mobileUrl=YsUrlConfig.mobileUrl;
			super.logoUrl=YsUrlConfig.logoUrl;
		}
		if(EnvironmentEnum.YS.getCode().equals(environments)){
			routerUrl=ysRouterUrl;
			super.resourceUrl=YsUrlConfig.resourceUrl;
			// YS differs from test only in the port of the router and upload addresses: 10041
			// instead of 10035 on the same host.
			uploadUrl=ysUploadUrl;
			super.mobileUrl=YsUrlConfig.mobileUrl;
			super.logoUrl=YsUrlConfig.logoUrl;
		}
	}
}
