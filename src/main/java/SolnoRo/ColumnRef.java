package SolnoRo;

/**
 * A column named in a statement, with the table it belongs to; the name "*" stands for all.
 */
public class ColumnRef extends SqlNode implements Expression, VisitableNode {
	private final Table table;
	private final String name;

	public ColumnRef(Table table, String name) {
		this.table = table;
		this.name = name;
	}

	public Table getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	@Override
	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visit(this);
	}
}
