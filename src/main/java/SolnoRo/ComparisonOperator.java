/*
 * Maps SQL comparison symbols to operators; fromSymbol compares ignoring case, so like gives LIKE,
 * accepts != as NOT_EQUAL, and returns null for anything else.
 */
package SolnoRo;

public enum ComparisonOperator {
	EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="), LIKE("LIKE");

	private final String symbol;

	ComparisonOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * The operator written as symbol in SQL ("!=" is "<>"), or null.
	 */
	public static ComparisonOperator fromSymbol(String symbol) {
		for (ComparisonOperator operator : values()) {
			if (operator.symbol.equalsIgnoreCase(symbol)) {
				return operator;
			}
		}
		return "!=".equals(symbol) ? NOT_EQUAL : null;
	}
}
