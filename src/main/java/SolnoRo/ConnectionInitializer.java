package SolnoRo;

import java.sql.Driver;
import java.util.Properties;

import cdata.jdbc.adls.ADLSConnection;

/**
 * Hands a new connection the driver, the normalised info and the URL it was opened with.
 */
public class ConnectionInitializer {
	private final ADLSConnection connection;

	public ConnectionInitializer(ADLSConnection connection) {
		this.connection = connection;
	}

	public void initialize(Driver driver, Properties info) {
		connection.setSource(driver, info);
	}

	public void setUrl(String url) {
		connection.setUrl(url);
	}
}
