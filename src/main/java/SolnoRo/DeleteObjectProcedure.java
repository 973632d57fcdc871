/*
 * Unless DeleteType is FILES, one DELETE on Path sends Recursive as the text true or false, which
 * is false when the input is missing. With FILES, the folder is listed page by page and only
 * entries without isDirectory are deleted one by one, so the folders themselves remain.
 */
package SolnoRo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DeleteObject: deletes Path (a folder with its contents when Recursive); with DeleteType FILES,
 * only the files in the folder Path (and, when Recursive, in its subfolders).
 */
public class DeleteObjectProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		String recursive = String.valueOf(SettingsUtil.parseBoolean(params.getProperty("recursive"), false));
		if (!SettingsUtil.equalsIgnoreCase(params.getProperty("deletetype"), "FILES")) {
			request().send("DELETE", pathUrl("path") + "?recursive=" + recursive, null, null);
			return;
		}
		String fileSystem = provider.getProperty("filesystem");
		ListRequestBuilder list = new ListRequestBuilder();
		list.setBasePath(serviceUrl + "/");
		list.setSubPath(PropertyParser.encode(fileSystem));
		list.setRecursive(recursive);
		list.setDirectory(PathUtils.normalize(params.getProperty("path")));
		// A listing page may end with an x-ms-continuation header; its token is encoded into the
		// next GET, and the loop stops once the header is missing or empty.
		while (true) {
			AdlsRequest.Response response = request().send("GET", list.buildUrl(), null, null);
			JSONArray paths = response.json().optJSONArray("paths");
			for (int i = 0; paths != null && i < paths.length(); i++) {
				JSONObject item = paths.getJSONObject(i);
				if (!item.optBoolean("isDirectory")) {
					request().send("DELETE", request().getPathUrl(fileSystem, item.getString("name")), null, null);
				}
			}
			String next = response.header("x-ms-continuation");
			if (SettingsUtil.isNullOrEmpty(next)) {
				return;
			}
			list.setPageToken(PropertyParser.encode(next));
		}
	}
}
