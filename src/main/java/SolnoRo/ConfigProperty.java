package SolnoRo;

/**
 * One config call: "Name=Value" sets a property, "Name" alone reads it.
 */
public class ConfigProperty {
	private final String name;
	private final String value;

	public ConfigProperty(String text) {
		int eq = text.indexOf('=');
		name = (eq < 0 ? text : text.substring(0, eq)).trim();
		value = eq < 0 ? null : text.substring(eq + 1);
	}

	public String getName() {
		return name;
	}

	/**
	 * The value to set; null when the call reads the property.
	 */
	public String getValue() {
		return value;
	}

	public boolean isGet() {
		return value == null;
	}

	public boolean isNamed(String other) {
		return name.equalsIgnoreCase(other);
	}
}
