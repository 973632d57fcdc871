package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class DeleteObjectProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("DeleteObjectProcedure is not written yet.");
	}
}
