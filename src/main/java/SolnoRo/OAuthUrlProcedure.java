/*
 * Builds an Azure AD authorization URL from the tenant endpoint given by tenantUrl, followed by
 * client_id, redirect_uri, response_type=code and the user storage scope, each URL-encoded. The
 * URL is returned as the result URL before complete.
 */
package SolnoRo;

/**
 * GetOAuthAuthorizationURL: the Azure AD authorization URL for OAuthClientId, CallbackUrl,
 * State and Prompt, asking for access to storage.
 */
public class OAuthUrlProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		StringBuilder url = new StringBuilder(OAuthTokenProcedure.tenantUrl(params)).append("/oauth2/v2.0/authorize?client_id=").append(PropertyParser.encode(params.getProperty("oauthclientid")));
		url.append("&redirect_uri=").append(PropertyParser.encode(params.getProperty("callbackurl"))).append("&response_type=code");
		url.append("&scope=").append(PropertyParser.encode(OAuthTokenProcedure.USER_SCOPE));
		// State and Prompt are optional, and each is appended only when it is set and not empty,
		// so a missing value adds no empty parameter.
		for (String name : new String[] { "state", "prompt" }) {
			if (!SettingsUtil.isNullOrEmpty(params.getProperty(name))) {
				url.append('&').append(name).append('=').append(PropertyParser.encode(params.getProperty(name)));
			}
		}
		pc.setResult("URL", url.toString());
		pc.complete();
	}
}
