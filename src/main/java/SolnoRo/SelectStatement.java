/*
 * Select statement node holding the table list, FROM tables, WHERE and HAVING conditions, select
 * items, ORDER BY items and distinct and join flags. The first FROM table is the primary table.
 * setTable and setFromTables keep it, the inherited table and tableName in step, and each rebuilds
 * selectedColumns from that table through StatementHelper. accept walks every child with the
 * visitor in a fixed order, and findTable resolves an identifier to a table, preferring an alias
 * over a name. clone works through copyFrom, which clones each list and condition.
 */
package SolnoRo;

public class SelectStatement extends SqlStatement {
	/**
	 * Kept separate from fromTables and may be null; getTables then hands out a fresh empty list
	 * that is not stored, so anything added to it is lost.
	 */
	private NodeList<VisitableNode> tables;
	private Condition havingCondition;
	private Condition whereCondition;
	private NodeList<OrderItem> orderItems = new NodeList<OrderItem>();
	private NodeList<Expression> selectItems = new NodeList<Expression>();
	private NodeList<Table> fromTables = new NodeList<Table>();
	/**
	 * Derived from the primary table and never set from outside; it is cleared and refilled
	 * whenever the primary table changes.
	 */
	private NodeList<ColumnRef> selectedColumns = new NodeList<ColumnRef>();
	private boolean distinct = false;
	/**
	 * Set only by the constructors and setSelectItems, and carried over by copyFrom.
	 */
	private boolean hasJoin = false;

	public SelectStatement(DbConnection con) {
		super(con);
	}

	public SelectStatement(DbConnection con, int index) {
		super(con);
		this.index = index;
	}

	/**
	 * fromTables must be non-empty, because its first element becomes the primary table and the
	 * source for selectedColumns. The list is stored as passed.
	 */
	public SelectStatement(NodeList<VisitableNode> tables, Condition havingCondition, Condition whereCondition, NodeList<OrderItem> orderItems, NodeList<Expression> selectItems, boolean hasJoin, NodeList<Table> fromTables, NodeList<StatementClause> clauses, boolean distinct, Expression limit, Expression offset, boolean percent, DbConnection con) {
		super(con);
		this.tables = tables;
		this.havingCondition = havingCondition;
		this.whereCondition = whereCondition;
		this.orderItems = orderItems;
		this.selectItems = selectItems;
		this.hasJoin = hasJoin;
		this.fromTables = fromTables;
		this.clauses = clauses;
		this.table = fromTables.get(0);
		this.distinct = distinct;
		this.limit = limit;
		this.offset = offset;
		this.percent = percent;
		StatementHelper.collectColumns(selectedColumns, table);
	}

	/**
	 * Single-table form: the table is appended to the initially empty fromTables, giving the same
	 * one-table state as passing a one-element list.
	 */
	public SelectStatement(NodeList<VisitableNode> tables, Condition havingCondition, Condition whereCondition, NodeList<OrderItem> orderItems, NodeList<Expression> selectItems, boolean hasJoin, Table fromTable, NodeList<StatementClause> clauses, boolean distinct, Expression limit, Expression offset, boolean percent, DbConnection con) {
		super(con);
		this.tables = tables;
		this.havingCondition = havingCondition;
		this.whereCondition = whereCondition;
		this.orderItems = orderItems;
		this.selectItems = selectItems;
		this.hasJoin = hasJoin;
		this.table = fromTable;
		fromTables.add(fromTable);
		this.clauses = clauses;
		this.distinct = distinct;
		this.limit = limit;
		this.offset = offset;
		this.percent = percent;
		StatementHelper.collectColumns(selectedColumns, table);
	}

