package SolnoRo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Gets access tokens from an OAuth 2.0 token endpoint with the refresh-token grant. Its settings
 * (OAuthClientId, OAuthClientSecret, OAuthRefreshToken, OAuthTokenURL, OAuthAuthorizationURL,
 * OAuthScope) are read and set through the owner's config; it is enabled once a refresh token
 * is set.
 */
public class OAuthClient {
	private static final List<String> NAMES = List.of("oauthclientid", "oauthclientsecret", "oauthrefreshtoken", "oauthtokenurl", "oauthauthorizationurl", "oauthscope");
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	private final Map<String, String> settings = new HashMap<>();
	private final Options options = new Options();
	private String token;
	private long expiresAt;

	/**
	 * Marks owner as using OAuth. parent and props are not read.
	 */
	public OAuthClient(Object parent, Object props, StorageConnection<?, ?, ?> owner) {
		owner.oauthEnabled = true;
	}

	public void setEndpoints(String authorizationUrl, String tokenUrl, String scope) {
		settings.put("oauthauthorizationurl", authorizationUrl);
		settings.put("oauthtokenurl", tokenUrl);
		settings.put("oauthscope", scope);
	}

	public Options getOptions() {
		return options;
	}

	public boolean supports(ConfigProperty config) {
		return NAMES.contains(config.getName().toLowerCase());
	}

	/**
	 * Reads a setting, or sets it and returns "". Any name is kept when set (the owner also
	 * passes LogLevel here).
	 */
	public String applyConfig(ConfigProperty config) {
		String name = config.getName().toLowerCase();
		if (config.isGet()) {
			return settings.getOrDefault(name, "");
		}
		settings.put(name, config.getValue());
		return "";
	}

	public boolean isEnabled() {
		return !SettingsUtil.isNullOrEmpty(settings.get("oauthrefreshtoken"));
	}

	public boolean isExpired() {
		return token == null || System.currentTimeMillis() >= expiresAt;
	}

	/**
	 * Gets a new token with the refresh-token grant. No user sign-in is written, so interactive
	 * is not read.
	 */
	public void refresh(boolean interactive) {
		String form = "grant_type=refresh_token&client_id=" + encode("oauthclientid") + "&client_secret=" + encode("oauthclientsecret") + "&refresh_token=" + encode("oauthrefreshtoken");
		HttpRequest request = HttpRequest.newBuilder(URI.create(settings.get("oauthtokenurl"))).header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
		try {
			HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() != 200) {
				throw new IOException("OAuth token request failed with HTTP " + response.statusCode() + ": " + response.body());
			}
			JSONObject json = new JSONObject(response.body());
			token = json.getString("access_token");
			expiresAt = System.currentTimeMillis() + json.optLong("expires_in", 3600) * 1000;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public String getToken() {
		return token;
	}

	private String encode(String name) {
		return URLEncoder.encode(settings.getOrDefault(name, ""), StandardCharsets.UTF_8);
	}

	/**
	 * Options of the OAuth flow; the version is kept but not read.
	 */
	public static class Options {
		private int version;

		public void setVersion(int version) {
			this.version = version;
		}
	}
}
