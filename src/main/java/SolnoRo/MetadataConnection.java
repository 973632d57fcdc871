/*
 * Extends ProviderConnection with metadata lookups: finding tables by catalog, schema and name,
 * testing for a column, reading a column's type and resolving a table's schema.
 */
package SolnoRo;

import java.io.IOException;

public interface MetadataConnection extends ProviderConnection {
	TableDescriptor[] findTables(String catalog, String schema, String table) throws IOException, ProviderException;

	boolean hasColumn(String table, String column) throws IOException, ProviderException;

	String findColumnType(String table, String column) throws IOException, ProviderException;
	
	String findSchema(String fullTable) throws IOException, ProviderException;

}
