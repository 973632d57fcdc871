package SolnoRo;

/**
 * Settings of a SchemaMetaData.
 */
public class MetaDataSettings {
	public boolean strictMode;
}
