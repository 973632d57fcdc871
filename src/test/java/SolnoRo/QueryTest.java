package SolnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class QueryTest {
	@Rule
	public StubService service = new StubService();

	private void files(String fileSystem, String... paths) throws Exception {
		for (String path : paths) {
			Path file = service.root.resolve(fileSystem).resolve(path);
			Files.createDirectories(path.endsWith("/") ? file : file.getParent());
			if (!path.endsWith("/")) {
				Files.writeString(file, path);
			}
		}
	}

	@Test
	public void selectsFileSystems() throws Exception {
		for (String name : new String[] { "logs1", "logs2", "data" }) {
			Files.createDirectories(service.root.resolve(name));
		}
		service.stub.pageSize = 2;
		try (Connection connection = service.connect("")) {
			ResultSet result = connection.createStatement().executeQuery("SELECT * FROM FileSystems");
			assertEquals("ETag|Name|LastModified", result.getMetaData().getColumnName(1) + "|" + result.getMetaData().getColumnName(2) + "|" + result.getMetaData().getColumnName(3));
			assertEquals(Types.TIMESTAMP, result.getMetaData().getColumnType(3));
			assertEquals("[data, logs1, logs2]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
			assertEquals("[logs1, logs2]", StubService.rows(connection, "SELECT Name FROM FileSystems WHERE Name LIKE 'logs%'").toString());
			assertEquals("[logs1]", StubService.rows(connection, "SELECT Name FROM FileSystems WHERE Name = 'logs1'").toString());
		}
	}

	@Test
	public void selectsResources() throws Exception {
		files("data", "a.txt", "sub/b.txt", "sub/deep/");
		try (Connection connection = service.connect("FileSystem=data")) {
			assertEquals("[a.txt|false|5|, sub|true|0|]", StubService.rows(connection, "SELECT Name, IsDirectory, ContentLength, Directory FROM Resources").toString());
			assertEquals("[a.txt|, sub|, sub/b.txt|sub, sub/deep|sub]", StubService.rows(connection, "SELECT Name, Directory FROM Resources WHERE Recursive = true").toString());
			assertEquals("[sub/b.txt, sub/deep]", StubService.rows(connection, "SELECT Name FROM Resources WHERE Directory = 'sub'").toString());
		}
		try (Connection connection = service.connect("FileSystem=data;IncludeSubDirectories=true")) {
			assertEquals(4, StubService.rows(connection, "SELECT Name FROM Resources").size());
		}
		try (Connection connection = service.connect("FileSystem=data;Directory=sub")) {
			assertEquals("[sub/b.txt, sub/deep]", StubService.rows(connection, "SELECT Name FROM Resources").toString());
		}
	}

	@Test
	public void authenticatesWithSasAndReportsErrors() throws Exception {
		files("data", "a.txt");
		service.stub.sas = "sv=2021-06-08&sig=abc%2B1";
		try (Connection connection = DriverManager.getConnection("jdbc:adls:Account=acct;AuthScheme=SAS;FileSystem=data;SharedAccessSignature='?sv=2021-06-08&sig=abc%2B1'")) {
			assertEquals("[a.txt]", StubService.rows(connection, "SELECT Name FROM Resources").toString());
		}
		try (Connection connection = DriverManager.getConnection("jdbc:adls:Account=acct;AuthScheme=AccessKey;AccessKey=d3Jvbmc=")) {
			assertFails(connection, "SELECT * FROM FileSystems", "[403] AuthenticationFailed: Server failed to authenticate the request.");
			assertFails(connection, "SELECT * FROM Nowhere", "The table 'Nowhere' does not exist.");
		}
	}

	static void assertFails(Connection connection, String sql, String message) {
		try {
			StubService.rows(connection, sql);
			fail(sql);
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void signsPathsAndQueriesTheServiceAccepts() throws Exception {
		files("data", "my dir+x/ä b.txt");
		try (Connection connection = service.connect("FileSystem=data")) {
			assertEquals("[my dir+x/ä b.txt]", StubService.rows(connection, "SELECT Name FROM Resources WHERE Directory = 'my dir+x'").toString());
		}
	}

	private static PropertyInfo property(String name, String... attributes) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < attributes.length; i += 2) {
			map.put(attributes[i], attributes[i + 1]);
		}
		return new PropertyInfo(name, map);
	}

	@Test
	public void listRequestRules() throws Exception {
		PropertyInfo name = property("Name", "other:filterable", "true", "other:supportedoperators", "=,LIKE");
		ListRequestBuilder account = new ListRequestBuilder();
		account.setAccountScope(true);
		account.setBasePath("http://h/");
		// taken as a prefix, yet still left to the rows, since the prefix matches more names
		assertFalse(account.addCondition(ComparisonOperator.LIKE, new ComparisonOperand(name, null), new ComparisonOperand(null, "logs%"), true, null));
		assertFalse(account.addCondition(ComparisonOperator.GREATER, new ComparisonOperand(name, null), new ComparisonOperand(null, "a"), true, null));
		assertEquals("http://h/?resource=account&timeout=901&prefix=logs", account.buildUrl());

		ListRequestBuilder paths = new ListRequestBuilder();
		paths.setBasePath("http://h/");
		paths.setSubPath("fs");
		paths.setRecursive("False");
		paths.setDirectory("");
		assertEquals("http://h/fs?resource=filesystem&timeout=901&recursive=false", paths.buildUrl());
		paths.setDirectory("sub");
		paths.setPageToken("t1");
		assertTrue(paths.buildUrl().contains("&directory=sub"));
		assertTrue(paths.buildUrl().endsWith("&continuation=t1"));
		assertTrue(paths.addCondition(ComparisonOperator.EQUAL, new ComparisonOperand(property("Directory", "other:filterable", "true", "other:supportedoperators", "="), null), new ComparisonOperand(null, "other"), true, null));
		assertTrue(paths.buildUrl().contains("directory=other"));
		assertFalse(paths.addCondition(ComparisonOperator.EQUAL, new ComparisonOperand(property("Owner"), null), new ComparisonOperand(null, "me"), true, null));
	}

	@Test
	public void selectStatementRules() throws Exception {
		SelectStatement statement = new SqlParser("SELECT * FROM Resources r WHERE Name = 'a'").parseSelect(null);
		Table primary = statement.getTable();
		Table second = new Table(null, null, "r", "x");
		statement.addFromTable(second);
		assertSame(primary, statement.findTable("r"));
		assertSame(second, statement.findTable("x"));
		assertNull(statement.findTable("none"));

		SelectStatement copy = (SelectStatement) statement.clone();
		copy.addWhereCondition(new ComparisonCondition(new ColumnRef(primary, "Owner"), ComparisonOperator.EQUAL, "me"));
		assertTrue(statement.getWhereCondition() instanceof ComparisonCondition);
		assertTrue(copy.getWhereCondition() instanceof BinaryCondition);

		Table resolved = new Table(null, null, "Resources", "r");
		resolved.setColumnNames(java.util.Arrays.asList("Name", "Directory"));
		statement.setTable(resolved);
		assertSame(resolved, statement.getTable());
		assertEquals(2, statement.getFromTables().size());
		assertEquals("Directory", statement.getSelectedColumns().get(1).getName());
		statement.setFromTables(new NodeList<Table>());
		assertNull(statement.getTable());
		assertTrue(statement.getSelectedColumns().isEmpty());

		List<SqlNode> visited = new ArrayList<SqlNode>();
		new SelectStatement(null).accept(visited::add);
		assertEquals(1, visited.size());
	}

	@Test
	public void likeMatching() {
		ColumnRef column = new ColumnRef(null, "Name");
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", "Logs_1.txt");
		assertTrue(new ComparisonCondition(column, ComparisonOperator.LIKE, "logs%").matches(row));
		assertTrue(new ComparisonCondition(column, ComparisonOperator.LIKE, "%_1.txt").matches(row));
		assertFalse(new ComparisonCondition(column, ComparisonOperator.LIKE, "logs__1.txt").matches(row));
		assertFalse(new ComparisonCondition(column, ComparisonOperator.LIKE, "%.tx").matches(row));
		assertFalse(new ComparisonCondition(new ColumnRef(null, "Owner"), ComparisonOperator.LIKE, "%").matches(row));
		row.put("name", "10");
		assertTrue(new ComparisonCondition(column, ComparisonOperator.GREATER, "9").matches(row));
	}
}
