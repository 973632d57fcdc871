package SolnoRo;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the writers that put records into a response: beginOutput, a writeRecord per record,
 * then endOutput. Holds the column choices the writers read.
 */
public abstract class ResponseWriter {
	/** Local names (without namespace) of the columns to write; empty lets every column through. */
	protected final Hashtable<String, String> columnFilter = new Hashtable<>();
	/** When true, the columns written are getColumnNames() instead of the record's own. */
	protected boolean useCustomColumns;
	private Vector<String> customColumns = new Vector<>();

	/** Writes only the named columns ("*" for all). */
	public void setColumnFilter(String... names) {
		for (String name : names) {
			columnFilter.put(name, name);
		}
	}

	/** Writes these columns (full names, such as "rss:title") for every record. */
	public void setCustomColumns(String... names) {
		customColumns = new Vector<>(Arrays.asList(names));
		useCustomColumns = true;
	}

	protected Vector<String> getColumnNames() {
		return customColumns;
	}

	/** The name a column is written under; the base keeps it as it is. */
	protected String resolveName(String name) {
		return name;
	}

	public void beginOutput(HttpResponse res) throws ProviderException {
	}

	public abstract void writeRecord(HttpResponse res, RecordSet record) throws ProviderException;

	public void endOutput(HttpResponse res) throws ProviderException {
	}
}
