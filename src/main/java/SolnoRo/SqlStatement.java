/*
 * Holds the state that every parsed statement kind shares and declares what each kind must answer
 * about its tables, conditions, selected columns, grouping and ordering. clone, through SqlNode,
 * calls copyFrom, and copyFrom assigns these fields by reference. A clone therefore shares its
 * table, clause list, unit list and limit expressions with its source, and changing one of these
 * lists affects both statements.
 */
package SolnoRo;

/**
 * Base of the parsed statements: the connection, the primary table and the parts every
 * statement kind may have.
 */
public abstract class SqlStatement extends SqlNode implements VisitableNode {
	protected DbConnection con;
	protected int index;
	protected Table table;
	protected String tableName;
	protected NodeList<StatementClause> clauses;
	protected NodeList<QueryUnit> units;
	protected Expression limit;
	protected Expression offset;
	protected boolean percent;

	protected SqlStatement(DbConnection con) {
		this.con = con;
	}

	public DbConnection getConnection() {
		return con;
	}

	public abstract NodeList<VisitableNode> getTables();

	public abstract Condition getWhereCondition();

	public abstract void setWhereCondition(Condition condition);

	public abstract void addWhereCondition(Condition condition);

	public abstract boolean isDistinct();

	public abstract void setDistinct(boolean distinct);

	public abstract Table getTable();

	public abstract void setTable(Table table);

	public abstract void setTables(NodeList<VisitableNode> tables);

	public abstract NodeList<Expression> getSelectItems();

	public abstract NodeList<ColumnRef> getSelectedColumns();

	public abstract boolean hasJoin();

	public abstract boolean hasGrouping();

	public abstract boolean hasAggregation();

	public abstract NodeList<OrderItem> getOrderItems();

	public abstract void setOrderItems(NodeList<OrderItem> orderItems);

	public abstract void setUnits(NodeList<QueryUnit> units);

	/**
	 * The table a column name refers to; with no name, the primary table.
	 */
	public Table findTable(String columnName) {
		// The base resolves only a null or empty name, to the primary table; any named column
		// gives null.
		return SettingsUtil.isNullOrEmpty(columnName) ? table : null;
	}

	@Override
	protected void copyFrom(SqlNode source) {
		// The cast holds because clone passes in the node it was cloned from, which has the same
		// class.
		SqlStatement statement = (SqlStatement) source;
		con = statement.con;
		index = statement.index;
		table = statement.table;
		tableName = statement.tableName;
		clauses = statement.clauses;
		units = statement.units;
		limit = statement.limit;
		offset = statement.offset;
		percent = statement.percent;
	}
}
