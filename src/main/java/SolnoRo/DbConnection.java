package SolnoRo;

/**
 * The connection that a parsed statement belongs to.
 */
public interface DbConnection {
	ConnectionSettings getSettings();
}
