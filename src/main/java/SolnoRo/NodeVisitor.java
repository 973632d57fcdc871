package SolnoRo;

/**
 * Receives each node of a statement as accept walks it.
 */
public interface NodeVisitor {
	void visit(SqlNode node) throws Exception;
}
