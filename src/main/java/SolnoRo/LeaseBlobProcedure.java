package SolnoRo;

import java.util.HashMap;
import java.util.Map;

/**
 * LeaseBlob: acquires, renews, changes, releases or breaks the lease on Path; returns the lease's
 * id in LeaseId.
 */
public class LeaseBlobProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-ms-lease-action", params.getProperty("leaseaction").toLowerCase());
		String[] inputs = { "x-ms-lease-duration", "leaseduration", "x-ms-lease-id", "leaseid", "x-ms-proposed-lease-id", "proposedleaseid", "x-ms-lease-break-period", "leasebreak" };
		for (int i = 0; i < inputs.length; i += 2) {
			if (!SettingsUtil.isNullOrEmpty(params.getProperty(inputs[i + 1]))) {
				headers.put(inputs[i], params.getProperty(inputs[i + 1]));
			}
		}
		pc.setResult("LeaseId", request().send("POST", pathUrl("path"), headers, null).header("x-ms-lease-id"));
	}
}
