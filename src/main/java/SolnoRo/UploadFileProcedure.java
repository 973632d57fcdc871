/*
 * Runs UploadFile. After prepare it takes the bytes from the local file FilePath, or failing that
 * decodes FileContent as base64. It then writes them to the URL of the Path parameter by creating
 * the file, appending it in chunks and flushing it. Only a failure to read the file is wrapped in
 * a ProviderException.
 */
package SolnoRo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

/**
 * UploadFile: writes the local file FilePath, else the base64 FileContent, as Path.
 */
public class UploadFileProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		String file = params.getProperty("filepath");
		byte[] data;
		try {
			// When FilePath is set, FileContent is ignored. An empty FileContent decodes to zero
			// bytes.
			data = SettingsUtil.isNullOrEmpty(file) ? Base64.getDecoder().decode(params.getProperty("filecontent", "").trim()) : Files.readAllBytes(Paths.get(file));
		} catch (IOException e) {
			throw new ProviderException(null, "Cannot read the file '" + file + "': " + SettingsUtil.errorMessage(e), e);
		}
		write(provider, pathUrl("path"), data);
	}

	/**
	 * Writes data as the file at url: creates it, appends the data in ChunkSize (MB) pieces and
	 * flushes it.
	 */
	static void write(ConnectionSettings provider, String url, byte[] data) throws ProviderException {
		AdlsRequest request = new AdlsRequest(provider);
		request.send("PUT", url + "?resource=file", null, null);
		String chunkSize = provider.getProperty("chunksize");
		// ChunkSize is in megabytes and is shifted left by 20 to give bytes. The default 16 gives
		// 16,777,216.
		long chunk = Long.parseLong(SettingsUtil.isNullOrEmpty(chunkSize) ? "16" : chunkSize) << 20;
		// A chunk of zero or less sends the whole array in one append. With 40 MB of data and 16
		// MB chunks, appends go at positions 0, 16 MB and 32 MB, and the last one carries 8 MB.
		// Empty data sends no append.
		for (long position = 0; position < data.length; position += chunk > 0 ? chunk : data.length) {
			int end = chunk > 0 ? (int) Math.min(data.length, position + chunk) : data.length;
			request.send("PATCH", url + "?action=append&position=" + position, null, Arrays.copyOfRange(data, (int) position, end));
		}
		// The flush position is the total length, which is 0 for an empty upload.
		request.send("PATCH", url + "?action=flush&position=" + data.length, null, null);
	}
}
