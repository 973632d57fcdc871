package SolnoRo;

import java.net.URI;
import java.net.http.HttpRequest;

import org.json.JSONObject;

/**
 * GetOAuthAccessToken and RefreshOAuthAccessToken for AuthScheme AzureMSI: asks the managed
 * identity endpoint (the JVM setting adls.msiUrl replaces it) for a token for the Resource
 * parameter.
 */
public class ListResourcesProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		JSONObject token = requestToken(params.getProperty("Resource"));
		pc.setResult("OAuthAccessToken", token.optString("access_token"));
		pc.setResult("ExpiresIn", token.optString("expires_in"));
		pc.complete();
	}

	static JSONObject requestToken(String resource) throws ProviderException {
		String url = SettingsUtil.getSetting("adls.msiUrl", "http://169.254.169.254/metadata/identity/oauth2/token");
		HttpRequest request = HttpRequest.newBuilder(URI.create(url + "?api-version=2018-02-01&resource=" + PropertyParser.encode(resource))).header("Metadata", "true").GET().build();
		return AdlsRequest.Response.check(AdlsRequest.exchange(request)).json();
	}
}
