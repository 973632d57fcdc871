/*
 * Static helpers the driver uses around a connection: they trim the connection string, make the
 * connection's initializer, and turn exceptions into the SQLException forms that JDBC methods
 * throw.
 */
package SolnoRo;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import cdata.jdbc.adls.ADLSConnection;

public class ProviderUtils {
	/**
	 * The connection string as it is used; it refers to nothing that needs resolving.
	 */
	public static String resolveConnectionString(String connectionString) {
		// A null string becomes empty, so callers can parse the result without a null check.
		return connectionString == null ? "" : connectionString.trim();
	}

	public static ConnectionInitializer getInitializer(ADLSConnection connection) {
		return new ConnectionInitializer(connection);
	}

	public static SQLException toSQLException(Exception e) {
		if (e instanceof SQLException) {
			return (SQLException) e;
		}
		// The new SQLException takes the message, or the class name when there is none, and keeps
		// e as its cause.
		return new SQLException(SettingsUtil.errorMessage(e), e);
	}

	public static SQLFeatureNotSupportedException notSupported() {
		return new SQLFeatureNotSupportedException("Not supported by the ADLS driver.");
	}
}
