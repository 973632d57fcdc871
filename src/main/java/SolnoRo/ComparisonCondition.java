/*
 * Tests one column of a row against a literal value, and lets visitors reach its column reference
 * after the comparison itself.
 */
package SolnoRo;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * "column operator value" in a WHERE clause.
 */
public class ComparisonCondition extends Condition {
	private final ColumnRef column;
	private final ComparisonOperator operator;
	private final String value;

	public ComparisonCondition(ColumnRef column, ComparisonOperator operator, String value) {
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public ColumnRef getColumn() {
		return column;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Numbers compare as numbers, other values as text; LIKE takes % and _ as wildcards. A row
	 * without the column does not match.
	 */
	@Override
	public boolean matches(Map<String, Object> row) {
		// Rows are keyed by lower-case name, so the column name is lowered before lookup.
		Object cell = row.get(column.getName().toLowerCase());
		if (cell == null) {
			return false;
		}
		String text = cell.toString();
		if (operator == ComparisonOperator.LIKE) {
			return new RegexPattern(likeToRegex(value), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matches(text);
		}
		int order;
		try {
			// Compares as numbers only when both sides parse: 10 is greater than 9 as numbers,
			// while 10 against abc falls back to case-sensitive text order.
			order = Double.compare(Double.parseDouble(text), Double.parseDouble(value));
		} catch (NumberFormatException e) {
			order = text.compareTo(value);
		}
		switch (operator) {
		case EQUAL:
			return order == 0;
		case NOT_EQUAL:
			return order != 0;
		case LESS:
			return order < 0;
		case LESS_EQUAL:
			return order <= 0;
		case GREATER:
			return order > 0;
		default:
			// Covers GREATER_EQUAL, the only operator left once LIKE has returned.
			return order >= 0;
		}
	}

	private static String likeToRegex(String like) {
		StringBuilder regex = new StringBuilder();
		for (char c : like.toCharArray()) {
			// Every other character is quoted, so in a.b%_ the dot is literal while % and _ become
			// wildcards.
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return regex.toString();
	}

	@Override
	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visit(this);
		column.accept(visitor);
	}
}
