/*
 * Builds the rows of the driver's system tables from the default schema catalog. For the
 * test-connection operation it sends one GET to the service, adds a boolean Success column to the
 * script and returns a single row. For every other operation it walks each catalog metadata entry,
 * looks up that entry's table script and adds one row per table, per column or per key column.
 * Rows are LinkedHashMaps, so values stay in the order they are listed.
 */
package SolnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system tables, computed from the schema catalog: sys_tables, sys_tablecolumns,
 * Sys_Indexes, and Sys_Connect, which asks the service once. Rows are keyed by lower-case column
 * name; the statement's conditions are applied to them afterwards.
 */
class SystemTables {
	/**
	 * Used as both the schema name and the catalog name in every row.
	 */
	static final String CATALOG = "ADLS";

	static List<Map<String, Object>> rows(ConnectionSettings settings, Script script) throws ProviderException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// A null operation becomes empty and so reaches the default branch below.
		String operation = script.operation == null ? "" : script.operation;
		if (operation.equals("adlsgen2adoTestConnection")) {
			AdlsRequest request = new AdlsRequest(settings);
			// The success row is added only after send returns.
			request.send("GET", request.getServiceUrl() + "/?resource=account&maxResults=1", null, null);
			// a row needs a column: Sys_Connect declares none, so the row tells of the success
			Map<String, String> type = new Hashtable<String, String>();
			type.put("xs:type", "boolean");
			// This adds to the caller's script, so each call appends another Success column.
			script.columns.add(new PropertyInfo("Success", type));
			rows.add(row("success", true));
			return rows;
		}
		AdlsSchemaCatalog catalog = AdlsSchemaCatalog.getDefault();
		int id = 0;
		for (String[] view : catalog.getMetadata()) {
			Script table = AdlsOperations.findTable(catalog, view[2]);
			switch (operation) {
			case "adlsgen2adoSysViews":
				// id is pre-incremented, so the first table gets "1". view[0] is stored as the
				// table type and view[2] is the name passed to findTable.
				rows.add(row("id", String.valueOf(++id), "schemaname", CATALOG, "catalogname", CATALOG, "tablename", table.title, "tabletype#", view[0]));
				break;
			case "adlsgen2adoSysTableColumns":
				for (PropertyInfo column : table.columns) {
					rows.add(row("schemaname", CATALOG, "catalogname", CATALOG, "tablename", table.title, "columnname", column.getName(),
							"iskey", flag(column, "key"), "systemdatatype", column.getAttribute("xs:type"), "isreadonly", flag(column, "readonly"),
							"description", column.getAttribute("description")));
				}
				break;
			case "coreListIndexes":
				for (PropertyInfo column : table.columns) {
					// Only key columns get index rows. A table with two key columns yields two
					// rows, for example PK_T_A and PK_T_B, and both are marked primary.
					if (flag(column, "key").equals("true")) {
						rows.add(row("indexname", "PK_" + table.title + "_" + column.getName(), "columnname", column.getName(), "catalogname", CATALOG,
								"schemaname", CATALOG, "tablename", table.title, "isunique", "true", "isprimary", "true",
								"type", column.getAttribute("xs:type"), "sortorder", "A"));
					}
				}
				break;
			default:
				// The throw happens inside the loop, so when the metadata has no entries an
				// unknown operation returns an empty list instead.
				throw new ProviderException("The operation '" + operation + "' of the table '" + script.title + "' is not supported by this driver.");
			}
		}
		return rows;
	}

	private static String flag(PropertyInfo column, String attribute) {
		// Gives the string "true" or "false", with false as the default handed to parseBoolean.
		return String.valueOf(SettingsUtil.parseBoolean(column.getAttribute(attribute), false));
	}

	private static Map<String, Object> row(Object... namesAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// The array must hold name and value pairs, and each name must be a String. If a name
		// repeats, its first position is kept and the later value replaces the earlier one.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			row.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return row;
	}
}
