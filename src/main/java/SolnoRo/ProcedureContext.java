package SolnoRo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The context of one EXEC: the connection, the parameters (the connection's settings, the
 * script's rsb:set values and the inputs, keyed in lower case) and the results. complete turns
 * the results into the one row, named by the script's outputs.
 */
public class ProcedureContext {
	private final ConnectionSettings provider;
	private final Script script;
	private final Properties parameters;
	private final Map<String, String> results;
	private final Map<String, Object> row;

	public ProcedureContext(ConnectionSettings provider, Script script, Properties parameters) {
		this(provider, script, parameters, new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER), new LinkedHashMap<String, Object>());
	}

	private ProcedureContext(ConnectionSettings provider, Script script, Properties parameters, Map<String, String> results, Map<String, Object> row) {
		this.provider = provider;
		this.script = script;
		this.parameters = parameters;
		this.results = results;
		this.row = row;
	}

	public ConnectionSettings getProvider() {
		return provider;
	}

	public Properties getParameters() {
		return parameters;
	}

	public String getParameter(String name) {
		return parameters.getProperty(name.toLowerCase());
	}

	/**
	 * Runs a procedure with its own parameters; its results are this context's.
	 */
	public void run(ProcedureHandler procedure, Properties params) throws ProviderException {
		procedure.execute(new ProcedureContext(provider, script, params, results, row));
	}

	public void setResult(String name, String value) {
		results.put(name, value);
	}

	public void complete() {
		for (PropertyInfo output : script.outputs) {
			row.put(output.getName(), results.get(output.getName()));
		}
	}

	/**
	 * The row that complete made; empty until then.
	 */
	public Map<String, Object> getRow() {
		return row;
	}
}
