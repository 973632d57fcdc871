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
		String recursive = String.valueOf(SettingsUtil.toBoolean(params.getProperty("recursive"), false));
		if (!SettingsUtil.equalsIgnoreCase(params.getProperty("deletetype"), "FILES")) {
			request().send("DELETE", pathUrl("path") + "?recursive=" + recursive, null, null);
			return;
		}
		String fileSystem = provider.getProperty("filesystem");
		String list = path + "/" + PropertyParser.encode(fileSystem) + "?resource=filesystem&recursive=" + recursive + "&directory="
				+ PropertyParser.encode(PathUtils.normalize(params.getProperty("path")));
		String continuation = "";
		while (continuation != null) {
			AdlsRequest.Response response = request().send("GET", list + continuation, null, null);
			JSONArray paths = response.json().optJSONArray("paths");
			for (int i = 0; paths != null && i < paths.length(); i++) {
				JSONObject item = paths.getJSONObject(i);
				if (!item.optBoolean("isDirectory")) {
					request().send("DELETE", request().getPathUrl(fileSystem, item.getString("name")), null, null);
				}
			}
			String next = response.header("x-ms-continuation");
			continuation = SettingsUtil.isNullOrEmpty(next) ? null : "&continuation=" + PropertyParser.encode(next);
		}
	}
}
