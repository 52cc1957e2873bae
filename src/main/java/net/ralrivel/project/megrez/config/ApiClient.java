package net.ralrivel.project.megrez.config;

/**
 * 服务地址配置的基类。
 * 每个租户的 *UrlConfig 按运行环境（EnvironmentEnum 的 code）给下面六个地址赋值，
 * EnvironmentConfig 通过 getter 读取。
 */
public class ApiClient {

	/** 路由服务（接口）地址 */
	protected String STD_ROUTER_SERVER;
	/** 附件（资源文件）服务地址 */
	protected String STD_ATTACHMENT_SERVER;
	/** 文件上传地址 */
	protected String STD_UPLOAD_SERVER;
	/** venus 文件服务地址 */
	protected String STD_VENUS_SERVER;
	/** 手机网页（HTML5）地址 */
	protected String MOBILE_HTML5_SERVER;
	/** 租户 logo 地址 */
	protected String STD_LOGO;

	public String getRouterUrl() {
		return STD_ROUTER_SERVER;
	}

	public String getResourceUrl() {
		return STD_ATTACHMENT_SERVER;
	}

	public String getUploadUrl() {
		return STD_UPLOAD_SERVER;
	}

	public String getVenusUrl() {
		return STD_VENUS_SERVER;
	}
}
