package SolnoRo;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The transaction steps of a backup task over its connection. When useTransaction is false, begin,
 * commit and rollback leave the connection as it is. dropOnFailure is the task's setting, passed
 * on; these steps do not depend on it.
 */
public class TransactionHelper {
	private TransactionHelper() {
	}

	public static void begin(DataConnection connection, boolean useTransaction, boolean dropOnFailure,
			EventLogger logger) throws SQLException {
		if (useTransaction) {
			connection.getConnection().setAutoCommit(false);
		}
	}

	public static void commit(DataConnection connection, boolean useTransaction, boolean dropOnFailure,
			EventLogger logger) throws SQLException {
		if (useTransaction) {
			connection.getConnection().commit();
		}
	}

	/**
	 * Rolls back after cause. A failing rollback is logged at level 2 and not thrown, so that the
	 * caller can still throw cause.
	 */
	public static void rollback(DataConnection connection, boolean useTransaction, boolean dropOnFailure,
			EventLogger logger, Exception cause) {
		if (!useTransaction) {
			return;
		}
		try {
			connection.getConnection().rollback();
		} catch (SQLException ex) {
			if (logger != null) {
				logger.log(2, LogCategory.DATA.withSource(connection.getId()),
						() -> "Rollback failed: " + SettingsUtil.errorMessage(ex));
			}
		}
	}

	public static void restoreAutoCommit(DataConnection connection, boolean autoCommit) throws SQLException {
		connection.getConnection().setAutoCommit(autoCommit);
	}

	/**
	 * DROP TABLE with the table's catalog, schema and name, each in the connection's identifier
	 * quotes; the parts that are not set are left out.
	 */
	public static void dropTable(DataConnection connection, Table table) throws SQLException {
		Connection conn = connection.getConnection();
		String quote = conn.getMetaData().getIdentifierQuoteString().trim();
		StringBuilder sql = new StringBuilder("DROP TABLE ");
		String dot = "";
		for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() }) {
			if (!SettingsUtil.isNullOrEmpty(part)) {
				sql.append(dot).append(quote).append(part.replace(quote, quote + quote)).append(quote);
				dot = ".";
			}
		}
		try (Statement statement = conn.createStatement()) {
			statement.execute(sql.toString());
		}
	}
}
