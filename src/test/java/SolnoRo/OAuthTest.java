/*
 * Tests the driver's OAuth procedures and authentication schemes against the StubService rule,
 * whose client id and secret are set before each test. Each test also gets an fs1 folder, so a
 * working token lists exactly [fs1] from FileSystems. The code helper gets an authorization URL
 * from the driver, requests it without following the redirect, and takes the code from the
 * Location header. The tests then exchange that code, refresh the result, and try the
 * service-principal and managed-identity schemes. Each token is proved by listing file systems
 * with it.
 */
package SolnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class OAuthTest {
	/**
	 * No request is ever sent here. The callback only has to match the redirect target the stub
	 * builds.
	 */
	private static final String CALLBACK = "http://localhost:33333";

	@Rule
	public StubService service = new StubService();

	@Before
	public void setUp() throws Exception {
		service.stub.clientId = "cid";
		service.stub.clientSecret = "cs";
		// fs1 is what every successful listing returns.
		Files.createDirectories(service.root.resolve("fs1"));
	}

	private static Connection connect(String more) throws SQLException {
		// Every connection shares the account, client id and tenant. The tenant t1 becomes part of
		// the authorize path.
		return DriverManager.getConnection("jdbc:adls:Account=acct;OAuthClientId=cid;AzureTenant=t1;" + more);
	}

	/** The one row of an EXEC, as values joined by '|'. */
	private static String[] exec(Connection connection, String sql) throws SQLException {
		// Each row comes back as its values joined by "|", and an EXEC must give exactly one row.
		List<String> rows = StubService.rows(connection, sql);
		assertEquals(1, rows.size());
		return rows.get(0).split("\\|");
	}

	private static String error(Connection connection, String sql) {
		try {
			StubService.rows(connection, sql);
		} catch (SQLException e) {
			return e.getMessage();
		}
		// fail throws an AssertionError, so the return null below is never reached.
		fail("no error from " + sql);
		return null;
	}

	/** The code the authorize endpoint gives for the driver's authorization URL. */
	private String code() throws Exception {
		String url;
		try (Connection connection = connect("")) {
			url = exec(connection, "EXEC GetOAuthAuthorizationURL CallbackUrl = '" + CALLBACK + "', State = 's1'")[0];
		}
		// The redirect is not followed, so that its Location header can be read.
		HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
		String location = response.headers().firstValue("Location").orElseThrow();
		assertTrue(location, location.startsWith(CALLBACK + "?code=") && location.endsWith("&state=s1"));
		// Keeps only the value of the code parameter from the Location URL.
		return location.replaceAll(".*code=([^&]*).*", "$1");
	}

	@Test
	public void authorizationUrl() throws Exception {
		try (Connection connection = connect("")) {
			// The callback and the scope are percent-encoded, and offline_access is requested
			// alongside the storage scope.
			assertEquals(service.url + "/t1/oauth2/v2.0/authorize?client_id=cid&redirect_uri=http%3A%2F%2Flocalhost%3A33333&response_type=code"
					+ "&scope=https%3A%2F%2Fstorage.azure.com%2Fuser_impersonation%20offline_access&state=s1",
					exec(connection, "EXEC GetOAuthAuthorizationURL CallbackUrl = '" + CALLBACK + "', State = 's1'")[0]);
		}
	}

	@Test
	public void accessTokenFromCode() throws Exception {
		String[] token;
		try (Connection connection = connect("")) {
			// code() opens its own connection first. The row then holds the access token, the
			// refresh token and, third, the value 3599.
			token = exec(connection, "EXEC GetOAuthAccessToken Verifier = '" + code() + "', CallbackUrl = '" + CALLBACK + "'");
		}
		assertEquals("3599", token[2]);
		try (Connection connection = connect("AuthScheme=AzureAD;OAuthAccessToken=" + token[0])) {
			assertEquals("[fs1]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
		}
		try (Connection connection = connect("AuthScheme=AzureAD;OAuthAccessToken=made-up")) {
			// A token that the stub did not issue gets a 403 AuthenticationFailed.
			assertTrue(error(connection, "SELECT Name FROM FileSystems").startsWith("[403] AuthenticationFailed"));
		}
	}

	@Test
	public void refreshToken() throws Exception {
		String refresh;
		try (Connection connection = connect("")) {
			refresh = exec(connection, "EXEC GetOAuthAccessToken Verifier = '" + code() + "', CallbackUrl = '" + CALLBACK + "'")[1];
		}
		String[] token;
		try (Connection connection = connect("")) {
			// The refresh token from the first exchange is passed explicitly on a new connection.
			token = exec(connection, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + refresh + "'");
		}
		try (Connection connection = connect("AuthScheme=AzureAD;OAuthAccessToken=" + token[0])) {
			assertEquals("[fs1]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
		}
	}

	@Test
	public void servicePrincipal() throws Exception {
		try (Connection connection = connect("AuthScheme=AzureServicePrincipal;OAuthClientSecret=cs")) {
			assertEquals("[fs1]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
		}
		try (Connection connection = connect("AuthScheme=AzureServicePrincipal;OAuthClientSecret=wrong")) {
			// A wrong client secret fails at the token request with a 401.
			assertTrue(error(connection, "SELECT Name FROM FileSystems").startsWith("[401] invalid_client: AADSTS7000215: Invalid client secret"));
		}
	}

	@Test
	public void managedIdentity() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:adls:Account=acct;AuthScheme=AzureMSI")) {
			String[] token = exec(connection, "EXEC GetOAuthAccessToken");
			// A managed identity gets no refresh token, so that column reads "null".
			assertEquals("null|3599", token[1] + "|" + token[2]);
			assertEquals("[fs1]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
		}
	}

	@Test
	public void grantTypes() throws Exception {
		// Client credentials give no refresh token; an authorization code comes from Verifier, else OAuthVerifier.
		try (Connection connection = connect("AuthScheme=AzureServicePrincipal;OAuthClientSecret=cs")) {
			assertEquals("null", exec(connection, "EXEC GetOAuthAccessToken")[1]);
		}
		try (Connection connection = connect("")) {
			assertTrue(error(connection, "EXEC GetOAuthAccessToken Verifier = 'bad', CallbackUrl = '" + CALLBACK + "'").contains("authorization code is invalid"));
		}
		// The code is given through the connection properties OAuthVerifier and CallbackURL
		// instead of EXEC inputs.
		try (Connection connection = connect("OAuthVerifier=" + code() + ";CallbackURL=" + CALLBACK)) {
			exec(connection, "EXEC GetOAuthAccessToken");
			// A refresh without OAuthRefreshToken takes the one the connection kept.
			String[] token = exec(connection, "EXEC RefreshOAuthAccessToken");
			assertNotNull(token[0]);
		}
		// With no refresh token at all, the token endpoint's error.
		try (Connection connection = connect("")) {
			// With no refresh token stored or passed, the token endpoint's invalid_grant error
			// reaches the caller.
			assertTrue(error(connection, "EXEC RefreshOAuthAccessToken").contains("invalid_grant: AADSTS70000: The provided refresh token is invalid"));
		}
	}
}
