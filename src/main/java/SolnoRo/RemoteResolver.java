/*
 * Registers a remote source under an alias, then fetches its rows as a RowBatch given a skip
 * value.
 */
package SolnoRo;

public interface RemoteResolver {
	public abstract void registerSource(String alias, String url,
			String tableRef) throws ProviderException;

	public abstract RowBatch fetchRows(String sourceRef, int skip)
			throws ProviderException;
}
