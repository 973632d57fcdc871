package SolnoRo;

import java.util.Hashtable;

/**
 * The merged values of one connection, keyed by lower-case property name.
 */
public class ConnectionSettings {
	private final Hashtable<String, Object> values;

	public ConnectionSettings(Hashtable<String, Object> values) {
		this.values = values;
	}

	/**
	 * The value as text, or null when it is not set.
	 */
	public String getProperty(String name) {
		Object value = values.get(name.toLowerCase());
		return value == null ? null : value.toString();
	}

	public void setProperty(String name, String value) {
		values.put(name.toLowerCase(), value);
	}

	/**
	 * Writing (2), renaming (4) and deleting (16) are on unless ReadOnly is true.
	 */
	public boolean isFeatureEnabled(int feature) {
		return !SettingsUtil.parseBoolean(getProperty("readonly"), false);
	}

	/**
	 * The settings as text, keyed in lower case.
	 */
	public java.util.Properties toProperties() {
		java.util.Properties properties = new java.util.Properties();
		for (java.util.Map.Entry<String, Object> value : values.entrySet()) {
			properties.setProperty(value.getKey(), value.getValue().toString());
		}
		return properties;
	}
}
