package SolnoRo;

public class PathUtils {
	/**
	 * Turns backslashes into slashes and drops the slashes at either end: "\a\b/" gives "a/b".
	 */
	public static String normalize(String path) {
		String normalized = path == null ? "" : path.replace('\\', '/');
		int start = 0;
		int end = normalized.length();
		while (start < end && normalized.charAt(start) == '/') {
			start++;
		}
		while (end > start && normalized.charAt(end - 1) == '/') {
			end--;
		}
		return normalized.substring(start, end);
	}
}
