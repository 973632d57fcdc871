package SolnoRo;

/**
 * A value in a statement: a column, a literal or a condition.
 */
public interface Expression {
}
