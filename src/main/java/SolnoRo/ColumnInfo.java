package SolnoRo;

/**
 * A column name read into its namespace prefix (null when it has none) and its local name.
 */
public class ColumnInfo {
	public String namespace;
	public String name;

	public ColumnInfo(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}
}
