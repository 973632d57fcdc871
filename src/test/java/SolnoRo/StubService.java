package SolnoRo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.rules.ExternalResource;

import stubs.AdlsStub;

/**
 * Starts the storage stand-in on a free port over a temporary folder, and points the driver at
 * it through adls.storageUrl, adls.loginUrl and adls.msiUrl.
 */
public class StubService extends ExternalResource {
	public static final String KEY = Base64.getEncoder().encodeToString("test-account-key".getBytes());
	public Path root;
	public AdlsStub stub;
	public String url;

	@Override
	protected void before() throws Exception {
		root = Files.createTempDirectory("adls");
		stub = new AdlsStub(root, "acct", KEY);
		url = "http://127.0.0.1:" + stub.start(0);
		System.setProperty("adls.storageUrl", url);
		System.setProperty("adls.loginUrl", url);
		System.setProperty("adls.msiUrl", url + "/metadata/identity/oauth2/token");
	}

	@Override
	protected void after() {
		stub.stop();
	}

	/**
	 * A connection with the account key, plus the given properties.
	 */
	public Connection connect(String more) throws SQLException {
		return DriverManager.getConnection("jdbc:adls:Account=acct;AuthScheme=AccessKey;AccessKey=" + KEY + (more.isEmpty() ? "" : ";" + more));
	}

	/**
	 * Each row of the statement's result as its values joined by '|'.
	 */
	public static List<String> rows(Connection connection, String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(result.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}
}
