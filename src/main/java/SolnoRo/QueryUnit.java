package SolnoRo;

/**
 * A further query joined to a statement.
 */
public abstract class QueryUnit extends SqlNode implements VisitableNode {
}
