package SolnoRo;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;

public class QueryTest {
	@Rule
	public StubService service = new StubService();

	@Test
	public void listsFileSystems() throws Exception {
		for (String name : new String[] { "logs1", "logs2", "data" }) {
			Files.createDirectories(service.root.resolve(name));
		}
		service.stub.pageSize = 2;
		try (Connection connection = service.connect("")) {
			assertEquals("[data, logs1, logs2]", StubService.rows(connection, "SELECT Name FROM FileSystems").toString());
		}
	}
}
