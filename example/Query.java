import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * A short JDBC client: connects with the URL in its first argument and runs each further
 * argument, printing any result as tab-separated rows with a header.
 * Run: java -cp target/adls-jdbc-26.0.jar:<org.json jar> example/Query.java URL SQL...
 */
public class Query {
	public static void main(String[] args) throws Exception {
		try (Connection connection = DriverManager.getConnection(args[0])) {
			for (int i = 1; i < args.length; i++) {
				try (Statement statement = connection.createStatement()) {
					if (!statement.execute(args[i])) {
						System.out.println(statement.getUpdateCount() + " rows affected");
						continue;
					}
					ResultSet rows = statement.getResultSet();
					ResultSetMetaData meta = rows.getMetaData();
					StringBuilder line = new StringBuilder();
					for (int c = 1; c <= meta.getColumnCount(); c++) {
						line.append(c > 1 ? "\t" : "").append(meta.getColumnLabel(c));
					}
					System.out.println(line);
					while (rows.next()) {
						line.setLength(0);
						for (int c = 1; c <= meta.getColumnCount(); c++) {
							line.append(c > 1 ? "\t" : "").append(rows.getString(c));
						}
						System.out.println(line);
					}
				}
			}
		}
	}
}
