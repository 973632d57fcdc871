/*
 * Checks the driver through DriverManager. It covers which URL prefixes the driver accepts and how
 * a system property narrows them. It checks how URL properties, info properties and defaults
 * merge, as seen through getClientInfo, and that unknown properties are rejected unless validation
 * is turned off. It also checks what getPropertyInfo reports. The JVM-wide system property and the
 * static runtimeKey are restored in finally blocks, so other tests see them unset.
 */
package SolnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class DriverTest {
	@Test
	public void driverManagerFindsTheDriverByItsPrefixes() throws Exception {
		assertTrue(DriverManager.getDriver("jdbc:adls:Account=a") instanceof AdlsDriver);
		assertTrue(DriverManager.getDriver("jdbc:cdata:adls:Account=a") instanceof AdlsDriver);
		assertFalse(new AdlsDriver().acceptsURL("jdbc:other:x"));
		// While this property is set, only the longer prefix is accepted.
		System.setProperty("cdata.jdbc.useCDataPrefixOnly", "true");
		try {
			assertFalse(new AdlsDriver().acceptsURL("jdbc:adls:Account=a"));
			assertTrue(new AdlsDriver().acceptsURL("jdbc:cdata:adls:Account=a"));
		} finally {
			System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
		}
	}

	@Test
	public void connectMergesUrlInfoAndDefaults() throws Exception {
		Properties info = new Properties();
		info.setProperty("AccessKey", "k1");
		info.setProperty("Account", "other");
		info.setProperty("_persist_OAuthRefreshToken", "r1");
		try (Connection connection = DriverManager.getConnection("jdbc:adls:Account=acct;FileSystem=fs1", info)) {
			// The URL's Account value, acct, wins over the info's value, other.
			assertEquals("acct", connection.getClientInfo("Account"));
			// Lookup ignores case: AccessKey was set and accesskey is read.
			assertEquals("k1", connection.getClientInfo("accesskey"));
			assertEquals("fs1", connection.getClientInfo("FileSystem"));
			// Properties that were never set report their defaults.
			assertEquals("AzureAD", connection.getClientInfo("authscheme"));
			assertEquals("false", connection.getClientInfo("includesubdirectories"));
			// This property stays unset unless the URL uses the config: form, as checked below.
			assertNull(connection.getClientInfo("driverconfigonly"));
			Properties all = connection.getClientInfo();
			// The whole set from getClientInfo() must match each single lookup under lower-case
			// keys, including the _persist_ entry that came from info.
			for (String name : new String[] {"account", "accesskey", "filesystem", "authscheme", "includesubdirectories", "_persist_oauthrefreshtoken"}) {
				assertEquals(name, connection.getClientInfo(name), all.getProperty(name));
			}
		}
		// An unknown name is rejected whether it comes from the URL or from info, and the message
		// holds the name in lower case.
		assertRejected("jdbc:adls:Account=a;Bogus=1", new Properties());
		Properties bogus = new Properties();
		bogus.setProperty("Bogus", "1");
		assertRejected("jdbc:adls:Account=a", bogus);
		// With novalidation: the check is skipped and the unknown property is kept.
		try (Connection connection = DriverManager.getConnection("jdbc:adls:novalidation:Bogus=1", new Properties())) {
			assertEquals("1", connection.getClientInfo("bogus"));
		}
		try (Connection connection = DriverManager.getConnection("jdbc:cdata:adls:config:Account=a", new Properties())) {
			assertEquals("true", connection.getClientInfo("driverconfigonly"));
		}
		// runtimeKey fills RTK only when the URL does not set it. An RTK given in the URL is kept
		// as it is.
		AdlsDriver.runtimeKey = "runtime";
		try (Connection filled = DriverManager.getConnection("jdbc:adls:Account=a", new Properties());
				Connection given = DriverManager.getConnection("jdbc:adls:Account=a;RTK=mine", new Properties())) {
			assertEquals("runtime", filled.getClientInfo("rtk"));
			assertEquals("mine", given.getClientInfo("rtk"));
		} finally {
			AdlsDriver.runtimeKey = null;
		}
	}

	private static void assertRejected(String url, Properties info) {
		try {
			DriverManager.getConnection(url, info).close();
			fail("connected with an unknown property");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("bogus"));
		}
	}

	@Test
	public void propertyInfoListsEveryPropertyInOrder() throws Exception {
		Properties info = new Properties();
		info.setProperty("filesystem", "fs9");
		info.setProperty("AuthScheme", "SAS");
		DriverPropertyInfo[] properties = DriverManager.getDriver("jdbc:adls:Account=x").getPropertyInfo("jdbc:adls:Account=x", info);
		// All 69 properties are listed. AuthScheme comes first and still shows AzureAD although
		// info sets SAS, while the lower-case filesystem entry from info does show at index 3.
		assertEquals(69, properties.length);
		assertEquals("AuthScheme", properties[0].name);
		assertEquals("AzureAD", properties[0].value);
		assertEquals("[AzureAD, AzureServicePrincipal, AzureServicePrincipalCert, AzureMSI, AccessKey, SAS]", Arrays.toString(properties[0].choices));
		assertEquals("Account", properties[1].name);
		assertEquals("x", properties[1].value);
		assertTrue(properties[1].required);
		assertEquals("fs9", properties[3].value);
		// An upper-case prefix is still accepted and its Account value is read.
		assertEquals("x", DriverManager.getDriver("JDBC:ADLS:Account=x").getPropertyInfo("JDBC:ADLS:Account=x", info)[1].value);
		for (DriverPropertyInfo property : properties) {
			if (property.name.equals("IncludeSubDirectories")) {
				assertEquals("false", property.value);
			}
		}
	}
}
