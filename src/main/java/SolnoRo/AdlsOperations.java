/*
 * Answers SELECT and EXEC against the storage service using scripts from the schema catalog.
 * select finds the table's script, then either lists the service's file systems or paths page by
 * page, sending the WHERE comparisons the list request accepts and keeping the rest to test
 * locally, or takes rows from SystemTables and tests the whole WHERE. sys_data re-enters select
 * with the table its Table condition names. exec loads a procedure script, merges settings, script
 * sets and inputs, and runs the matching handler. Every result goes through toRowSet, which reads
 * rows keyed by lower-case column name.
 */
package SolnoRo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a parsed SELECT or EXEC through the schema catalog: the table's or procedure's script
 * names the operation, and its columns or outputs name the result.
 */
public class AdlsOperations {
	/**
	 * The script of a table: a VIEW entry of the catalog's metadata (title, and Internal for
	 * other:isinternal views), else the script named after the table.
	 */
	static Script findTable(AdlsSchemaCatalog catalog, String name) throws ProviderException {
		// Each metadata entry is a kind followed by name/value pairs; the pairs are gathered into
		// a map, and a trailing name without a value is dropped by the loop bound.
		for (String[] entry : catalog.getMetadata()) {
			Map<String, String> view = new HashMap<String, String>();
			for (int i = 1; i + 1 < entry.length; i += 2) {
				view.put(entry[i], entry[i + 1]);
			}
			if ("VIEW".equals(entry[0]) && SettingsUtil.equalsIgnoreCase(view.get("title"), name)) {
				// For a VIEW entry titled Resources with other:isinternal true this loads
				// ResourcesInternal.rsd; the file name comes from the entry's title, not the
				// requested name, so the catalog's case is kept.
				return Script.load(catalog, view.get("title") + (SettingsUtil.parseBoolean(view.get("other:isinternal"), false) ? "Internal" : "") + ".rsd");
			}
		}
		// No VIEW matched, so the file named after the table is tried; select treats a null script
		// as a missing table.
		return Script.load(catalog, name + ".rsd");
	}

	/**
	 * Returns the first property whose name equals name ignoring case, or null when none does,
	 * which callers use to detect unknown columns.
	 */
	static PropertyInfo find(List<PropertyInfo> properties, String name) {
		for (PropertyInfo property : properties) {
			if (property.getName().equalsIgnoreCase(name)) {
				return property;
			}
		}
		return null;
	}

	/**
	 * The comparisons of the statement's WHERE clause, as its visitor walks them.
	 */
	static List<ComparisonCondition> comparisons(SelectStatement statement) throws ProviderException {
		List<ComparisonCondition> comparisons = new ArrayList<ComparisonCondition>();
		if (statement.getWhereCondition() != null) {
			try {
				// The visitor sees every node of the tree; BinaryCondition visits itself and then
				// its left and right sides, so comparisons come out in left-to-right order.
				statement.getWhereCondition().accept(node -> {
					if (node instanceof ComparisonCondition) {
						comparisons.add((ComparisonCondition) node);
					}
				});
			} catch (Exception e) {
				// Any failure while walking is rethrown as a ProviderException without a code.
				throw new ProviderException(null, SettingsUtil.errorMessage(e), e);
			}
		}
		// Empty when the statement has no WHERE clause.
		return comparisons;
	}

