package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class CopyFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("CopyFileProcedure is not written yet.");
	}
}
