package SolnoRo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Fixed type list for this source; UUID is added only when the driver's own type info lists it.
 */
public class TypeInfoProvider extends SchemaMetaData {
	public TypeInfoProvider(ConnectionProperties cprops) {
		super(cprops);
	}

	@Override
	protected Vector loadTypes() throws SQLException {
		Vector vector = new Vector();
		TypeInfo info0 = new TypeInfo();
		info0.typeName = "VARCHAR";
		// dataType values follow java.sql.Types: 12 is VARCHAR, 1 CHAR, -5 BIGINT, 4 INTEGER, 5
		// SMALLINT, 6 FLOAT, 8 DOUBLE, 3 DECIMAL, 91 DATE and 92 TIME.
		info0.dataType = 12;
		info0.columnSize = 131072;
		// {0} takes the length, e.g. a length of 50 gives VARCHAR(50).
		info0.createFormat = "VARCHAR({0})";
		info0.createParams = "length";
		info0.nativeName = "VARCHAR";
		info0.fixedPrecision = false;
		info0.defaultMapping = true;
		info0.defaultPrecision = null;
		info0.defaultScale = null;
		vector.add(info0);
		TypeInfo info2 = new TypeInfo();
		info2.typeName = "CHAR";
		info2.dataType = 1;
		info2.columnSize = 255;
		info2.createFormat = "CHAR({0})";
		info2.createParams = "length";
		info2.nativeName = "CHAR";
		info2.fixedPrecision = false;
		info2.defaultMapping = true;
		info2.defaultPrecision = null;
		info2.defaultScale = null;
		vector.add(info2);
		TypeInfo info3 = new TypeInfo();
		info3.typeName = "BIT";
		// BIT is reported with code 16, which is java.sql.Types.BOOLEAN.
		info3.dataType = 16;
		info3.columnSize = 1;
		info3.createFormat = "BIT";
		info3.createParams = null;
		info3.nativeName = "BIT";
		info3.fixedPrecision = true;
		info3.defaultMapping = true;
		info3.defaultPrecision = null;
		info3.defaultScale = null;
		vector.add(info3);
		TypeInfo info4 = new TypeInfo();
		info4.typeName = "BIGINT";
		info4.dataType = -5;
		info4.columnSize = 19;
		info4.createFormat = "BIGINT";
		info4.createParams = null;
		info4.nativeName = "BIGINT";
		info4.fixedPrecision = true;
		info4.defaultMapping = true;
		info4.defaultPrecision = null;
		info4.defaultScale = null;
		vector.add(info4);
		TypeInfo info5 = new TypeInfo();
		info5.typeName = "INTEGER";
		info5.dataType = 4;
		info5.columnSize = 10;
		info5.createFormat = "INTEGER";
		info5.createParams = null;
		info5.nativeName = "INTEGER";
		info5.fixedPrecision = true;
		info5.defaultMapping = true;
		info5.defaultPrecision = null;
		info5.defaultScale = null;
		vector.add(info5);
		TypeInfo info6 = new TypeInfo();
		info6.typeName = "SMALLINT";
		info6.dataType = 5;
		info6.columnSize = 5;
		info6.createFormat = "SMALLINT";
		info6.createParams = null;
		info6.nativeName = "SMALLINT";
		info6.fixedPrecision = true;
		info6.defaultMapping = true;
		info6.defaultPrecision = null;
		info6.defaultScale = null;
		vector.add(info6);
		TypeInfo info7 = new TypeInfo();
		info7.typeName = "FLOAT";
		info7.dataType = 6;
		info7.columnSize = 24;
		info7.createFormat = "FLOAT";
		info7.createParams = null;
		info7.nativeName = "FLOAT";
		info7.fixedPrecision = true;
		info7.defaultMapping = true;
		info7.defaultPrecision = null;
		info7.defaultScale = null;
		vector.add(info7);
		TypeInfo info8 = new TypeInfo();
		info8.typeName = "DOUBLE";
		info8.dataType = 8;
		info8.columnSize = 53;
		info8.createFormat = "DOUBLE";
		info8.createParams = null;
		info8.nativeName = "DOUBLE";
		info8.fixedPrecision = true;
		info8.defaultMapping = true;
		info8.defaultPrecision = null;
		info8.defaultScale = null;
		vector.add(info8);
		TypeInfo info9 = new TypeInfo();
		info9.typeName = "DECIMAL";
		info9.dataType = 3;
		info9.columnSize = 18;
		// {0} and {1} take precision and scale; the defaults give DECIMAL(18,0). This type is not
		// a default mapping.
		info9.createFormat = "DECIMAL({0},{1})";
		info9.createParams = "precision, scale";
		info9.nativeName = "DECIMAL";
		info9.fixedPrecision = true;
		info9.defaultMapping = false;
		info9.defaultPrecision = "18";
		info9.defaultScale = "0";
		vector.add(info9);
		TypeInfo infoA = new TypeInfo();
		infoA.typeName = "DATE";
		infoA.dataType = 91;
		infoA.columnSize = 3;
		infoA.createFormat = "DATE";
		infoA.createParams = null;
		infoA.nativeName = "DATE";
		infoA.fixedPrecision = true;
		infoA.defaultMapping = true;
		infoA.defaultPrecision = null;
		infoA.defaultScale = null;
		vector.add(infoA);
		TypeInfo infoB = new TypeInfo();
		infoB.typeName = "TIME";
		infoB.dataType = 92;
		infoB.columnSize = 5;
		infoB.createFormat = "TIME";
		infoB.createParams = null;
		infoB.nativeName = "TIME";
		infoB.fixedPrecision = true;
		infoB.defaultMapping = true;
		infoB.defaultPrecision = null;
		infoB.defaultScale = null;
		vector.add(infoB);
		TypeInfo infoC = new TypeInfo();
		infoC.typeName = "TIMESTAMP";
		infoC.dataType = 132184;
		// The base type, 93, is java.sql.Types.TIMESTAMP, while the native name is TIMESTAMP_TZ.
		infoC.baseType = 93;
		infoC.columnSize = 8;
		infoC.createFormat = "TIMESTAMP";
		infoC.createParams = null;
		infoC.nativeName = "TIMESTAMP_TZ";
		infoC.fixedPrecision = true;
		infoC.defaultMapping = true;
		infoC.defaultPrecision = null;
		infoC.defaultScale = null;
		vector.add(infoC);

		ResultSet rs = null;
		try {
			// If driver metadata cannot be read, the fixed list is returned without UUID.
			rs = connection.getMetaData().getTypeInfo();
		} catch (Exception ignore) {
			return vector;
		}
		List<String> supportedTypes = new ArrayList();
		if (rs != null) {
			try {
				while (rs.next()) {
					// Names are uppercased so the UUID check works whatever case the driver reports.
					supportedTypes.add(rs.getString("TYPE_NAME").toUpperCase());
				}
			} finally {
				rs.close();
			}
		}
		if (supportedTypes.contains("UUID")) {
			TypeInfo infoD = new TypeInfo();
			infoD.typeName = "UUID";
			infoD.dataType = 66647;
			infoD.columnSize = 16;
			infoD.createFormat = "UUID";
			infoD.createParams = null;
			infoD.nativeName = "UUID";
			infoD.fixedPrecision = false;
			infoD.defaultMapping = false;
			infoD.defaultPrecision = null;
			infoD.defaultScale = null;
			vector.add(infoD);
		}
		return vector;
	}

	/**
	 * A null or empty class name gives false.
	 */
	public static boolean isSalesforceDriver(String className) {
		return !SettingsUtil.isNullOrEmpty(className)
				&& (SettingsUtil.containsText(className,
						"salesforce")
						|| SettingsUtil.containsText(className,
								"cdata.jdbc.salesforce.SalesforceDriver"));
	}
}
