/*
 * Sends one request to serviceUrl/{encoded FileSystem}?resource=filesystem, with the verb chosen
 * by operationName: PUT to create, PATCH to set properties, DELETE to remove and HEAD to read
 * properties. Optional headers come from inputs such as Properties and ETag. Each operation that
 * succeeds returns the response's ETag and success, and then complete copies the results into the
 * row.
 */
package SolnoRo;

import java.util.Map;

/**
 * The file-system operations (op adlsgen2adoFileSystemOperations), chosen by operationName:
 * CreateFileSystem, DeleteFileSystem, GetFileSystemProperties and SetFileSystemProperties on the
 * file system that the FileSystem input names.
 */
public class FileSystemOperations extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		String operationName = pc.getParameter("operationName");
		String url = serviceUrl + "/" + PropertyParser.encode(params.getProperty("filesystem")) + "?resource=filesystem";
		// Properties is already the header's form: n1=base64(v1),n2=base64(v2)
		Map<String, String> headers = headers("x-ms-properties", "properties", "x-ms-default-encryption-scope", "defaultencryptionscope", "If-Match", "etag",
				"If-Modified-Since", "modifiedsince", "If-Unmodified-Since", "unmodifiedsince");
		AdlsRequest.Response response;
		// Create and Set need feature 2, and Delete needs feature 16; when that feature is off,
		// the name falls through to the final else and gets the same error as an unknown name.
		if (SettingsUtil.equalsIgnoreCase(operationName, "CreateFileSystem") && provider.isFeatureEnabled(2)) {
			response = request().send("PUT", url, headers, null);
		}
		else if (SettingsUtil.equalsIgnoreCase(operationName, "SetFileSystemProperties") && provider.isFeatureEnabled(2)) {
			response = request().send("PATCH", url, headers, null);
		}
		else if (SettingsUtil.equalsIgnoreCase(operationName, "DeleteFileSystem") && provider.isFeatureEnabled(16)) {
			response = request().send("DELETE", url, headers, null);
		}
		else if (SettingsUtil.equalsIgnoreCase(operationName, "GetFileSystemProperties")) {
			response = request().send("HEAD", url, headers, null);
			pc.setResult("Properties", response.header("x-ms-properties"));
			pc.setResult("DefaultEncryptionScope", response.header("x-ms-default-encryption-scope"));
			pc.setResult("DenyEncryptionScopeOverride", response.header("x-ms-deny-encryption-scope-override"));
			pc.setResult("LastModified", response.header("Last-Modified"));
		}
		else {
			throw ExceptionFactory.create(MessageBuilder.format("No operation with the name '{0}' exists in the provider.", operationName).build());
		}
		// A result set after complete would not reach the row, so complete has to run last.
		pc.setResult("ETag", response.header("ETag"));
		pc.setResult("success", "true");
		pc.complete();
	}
}
