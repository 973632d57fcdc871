package SolnoRo;

import java.util.List;
import java.util.Map;

// PLACEHOLDER: replaced by the system tables issue.
class SystemTables {
	static List<Map<String, Object>> rows(ConnectionSettings settings, Script script, SelectStatement statement) throws ProviderException {
		throw new ProviderException("The operation '" + script.operation + "' is not supported by this driver.");
	}
}
