package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class FileSystemOperations extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("FileSystemOperations is not written yet.");
	}
}
