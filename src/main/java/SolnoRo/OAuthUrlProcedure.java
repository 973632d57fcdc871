package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class OAuthUrlProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("OAuthUrlProcedure is not written yet.");
	}
}
