package SolnoRo;

import java.util.Map;

/**
 * A WHERE condition. matches tells whether a row, keyed by lower-case column name, meets it.
 */
public abstract class Condition extends SqlNode implements Expression, VisitableNode {
	public abstract boolean matches(Map<String, Object> row);
}
