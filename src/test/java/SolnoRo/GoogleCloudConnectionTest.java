/*
 * Tests GoogleCloudConnection against a GoogleStub that is started before each test and stopped
 * after it. The tests cover how config settings reach the connection, block-by-block upload and
 * download with an OAuth token that must be refreshed, and a directly set access token that
 * replaces OAuth until reset. Every transfer goes through connect, which points the connection's
 * service and token URLs at the stub.
 */
package SolnoRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.GoogleStub;

public class GoogleCloudConnectionTest {
	private GoogleStub stub;

	@Before
	public void start() throws Exception {
		// Tokens last one second, so a test can wait for one to expire.
		stub = new GoogleStub(0, "cid", "csecret", "rtoken", 1);
	}

	@After
	public void stop() {
		stub.stop();
	}

	/**
	 * The client id, secret and refresh token given here match those the stub was created with, so
	 * the stub issues tokens for them.
	 */
	private GoogleCloudConnection connect(Object handle) throws ConfigException {
		GoogleCloudConnection conn = new GoogleCloudConnection(handle, null);
		conn.config("URL=" + stub.url());
		conn.config("OAuthTokenURL=" + stub.url() + "/o/oauth2/token");
		conn.config("OAuthClientId=cid");
		conn.config("OAuthClientSecret=csecret");
		conn.config("OAuthRefreshToken=rtoken");
		return conn;
	}

	@Test
	public void configReachesTheConnectionOAuthAndTheBase() throws Exception {
		GoogleCloudConnection conn = new GoogleCloudConnection(null, null);
		conn.config("AccessKey=k");
		assertEquals("k", conn.config("AccessKey"));
		conn.config("SecretKey=s");
		assertEquals("s", conn.config("SecretKey"));
		try {
			// This name is refused with error code "202".
			conn.config("UseTransferAcceleration=true");
			fail();
		} catch (ConfigException e) {
			assertEquals("202", e.getCode());
			assertTrue(e.getMessage().startsWith("Unknown config property name"));
		}
		// OAuth and logging settings are accepted through the same config call and read back.
		conn.config("OAuthClientId=abc");
		assertEquals("abc", conn.config("OAuthClientId"));
		conn.config("LogLevel=3");
		assertEquals("3", conn.config("LogLevel"));
	}

	@Test
	public void uploadAndDownloadBlockByBlockWithOAuthTokens() throws Exception {
		List<Integer> blocks = new ArrayList<>();
		// Records the block index of each block event, for uploads and downloads alike.
		BlockListener handle = (e, block, mapping) -> blocks.add(block);
		GoogleCloudConnection conn = connect(handle);
		// The seeded Random makes the 600,000 bytes the same on every run. The upload and the
		// download each report blocks 0, 1 and 2.
		byte[] data = new byte[600_000];
		new Random(8).nextBytes(data);
		conn.upload("bucket1/dir/file one.bin", data);
		assertArrayEquals(data, stub.object("bucket1", "dir/file one.bin"));
		// The token has expired by now; the stand-in refuses it, so the download must refresh it.
		Thread.sleep(1100);
		assertArrayEquals(data, conn.download("bucket1/dir/file one.bin"));
		assertEquals(List.of(0, 1, 2, 0, 1, 2), blocks);
		// The empty file is sent after the block check, so its events do not affect that
		// assertion.
		conn.upload("bucket1/empty.txt", new byte[0]);
		assertArrayEquals(new byte[0], conn.download("bucket1/empty.txt"));
	}

	@Test
	public void accessTokenIsUsedInsteadOfOAuthUntilReset() throws Exception {
		GoogleCloudConnection conn = connect(null);
		conn.setAccessToken("t");
		assertEquals("t", conn.getAccessToken());
		try {
			// The stand-in did not issue "t"; an OAuth token would have been taken.
			conn.upload("bucket1/a.txt", new byte[] {1, 2, 3});
			fail();
		} catch (UncheckedIOException e) {
			// The 401 arrives wrapped: the UncheckedIOException's cause carries the HTTP status.
			assertTrue(e.getCause().getMessage().startsWith("HTTP 401"));
		}
		conn.reset();
		// reset clears the token that was set directly, so the next upload takes the OAuth path
		// again.
		assertNull(conn.getAccessToken());
		// reset restored Google's token URL, so point it at the stand-in again.
		conn.config("OAuthTokenURL=" + stub.url() + "/o/oauth2/token");
		conn.upload("bucket1/a.txt", new byte[] {1, 2, 3});
		assertArrayEquals(new byte[] {1, 2, 3}, stub.object("bucket1", "a.txt"));
	}
}
