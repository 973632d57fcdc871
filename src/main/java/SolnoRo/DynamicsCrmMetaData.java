/*
 * Describes one provider's schema metadata: its name, its settings and the SQL types it offers.
 * Base initialization runs first, and applySettings then turns on strict mode. loadTypes builds a
 * fixed list of fifteen TypeInfo entries. It then asks the live connection's JDBC metadata for its
 * type names and adds a UUID entry only when the driver reports one. isDynamicsCrmConnection is a
 * static check on a driver class name and needs no instance.
 */
package SolnoRo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DynamicsCrmMetaData extends SchemaMetaData {
    public DynamicsCrmMetaData(ConnectionProperties connectionProps) {
        super(connectionProps);
    }

    @Override
    public String getProviderName() {
        return "DynamicsCRM";
    }

    @Override
    protected void initialize(boolean createConnection) throws Exception {
        // The base initialization must finish before applySettings runs, because applySettings
        // assigns a newly created object to settings. Any settings object present after
        // super.initialize is replaced by it.
        super.initialize(createConnection);
        applySettings();
    }

    /**
     * Returns false for a null or empty name. Otherwise the match is a case-insensitive substring
     * test, so a class name such as "x.dynamicscrm.Driver" returns true.
     */
    public static boolean isDynamicsCrmConnection(String className) {
        return !SettingsUtil.isNullOrEmpty(className) && (SettingsUtil.containsIgnoreCase(className, "DynamicsCRM")
                || SettingsUtil.containsIgnoreCase(className, "cdata.jdbc.dynamicscrm.DynamicsCRMDriver"));
    }

    private void applySettings() {
        settings = createSettings();
        // Strict mode is set on the fresh object only, so it holds for whatever settings later
        // reads see.
        settings.strictMode = true;
    }

    @Override
    protected Vector loadTypes() throws SQLException {
        Vector typeMap = new Vector();
        TypeInfo ti;

        ti = new TypeInfo();
        ti.typeName = "VARCHAR";
        ti.dataType = Types.VARCHAR;
        // Integer.MAX_VALUE records no practical length limit. The {0} placeholder in createFormat
        // pairs with the single "length" name in createParams.
        ti.precision = Integer.MAX_VALUE;
        ti.createFormat = "VARCHAR({0})";
        ti.createParams = "length";
        ti.localTypeName = "VARCHAR";
        ti.fixedSize = false;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "CHAR";
        ti.dataType = Types.CHAR;
        ti.precision = Integer.MAX_VALUE;
        ti.createFormat = "CHAR({0})";
        ti.createParams = "length";
        ti.localTypeName = "CHAR";
        ti.fixedSize = false;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "BIT";
        // This entry is reported under Types.BOOLEAN rather than Types.BIT, while its SQL name
        // stays BIT.
        ti.dataType = Types.BOOLEAN;
        ti.precision = 1;
        ti.createFormat = "BIT";
        ti.createParams = null;
        ti.localTypeName = "BIT";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "BINARY";
        ti.dataType = Types.BINARY;
        ti.precision = Integer.MAX_VALUE;
        ti.createFormat = "BINARY({0})";
        ti.createParams = "length";
        ti.localTypeName = "BINARY";
        ti.fixedSize = false;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "VARBINARY";
        ti.dataType = Types.VARBINARY;
        ti.precision = Integer.MAX_VALUE;
        ti.createFormat = "VARBINARY({0})";
        ti.createParams = "length";
        ti.localTypeName = "VARBINARY";
        ti.fixedSize = false;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "BIGINT";
        ti.dataType = Types.BIGINT;
        // Integer precisions count decimal digits of the largest value: 9223372036854775807 has
        // 19, 2147483647 has 10 and 32767 has 5.
        ti.precision = 19;
        ti.createFormat = "BIGINT";
        ti.createParams = null;
        ti.localTypeName = "BIGINT";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "INTEGER";
        ti.dataType = Types.INTEGER;
        ti.precision = 10;
        ti.createFormat = "INTEGER";
        ti.createParams = null;
        ti.localTypeName = "INTEGER";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "SMALLINT";
        ti.dataType = Types.SMALLINT;
        ti.precision = 5;
        ti.createFormat = "SMALLINT";
        ti.createParams = null;
        ti.localTypeName = "SMALLINT";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "FLOAT";
        ti.dataType = Types.FLOAT;
        // FLOAT 24 and DOUBLE 53 are the mantissa bit widths of IEEE 754 single and double
        // precision, not decimal digits.
        ti.precision = 24;
        ti.createFormat = "FLOAT";
        ti.createParams = null;
        ti.localTypeName = "FLOAT";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "DOUBLE";
        ti.dataType = Types.DOUBLE;
        ti.precision = 53;
        ti.createFormat = "DOUBLE";
        ti.createParams = null;
        ti.localTypeName = "DOUBLE";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "DECIMAL";
        ti.dataType = Types.DECIMAL;
        ti.precision = 38;
        // Two placeholders match the two names in createParams, precision then scale. The string
        // defaults "38" and "0" apply when neither is given. This is the only fixed entry marked
        // unsearchable.
        ti.createFormat = "DECIMAL({0},{1})";
        ti.createParams = "precision, scale";
        ti.localTypeName = "DECIMAL";
        ti.fixedSize = true;
        ti.searchable = false;
        ti.defaultPrecision = "38";
        ti.defaultScale = "0";
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "DATE";
        ti.dataType = Types.DATE;
        ti.precision = 3;
        ti.createFormat = "DATE";
        ti.createParams = null;
        ti.localTypeName = "DATE";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "TIME";
        ti.dataType = Types.TIME;
        ti.precision = 5;
        ti.createFormat = "TIME";
        ti.createParams = null;
        ti.localTypeName = "TIME";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        // Both timestamp entries share the TIMESTAMP create format and the Types.TIMESTAMP base
        // type. This one reports Types.TIMESTAMP itself; the next one reports its own code with
        // local name TIMESTAMP_TZ, and baseDataType ties it back to TIMESTAMP.
        ti.typeName = "TimeZoneIndependent";
        ti.dataType = Types.TIMESTAMP;
        ti.baseDataType = Types.TIMESTAMP;
        ti.precision = 8;
        ti.createFormat = "TIMESTAMP";
        ti.createParams = null;
        ti.localTypeName = "TIMESTAMP";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ti = new TypeInfo();
        ti.typeName = "TIMESTAMP";
        ti.dataType = 132184;
        ti.baseDataType = Types.TIMESTAMP;
        ti.precision = 8;
        ti.createFormat = "TIMESTAMP";
        ti.createParams = null;
        ti.localTypeName = "TIMESTAMP_TZ";
        ti.fixedSize = true;
        ti.searchable = true;
        ti.defaultPrecision = null;
        ti.defaultScale = null;
        typeMap.add(ti);

        ResultSet typeInfoRs;

        try {
            // Any failure here, including a connection that has not been created, returns the
            // fixed list without querying further.
            typeInfoRs = connection.getMetaData().getTypeInfo();
        } catch(Exception ignored) {
            return typeMap;
        }

        List<String> supportedTypes = new ArrayList<>();
        if (typeInfoRs != null) {
            try {
                while (typeInfoRs.next()) {
                    // Names are upper-cased before they are stored, so a driver that reports
                    // "uuid" still satisfies the UUID check below.
                    String typeName = typeInfoRs.getString("TYPE_NAME").toUpperCase();
                    supportedTypes.add(typeName);
                }
            } finally {
                // The finally block closes the result set even when reading it throws; that
                // SQLException still propagates to the caller.
                typeInfoRs.close();
            }
        }

        // UUID is always appended last and only when the driver lists it. Its list position
        // therefore varies, and a lookup by index can differ between connections.
        if (supportedTypes.contains("UUID")) {
            ti = new TypeInfo();
            ti.typeName = "UUID";
            ti.dataType = 66647;
            ti.precision = 16;
            ti.createFormat = "UUID";
            ti.createParams = null;
            ti.localTypeName = "UUID";
            ti.fixedSize = false;
            ti.searchable = false;
            ti.defaultPrecision = null;
            ti.defaultScale = null;
            typeMap.add(ti);
        }

        return typeMap;
    }
}
