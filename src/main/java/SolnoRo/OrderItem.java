package SolnoRo;

/**
 * One ORDER BY entry.
 */
public class OrderItem extends SqlNode {
	private Expression expression;

	public Expression getExpression() {
		return expression;
	}
}
