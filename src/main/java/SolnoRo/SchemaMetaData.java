package SolnoRo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Type information of another database, read over a JDBC connection opened from the given
 * properties.
 */
public class SchemaMetaData {
	protected final ConnectionProperties props;
	protected Connection connection;
	protected MetaDataSettings settings;

	public SchemaMetaData(ConnectionProperties props) {
		this.props = props;
	}

	protected void initialize(boolean createConnection) throws Exception {
		if (createConnection) {
			connection = DriverManager.getConnection(props.url(), props.user(), props.password());
		}
		settings = createSettings();
	}

	protected MetaDataSettings createSettings() {
		return new MetaDataSettings();
	}

	/**
	 * The type list; the first call opens the connection.
	 */
	public Vector getTypeInfo() throws Exception {
		if (settings == null) {
			initialize(true);
		}
		return loadTypes();
	}

	protected Vector loadTypes() throws SQLException {
		return new Vector();
	}

	/**
	 * The connected database's product name.
	 */
	public String getProviderName() throws Exception {
		if (settings == null) {
			initialize(true);
		}
		return connection.getMetaData().getDatabaseProductName();
	}
}
