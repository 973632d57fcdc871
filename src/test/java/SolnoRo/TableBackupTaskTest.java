package SolnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TableBackupTaskTest {
	/** A task whose steps the test does not need; it only sets state. */
	static class BackupStep extends TableBackupTask {
		BackupStep(DataConnection connection, EventLogger logger) {
			super(connection, true, logger);
		}

		@Override
		public void execute(Table targetTable, UnitOfWork uowContext) {
		}

		@Override
		public void prepare(Table targetTable) {
		}
	}

	private Connection conn;
	private ByteArrayOutputStream log = new ByteArrayOutputStream();
	private BackupStep task;
	private Table orders;

	@Before
	public void setUp() throws Exception {
		conn = DriverManager.getConnection("jdbc:h2:mem:backup");
		try (Statement s = conn.createStatement()) {
			s.execute("CREATE TABLE \"orders\" (id INT)");
			s.execute("CREATE TABLE \"orders_cdata_backup_table_\" (id INT)");
		}
		task = new BackupStep(new DataConnection("conn-1", conn), new EventLogger(2, new PrintStream(log, true)));
		orders = Table.create(conn.getCatalog(), "PUBLIC", "orders").build();
	}

	@After
	public void tearDown() throws Exception {
		conn.close();
	}

	private boolean backupExists() throws Exception {
		try (ResultSet rs = conn.getMetaData().getTables(null, "PUBLIC", "orders_cdata_backup_table_", null)) {
			return rs.next();
		}
	}

	@Test
	public void dropsTheDerivedBackupOnlyWithStateBit2() throws Exception {
		task.drop(orders);
		assertTrue(backupExists());

		task.state = 3;
		task.drop(orders);
		assertFalse(backupExists());
		assertEquals(1, task.state);
		assertTrue(conn.getAutoCommit());
		assertEquals("", log.toString());
	}

	@Test
	public void failingDropIsLoggedNotThrown() throws Exception {
		try (Statement s = conn.createStatement()) {
			s.execute("DROP TABLE \"orders_cdata_backup_table_\"");
		}
		task.state = 3;
		task.drop(orders);
		assertEquals(3, task.state);
		assertTrue(conn.getAutoCommit());
		String line = log.toString();
		assertTrue(line, line.startsWith("[2] DATA(conn-1): Unable to drop the backup table of '"
				+ conn.getCatalog() + ".PUBLIC.orders'. Error: "));
	}
}
