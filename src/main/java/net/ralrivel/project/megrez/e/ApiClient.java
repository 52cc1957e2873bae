/*
 * Six protected address fields for subclasses to fill; this class declares no accessors.
 */
package net.ralrivel.project.megrez.e;

/** 服务地址配置的基类（e 包下各配置按运行环境给这些地址赋值） */
public class ApiClient {

	protected String routerUrl;
	protected String resourceUrl;
	protected String uploadUrl;
	protected String venusUrl;
	protected String mobileUrl;
	protected String logoUrl;
}
