/*
 * Holds a left and a right condition with a logical operator. matches requires both sides to match
 * the row; accept visits this node, then the whole left subtree, then the right; copyFrom replaces
 * both children with their clones.
 */
package SolnoRo;

import java.util.Map;

/**
 * Two conditions joined by a logical operator.
 */
public class BinaryCondition extends Condition {
	private Condition left;
	private final LogicalOperator operator;
	private Condition right;

	public BinaryCondition(Condition left, LogicalOperator operator, Condition right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Condition getLeft() {
		return left;
	}

	public Condition getRight() {
		return right;
	}

	@Override
	public boolean matches(Map<String, Object> row) {
		return left.matches(row) && right.matches(row);
	}

	@Override
	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visit(this);
		left.accept(visitor);
		right.accept(visitor);
	}

	@Override
	protected void copyFrom(SqlNode source) {
		left = (Condition) left.clone();
		right = (Condition) right.clone();
	}
}
