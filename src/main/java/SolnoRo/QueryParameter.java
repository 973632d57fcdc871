package SolnoRo;

/**
 * One name=value pair of a request's query string.
 */
public class QueryParameter {
	private final String name;
	private final String value;
	private final String defaultValue;

	public QueryParameter(String name, String value) {
		this(name, value, name, null);
	}

	/**
	 * key is the name the value was filtered under; defaultValue is a value that is not sent.
	 */
	public QueryParameter(String name, String value, String key, String defaultValue) {
		this.name = name;
		this.value = value;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