	/**
	 * Visit order is this node, then tables, FROM tables, units, WHERE, select items, HAVING and
	 * ORDER BY expressions. Select items and order expressions that are not VisitableNode are
	 * skipped.
	 */
	@Override
	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visit(this);
		for (VisitableNode t : getTables()) {
			t.accept(visitor);
		}
		for (Table table : fromTables) {
			table.accept(visitor);
		}
		if (units != null) {
			for (QueryUnit unit : units) {
				unit.accept(visitor);
			}
		}
		if (whereCondition != null) {
			whereCondition.accept(visitor);
		}
		if (selectItems != null) {
			for (Expression node : selectItems) {
				if (node instanceof VisitableNode) {
					((VisitableNode) node).accept(visitor);
				}
			}
		}
		if (havingCondition != null) {
			havingCondition.accept(visitor);
		}
		if (orderItems != null) {
			for (OrderItem item : orderItems) {
				if (item.getExpression() instanceof VisitableNode) {
					((VisitableNode) item.getExpression()).accept(visitor);
				}
			}
		}
	}

	@Override
	public NodeList<VisitableNode> getTables() {
		if (tables == null) {
			return new NodeList<VisitableNode>();
		}
		return tables;
	}

	@Override
	public Condition getWhereCondition() {
		return whereCondition;
	}

	@Override
	public void setWhereCondition(Condition condition) {
		this.whereCondition = condition;
	}

	@Override
	public boolean isDistinct() {
		return distinct;
	}

	@Override
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	@Override
	public Table getTable() {
		// Prefers the first FROM table over the inherited table field; the field is used only when
		// fromTables is null or empty.
		if (fromTables != null && fromTables.size() > 0) {
			return fromTables.get(0);
		}
		return table;
	}

	@Override
	public NodeList<Expression> getSelectItems() {
		return selectItems;
	}

	@Override
	public boolean hasJoin() {
		return hasJoin;
	}

	@Override
	public void setOrderItems(NodeList<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	@Override
	public NodeList<OrderItem> getOrderItems() {
		return orderItems;
	}

	/**
	 * The superclass result is returned only for a null or empty name that it resolved; otherwise
	 * it is dropped and the search runs over the primary table, each FROM table, then each
	 * selected column's table, stopping at the first alias match. A name match is returned only
	 * when no alias matched anywhere. Example: with orders aliased o joined to items aliased i,
	 * "i" yields items by alias, while "orders" yields orders from the name slot.
	 */
	@Override
	public Table findTable(String columnName) {
		Table result = super.findTable(columnName);
		if (SettingsUtil.isNullOrEmpty(columnName) && result != null) {
			return result;
		}
		Table[] matches = new Table[2];
		matchTable(getTable(), columnName, matches);
		if (matches[0] == null && getFromTables() != null) {
			for (Table table : getFromTables()) {
				matchTable(table, columnName, matches);
				if (matches[0] != null) {
					break;
				}
			}
		}
		if (matches[0] == null && getSelectedColumns() != null) {
			for (ColumnRef column : getSelectedColumns()) {
				matchTable(column.getTable(), columnName, matches);
				if (matches[0] != null) {
					break;
				}
			}
		}
		if (matches[0] != null) {
			return matches[0];
		}
		return matches[1];
	}

	// Walks the table and its joins; slot 0 gets an alias match, slot 1 a name match.
	private void matchTable(Table table, String columnName, Table[] matches) {
		while (table != null) {
			// Comparisons ignore case, so "O" matches alias "o".
			if (!SettingsUtil.equalsIgnoreCase(columnName, table.getAlias())) {
				// For the walked tables only the first name match is kept, but a linked table's
				// name match below overwrites slot 1.
				if (matches[1] == null && SettingsUtil.equalsIgnoreCase(columnName, table.getName())) {
					matches[1] = table;
				}
				// The linked table is checked for alias and name only; its own links and joins are
				// not followed.
				if (table.getLinkedTable() != null) {
					Table linked = table.getLinkedTable();
					if (SettingsUtil.equalsIgnoreCase(columnName, linked.getAlias())) {
						matches[0] = linked;
						break;
					}
					if (SettingsUtil.equalsIgnoreCase(columnName, linked.getName())) {
						matches[1] = linked;
					}
				}
				// Follows the join chain until a table has no join; an alias hit anywhere ends the
				// walk.
				if (table.isJoined()) {
					table = table.getJoin().getTable();
					continue;
				}
				table = null;
				continue;
			}
			matches[0] = table;
			break;
		}
	}

	@Override
	public NodeList<ColumnRef> getSelectedColumns() {
		return selectedColumns;
	}

	@Override
	public boolean hasGrouping() {
		return StatementHelper.hasGrouping(this);
	}

	@Override
	public boolean hasAggregation() {
		return StatementHelper.hasAggregation(this);
	}

	public void addFromTable(Table table) {
		fromTables.add(table);
	}

	@Override
	public void addWhereCondition(Condition filteredWhereCondition) {
		// AND-combines with any existing condition: with WHERE a = 1 already set, adding b = 2
		// yields (a = 1) And (b = 2), with the new condition as the right operand.
		if (whereCondition == null) {
			whereCondition = filteredWhereCondition;
		} else {
			whereCondition = new BinaryCondition(whereCondition, LogicalOperator.And, filteredWhereCondition);
		}
	}

	public NodeList<Table> getFromTables() {
		return fromTables;
	}

	/**
	 * The list must be non-null, and an empty one clears table and tableName. Column lookups then
	 * follow the new primary table, because selectedColumns is rebuilt.
	 */
	public void setFromTables(NodeList<Table> fromTables) {
		this.fromTables = fromTables;
		if (this.fromTables.size() > 0) {
			this.table = this.fromTables.get(0);
			this.tableName = table != null ? table.getName() : null;
		} else {
			this.table = null;
			this.tableName = null;
		}
		selectedColumns.clear();
		StatementHelper.collectColumns(selectedColumns, this.table);
	}

	@Override
	public void setTable(Table fromTable) {
		// Only the first FROM table is replaced, or the table is added when the list is empty; the
		// other FROM tables stay.
		if (fromTables.size() == 0) {
			fromTables.add(fromTable);
		} else {
			fromTables.set(0, fromTable);
		}
		this.table = fromTable;
		this.tableName = table != null ? table.getName() : null;
		selectedColumns.clear();
		StatementHelper.collectColumns(selectedColumns, this.table);
	}

	public Condition getHavingCondition() {
		return havingCondition;
	}

	@Override
	public void setTables(NodeList<VisitableNode> tables) {
		this.tables = tables;
	}

	public void setHavingCondition(Condition havingCondition) {
		this.havingCondition = havingCondition;
	}

	@Override
	public void setUnits(NodeList<QueryUnit> units) {
		this.units = units;
	}

	/**
	 * hasJoin has no other setter, so it changes only together with the select items.
	 */
	public void setSelectItems(NodeList<Expression> selectItems, boolean hasJoin) {
		this.hasJoin = hasJoin;
		this.selectItems = selectItems;
	}

	@Override
	public Object clone() {
		// Starts from an empty statement with a null connection and lets copyFrom fill every
		// field.
		SelectStatement clonedObj = new SelectStatement(null);
		clonedObj.copyFrom(this);
		return clonedObj;
	}

	@Override
	protected void copyFrom(SqlNode source) {
		// Each non-null list and condition is replaced by its clone, and null stays null.
		super.copyFrom(source);
		SelectStatement selectStatement = (SelectStatement) source;
		tables = selectStatement.tables == null ? null : (NodeList) selectStatement.tables.clone();
		havingCondition = selectStatement.havingCondition == null ? null : (Condition) selectStatement.havingCondition.clone();
		whereCondition = selectStatement.whereCondition == null ? null : (Condition) selectStatement.whereCondition.clone();
		orderItems = selectStatement.orderItems == null ? null : (NodeList) selectStatement.orderItems.clone();
		selectItems = selectStatement.selectItems == null ? null : (NodeList) selectStatement.selectItems.clone();
		fromTables = selectStatement.fromTables == null ? null : (NodeList) selectStatement.fromTables.clone();
		// selectedColumns is not cloned. A fresh list is rebuilt from the copied first FROM table
		// and stays empty when there are no FROM tables.
		selectedColumns = selectStatement.selectedColumns == null ? null : new NodeList<ColumnRef>();
		if (fromTables != null && fromTables.size() > 0) {
			StatementHelper.collectColumns(selectedColumns, fromTables.get(0));
		}
		distinct = selectStatement.distinct;
		hasJoin = selectStatement.hasJoin;
	}
}
