package SolnoRo;

/**
 * One data type of a target database. dataType and baseDataType are java.sql.Types codes or a
 * provider's own code; {0} and {1} in createFormat take the createParams.
 */
public class TypeInfo {
	public String typeName;
	public int dataType;
	public int baseDataType;
	public int precision;
	public String createFormat;
	public String createParams;
	public String localTypeName;
	public boolean fixedSize;
	public boolean searchable;
	public String defaultPrecision;
	public String defaultScale;
}
