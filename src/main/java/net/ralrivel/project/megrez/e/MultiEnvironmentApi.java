/*
 * Picks one of four router and upload address pairs by comparing the constructor argument with the
 * DEV, TEST, YS and ZS enum codes in turn. Only ZS changes the resource address. Every environment
 * gets the same app store link as its mobile address and the same logo. An argument matching no
 * code leaves the inherited fields untouched, and venusUrl is not assigned in any branch.
 */
package net.ralrivel.project.megrez.e;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

public class MultiEnvironmentApi extends ApiClient{
	private static String devRouterUrl ="http://203.0.113.10:10034/megrez/router?";
	private static String testRouterUrl ="http://203.0.113.10:10035/megrez/router?";
	private static String ysRouterUrl ="http://203.0.113.10:10041/megrez/router?";
	private static String zsRouterUrl ="http://service-host.example/router?";
	private static String resourceUrl="http://203.0.113.11:13691/sfs/megrezmobile1/";
	private static String zsResourceUrl="http://media-host.example/megrezmobile/";
	private static String devUploadUrl ="http://staging-a.example:10034/megrez/app/uploadFile.do";
	private static String testUploadUrl ="http://staging-a.example:10035/megrez/app/uploadFile.do";
	private static String ysUploadUrl ="http://staging-a.example:10041/megrez/app/uploadFile.do";
	private static String zsUploadUrl ="http://service-host.example/app/uploadFile.do";
	/**
	 * Assigned to the inherited mobileUrl in every branch, so no environment here has a mobile
	 * address of its own.
	 */
	private static String appStoreUrl="http://a.app.qq.com/o/simple.jsp?pkgname=net.ralrivel.project.megrez";
	private static String logoUrl="http://203.0.113.11:13691/sfs/campusapp/school_j_desk_logo.png";
	public MultiEnvironmentApi(String environments){
		if(EnvironmentEnum.DEV.getCode().equals(environments)){
			routerUrl=devRouterUrl;
			super.resourceUrl=MultiEnvironmentApi.resourceUrl;
			uploadUrl=devUploadUrl;
			// this. and super. reach the same inherited field here, since no static in this class
			// is named mobileUrl.
			this.mobileUrl=appStoreUrl;
			super.logoUrl=MultiEnvironmentApi.logoUrl;
		}
		if(EnvironmentEnum.TEST.getCode().equals(environments)){
			routerUrl=testRouterUrl;
			super.resourceUrl=MultiEnvironmentApi.resourceUrl;
			uploadUrl=testUploadUrl;
			this.mobileUrl=appStoreUrl;
			super.logoUrl=MultiEnvironmentApi.logoUrl;
		}
		if(EnvironmentEnum.YS.getCode().equals(environments)){
			routerUrl=ysRouterUrl;
			super.resourceUrl=MultiEnvironmentApi.resourceUrl;
			uploadUrl=ysUploadUrl;
			this.mobileUrl=appStoreUrl;
			super.logoUrl=MultiEnvironmentApi.logoUrl;
		}
		if(EnvironmentEnum.ZS.getCode().equals(environments)){
			routerUrl=zsRouterUrl;
			super.resourceUrl=zsResourceUrl;
			uploadUrl=zsUploadUrl;
			this.mobileUrl=appStoreUrl;
			super.logoUrl=MultiEnvironmentApi.logoUrl;
		}
	}
}
