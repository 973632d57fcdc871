/*
 * Tests the file-system stored procedures against the StubService rule. Each file system is a
 * folder under the stub's root, so results are checked directly on disk with java.nio Files. The
 * tests cover creating folders and files, uploading and downloading, copying, renaming and
 * deleting, leases, file-system management and properties, and the errors the procedure dispatcher
 * raises. Row results come back as values joined by "|" inside a list's text.
 */
package SolnoRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;

public class ProcedureTest {
	@Rule
	public StubService service = new StubService();

	private Path fs() throws Exception {
		// Creating the fs1 folder is what makes the file system exist for the stub.
		return Files.createDirectories(service.root.resolve("fs1"));
	}

	private static String error(Connection connection, String sql) {
		try {
			StubService.rows(connection, sql);
		} catch (SQLException e) {
			return e.getMessage();
		}
		fail("no error: " + sql);
		return null;
	}

	@Test
	public void createsFolderAndFile() throws Exception {
		Path fs = fs();
		try (Connection connection = service.connect("FileSystem=fs1")) {
			// Each procedure answers with a single row that holds true.
			assertEquals("[true]", StubService.rows(connection, "EXEC CreateFolder Path = 'a/b'").toString());
			assertEquals("[true]", StubService.rows(connection, "EXEC CreateFile Path = 'a/b/x.txt'").toString());
		}
		assertTrue(Files.isDirectory(fs.resolve("a/b")));
		assertTrue(Files.isRegularFile(fs.resolve("a/b/x.txt")));
	}

	@Test
	public void uploadsAndDownloads() throws Exception {
		Path fs = fs();
		Path local = Files.write(service.root.resolve("local.bin"), new byte[] { 0, 1, (byte) 255 });
		Path down = service.root.resolve("down.bin");
		try (Connection connection = service.connect("FileSystem=fs1")) {
			// FileContent is base64, and the next line checks that it decodes to hello.
			StubService.rows(connection, "EXEC UploadFile Path = 'a/up.txt', FileContent = 'aGVsbG8='");
			assertEquals("hello", Files.readString(fs.resolve("a/up.txt")));
			// FilePath takes a local file, here three bytes including 255.
			StubService.rows(connection, "EXEC UploadFile Path = 'a/local.bin', FilePath = '" + local + "'");
			assertArrayEquals(Files.readAllBytes(local), Files.readAllBytes(fs.resolve("a/local.bin")));
			// Without DownloadPath the content comes back as base64 next to true. With
			// DownloadPath, as in the next call, the bytes go to that local file.
			assertEquals("[aGVsbG8=|true]", StubService.rows(connection, "EXEC DownloadFile Path = 'a/up.txt'").toString());
			StubService.rows(connection, "EXEC DownloadFile Path = 'a/local.bin', DownloadPath = '" + down + "'");
			assertArrayEquals(Files.readAllBytes(local), Files.readAllBytes(down));
		}
	}

	@Test
	public void copiesRenamesAndDeletes() throws Exception {
		Path fs = fs();
		Files.createDirectories(fs.resolve("a/b"));
		Files.writeString(fs.resolve("a/b/x.txt"), "x");
		try (Connection connection = service.connect("FileSystem=fs1")) {
			StubService.rows(connection, "EXEC CopyFile SourcePath = 'a/b/x.txt', DestinationPath = 'c/y.txt'");
			// RenameTo is a bare name, so c/y.txt becomes c/z.txt in the same folder.
			StubService.rows(connection, "EXEC RenameObject Path = 'c/y.txt', RenameTo = 'z.txt'");
			// Recursive removes a/b together with x.txt, which has already been copied to c.
			StubService.rows(connection, "EXEC DeleteObject Path = 'a/b', Recursive = true");
		}
		assertEquals("x", Files.readString(fs.resolve("c/z.txt")));
		assertTrue(Files.notExists(fs.resolve("c/y.txt")));
		assertTrue(Files.notExists(fs.resolve("a/b")));
	}

	@Test
	public void leasesAFile() throws Exception {
		Files.writeString(fs().resolve("f.txt"), "f");
		try (Connection connection = service.connect("FileSystem=fs1")) {
			// The first column of the Acquire row is the lease id that Release needs.
			String id = StubService.rows(connection, "EXEC LeaseBlob Path = 'f.txt', LeaseAction = 'Acquire', LeaseDuration = -1").get(0).split("\\|")[0];
			// Renewing with an id other than the lease's own is refused with the service's
			// mismatch error.
			assertTrue(error(connection, "EXEC LeaseBlob Path = 'f.txt', LeaseAction = 'Renew', LeaseId = 'wrong'").contains("LeaseIdMismatchWithLeaseOperation"));
			// Release answers with no lease id, shown as null, and true.
			assertEquals("[null|true]", StubService.rows(connection, "EXEC LeaseBlob Path = 'f.txt', LeaseAction = 'Release', LeaseId = '" + id + "'").toString());
		}
	}

	@Test
	public void managesFileSystems() throws Exception {
		// Properties are given as name=base64 value pairs and must be read back unchanged in the
		// third column.
		String properties = "k=" + Base64.getEncoder().encodeToString("v".getBytes());
		try (Connection connection = service.connect("")) {
			StubService.rows(connection, "EXEC CreateFileSystem FileSystem = 'new1'");
			assertEquals("[new1]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
			StubService.rows(connection, "EXEC SetFileSystemProperties FileSystem = 'new1', Properties = '" + properties + "'");
			String[] row = StubService.rows(connection, "EXEC GetFileSystemProperties FileSystem = 'new1'").get(0).split("\\|");
			assertEquals("true", row[0]);
			assertEquals(properties, row[2]);
			StubService.rows(connection, "EXEC DeleteFileSystem FileSystem = 'new1'");
			// After the delete, the listing is empty again.
			assertEquals("[]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
		}
	}

	@Test
	public void dispatcherRules() throws Exception {
		fs();
		try (Connection connection = service.connect("")) {
			// Without a FileSystem property, a procedure that works on paths is refused before any
			// request is sent, and the cause carries code 327683.
			StubService.rows(connection, "EXEC CreateFolder Path = 'a'");
			fail();
		} catch (SQLException e) {
			assertEquals("The connection property 'FileSystem' must be specified when executing the 'CreateFolder' stored procedure.", e.getMessage());
			assertEquals("327683", ((ProviderException) e.getCause()).getCode());
		}
		try (Connection connection = service.connect("FileSystem=fs1;ReadOnly=true")) {
			// ReadOnly hides the write procedures, which fail as if they did not exist. Their
			// message differs from the one for a truly unknown procedure.
			assertEquals("No operation with the name 'UploadFile' exists in the provider.", error(connection, "EXEC UploadFile Path = 'a', FileContent = 'eA=='"));
			assertEquals("No operation with the name 'CreateFileSystem' exists in the provider.", error(connection, "EXEC CreateFileSystem FileSystem = 'ro1'"));
			assertEquals("The stored procedure 'NoSuchProc' does not exist.", error(connection, "EXEC NoSuchProc"));
			// A missing required input is named in the error together with the procedure.
			assertEquals("The input 'Path' is required by the stored procedure 'DownloadFile'.", error(connection, "EXEC DownloadFile"));
		}
	}
}
