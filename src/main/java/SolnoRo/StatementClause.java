package SolnoRo;

/**
 * A clause of a statement beside its SELECT, FROM and WHERE parts.
 */
public abstract class StatementClause extends SqlNode {
}
