package SolnoRo;

/**
 * Base of the parsed SQL nodes. clone copies the node through copyFrom.
 */
public abstract class SqlNode implements Cloneable {
	@Override
	public Object clone() {
		try {
			SqlNode node = (SqlNode) super.clone();
			node.copyFrom(this);
			return node;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void copyFrom(SqlNode source) {
	}
}
