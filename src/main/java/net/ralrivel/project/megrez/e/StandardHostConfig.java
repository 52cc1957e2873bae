/*
 * Sets the inherited router, resource, upload, mobile and logo addresses for the TEST or ZS
 * environment code, with the same mobile and logo in both. Any other code changes nothing.
 */
package net.ralrivel.project.megrez.e;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

public class StandardHostConfig extends ApiClient{
	private static String testRouterUrl="http://203.0.113.10:10035/megrez/router?";
	private static String zsRouterUrl="http://campus-one.example/router?";
	private static String testResourceUrl="http://203.0.113.11:13691/sfs/megrezmobile1/";
	private static String zsResourceUrl="http://media-host.example/megrezmobile/";
	private static String testUploadUrl="http://staging-a.example:10035/megrez/app/uploadFile.do";
	private static String zsUploadUrl="http://campus-one.example/app/uploadFile.do";
	private static String mobileUrl="http://www.school-a.example/mobile";
	private static String logoUrl="http://203.0.113.11:13691/sfs/campusapp/school_a_desk_logo.png";
	public StandardHostConfig(String environments){
		if(EnvironmentEnum.TEST.getCode().equals(environments)){
			routerUrl=testRouterUrl;
			// Bare resourceUrl is the inherited field, as no static here shares its name.
			resourceUrl=testResourceUrl;
			uploadUrl=testUploadUrl;
			// super. is needed because the private static mobileUrl hides the inherited field, and
			// the same holds for logoUrl on the next line.
			super.mobileUrl=StandardHostConfig.mobileUrl;
			super.logoUrl=StandardHostConfig.logoUrl;
		}
		if(EnvironmentEnum.ZS.getCode().equals(environments)){
			routerUrl=zsRouterUrl;
			resourceUrl=zsResourceUrl;
			uploadUrl=zsUploadUrl;
			super.mobileUrl=StandardHostConfig.mobileUrl;
			super.logoUrl=StandardHostConfig.logoUrl;
		}
	}
}
