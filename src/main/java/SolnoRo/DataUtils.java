package SolnoRo;

/**
 * Static helpers for column names, format flags and hex text.
 */
public class DataUtils {
	private DataUtils() {
	}

	/**
	 * Reads "ns:name" (or a plain "name") into a ColumnInfo; null when there is no local name.
	 */
	public static ColumnInfo findColumn(String fullName) {
		if (fullName == null) {
			return null;
		}
		int colon = fullName.indexOf(':');
		String name = fullName.substring(colon + 1);
		if (name.isEmpty()) {
			return null;
		}
		return new ColumnInfo(colon < 0 ? null : fullName.substring(0, colon), name);
	}

	/** Whether the comma-separated options list the flag (in any case). */
	public static boolean hasFlag(String flag, String options) {
		if (options != null) {
			for (String option : options.split(",")) {
				if (option.trim().equalsIgnoreCase(flag)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Two lower-case hex digits per byte. */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
