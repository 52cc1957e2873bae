package net.ralrivel.project.megrez.e;

/**
 * megrez.config.ApiClient under the field names that the megrez.e configs assign
 * (routerUrl, resourceUrl, uploadUrl, venusUrl, mobileUrl, logoUrl): the getters
 * read these names, so a megrez.e config answers through the same ApiClient API.
 */
public class ApiClient extends net.ralrivel.project.megrez.config.ApiClient {

	protected String routerUrl;
	protected String resourceUrl;
	protected String uploadUrl;
	protected String venusUrl;
	protected String mobileUrl;
	protected String logoUrl;

	@Override
	public String getRouterUrl() {
		return routerUrl;
	}

	@Override
	public String getResourceUrl() {
		return resourceUrl;
	}

	@Override
	public String getUploadUrl() {
		return uploadUrl;
	}

	@Override
	public String getVenusUrl() {
		return venusUrl;
	}

	@Override
	public String getMobileUrl() {
		return mobileUrl;
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}
}
