package SolnoRo;

import java.util.Map;

/**
 * LeaseBlob: acquires, renews, changes, releases or breaks the lease on Path; returns the lease's
 * id in LeaseId.
 */
public class LeaseBlobProcedure extends StoredProcedure implements ProcedureHandler {
	@Override
	public void execute(ProcedureContext pc) throws ProviderException {
		prepare(pc);
		Map<String, String> headers = headers("x-ms-lease-duration", "leaseduration", "x-ms-lease-id", "leaseid", "x-ms-proposed-lease-id", "proposedleaseid", "x-ms-lease-break-period", "leasebreak");
		headers.put("x-ms-lease-action", params.getProperty("leaseaction").toLowerCase());
		pc.setResult("LeaseId", request().send("POST", pathUrl("path"), headers, null).header("x-ms-lease-id"));
	}
}
