package SolnoRo;

/**
 * What a JDBC connection to another database is opened with.
 */
public record ConnectionProperties(String url, String user, String password) {
}
