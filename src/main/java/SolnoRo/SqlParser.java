/*
 * Splits the statement into tokens once, in the constructor, then parses them by moving a position
 * cursor into either a SelectStatement or an EXEC's name and parameters. Quoted text keeps a
 * leading quote as a marker, so value() can tell it apart from other words; bracketed or
 * double-quoted names are stored bare. Both parse methods end only when no token is left, and
 * parseSelect throws if any remain. getVerb lets the caller choose which parse method to call.
 */
package SolnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the SQL the driver takes:
 * SELECT * | col, ... FROM table [alias] [WHERE col op value [AND ...]] and
 * EXEC name [param = value, ...]. Values are quoted text ('it''s'), numbers or words.
 */
public class SqlParser {
	private final List<String> tokens = new ArrayList<String>();
	private int position;

	public SqlParser(String sql) throws ProviderException {
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			// Whitespace and semicolons only separate tokens and are dropped, so a trailing ';' is
			// accepted.
			if (Character.isWhitespace(c) || c == ';') {
				i++;
			} else if (c == '\'') {
				StringBuilder text = new StringBuilder("'");
				i++;
				while (true) {
					if (i >= sql.length()) {
						throw new ProviderException("Unterminated string in: " + sql);
					}
					// A lone quote ends the text. A doubled quote is an escape: the first is
					// skipped and the second appended, so 'it''s' yields the token 'it's.
					if (sql.charAt(i) == '\'' && (i + 1 >= sql.length() || sql.charAt(i + 1) != '\'')) {
						break;
					}
					i += sql.charAt(i) == '\'' ? 1 : 0;
					text.append(sql.charAt(i++));
				}
				tokens.add(text.toString());
				i++;
			} else if (c == '[' || c == '"') {
				// Names have no escaping and run to the next matching closer.
				int end = sql.indexOf(c == '[' ? ']' : '"', i + 1);
				if (end < 0) {
					throw new ProviderException("Unterminated name in: " + sql);
				}
				tokens.add(sql.substring(i + 1, end));
				i = end + 1;
			} else if ("<>!=".indexOf(c) >= 0) {
				int end = i + 1;
				if (end < sql.length() && "<>=".indexOf(sql.charAt(end)) >= 0) {
					end++;
				}
				tokens.add(sql.substring(i, end));
				i = end;
			} else if (c == ',' || c == '*' || c == '.') {
				tokens.add(String.valueOf(c));
				i++;
			} else {
				int start = i;
				// '.' does not stop a word, so t.col stays one token; a dot becomes its own token
				// only after a bracketed or quoted name, as in [t].col.
				while (i < sql.length() && !Character.isWhitespace(sql.charAt(i)) && "'\"[,*<>!=;".indexOf(sql.charAt(i)) < 0) {
					i++;
				}
				tokens.add(sql.substring(start, i));
			}
		}
	}

	private String peek() {
		return position < tokens.size() ? tokens.get(position) : null;
	}

	private String next(String what) throws ProviderException {
		if (position >= tokens.size()) {
			throw new ProviderException("Expected " + what + " at the end of the statement.");
		}
		return tokens.get(position++);
	}

	private boolean accept(String word) {
		// At the end peek gives null, and equalsIgnoreCase(null) is false, so accept never moves
		// past the last token.
		if (word.equalsIgnoreCase(peek())) {
			position++;
			return true;
		}
		return false;
	}

	private void expect(String word) throws ProviderException {
		String token = next(word);
		if (!word.equalsIgnoreCase(token)) {
			throw new ProviderException("Expected " + word + " but found '" + token + "'.");
		}
	}

	/**
	 * The statement's first word, in upper case.
	 */
	public String getVerb() {
		// An empty statement gives an empty verb.
		return tokens.isEmpty() ? "" : tokens.get(0).toUpperCase();
	}

	/**
	 * A value without its quotes.
	 */
	private String value() throws ProviderException {
		String token = next("a value");
		// Only quoted text carries the marker quote, so both 5 and '5' give 5.
		return token.startsWith("'") ? token.substring(1) : token;
	}

	public SelectStatement parseSelect(DbConnection con) throws ProviderException {
		expect("SELECT");
		List<String> columns = new ArrayList<String>();
		do {
			columns.add(next("a column"));
		} while (accept(","));
		expect("FROM");
		String name = next("a table");
		// Any token after the table name that is not WHERE becomes the alias; for example, FROM t
		// x WHERE sets the alias to x.
		String alias = peek() != null && !"WHERE".equalsIgnoreCase(peek()) ? next("an alias") : null;
		Table table = new Table(null, null, name, alias);
		Condition where = null;
		if (accept("WHERE")) {
			do {
				String column = next("a column");
				// The qualifier before the dot is dropped, and the column is bound to the
				// statement's one table.
				if (accept(".")) {
					column = next("a column");
				}
				String symbol = next("an operator");
				ComparisonOperator operator = ComparisonOperator.fromSymbol(symbol);
				if (operator == null) {
					throw new ProviderException("Unknown operator '" + symbol + "'.");
				}
				Condition comparison = new ComparisonCondition(new ColumnRef(table, column), operator, value());
				where = where == null ? comparison : new BinaryCondition(where, LogicalOperator.And, comparison);
			} while (accept("AND"));
		}
		// Anything left over, such as an OR or ORDER BY, is rejected rather than ignored.
		if (peek() != null) {
			throw new ProviderException("Unexpected '" + peek() + "' in the statement.");
		}
		NodeList<Expression> selectItems = new NodeList<Expression>();
		for (String column : columns) {
			selectItems.add(new ColumnRef(table, column));
		}
		NodeList<VisitableNode> tables = new NodeList<VisitableNode>();
		tables.add(table);
		return new SelectStatement(tables, null, where, new NodeList<OrderItem>(), selectItems, false, table, new NodeList<StatementClause>(), false, null, null, false, con);
	}

	/**
	 * Reads EXEC name [param = value, ...] into params and returns the name.
	 */
	public String parseExec(Map<String, String> params) throws ProviderException {
		// The first token is consumed as the verb without comparing it to EXEC.
		next("EXEC");
		String name = next("a procedure name");
		while (peek() != null) {
			String param = next("a parameter");
			expect("=");
			// A repeated parameter name replaces the earlier value, as put does on a map.
			params.put(param, value());
			// A comma is required between pairs; a trailing comma is accepted, because the loop
			// then finds no token and ends.
			if (peek() != null) {
				expect(",");
			}
		}
		return name;
	}
}
