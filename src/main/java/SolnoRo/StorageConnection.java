package SolnoRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

/**
 * Base of the object-store connections: settings through config, and uploads and downloads of
 * one object, block by block, on the JSON API of the store at the URL setting (Google's URL
 * shapes: resumable uploads, ranged media downloads). Keys are "bucket/object name". A request
 * carries the access token, when there is one, as a bearer token.
 */
public abstract class StorageConnection<I, Q extends StorageRequest, R extends StorageResponse> {
	/** Google takes resumable upload chunks in multiples of 256 KiB. */
	protected static final int BLOCK_SIZE = 256 * 1024;
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	/** Set by the OAuthClient made for this connection. */
	protected boolean oauthEnabled;
	private String accessToken;
	private String accessKey;
	private String secretKey;
	private String url = "https://storage.googleapis.com";
	private String logLevel = "1";
	// The transfer in progress: its direction, the object's size, the bytes of the last block
	// read and the blocks done.
	private boolean uploading;
	private int objectSize;
	private int received;
	private boolean[] mapping;

	/**
	 * handle, props and kind are taken as the subclass passes them; nothing here reads them.
	 */
	protected StorageConnection(Object handle, Object props, int kind) {
	}

	protected abstract Q newRequest();

	protected abstract R newResponse();

	/** Open upload sessions, each a {key, session URL}. */
	protected abstract Vector getSessions();

	protected abstract Vector getPendingSessions();

	/** Upload sessions whose last block was sent. */
	protected abstract Vector getClosedSessions();

	/**
	 * "Name=Value" sets a property and returns ""; "Name" returns its value.
	 */
	public String config(String text) throws ConfigException {
		return handleConfig(new ConfigProperty(text));
	}

	/**
	 * Sends data as the object key.
	 */
	public void upload(String key, byte[] data) {
		uploading = true;
		int seek = 0;
		do {
			transfer(key, seek, data, seek, false);
			seek += BLOCK_SIZE;
		} while (seek < data.length);
	}

	/**
	 * The bytes of the object key.
	 */
	public byte[] download(String key) {
		uploading = false;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] block = new byte[BLOCK_SIZE];
		do {
			transfer(key, out.size(), block, 0, false);
			out.write(block, 0, received);
		} while (out.size() < objectSize);
		return out.toByteArray();
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Drops the access token and the upload sessions.
	 */
	public void reset() {
		accessToken = null;
		getSessions().clear();
		getPendingSessions().clear();
		getClosedSessions().clear();
	}

	protected String getAccessKey() {
		return accessKey;
	}

	protected void setAccessKey(String value) {
		accessKey = value;
	}

	protected String getSecretKey() {
		return secretKey;
	}

	protected void setSecretKey(String value) {
		secretKey = value;
	}

	/**
	 * The base's properties: URL (of the store) and LogLevel; any other name is unknown (202).
	 */
	protected String handleConfig(ConfigProperty config) throws ConfigException {
		if (config.isNamed("URL")) {
			if (config.isGet()) {
				return url;
			}
			url = config.getValue();
		} else if (config.isNamed("LogLevel")) {
			if (config.isGet()) {
				return logLevel;
			}
			logLevel = config.getValue();
		} else {
			throw new ConfigException(202, "Unknown config property name \"" + config.getName() + "\".");
		}
		return "";
	}

	/**
	 * Moves one block, at most BLOCK_SIZE bytes, between buffer (from offset) and the object key
	 * (from seek). An upload's buffer runs to the end of the object, and a block at seek 0 opens
	 * its session. Every block raises onBlockMapped (direction is 0 for an upload, 1 for a download).
	 * Blocks are sent in turn; asynch is not read.
	 */
	protected void transfer(String key, int seek, byte[] buffer, int offset, boolean asynch) {
		int slash = key.indexOf('/');
		String bucket = key.substring(0, slash);
		String name = PropertyParser.encode(key.substring(slash + 1));
		int length = Math.min(BLOCK_SIZE, buffer.length - offset);
		Q request = newRequest();
		if (uploading) {
			objectSize = seek + buffer.length - offset;
			String[] session = seek == 0 ? openSession(key, bucket, name) : findSession(key);
			request.method = "PUT";
			request.url = session[1];
			request.headers.put("Content-Range", length == 0 ? "bytes */0" : "bytes " + seek + "-" + (seek + length - 1) + "/" + objectSize);
			request.body = Arrays.copyOfRange(buffer, offset, offset + length);
			send(request);
			if (seek + length == objectSize) {
				getSessions().remove(session);
				getClosedSessions().add(session);
			}
		} else {
			request.url = url + "/storage/v1/b/" + bucket + "/o/" + name + "?alt=media";
			request.headers.put("Range", "bytes=" + seek + "-" + (seek + length - 1));
			R response = send(request);
			received = response.status == 416 ? 0 : response.body.length;
			System.arraycopy(response.body, 0, buffer, offset, received);
			String range = response.header("Content-Range");
			objectSize = Integer.parseInt(range.substring(range.lastIndexOf('/') + 1));
		}
		if (seek == 0) {
			mapping = new boolean[Math.max(1, (objectSize + BLOCK_SIZE - 1) / BLOCK_SIZE)];
		}
		mapping[seek / BLOCK_SIZE] = true;
		onBlockMapped(uploading ? 0 : 1, seek / BLOCK_SIZE, mapping);
	}

	protected void onBlockMapped(int direction, int block, boolean[] mapping) {
	}

	private String[] openSession(String key, String bucket, String name) {
		Q request = newRequest();
		request.method = "POST";
		request.url = url + "/upload/storage/v1/b/" + bucket + "/o?uploadType=resumable&name=" + name;
		String[] session = {key, send(request).header("Location")};
		getSessions().add(session);
		return session;
	}

	private String[] findSession(String key) {
		for (Object session : getSessions()) {
			if (((String[])session)[0].equals(key)) {
				return (String[])session;
			}
		}
		throw new IllegalStateException("No upload session is open for " + key);
	}

	/**
	 * Sends the request; a status of 400 or more fails with the store's answer.
	 */
	private R send(Q request) {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(request.url)).method(request.method, request.body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(request.body));
		if (!SettingsUtil.isNullOrEmpty(accessToken)) {
			builder.header("Authorization", "Bearer " + accessToken);
		}
		request.headers.forEach(builder::header);
		try {
			HttpResponse<byte[]> http = HTTP.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
			R response = newResponse();
			response.status = http.statusCode();
			response.headers = http.headers();
			response.body = http.body();
			// 416 with "bytes */0" answers a ranged read of an empty object
			if (response.status >= 400 && !(response.status == 416 && "bytes */0".equals(response.header("Content-Range")))) {
				throw new IOException("HTTP " + response.status + " from " + request.method + " " + request.url + ": " + new String(response.body, StandardCharsets.UTF_8));
			}
			return response;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}
}
