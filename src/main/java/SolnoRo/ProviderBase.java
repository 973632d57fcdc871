package SolnoRo;

import java.sql.SQLException;
import java.util.Set;

/**
 * Base of the driver: checks connection property names.
 */
public abstract class ProviderBase {
	protected ProviderBase() throws SQLException {
	}

	/**
	 * Throws when name is not one of the known property names.
	 */
	protected void validatePropertyName(Set<String> knownNames, String name) throws SQLException {
		if (!knownNames.contains(name)) {
			throw new SQLException("The connection property '" + name + "' is not known.");
		}
	}
}
