package SolnoRo;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * A response that a writer fills: its output stream, its settings, its format options and its
 * named header sets ("_httpheaders" holds the HTTP headers, when the response has them).
 */
public class HttpResponse {
	public OutputStream outputStream;
	/** Comma-separated flags such as "ex_non_rss". */
	public String formatOptions;
	private final Settings settings = new Settings();
	private final Hashtable<String, Headers> headers = new Hashtable<>();

	public HttpResponse(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public Settings getSettings() {
		return settings;
	}

	/** The header set of that name, or null. */
	public Headers getHeader(String name) {
		return headers.get(name);
	}

	public void addHeader(String name, Headers set) {
		headers.put(name, set);
	}

	/** Settings by name, such as "rss:title". */
	public static class Settings extends Hashtable<String, String> {
		/** The value, or null when it is not set. */
		public String getSetting(String name) {
			return get(name);
		}
	}

	public static class Headers extends Hashtable<String, String> {
		public void setHeader(String name, String value) {
			put(name, value);
		}
	}
}
