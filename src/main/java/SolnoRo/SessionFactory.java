package SolnoRo;

import java.util.Hashtable;

/**
 * Builds the settings of each new connection.
 */
public class SessionFactory {
	private static final SessionFactory instance = new SessionFactory();

	public static SessionFactory getInstance() {
		return instance;
	}

	/**
	 * The session kept for a connection string. Connections are not pooled, so every connect builds
	 * its own settings and none is kept.
	 */
	public Object lookup(String connectionString) {
		return null;
	}

	public ConnectionSettings createSettings(String cacheKey, String connectionString, Hashtable<String, Object> values, Hashtable<String, Object> rawValues) {
		return new ConnectionSettings(values);
	}
}
