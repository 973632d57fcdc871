package SolnoRo;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.Properties;

import org.json.JSONObject;

/**
 * GetOAuthAccessToken and RefreshOAuthAccessToken: posts to the Azure AD token endpoint (the JVM
 * setting adls.loginUrl replaces the login endpoint) and gives OAuthAccessToken,
 * OAuthRefreshToken and ExpiresIn; the refresh token is kept in _persist_oauthrefreshtoken.
 */
public class OAuthTokenProcedure extends StoredProcedure implements ProcedureHandler {
	static final String USER_SCOPE = "https://storage.azure.com/user_impersonation offline_access";

	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		JSONObject token = requestToken(params);
		String refresh = token.optString("refresh_token", null);
		if (refresh != null) {
			provider.setProperty("_persist_oauthrefreshtoken", refresh);
		}
		pc.setResult("OAuthAccessToken", token.optString("access_token"));
		pc.setResult("OAuthRefreshToken", refresh);
		pc.setResult("ExpiresIn", token.optString("expires_in"));
		pc.complete();
	}

	/**
	 * The login endpoint of AzureEnvironment with the tenant (AzureTenant, default "common").
	 */
	static String tenantUrl(Properties params) {
		String environment = params.getProperty("azureenvironment");
		String url = SettingsUtil.getSetting("adls.loginUrl", SettingsUtil.equalsIgnoreCase(environment, "CHINA") ? "https://login.chinacloudapi.cn"
				: SettingsUtil.containsIgnoreCase(environment, "USGOVT") ? "https://login.microsoftonline.us" : "https://login.microsoftonline.com");
		String tenant = params.getProperty("azuretenant");
		return url.replaceAll("/+$", "") + "/" + PropertyParser.encode(SettingsUtil.isNullOrEmpty(tenant) ? "common" : tenant);
	}

	/**
	 * Posts the token request: a refresh (oauthgranttype REFRESH, the refresh_token parameter),
	 * client credentials (AuthScheme AzureServicePrincipal) or an authorization code (Verifier,
	 * else OAuthVerifier, with CallbackUrl). An error is the endpoint's own message.
	 */
	static JSONObject requestToken(Properties params) throws ProviderException {
		boolean servicePrincipal = SettingsUtil.equalsIgnoreCase(params.getProperty("authscheme"), "AzureServicePrincipal");
		StringBuilder form = new StringBuilder("client_id=").append(PropertyParser.encode(params.getProperty("oauthclientid")));
		if (!SettingsUtil.isNullOrEmpty(params.getProperty("oauthclientsecret"))) {
			form.append("&client_secret=").append(PropertyParser.encode(params.getProperty("oauthclientsecret")));
		}
		if (SettingsUtil.equalsIgnoreCase(params.getProperty("oauthgranttype"), "REFRESH")) {
			form.append("&grant_type=refresh_token&refresh_token=").append(PropertyParser.encode(params.getProperty("refresh_token")));
		} else if (servicePrincipal) {
			form.append("&grant_type=client_credentials");
		} else {
			form.append("&grant_type=authorization_code&code=").append(PropertyParser.encode(params.getProperty("verifier", params.getProperty("oauthverifier"))));
			form.append("&redirect_uri=").append(PropertyParser.encode(params.getProperty("callbackurl")));
		}
		form.append("&scope=").append(PropertyParser.encode(servicePrincipal ? "https://storage.azure.com/.default" : USER_SCOPE));
		HttpRequest request = HttpRequest.newBuilder(URI.create(tenantUrl(params) + "/oauth2/v2.0/token"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		return AdlsRequest.Response.check(AdlsRequest.exchange(request)).json();
	}

	/**
	 * The bearer token for a request: AzureAD sends OAuthAccessToken; AzureServicePrincipal and
	 * AzureMSI fetch one and keep it in OAuthAccessToken until a minute before it expires.
	 */
	static String getAccessToken(ConnectionSettings settings) throws ProviderException {
		String scheme = settings.getProperty("authscheme");
		boolean msi = SettingsUtil.equalsIgnoreCase(scheme, "AzureMSI");
		if (!msi && !SettingsUtil.equalsIgnoreCase(scheme, "AzureServicePrincipal")) {
			return settings.getProperty("oauthaccesstoken");
		}
		String expiry = settings.getProperty("_oauthtokenexpiry");
		if (expiry != null && Long.parseLong(expiry) > System.currentTimeMillis()) {
			return settings.getProperty("oauthaccesstoken");
		}
		JSONObject token = msi ? ListResourcesProcedure.requestToken(PathUtils.normalize(new AdlsRequest(settings).getServiceUrl())) : requestToken(settings.toProperties());
		settings.setProperty("oauthaccesstoken", token.getString("access_token"));
		settings.setProperty("_oauthtokenexpiry", String.valueOf(System.currentTimeMillis() + (Long.parseLong(token.optString("expires_in", "0")) - 60) * 1000));
		return token.getString("access_token");
	}
}
