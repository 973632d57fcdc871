/*
 * Abstract base that holds a table reference and its column node list; both are fixed at
 * construction and only read through getters.
 */
package SolnoRo;

public abstract class ColumnSource {
	private final TableReference tableRef;
	private final NodeList<VisitableNode> columns;

	protected ColumnSource(TableReference tableRef, NodeList<VisitableNode> columns) {
		this.tableRef = tableRef;
		this.columns = columns;
	}

	public TableReference getTableRef() {
		return tableRef;
	}

	public NodeList<VisitableNode> getColumns() {
		return columns;
	}
}
