package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class DownloadFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("DownloadFileProcedure is not written yet.");
	}
}
