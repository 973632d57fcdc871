package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class RenameObjectProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("RenameObjectProcedure is not written yet.");
	}
}
