package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class CreateFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("CreateFileProcedure is not written yet.");
	}
}
