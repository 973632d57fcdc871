package SolnoRo;

/**
 * Runs a stored procedure's operation in its context.
 */
public interface ProcedureHandler {
	void execute(ProcedureContext pc) throws ProviderException;

	default String getDescription() {
		return null;
	}
}
