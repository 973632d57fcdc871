package SolnoRo;

/**
 * A node that a NodeVisitor can walk.
 */
public interface VisitableNode {
	void accept(NodeVisitor visitor) throws Exception;
}
