/*
 * Declares no members of its own; it only extends BaseConnector.
 */
package SolnoRo;

public interface ExtendedConnector extends BaseConnector {
}
