package SolnoRo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;

/**
 * Connection strings and query strings.
 */
public class PropertyParser {
	/**
	 * Parses "A=b;C='x;y'" into lower-case keys and values; a value in single or double quotes may
	 * hold ';', and a doubled quote stands for one.
	 */
	public static Hashtable<String, String> parse(String connectionString) throws ProviderException {
		Hashtable<String, String> result = new Hashtable<String, String>();
		int i = 0;
		int length = connectionString.length();
		while (i < length) {
			int eq = connectionString.indexOf('=', i);
			int semi = connectionString.indexOf(';', i);
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				if (!connectionString.substring(i, semi < 0 ? length : semi).trim().isEmpty()) {
					throw new ProviderException("Invalid connection string near '" + connectionString.substring(i) + "'.");
				}
				i = semi < 0 ? length : semi + 1;
				continue;
			}
			String key = connectionString.substring(i, eq).trim().toLowerCase();
			i = eq + 1;
			while (i < length && connectionString.charAt(i) == ' ') {
				i++;
			}
			StringBuilder value = new StringBuilder();
			char quote = i < length ? connectionString.charAt(i) : 0;
			if (quote == '\'' || quote == '"') {
				i++;
				while (true) {
					if (i >= length) {
						throw new ProviderException("Unterminated quote in the value of '" + key + "'.");
					}
					char c = connectionString.charAt(i++);
					if (c == quote) {
						if (i < length && connectionString.charAt(i) == quote) {
							i++;
						} else {
							break;
						}
					}
					value.append(c);
				}
				semi = connectionString.indexOf(';', i);
				i = semi < 0 ? length : semi + 1;
			} else {
				semi = connectionString.indexOf(';', i);
				value.append(connectionString, i, semi < 0 ? length : semi);
				i = semi < 0 ? length : semi + 1;
			}
			result.put(key, value.toString());
		}
		return result;
	}

	/**
	 * True when the comma-separated list names the operator; an empty list allows every operator.
	 */
	public static boolean supportsOperator(String supportedOperators, ComparisonOperator operator) {
		if (SettingsUtil.isNullOrEmpty(supportedOperators)) {
			return true;
		}
		for (String supported : supportedOperators.split(",")) {
			if (supported.trim().equalsIgnoreCase(operator.getSymbol())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Joins the parameters as "name=value" pairs with '&', after a '?' when questionMark is set.
	 * With encode, names and values are URL-encoded; with skipDefaults, a parameter whose value is
	 * null or its default is left out.
	 */
	public static String buildQueryString(List<QueryParameter> parameters, boolean questionMark, boolean encode, boolean skipDefaults) {
		StringBuilder query = new StringBuilder();
		for (QueryParameter parameter : parameters) {
			String value = parameter.getValue();
			if (skipDefaults && (value == null || value.equals(parameter.getDefaultValue()))) {
				continue;
			}
			query.append(query.length() == 0 ? (questionMark ? "?" : "") : "&");
			query.append(encode ? encode(parameter.getName()) : parameter.getName()).append('=');
			query.append(encode ? encode(value) : value);
		}
		return query.toString();
	}

	static String encode(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
