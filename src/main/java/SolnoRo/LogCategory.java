package SolnoRo;

/**
 * What a log line is about, and optionally where it comes from (such as a connection id).
 */
public final class LogCategory {
	public static final LogCategory DATA = new LogCategory("DATA", null);

	private final String name;
	private final String source;

	private LogCategory(String name, String source) {
		this.name = name;
		this.source = source;
	}

	public LogCategory withSource(String source) {
		return new LogCategory(name, source);
	}

	@Override
	public String toString() {
		return source == null ? name : name + "(" + source + ")";
	}
}
