package SolnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;

public class SystemTablesTest {
	@Rule
	public StubService service = new StubService();

	@Test
	public void describesTheCatalog() throws Exception {
		try (Connection connection = service.connect("")) {
			assertEquals("sys_tables", "[1|ADLS|ADLS|FileSystems|VIEW, 2|ADLS|ADLS|Resources|VIEW]", StubService.rows(connection, "SELECT * FROM sys_tables").toString());
			assertEquals("sys_tablecolumns", "[Name|string|true|true, Directory|string|false|true, IsDirectory|string|false|true, ContentLength|long|false|true, "
					+ "LastModified|timestamp|false|true, Owner|string|false|true, Permissions|string|false|true, ETag|string|false|true]",
					StubService.rows(connection, "SELECT ColumnName, SystemDataType, IsKey, IsReadOnly FROM sys_tablecolumns WHERE TableName = 'Resources'").toString());
			assertEquals("Sys_Indexes", "[Name|true]", StubService.rows(connection, "SELECT ColumnName, IsPrimary FROM Sys_Indexes WHERE TableName = 'FileSystems'").toString());
		}
	}

	@Test
	public void connectTestsTheService() throws Exception {
		try (Connection connection = service.connect("")) {
			assertEquals("[true]", StubService.rows(connection, "SELECT * FROM Sys_Connect").toString());
		}
		try (Connection connection = DriverManager.getConnection("jdbc:adls:Account=acct;AuthScheme=AccessKey;AccessKey=d3Jvbmc=")) {
			QueryTest.assertFails(connection, "SELECT * FROM Sys_Connect", "[403] AuthenticationFailed");
		}
	}

	@Test
	public void sysDataSelectsTheNamedTable() throws Exception {
		Files.createDirectories(service.root.resolve("logs1"));
		Files.createDirectories(service.root.resolve("data"));
		try (Connection connection = service.connect("")) {
			assertEquals(StubService.rows(connection, "SELECT * FROM FileSystems"), StubService.rows(connection, "SELECT * FROM sys_data WHERE Table = 'FileSystems'"));
			assertEquals("[logs1]", StubService.rows(connection, "SELECT Name FROM sys_data WHERE Table = 'FileSystems' AND Name LIKE 'log%'").toString());
		}
	}

	@Test
	public void hiddenScriptsHaveNoHandler() throws Exception {
		Path licence = Files.createTempDirectory("l").resolve("l");
		try (Connection connection = service.connect("")) {
			QueryTest.assertFails(connection, "EXEC SYS_ACTIVATELICENSE ProductKey = 'x', FileLocation = '" + licence + "'", "The operation 'coreInstallLicense'");
		}
		assertFalse(Files.exists(licence));
	}
}
