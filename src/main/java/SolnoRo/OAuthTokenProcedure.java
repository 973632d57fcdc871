package SolnoRo;

// PLACEHOLDER: replaced by the OAuth issue.
public class OAuthTokenProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("OAuthTokenProcedure is not written yet.");
	}

	/**
	 * The bearer token for a request: AzureAD sends OAuthAccessToken.
	 */
	static String getAccessToken(ConnectionSettings settings) throws ProviderException {
		return settings.getProperty("oauthaccesstoken");
	}
}