	public static CachedRowSet select(ConnectionSettings settings, SelectStatement statement) throws ProviderException, SQLException {
		String name = statement.getTable().getName();
		Script script = findTable(AdlsSchemaCatalog.getDefault(), name);
		if (script == null) {
			throw new ProviderException("The table '" + name + "' does not exist.");
		}
		// sys_data declares no columns of its own: it selects from the table its Table input names
		if (SettingsUtil.equalsIgnoreCase(script.operation, "adlsgen2adoSelect") && script.columns.isEmpty()) {
			return selectData(settings, statement);
		}
		// The conditions the service does not take are gathered here and applied to the rows.
		SelectStatement filter = (SelectStatement) statement.clone();
		// Starts with no conditions, so only those the list request declines, or for system tables
		// the whole WHERE, end up tested locally.
		filter.setWhereCondition(null);
		List<Map<String, Object>> rows;
		if (SettingsUtil.equalsIgnoreCase(script.operation, "adlsgen2adoSelect")) {
			rows = list(settings, script, statement, filter);
		} else {
			rows = SystemTables.rows(settings, script);
			// System table rows come back unfiltered, so every condition of the statement is
			// applied to them here.
			filter.setWhereCondition(statement.getWhereCondition());
		}
		// The statement is pointed at a table with the script's title, the caller's alias and the
		// script's column names before its select items and selected columns are read below.
		Table table = new Table(null, null, script.title, statement.getTable().getAlias());
		List<String> columnNames = new ArrayList<String>();
		for (PropertyInfo column : script.columns) {
			columnNames.add(column.getName());
		}
		table.setColumnNames(columnNames);
		statement.setTable(table);
		List<PropertyInfo> columns = new ArrayList<PropertyInfo>();
		// Each select item is taken as a column reference; names match ignoring case, and an
		// unknown name fails the whole query.
		for (Expression item : statement.getSelectItems()) {
			String column = ((ColumnRef) item).getName();
			if (column.equals("*")) {
				for (ColumnRef selected : statement.getSelectedColumns()) {
					columns.add(find(script.columns, selected.getName()));
				}
			} else if (find(script.columns, column) != null) {
				columns.add(find(script.columns, column));
			} else {
				throw new ProviderException("The column '" + column + "' does not exist in the table '" + script.title + "'.");
			}
		}
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			// Rows are keyed by lower-case column name, the form Condition.matches reads; with no
			// remaining condition every row is kept.
			if (filter.getWhereCondition() == null || filter.getWhereCondition().matches(row)) {
				kept.add(row);
			}
		}
		return toRowSet(columns, kept);
	}

	/**
	 * sys_data: the rows of the table that its Table condition names.
	 */
	private static CachedRowSet selectData(ConnectionSettings settings, SelectStatement statement) throws ProviderException, SQLException {
		// The copy loses its WHERE clause and gets back every comparison except those on Table, so
		// those conditions carry over to the named table.
		SelectStatement inner = (SelectStatement) statement.clone();
		inner.setWhereCondition(null);
		String table = null;
		for (ComparisonCondition comparison : comparisons(statement)) {
			if (comparison.getColumn().getName().equalsIgnoreCase("Table")) {
				// The value is taken whatever the operator; when several Table comparisons appear,
				// the last one walked wins.
				table = comparison.getValue();
			} else {
				inner.addWhereCondition(comparison);
			}
		}
		if (table == null) {
			throw new ProviderException("The input 'Table' is required to select from sys_data.");
		}
		inner.setTable(new Table(null, null, table, null));
		// Re-enters select with the named table, whose own script then decides how its rows are
		// fetched.
		return select(settings, inner);
	}

	/**
	 * FileSystems (account scope) and Resources (the connection's file system), page by page.
	 */
	private static List<Map<String, Object>> list(ConnectionSettings settings, Script script, SelectStatement statement, SelectStatement filter) throws ProviderException {
		AdlsRequest request = new AdlsRequest(settings);
		// FileSystems lists the account's file systems; any other script lists paths within the
		// connection's file system, and the JSON array read from each page differs accordingly.
		boolean accountScope = SettingsUtil.equalsIgnoreCase(script.title, "FileSystems");
		ListRequestBuilder builder = new ListRequestBuilder();
		builder.setAccountScope(accountScope);
		builder.setBasePath(request.getServiceUrl() + "/");
		builder.setSubPath(PropertyParser.encode(settings.getProperty("filesystem")));
		// IncludeSubDirectories passes through as given; unset or empty sends false.
		builder.setRecursive(SettingsUtil.isNullOrEmpty(settings.getProperty("includesubdirectories")) ? "false" : settings.getProperty("includesubdirectories"));
		builder.setDirectory(settings.getProperty("directory"));
		// Conditions may name a column or one of the script's inputs; a name in neither gives a
		// null property, which addCondition is told through its flag.
		List<PropertyInfo> properties = new ArrayList<PropertyInfo>(script.columns);
		properties.addAll(script.inputs);
		for (ComparisonCondition comparison : comparisons(statement)) {
			PropertyInfo property = find(properties, comparison.getColumn().getName());
			// A comparison the builder declines is added to filter, so select tests it on the
			// fetched rows instead.
			if (!builder.addCondition(comparison.getOperator(), new ComparisonOperand(property, null), new ComparisonOperand(null, comparison.getValue()), property != null, comparison)) {
				filter.addWhereCondition(comparison);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// One request per page; the loop ends only when a response has no x-ms-continuation
		// header, and each page's items are appended in order.
		while (true) {
			AdlsRequest.Response response = request.send("GET", builder.buildUrl(), null, null);
			JSONArray items = response.json().optJSONArray(accountScope ? "filesystems" : "paths");
			// A page without the array adds no rows but still goes through the continuation check.
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Map<String, Object> row = new HashMap<String, Object>();
				for (PropertyInfo column : script.columns) {
					// Values are found by case-insensitive key and converted by the column's
					// xs:type; keys are lower-cased to match what Condition.matches and toRowSet
					// look up.
					row.put(column.getName().toLowerCase(), value(column, jsonValue(item, column.getName())));
				}
				if (!accountScope) {
					String path = item.optString("name");
					// The directory is the name up to its last slash: a/b/c.txt gives a/b, and a
					// name with no slash gives the empty string.
					row.put("directory", path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "");
					row.put("isdirectory", item.optString("isDirectory", "false"));
				}
				rows.add(row);
			}
			String continuation = response.header("x-ms-continuation");
			if (SettingsUtil.isNullOrEmpty(continuation)) {
				return rows;
			}
			// The token is encoded before it goes into the next request's URL.
			builder.setPageToken(PropertyParser.encode(continuation));
		}
	}

	/**
	 * Returns the value of the first key equal to name ignoring case, as text, so numbers and
	 * booleans arrive as strings for value to convert; null when absent.
	 */
	private static String jsonValue(JSONObject item, String name) {
		for (String key : item.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return item.get(key).toString();
			}
		}
		return null;
	}

	/**
	 * Text as the column's xs:type says; timestamps come in RFC 1123 form.
	 */
	static Object value(PropertyInfo column, String text) {
		// Null text stays null and a column without xs:type keeps its text; an unparsable number
		// or timestamp throws rather than falling back to text.
		String type = column.getAttribute("xs:type");
		if (text == null || type == null) {
			return text;
		}
		switch (type) {
		case "long":
			return Long.valueOf(text);
		case "integer":
		case "int":
			return Integer.valueOf(text);
		case "boolean":
			// Only true, in any case, gives true; any other text is false.
			return Boolean.valueOf(text);
		case "timestamp":
		case "datetime":
			// The zone written in the text is used when converting to an instant.
			return Timestamp.from(ZonedDateTime.parse(text, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant());
		default:
			return text;
		}
	}

	/**
	 * Uses the same xs:type names as value, so each column's declared JDBC type matches the Java
	 * object stored in it; absent or unknown types are VARCHAR.
	 */
	static int sqlType(PropertyInfo column) {
		String type = column.getAttribute("xs:type");
		switch (type == null ? "string" : type) {
		case "long":
			return Types.BIGINT;
		case "integer":
		case "int":
			return Types.INTEGER;
		case "boolean":
			return Types.BOOLEAN;
		case "timestamp":
		case "datetime":
			return Types.TIMESTAMP;
		default:
			return Types.VARCHAR;
		}
	}

	/**
	 * A row set with the columns' names and types, holding the rows (keyed by lower-case column
	 * name).
	 */
	static CachedRowSet toRowSet(List<PropertyInfo> columns, List<Map<String, Object>> rows) throws SQLException {
		RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
		// Name and label are both the script's column name, and every column is declared nullable,
		// since rows may lack a value.
		metaData.setColumnCount(columns.size());
		for (int i = 1; i <= columns.size(); i++) {
			metaData.setColumnName(i, columns.get(i - 1).getName());
			metaData.setColumnLabel(i, columns.get(i - 1).getName());
			metaData.setColumnType(i, sqlType(columns.get(i - 1)));
			metaData.setNullable(i, ResultSetMetaData.columnNullable);
		}
		CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
		rowSet.setMetaData(metaData);
		for (Map<String, Object> row : rows) {
			// a row is inserted at the cursor, so the cursor goes past the rows already inserted
			rowSet.afterLast();
			rowSet.moveToInsertRow();
			for (int i = 1; i <= columns.size(); i++) {
				// A key missing from the row becomes SQL NULL, as does a null value.
				Object value = row.get(columns.get(i - 1).getName().toLowerCase());
				if (value == null) {
					rowSet.updateNull(i);
				} else {
					rowSet.updateObject(i, value);
				}
			}
			rowSet.insertRow();
			rowSet.moveToCurrentRow();
		}
		// Leaves the cursor before the first row so the caller's first next() lands on it; with no
		// rows the set carries only the column metadata.
		rowSet.beforeFirst();
		return rowSet;
	}

	public static CachedRowSet exec(ConnectionSettings settings, String name, Map<String, String> inputs) throws ProviderException, SQLException {
		// Procedures are .rsb scripts, looked up by the name as given.
		Script script = Script.load(AdlsSchemaCatalog.getDefault(), name + ".rsb");
		if (script == null) {
			throw new ProviderException("The stored procedure '" + name + "' does not exist.");
		}
		// Parameters are layered: connection settings, then the script's own sets, then the
		// caller's inputs, each under a lower-case key so later layers replace earlier ones.
		Properties params = settings.toProperties();
		for (Map.Entry<String, String> set : script.sets.entrySet()) {
			params.setProperty(set.getKey().toLowerCase(), set.getValue());
		}
		for (Map.Entry<String, String> input : inputs.entrySet()) {
			params.setProperty(input.getKey().toLowerCase(), input.getValue());
		}
		for (PropertyInfo input : script.inputs) {
			// Required inputs are checked against the caller's inputs only, ignoring case; a value
			// from the script's sets or the settings does not satisfy them.
			if (SettingsUtil.parseBoolean(input.getAttribute("required"), false) && !inputs.keySet().stream().anyMatch(input.getName()::equalsIgnoreCase)) {
				throw new ProviderException("The input '" + input.getName() + "' is required by the stored procedure '" + script.title + "'.");
			}
		}
		ProcedureHandler handler;
		// Only two operations have handlers; any other fails before anything is run.
		if (SettingsUtil.equalsIgnoreCase(script.operation, "adlsgen2adoExecuteOperation")) {
			handler = new ProcedureExecutor();
		} else if (SettingsUtil.equalsIgnoreCase(script.operation, "adlsgen2adoFileSystemOperations")) {
			handler = new FileSystemOperations();
		} else {
			throw new ProviderException("The operation '" + script.operation + "' of the stored procedure '" + script.title + "' is not supported by this driver.");
		}
		ProcedureContext pc = new ProcedureContext(settings, script, params);
		handler.execute(pc);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// At most one row: each declared output is read from the handler's row by its exact name,
		// turned to text and converted by its xs:type, with missing outputs left null.
		if (!pc.getRow().isEmpty()) {
			Map<String, Object> row = new HashMap<String, Object>();
			for (PropertyInfo output : script.outputs) {
				Object value = pc.getRow().get(output.getName());
				row.put(output.getName().toLowerCase(), value == null ? null : value(output, value.toString()));
			}
			rows.add(row);
		}
		// When the handler leaves no row, the result is empty but still has the output columns.
		return toRowSet(script.outputs, rows);
	}
}
