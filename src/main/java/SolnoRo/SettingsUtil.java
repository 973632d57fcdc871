package SolnoRo;

/**
 * Static text helpers shared by the driver and the core classes.
 */
public class SettingsUtil {
	private SettingsUtil() {
	}

	/**
	 * Reads a JVM system property, or def when it is not set.
	 */
	public static String getSetting(String name, String def) {
		return System.getProperty(name, def);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * Case-insensitive; two nulls are equal.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Case-insensitive; false when either side is null.
	 */
	public static boolean containsIgnoreCase(String s, String part) {
		return s != null && part != null && s.toLowerCase().contains(part.toLowerCase());
	}

	/**
	 * "true", "yes", "on" and "1" in any case are true; null or empty gives def.
	 */
	public static boolean parseBoolean(String s, boolean def) {
		if (isNullOrEmpty(s)) {
			return def;
		}
		s = s.trim().toLowerCase();
		return s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1");
	}

	/**
	 * Replaces {0}, {1}, ... with the arguments. Quotes in the pattern stay as they are, so
	 * "'{0}'" gives the argument in quotes.
	 */
	public static String formatMessage(String pattern, boolean literalQuotes, Object[] args) {
		String result = pattern;
		for (int i = 0; args != null && i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}

	/**
	 * The message of an exception, or its class name when it has none.
	 */
	public static String errorMessage(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	/**
	 * Puts the namespace prefix of fullName (such as "rss:") in front of name when name has none.
	 */
	public static String qualifyName(String name, String fullName) {
		int colon = fullName == null ? -1 : fullName.indexOf(':');
		if (colon < 0 || name.indexOf(':') >= 0) {
			return name;
		}
		return fullName.substring(0, colon + 1) + name;
	}
}
