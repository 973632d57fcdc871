/*
 * Sends HTTP requests to the storage service through one shared HttpClient. send appends the SAS
 * to the URL or adds an Authorization header as AuthScheme says, sets date and version headers,
 * signs with SharedKey only after all headers are final, and passes the reply to Response.check,
 * which turns statuses of 400 or more into ProviderExceptions. getServiceUrl and getPathUrl build
 * the URLs callers hand to send.
 */
package SolnoRo;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Builds and sends every request to the storage service, authenticated as the connection's
 * AuthScheme says. The JVM setting adls.storageUrl replaces the service's URL.
 */
public class AdlsRequest {
	/**
	 * Sent as x-ms-version on every request unless the caller's headers replace it.
	 */
	static final String VERSION = "2021-06-08";
	/**
	 * Shared by all requests; redirects are not followed, so a 3xx reply reaches check, which lets
	 * statuses under 400 through.
	 */
	private static final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
	private final ConnectionSettings settings;

	public AdlsRequest(ConnectionSettings settings) {
		this.settings = settings;
	}

	/**
	 * The storage service's URL without a trailing slash.
	 */
	public String getServiceUrl() {
		String environment = settings.getProperty("azureenvironment");
		String suffix = SettingsUtil.equalsIgnoreCase(environment, "CHINA") ? "core.chinacloudapi.cn"
				: SettingsUtil.containsIgnoreCase(environment, "USGOVT") ? "core.usgovcloudapi.net" : "core.windows.net";
		String url = SettingsUtil.getSetting("adls.storageUrl", "https://" + settings.getProperty("account") + ".dfs." + suffix);
		// One trailing slash is trimmed, so callers can always append a slash and a path.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/**
	 * The URL of a path in the connection's file system, or in fileSystem when it is given.
	 */
	public String getPathUrl(String fileSystem, String path) {
		StringBuilder url = new StringBuilder(getServiceUrl()).append('/').append(PropertyParser.encode(fileSystem));
		// Each segment is encoded on its own so the slashes between them stay literal; empty
		// segments are dropped, keeping double slashes out of the URL.
		for (String part : PathUtils.normalize(path).split("/")) {
			if (!part.isEmpty()) {
				url.append('/').append(PropertyParser.encode(part));
			}
		}
		return url.toString();
	}

	/**
	 * Sends the request; a status of 400 or more throws with the service's message.
	 */
	public Response send(String method, String url, Map<String, String> headers, byte[] body) throws ProviderException {
		String scheme = settings.getProperty("authscheme");
		if (SettingsUtil.equalsIgnoreCase(scheme, "SAS")) {
			String sas = settings.getProperty("sharedaccesssignature");
			// The SAS joins an existing query with & or starts one with ?, and a leading ? in the
			// setting is dropped so it is not doubled.
			url += (url.contains("?") ? "&" : "?") + (sas.startsWith("?") ? sas.substring(1) : sas);
		}
		// Case-insensitive keys let a caller's header replace a default whatever its case, and let
		// sign find Date and the Content headers however they were written.
		TreeMap<String, String> all = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		all.put("x-ms-date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
		all.put("x-ms-version", VERSION);
		if (headers != null) {
			// Caller headers go in after the defaults, so they override x-ms-date and
			// x-ms-version.
			all.putAll(headers);
		}
		URI uri = URI.create(url);
		if (SettingsUtil.equalsIgnoreCase(scheme, "AccessKey")) {
			// Signing waits until every header is set, because the signature covers all x-ms-
			// headers and the query.
			all.put("Authorization", "SharedKey " + settings.getProperty("account") + ":" + sign(method, uri, all, body == null ? 0 : body.length));
		} else if (!SettingsUtil.equalsIgnoreCase(scheme, "SAS")) {
			// Any scheme other than AccessKey and SAS, including none, sends a bearer token.
			all.put("Authorization", "Bearer " + OAuthTokenProcedure.getAccessToken(settings));
		}
		// Timeout is in seconds, 60 when unset; a non-numeric value throws NumberFormatException
		// here.
		HttpRequest.Builder request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(Long.parseLong(settings.getProperty("timeout") == null ? "60" : settings.getProperty("timeout"))))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		for (Map.Entry<String, String> header : all.entrySet()) {
			request.header(header.getKey(), header.getValue());
		}
		return Response.check(exchange(request.build()));
	}

	/**
	 * Sends any request and returns the response whatever its status.
	 */
	static Response exchange(HttpRequest request) throws ProviderException {
		try {
			// The whole body is read into memory.
			java.net.http.HttpResponse<byte[]> response = client.send(request, BodyHandlers.ofByteArray());
			return new Response(response.statusCode(), response.headers().map(), response.body());
		} catch (Exception e) {
			// Connection, timeout and interruption failures all become a ProviderException naming
			// the URL, with no code.
			throw new ProviderException(null, "The request to " + request.uri() + " failed: " + SettingsUtil.errorMessage(e), e);
		}
	}

	/**
	 * The SharedKey signature of a request, as the Azure Storage services define it.
	 */
	String sign(String method, URI uri, Map<String, String> headers, int contentLength) throws ProviderException {
		// The string to sign starts with the method, then eleven standard header values one per
		// line, each empty when absent.
		StringBuilder text = new StringBuilder(method).append('\n');
		for (String name : new String[] { "Content-Encoding", "Content-Language", "Content-Length", "Content-MD5", "Content-Type", "Date", "If-Modified-Since", "If-Match", "If-None-Match", "If-Unmodified-Since", "Range" }) {
			// Content-Length comes from the body size, not the headers, and is empty for an empty
			// body.
			String value = name.equals("Content-Length") ? (contentLength > 0 ? String.valueOf(contentLength) : "") : headers.get(name);
			text.append(value == null ? "" : value).append('\n');
		}
		// Each x-ms- header, lower-cased, in the map's case-insensitive key order, with its value
		// trimmed.
		for (Map.Entry<String, String> header : headers.entrySet()) {
			String name = header.getKey().toLowerCase();
			if (name.startsWith("x-ms-")) {
				text.append(name).append(':').append(header.getValue().trim()).append('\n');
			}
		}
		// Canonical resource: slash, account, then the raw encoded path, or a lone slash when the
		// path is empty.
		text.append('/').append(settings.getProperty("account")).append(uri.getRawPath().isEmpty() ? "/" : uri.getRawPath());
		TreeMap<String, List<String>> query = new TreeMap<String, List<String>>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase();
				// Names are decoded and lower-cased and values decoded; repeats of a name collect
				// into one list and the TreeMap sorts names, so ?b=2&a=1&a=3 yields the lines
				// a:1,3 and b:2.
				query.computeIfAbsent(name, k -> new ArrayList<String>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		for (Map.Entry<String, List<String>> parameter : query.entrySet()) {
			text.append('\n').append(parameter.getKey()).append(':').append(String.join(",", parameter.getValue()));
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The access key setting is Base64 and decodes to the raw HMAC key; bad Base64 or an
			// unset key ends in the exception below.
			mac.init(new SecretKeySpec(Base64.getDecoder().decode(settings.getProperty("accesskey")), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new ProviderException(null, "The AccessKey cannot sign the request: " + SettingsUtil.errorMessage(e), e);
		}
	}

	/**
	 * A service's answer.
	 */
	public static class Response {
		public final int status;
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Response(int status, Map<String, List<String>> headers, byte[] body) {
			this.status = status;
			this.headers = headers;
			this.body = body;
		}

		/**
		 * Returns the first value of the first header whose name matches ignoring case, or null
		 * when absent.
		 */
		public String header(String name) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				if (header.getKey().equalsIgnoreCase(name)) {
					return header.getValue().get(0);
				}
			}
			return null;
		}

		public String text() {
			// Decoded as UTF-8.
			return new String(body, StandardCharsets.UTF_8);
		}

		public JSONObject json() throws ProviderException {
			try {
				return new JSONObject(text());
			} catch (Exception e) {
				throw new ProviderException(null, "The service's answer is not JSON: " + text(), e);
			}
		}

		/**
		 * This response, or an exception with the service's error code and message when its
		 * status is 400 or more. Storage errors are {"error":{"code","message"}}, sign-in errors
		 * {"error","error_description"}.
		 */
		static Response check(Response response) throws ProviderException {
			// Below 400 the response passes unchanged.
			if (response.status < 400) {
				return response;
			}
			String code = response.header("x-ms-error-code");
			String message = response.text();
			try {
				JSONObject json = new JSONObject(message);
				JSONObject error = json.optJSONObject("error");
				// The x-ms-error-code header is only the fallback; a code in a JSON body replaces
				// it.
				code = error != null ? error.optString("code", code) : json.optString("error", code);
				message = error != null ? error.optString("message") : json.optString("error_description", message);
			} catch (Exception e) {
				// not JSON: the text itself is the message
			}
			// Only the first line is kept: a 404 with code PathNotFound whose message is "The
			// specified path does not exist." followed by a request id line becomes [404]
			// PathNotFound: The specified path does not exist.
			message = message.split("\n")[0];
			throw new ProviderException(code, "[" + response.status + "] " + (code == null ? "" : code + ": ") + message);
		}
	}
}
