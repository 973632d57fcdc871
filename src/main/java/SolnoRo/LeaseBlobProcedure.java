package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class LeaseBlobProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("LeaseBlobProcedure is not written yet.");
	}
}
