package SolnoRo;

// PLACEHOLDER: replaced by the procedures issue.
public class ListResourcesProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		throw new ProviderException("ListResourcesProcedure is not written yet.");
	}
}
