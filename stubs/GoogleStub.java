// Stand-in for Google's OAuth token endpoint and Cloud Storage object store (JSON API), kept in
// memory, for GoogleCloudConnection's tests and runs. JDK only.
//   java stubs/GoogleStub.java --port P --client-id ID --client-secret S --refresh-token R [--expires-in SECONDS]
// POST /o/oauth2/token              refresh-token grant for the given client; tokens expire
// POST /upload/storage/v1/b/B/o?uploadType=resumable&name=N   opens an upload session (Location)
// PUT  <session URL> + Content-Range                           a chunk: 308 until the last, then 200
// GET  /storage/v1/b/B/o/N?alt=media [+ Range]                 the object's bytes (200 or 206)
// Object requests need a bearer token this stand-in issued and that has not expired (else 401).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves an in-memory imitation of Google's OAuth refresh-token grant and of the Cloud Storage
 * JSON API's resumable upload and media download, using the JDK HTTP server. Issued tokens, stored
 * objects and open upload sessions are kept in concurrent maps that every request handled by the
 * server reads and updates.
 */
public final class GoogleStub {
	private final HttpServer server;
	private final String clientId;
	private final String clientSecret;
	private final String refreshToken;
	private final int expiresIn;
	private final Map<String, Long> tokens = new ConcurrentHashMap<>(); // token -> expiry (ms)
	private final Map<String, byte[]> objects = new ConcurrentHashMap<>(); // "bucket/name" -> bytes
	private final Map<String, String> sessionKeys = new ConcurrentHashMap<>(); // upload_id -> "bucket/name"
	private final Map<String, ByteArrayOutputStream> sessionData = new ConcurrentHashMap<>();

