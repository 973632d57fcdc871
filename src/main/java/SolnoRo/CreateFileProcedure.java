package SolnoRo;

/**
 * CreateFile and CreateFolder: creates Path as the "resource" parameter says (file or directory).
 */
public class CreateFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		request().send("PUT", pathUrl("path") + "?resource=" + params.getProperty("resource"), null, null);
	}
}
