package SolnoRo;

import java.util.Collections;

/**
 * RenameObject: gives Path the new name RenameTo in the same folder.
 */
public class RenameObjectProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		String source = PathUtils.normalize(params.getProperty("path"));
		String target = (source.contains("/") ? source.substring(0, source.lastIndexOf('/') + 1) : "") + params.getProperty("renameto");
		// the source as /{filesystem}/{path}, encoded as in the URL
		String renameSource = pathUrl("path").substring(serviceUrl.length());
		request().send("PUT", request().getPathUrl(provider.getProperty("filesystem"), target), Collections.singletonMap("x-ms-rename-source", renameSource), null);
	}
}
