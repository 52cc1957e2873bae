/*
 * Fills the inherited ApiClient address fields from one of three fixed sets, chosen by the
 * environment code passed to the constructor. The constructor compares that code with the TEST, YS
 * and ZS enum codes. A value that matches none of them, including null, leaves every inherited
 * field as ApiClient set it. Private statics named like the inherited resource, mobile and logo
 * fields hide those fields, so assignments to them must go through super.
 */
package net.ralrivel.project.megrez.e;

import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;

/**
* <p>Description: 该类用于配置请求的connection的实例（请求路由等相关参数）</p>
*/
public class DevWebModule extends ApiClient{
	private static String testRouterUrl="http://203.0.113.10:10035/megrez/router?";
	private static String ysRouterUrl="http://rehearsal-host.example/router?";
	private static String zsRouterUrl="http://m.school-a.example/router?";
	private static String resourceUrl="http://203.0.113.11:13691/sfs/megrezmobile1/";
	private static String zsResourceUrl="http://media-host.example/megrezmobile/";
	private static String testUploadUrl="http://staging-a.example:10035/megrez/app/uploadFile.do";
	private static String ysUploadUrl="http://rehearsal-host.example/app/uploadFile.do";
	private static String zsUploadUrl="http://m.school-b.example/app/uploadFile.do";
	private static String testVenusUrl="http://cloud-test.example:8080/venus/103/130/102.do";
	private static String ysHomeworkUrl="http://rehearsal-host.example/homework/uploadFile.do";
	private static String zsVenusUrl="http://learn.school-a.example/venus/103/130/102.do";
	private static String mobileUrl="http://www.school-a.example/mobile";
	private static String logoUrl="http://203.0.113.11:13691/sfs/campusapp/school_a_desk_logo.png";
	public DevWebModule(String environments){
		if(EnvironmentEnum.TEST.getCode().equals(environments)){
			routerUrl=testRouterUrl;
			// Written with super. because the static of the same name hides the inherited field;
			// the unqualified form would assign the static to itself.
			super.resourceUrl=DevWebModule.resourceUrl;
			uploadUrl=testUploadUrl;
			venusUrl=testVenusUrl;
			super.mobileUrl=DevWebModule.mobileUrl;
			super.logoUrl=DevWebModule.logoUrl;
		}
		if(EnvironmentEnum.YS.getCode().equals(environments)){
			routerUrl=ysRouterUrl;
			super.resourceUrl=DevWebModule.resourceUrl;
			uploadUrl=ysUploadUrl;
			// YS fills venusUrl from the homework upload constant, while TEST and ZS use their
			// venus constants.
			venusUrl=ysHomeworkUrl;
			super.mobileUrl=DevWebModule.mobileUrl;
			super.logoUrl=DevWebModule.logoUrl;
		}
		if(EnvironmentEnum.ZS.getCode().equals(environments)){
			routerUrl=zsRouterUrl;
			// ZS is the only block here that switches to a different resource address; TEST and YS
			// share the same one.
			super.resourceUrl=zsResourceUrl;
			uploadUrl=zsUploadUrl;
			venusUrl=zsVenusUrl;
			super.mobileUrl=DevWebModule.mobileUrl;
			super.logoUrl=DevWebModule.logoUrl;
		}
	}
}
