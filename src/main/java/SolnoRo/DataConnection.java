package SolnoRo;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A JDBC connection with an id that names it in the log.
 */
public class DataConnection {
	private final String id;
	private final Connection connection;

	public DataConnection(String id, Connection connection) {
		this.id = id;
		this.connection = connection;
	}

	public String getId() {
		return id;
	}

	public Connection getConnection() {
		return connection;
	}

	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}
}
