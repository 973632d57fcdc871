package SolnoRo;

/**
 * Helpers shared by the statement kinds.
 */
public class StatementHelper {
	/**
	 * Adds a reference to each column of the table, in the table's order.
	 */
	public static void collectColumns(NodeList<ColumnRef> columns, Table table) {
		if (table == null) {
			return;
		}
		for (String name : table.getColumnNames()) {
			columns.add(new ColumnRef(table, name));
		}
	}

	/**
	 * The statements this driver parses have no GROUP BY clause.
	 */
	public static boolean hasGrouping(SqlStatement statement) {
		return false;
	}

	/**
	 * The statements this driver parses select columns only, never aggregates.
	 */
	public static boolean hasAggregation(SqlStatement statement) {
		return false;
	}
}
