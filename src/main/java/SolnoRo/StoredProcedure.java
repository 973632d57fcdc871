package SolnoRo;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the procedures. prepare takes the connection (provider), the parameters, the storage
 * service's URL and whether the connection lacks the FileSystem the file operations need.
 */
public abstract class StoredProcedure {
	protected ConnectionSettings provider;
	protected Properties params;
	protected String serviceUrl;
	protected boolean fileSystemRequired;

	protected void prepare(ProcedureContext pc) {
		provider = pc.getProvider();
		params = pc.getParameters();
		serviceUrl = new AdlsRequest(provider).getServiceUrl();
		fileSystemRequired = SettingsUtil.isNullOrEmpty(provider.getProperty("filesystem"));
	}

	protected AdlsRequest request() {
		return new AdlsRequest(provider);
	}

	/**
	 * The URL of a path parameter in the connection's file system.
	 */
	protected String pathUrl(String parameter) {
		return request().getPathUrl(provider.getProperty("filesystem"), params.getProperty(parameter.toLowerCase(), ""));
	}

	/**
	 * Request headers from the parameters that are set, given as pairs of header and parameter.
	 */
	protected Map<String, String> headers(String... headerAndParameter) {
		Map<String, String> headers = new HashMap<String, String>();
		for (int i = 0; i < headerAndParameter.length; i += 2) {
			if (!SettingsUtil.isNullOrEmpty(params.getProperty(headerAndParameter[i + 1]))) {
				headers.put(headerAndParameter[i], params.getProperty(headerAndParameter[i + 1]));
			}
		}
		return headers;
	}
}