	/**
	 * Starts on 127.0.0.1 at port (0 takes a free one); tokens last expiresIn seconds.
	 */
	public GoogleStub(int port, String clientId, String clientSecret, String refreshToken, int expiresIn) throws IOException {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> a = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			a.put(args[i], args[i + 1]);
		}
		GoogleStub stub = new GoogleStub(Integer.parseInt(a.getOrDefault("--port", "0")), a.get("--client-id"), a.get("--client-secret"), a.get("--refresh-token"), Integer.parseInt(a.getOrDefault("--expires-in", "3600")));
		System.out.println("GoogleStub listening on " + stub.url() + " (token URL " + stub.url() + "/o/oauth2/token)");
	}

	/** http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The stored bytes of an object, or null. */
	public byte[] object(String bucket, String name) {
		return objects.get(bucket + "/" + name);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			if (method.equals("POST") && path.equals("/o/oauth2/token")) {
				token(ex);
			} else if (!authorized(ex)) {
				reply(ex, 401, error(401, "Invalid Credentials"));
			} else if (path.startsWith("/upload/storage/v1/b/") && path.endsWith("/o")) {
				String bucket = decode(path.substring("/upload/storage/v1/b/".length(), path.length() - 2));
				if (method.equals("POST") && "resumable".equals(query.get("uploadType")) && query.get("name") != null) {
					String id = UUID.randomUUID().toString();
					sessionKeys.put(id, bucket + "/" + query.get("name"));
					sessionData.put(id, new ByteArrayOutputStream());
					ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + path + "?uploadType=resumable&name=" + URLEncoder.encode(query.get("name"), StandardCharsets.UTF_8) + "&upload_id=" + id);
					reply(ex, 200, "");
				} else if (method.equals("PUT") && sessionKeys.containsKey(String.valueOf(query.get("upload_id")))) {
					chunk(ex, query.get("upload_id"));
				} else {
					reply(ex, 400, error(400, "Unsupported upload request"));
				}
			} else if (method.equals("GET") && path.startsWith("/storage/v1/b/") && path.contains("/o/") && "media".equals(query.get("alt"))) {
				String rest = path.substring("/storage/v1/b/".length());
				int o = rest.indexOf("/o/");
				download(ex, decode(rest.substring(0, o)) + "/" + decode(rest.substring(o + 3)));
			} else {
				reply(ex, 404, error(404, "Not Found"));
			}
		} finally {
			ex.close();
		}
	}

	private void token(HttpExchange ex) throws IOException {
		Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		// Only the refresh-token grant is accepted here, while Google's token endpoint also takes
		// other grant types such as authorization codes.
		if (!"refresh_token".equals(f.get("grant_type"))) {
			reply(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
		} else if (!clientId.equals(f.get("client_id")) || !clientSecret.equals(f.get("client_secret"))) {
			reply(ex, 401, "{\"error\":\"invalid_client\"}");
		} else if (!refreshToken.equals(f.get("refresh_token"))) {
			reply(ex, 400, "{\"error\":\"invalid_grant\"}");
		} else {
			String token = "ya29." + UUID.randomUUID();
			tokens.put(token, System.currentTimeMillis() + expiresIn * 1000L);
			reply(ex, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":" + expiresIn + ",\"token_type\":\"Bearer\",\"scope\":\"https://www.googleapis.com/auth/cloud-platform\"}");
		}
	}

	private boolean authorized(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Long expiry = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
		return expiry != null && System.currentTimeMillis() < expiry;
	}

	// Content-Range: "bytes FIRST-LAST/TOTAL", "bytes FIRST-LAST/*" or "bytes */TOTAL".
	private void chunk(HttpExchange ex, String id) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Content-Range");
		byte[] body = ex.getRequestBody().readAllBytes();
		ByteArrayOutputStream data = sessionData.get(id);
		if (range == null || !range.startsWith("bytes ") || !range.contains("/")) {
			reply(ex, 400, error(400, "Missing or bad Content-Range"));
			return;
		}
		String[] parts = range.substring(6).split("/");
		if (!parts[0].equals("*") && Long.parseLong(parts[0].split("-")[0]) != data.size()) {
			reply(ex, 400, error(400, "Chunk does not start at " + data.size()));
			return;
		}
		data.write(body);
		if (!parts[1].equals("*") && data.size() == Long.parseLong(parts[1])) {
			String key = sessionKeys.remove(id);
			objects.put(key, sessionData.remove(id).toByteArray());
			int slash = key.indexOf('/');
			// The reply for a finished upload carries only kind, bucket, name and size, which are
			// fewer fields than Cloud Storage's object resource.
			reply(ex, 200, "{\"kind\":\"storage#object\",\"bucket\":\"" + key.substring(0, slash) + "\",\"name\":\"" + key.substring(slash + 1) + "\",\"size\":\"" + data.size() + "\"}");
		} else {
			if (data.size() > 0) {
				ex.getResponseHeaders().set("Range", "bytes=0-" + (data.size() - 1));
			}
			reply(ex, 308, "");
		}
	}

	// Range: "bytes=FIRST-LAST" or "bytes=FIRST-".
	private void download(HttpExchange ex, String key) throws IOException {
		byte[] data = objects.get(key);
		if (data == null) {
			reply(ex, 404, error(404, "No such object: " + key));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			reply(ex, 200, data);
			return;
		}
		// A suffix range such as bytes=-500 is not handled here, while Cloud Storage follows the
		// HTTP range rules and returns the last 500 bytes.
		String[] parts = range.substring("bytes=".length()).split("-", -1);
		int first = Integer.parseInt(parts[0]);
		int last = parts[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(parts[1]), data.length - 1);
		if (first >= data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			reply(ex, 416, error(416, "Requested range not satisfiable"));
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + data.length);
		byte[] part = new byte[last - first + 1];
		System.arraycopy(data, first, part, 0, part.length);
		reply(ex, 206, part);
	}

	private static String error(int code, String message) {
		return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message.replace("\"", "'") + "\"}}";
	}

	private static void reply(HttpExchange ex, int status, String json) throws IOException {
		if (!json.isEmpty()) {
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		reply(ex, status, json.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
