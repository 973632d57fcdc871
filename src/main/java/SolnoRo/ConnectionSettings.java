package SolnoRo;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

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
	public Properties toProperties() {
		Properties properties = new Properties();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			properties.setProperty(entry.getKey(), entry.getValue().toString());
		}
		return properties;
	}
}
