/*
 * Builds the list of SQL type descriptors reported as type metadata. Twelve built-in entries are
 * always created in a fixed order, each TypeInfo carrying its JDBC type code, precision, create
 * format and searchability. A UUID entry is added only when the connection's own getTypeInfo
 * result lists a type named UUID. If fetching that metadata throws, the twelve built-ins are
 * returned unchanged. A separate static helper tests a driver class name by a case-insensitive
 * substring match.
 */
package SolnoRo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TypeInfoProvider extends SchemaMetaData {
	public TypeInfoProvider(ConnectionProperties cprops) {
		super(cprops);
	}

	@Override
	protected Vector loadTypes() throws SQLException {
		// The entry order built here is the order callers receive.
		Vector types = new Vector();
		TypeInfo varcharInfo = new TypeInfo();
		varcharInfo.typeName = "VARCHAR";
		varcharInfo.dataType = Types.VARCHAR;
		// For VARCHAR the precision is the maximum length, and the {0} in createFormat is filled
		// from the single create parameter, length.
		varcharInfo.precision = 131072;
		varcharInfo.createFormat = "VARCHAR({0})";
		varcharInfo.createParams = "length";
		varcharInfo.localTypeName = "VARCHAR";
		varcharInfo.fixedSize = false;
		varcharInfo.searchable = true;
		varcharInfo.defaultPrecision = null;
		varcharInfo.defaultScale = null;
		types.add(varcharInfo);
		TypeInfo charInfo = new TypeInfo();
		charInfo.typeName = "CHAR";
		charInfo.dataType = Types.CHAR;
		// CHAR allows up to 255 and, unlike the numeric types, is marked as not fixed-size.
		charInfo.precision = 255;
		charInfo.createFormat = "CHAR({0})";
		charInfo.createParams = "length";
		charInfo.localTypeName = "CHAR";
		charInfo.fixedSize = false;
		charInfo.searchable = true;
		charInfo.defaultPrecision = null;
		charInfo.defaultScale = null;
		types.add(charInfo);
		TypeInfo bitInfo = new TypeInfo();
		bitInfo.typeName = "BIT";
		// BIT is reported as Types.BOOLEAN.
		bitInfo.dataType = Types.BOOLEAN;
		bitInfo.precision = 1;
		bitInfo.createFormat = "BIT";
		bitInfo.createParams = null;
		bitInfo.localTypeName = "BIT";
		bitInfo.fixedSize = true;
		bitInfo.searchable = true;
		bitInfo.defaultPrecision = null;
		bitInfo.defaultScale = null;
		types.add(bitInfo);
		TypeInfo bigintInfo = new TypeInfo();
		bigintInfo.typeName = "BIGINT";
		bigintInfo.dataType = Types.BIGINT;
		// The integer precisions are decimal digit counts: 19 for 64-bit, 10 for 32-bit and 5 for
		// 16-bit values.
		bigintInfo.precision = 19;
		bigintInfo.createFormat = "BIGINT";
		bigintInfo.createParams = null;
		bigintInfo.localTypeName = "BIGINT";
		bigintInfo.fixedSize = true;
		bigintInfo.searchable = true;
		bigintInfo.defaultPrecision = null;
		bigintInfo.defaultScale = null;
		types.add(bigintInfo);
		TypeInfo integerInfo = new TypeInfo();
		integerInfo.typeName = "INTEGER";
		integerInfo.dataType = Types.INTEGER;
		integerInfo.precision = 10;
		integerInfo.createFormat = "INTEGER";
		integerInfo.createParams = null;
		integerInfo.localTypeName = "INTEGER";
		integerInfo.fixedSize = true;
		integerInfo.searchable = true;
		integerInfo.defaultPrecision = null;
		integerInfo.defaultScale = null;
		types.add(integerInfo);
		TypeInfo smallintInfo = new TypeInfo();
		smallintInfo.typeName = "SMALLINT";
		smallintInfo.dataType = Types.SMALLINT;
		smallintInfo.precision = 5;
		smallintInfo.createFormat = "SMALLINT";
		smallintInfo.createParams = null;
		smallintInfo.localTypeName = "SMALLINT";
		smallintInfo.fixedSize = true;
		smallintInfo.searchable = true;
		smallintInfo.defaultPrecision = null;
		smallintInfo.defaultScale = null;
		types.add(smallintInfo);
		TypeInfo floatInfo = new TypeInfo();
		floatInfo.typeName = "FLOAT";
		floatInfo.dataType = Types.FLOAT;
		// FLOAT and DOUBLE precisions of 24 and 53 are the mantissa bits of IEEE single and double
		// precision.
		floatInfo.precision = 24;
		floatInfo.createFormat = "FLOAT";
		floatInfo.createParams = null;
		floatInfo.localTypeName = "FLOAT";
		floatInfo.fixedSize = true;
		floatInfo.searchable = true;
		floatInfo.defaultPrecision = null;
		floatInfo.defaultScale = null;
		types.add(floatInfo);
		TypeInfo doubleInfo = new TypeInfo();
		doubleInfo.typeName = "DOUBLE";
		doubleInfo.dataType = Types.DOUBLE;
		doubleInfo.precision = 53;
		doubleInfo.createFormat = "DOUBLE";
		doubleInfo.createParams = null;
		doubleInfo.localTypeName = "DOUBLE";
		doubleInfo.fixedSize = true;
		doubleInfo.searchable = true;
		doubleInfo.defaultPrecision = null;
		doubleInfo.defaultScale = null;
		types.add(doubleInfo);
		TypeInfo decimalInfo = new TypeInfo();
		decimalInfo.typeName = "DECIMAL";
		decimalInfo.dataType = Types.DECIMAL;
		// DECIMAL is the only built-in with two create parameters, default precision and scale
		// strings, and searchable false; its {0},{1} placeholders line up with precision and scale
		// in createParams.
		decimalInfo.precision = 18;
		decimalInfo.createFormat = "DECIMAL({0},{1})";
		decimalInfo.createParams = "precision, scale";
		decimalInfo.localTypeName = "DECIMAL";
		decimalInfo.fixedSize = true;
		decimalInfo.searchable = false;
		decimalInfo.defaultPrecision = "18";
		decimalInfo.defaultScale = "0";
		types.add(decimalInfo);
		TypeInfo dateInfo = new TypeInfo();
		dateInfo.typeName = "DATE";
		dateInfo.dataType = Types.DATE;
		dateInfo.precision = 3;
		dateInfo.createFormat = "DATE";
		dateInfo.createParams = null;
		dateInfo.localTypeName = "DATE";
		dateInfo.fixedSize = true;
		dateInfo.searchable = true;
		dateInfo.defaultPrecision = null;
		dateInfo.defaultScale = null;
		types.add(dateInfo);
		TypeInfo timeInfo = new TypeInfo();
		timeInfo.typeName = "TIME";
		timeInfo.dataType = Types.TIME;
		timeInfo.precision = 5;
		timeInfo.createFormat = "TIME";
		timeInfo.createParams = null;
		timeInfo.localTypeName = "TIME";
		timeInfo.fixedSize = true;
		timeInfo.searchable = true;
		timeInfo.defaultPrecision = null;
		timeInfo.defaultScale = null;
		types.add(timeInfo);
		TypeInfo timestampInfo = new TypeInfo();
		timestampInfo.typeName = "TIMESTAMP";
		// dataType is a numeric literal rather than a java.sql.Types constant, and this is the
		// only entry that sets baseDataType.
		timestampInfo.dataType = 132184;
		// The base type is TIMESTAMP, while the local type name is TIMESTAMP_TZ.
		timestampInfo.baseDataType = Types.TIMESTAMP;
		timestampInfo.precision = 8;
		timestampInfo.createFormat = "TIMESTAMP";
		timestampInfo.createParams = null;
		timestampInfo.localTypeName = "TIMESTAMP_TZ";
		timestampInfo.fixedSize = true;
		timestampInfo.searchable = true;
		timestampInfo.defaultPrecision = null;
		timestampInfo.defaultScale = null;
		types.add(timestampInfo);

		ResultSet rs = null;
		// If getMetaData or getTypeInfo throws, the exception is dropped and only the built-ins
		// are returned.
		try {
			rs = connection.getMetaData().getTypeInfo();
		} catch (Exception ignore) {
			return types;
		}
		// Type names are upper-cased, so the UUID check matches "uuid" or "Uuid" as well.
		List<String> supportedTypes = new ArrayList<>();
		if (rs != null) {
			try {
				while (rs.next()) {
					supportedTypes.add(rs.getString("TYPE_NAME").toUpperCase());
				}
			} finally {
				// Closing in finally releases the result set even if reading a row fails.
				rs.close();
			}
		}
		// Appended last, so when present it is the thirteenth entry.
		if (supportedTypes.contains("UUID")) {
			TypeInfo uuidInfo = new TypeInfo();
			uuidInfo.typeName = "UUID";
			uuidInfo.dataType = 66647;
			uuidInfo.precision = 16;
			uuidInfo.createFormat = "UUID";
			uuidInfo.createParams = null;
			uuidInfo.localTypeName = "UUID";
			uuidInfo.fixedSize = false;
			uuidInfo.searchable = false;
			uuidInfo.defaultPrecision = null;
			uuidInfo.defaultScale = null;
			types.add(uuidInfo);
		}
		return types;
	}

	/**
	 * Null or empty names return false before any substring test; otherwise the result is true
	 * when the name contains the marker text in any case.
	 */
	public static boolean isSalesforceDriver(String className) {
		return !SettingsUtil.isNullOrEmpty(className)
				&& (SettingsUtil.containsIgnoreCase(className,
						"salesforce")
						|| SettingsUtil.containsIgnoreCase(className,
								"cdata.jdbc.salesforce.SalesforceDriver"));
	}
}
