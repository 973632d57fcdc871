package SolnoRo;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * One record: its columns in order, each with its values (null when it has none).
 */
public class RecordSet extends LinkedHashMap<String, Vector<String>> {
	/**
	 * The column names, in order; with a namespace (such as "rss"), only the columns in it.
	 */
	public Vector<String> getColumnNames(String namespace, boolean ignoreCase) {
		Vector<String> names = new Vector<>();
		for (String name : keySet()) {
			if (namespace == null || name.regionMatches(ignoreCase, 0, namespace + ":", 0, namespace.length() + 1)) {
				names.add(name);
			}
		}
		return names;
	}

	/** The values of a column, or null when it has none. */
	public Vector<String> getValues(String name, boolean ignoreCase) {
		if (!ignoreCase || containsKey(name)) {
			return get(name);
		}
		for (String key : keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return get(key);
			}
		}
		return null;
	}
}
