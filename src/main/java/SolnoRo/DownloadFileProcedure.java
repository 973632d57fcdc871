package SolnoRo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * DownloadFile: reads Path and writes it to the local file DownloadPath, else returns it in
 * FileData as base64.
 */
public class DownloadFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		byte[] data = request().send("GET", pathUrl("path"), null, null).body;
		String file = params.getProperty("downloadpath");
		if (SettingsUtil.isNullOrEmpty(file)) {
			pc.setResult("FileData", Base64.getEncoder().encodeToString(data));
			return;
		}
		try {
			Files.write(Paths.get(file), data);
		} catch (IOException e) {
			throw new ProviderException(null, "Cannot write the file '" + file + "': " + SettingsUtil.errorMessage(e), e);
		}
	}
}
