package SolnoRo;

/**
 * CopyFile: reads SourcePath and writes it as DestinationPath.
 */
public class CopyFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		byte[] data = request().send("GET", pathUrl("sourcepath"), null, null).body;
		UploadFileProcedure.write(provider, pathUrl("destinationpath"), data);
	}
}
