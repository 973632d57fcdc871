package SolnoRo;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

public class TypeInfoTest {
	private static final List<String> TWELVE = Arrays.asList("VARCHAR", "CHAR", "BIT", "BIGINT", "INTEGER",
			"SMALLINT", "FLOAT", "DOUBLE", "DECIMAL", "DATE", "TIME", "TIMESTAMP");

	private static List<String> names(Vector types) {
		List<String> names = new ArrayList<>();
		for (Object t : types) {
			names.add(((TypeInfo) t).typeName);
		}
		return names;
	}

	private static ConnectionProperties h2(String db) {
		return new ConnectionProperties("jdbc:h2:mem:" + db, "sa", "");
	}

	@Test
	public void typeInfoProviderAddsUuidOnlyWhenTheDatabaseListsIt() throws Exception {
		List<String> withUuid = new ArrayList<>(TWELVE);
		withUuid.add("UUID");
		TypeInfoProvider provider = new TypeInfoProvider(h2("tip"));
		assertEquals(withUuid, names(provider.getTypeInfo()));
		// the database goes away: its metadata cannot be read, so the fixed twelve come back
		try (Connection other = DriverManager.getConnection("jdbc:h2:mem:tip", "sa", "")) {
			other.createStatement().execute("SHUTDOWN");
		}
		assertEquals(TWELVE, names(provider.getTypeInfo()));
	}

	@Test
	public void dynamicsCrmMetaDataIsStrictWithFifteenTypesAndUuid() throws Exception {
		DynamicsCrmMetaData meta = new DynamicsCrmMetaData(h2("crm"));
		assertEquals(Arrays.asList("VARCHAR", "CHAR", "BIT", "BINARY", "VARBINARY", "BIGINT", "INTEGER", "SMALLINT",
				"FLOAT", "DOUBLE", "DECIMAL", "DATE", "TIME", "TimeZoneIndependent", "TIMESTAMP", "UUID"),
				names(meta.getTypeInfo()));
		assertEquals("DynamicsCRM", meta.getProviderName());
		assertTrue(meta.settings.strictMode);
	}

	@Test
	public void driverNameChecks() {
		assertTrue(TypeInfoProvider.isSalesforceDriver("cdata.jdbc.salesforce.SalesforceDriver"));
		assertFalse(TypeInfoProvider.isSalesforceDriver("org.h2.Driver"));
		assertFalse(TypeInfoProvider.isSalesforceDriver(null));
		assertFalse(TypeInfoProvider.isSalesforceDriver(""));
		assertTrue(DynamicsCrmMetaData.isDynamicsCrmConnection("cdata.jdbc.dynamicscrm.DynamicsCRMDriver"));
		assertFalse(DynamicsCrmMetaData.isDynamicsCrmConnection("org.h2.Driver"));
		assertFalse(DynamicsCrmMetaData.isDynamicsCrmConnection(null));
		assertFalse(DynamicsCrmMetaData.isDynamicsCrmConnection(""));
	}
}
