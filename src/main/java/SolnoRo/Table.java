package SolnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table named in a statement, with its catalog, schema, alias and, once the table is known,
 * its columns.
 */
public class Table extends SqlNode implements VisitableNode {
	private String catalog;
	private String schema;
	private String name;
	private String alias;
	private Table linkedTable;
	private Join join;
	private List<String> columnNames = new ArrayList<String>();

	public Table(String catalog, String schema, String name, String alias) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
	}

	public static Builder create(String catalog, String schema, String name) {
		return new Builder(catalog, schema, name);
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Catalog, schema and name joined by dots; the parts that are not set are left out.
	 */
	public String getFullName() {
		StringBuilder full = new StringBuilder();
		for (String part : new String[] { catalog, schema, name }) {
			if (!SettingsUtil.isNullOrEmpty(part)) {
				full.append(full.length() > 0 ? "." : "").append(part);
			}
		}
		return full.toString();
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public Table getLinkedTable() {
		return linkedTable;
	}

	public boolean isJoined() {
		return join != null;
	}

	public Join getJoin() {
		return join;
	}

	@Override
	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	/**
	 * The table that a join leads to.
	 */
	public static class Join {
		private final Table table;

		public Join(Table table) {
			this.table = table;
		}

		public Table getTable() {
			return table;
		}
	}

	public static class Builder {
		private final Table table;

		private Builder(String catalog, String schema, String name) {
			table = new Table(catalog, schema, name, null);
		}

		public Table build() {
			return table;
		}
	}
}
