package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class UploadFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("UploadFileProcedure is not written yet.");
	}
}
