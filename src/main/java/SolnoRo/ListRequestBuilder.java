/*
 * Builds a list request URL, either at account scope or within a path under basePath. Filters
 * accepted by addFilter go into the inherited filters table keyed by lower-case property name.
 * buildUrl turns them into query parameters along with the resource, timeout, recursive and
 * directory values and an optional continuation token. basePath must be set before buildUrl, and
 * so must recursive whenever no recursive filter exists outside account scope. In account scope,
 * WHERE conditions are reported as not pushed down and a name filter is rewritten into a prefix.
 */
package SolnoRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ListRequestBuilder extends QueryRequestBuilder {
	private boolean accountScope;
	private String basePath;
	private String subPath;
	private String recursive;
	private String directory;

	public ListRequestBuilder() {
		super();
		accountScope = false;
	}

	@Override
	public boolean addCondition(ComparisonOperator operator, ComparisonOperand left, ComparisonOperand right, boolean leftIsProperty, Expression expression) throws ProviderException {
		// In account scope, a condition the superclass accepted is still refused and recorded as a
		// NOT_SUPPORTED WHERE pushdown issue.
		boolean handled = super.addCondition(operator, left, right, leftIsProperty, expression);
		if (handled) {
			if (accountScope) {
				pushdownIssues.add(new PushdownIssue(PushdownReason.NOT_SUPPORTED, QueryClause.Where));
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean addFilter(ComparisonOperator operator, ComparisonOperand left, ComparisonOperand right,	boolean leftIsProperty) throws ProviderException {
		PropertyInfo property = left.getProperty();
		// A property without the filterable attribute counts as not filterable, and the filter is
		// declined.
		String filterable = property.getAttribute("other:filterable");
		if (!SettingsUtil.parseBoolean(filterable, false)) {
			return false;
		}
		String supportedOperators = property.getAttribute("other:supportedoperators");
		if (!PropertyParser.supportsOperator(supportedOperators, operator)) {
			return false;
		}
		String propertyName = property.getName().toLowerCase();
		String value = right.value;
		if (accountScope) {
			if (SettingsUtil.equalsIgnoreCase("name", propertyName) && (operator == ComparisonOperator.EQUAL || operator == ComparisonOperator.LIKE)) {
				// The name must fit this pattern, and group 1 is its leading literal part, so
				// 'logs%' becomes the prefix filter 'logs'. Names shorter than three characters,
				// or containing '--' anywhere, fail and the filter is refused.
				String containerRule = "^([$a-z0-9](?!.*--)[-a-z0-9]{1,61}[a-z0-9])((([\\[][-a-z0-9]*[\\^]{0,1}[-a-z0-9]{1,61}[\\]]){0,61}[_]*[%]{0,1})*)$";
				RegexPattern containerPattern = new RegexPattern(containerRule);
				if (!containerPattern.matches(value)) {
					return false;
				}
				value = containerPattern.match(value).group(1);
				propertyName = "prefix";
			}
		}
		// Keyed by name, so a second filter on the same property replaces the first.
		filters.put(propertyName, new FilterValue(propertyName, value, operator, property));
		return true;
	}

	@Override
	public String buildUrl() throws ProviderException {
		StringBuilder url = new StringBuilder(basePath);
		ArrayList<QueryParameter> parameters = new ArrayList<QueryParameter>();
		if (accountScope) {
			parameters.add(new QueryParameter("resource", "account"));
		} else {
			url.append(subPath);
			// A user-supplied recursive filter wins but is lower-cased; otherwise the setter's
			// value is used, which must then be non-null.
			if (!filters.containsKey("recursive")) {
				filters.put("recursive", new FilterValue("recursive", recursive.toLowerCase(), ComparisonOperator.EQUAL, null));				
			} else {
				FilterValue recursiveFilter = filters.get("recursive");
				recursiveFilter.setValue(recursiveFilter.getValue().toLowerCase());
			}
			if (!filters.containsKey("directory")) {
				if (!SettingsUtil.isNullOrEmpty(directory)) {
					filters.put("directory", new FilterValue("directory", directory, ComparisonOperator.EQUAL, null));
				}
			}
			parameters.add(new QueryParameter("resource", "filesystem"));
		}
		parameters.add(new QueryParameter("timeout", "901"));
		addFilters(parameters, filters);
		url.append(PropertyParser.buildQueryString(parameters, true, true, true));
		// A page token of "0", in any case, adds no continuation parameter.
		if (!SettingsUtil.equalsIgnoreCase(pageToken, "0")) {
			url.append("&continuation=").append(pageToken);
		}
		return url.toString();
	}

	private void addFilters(ArrayList<QueryParameter> parameters, Hashtable<String, FilterValue> filters) {
		// Hashtable enumeration order is unspecified, so filter parameters may come out in any
		// order.
		Enumeration<String> keys = filters.keys();
		while (keys.hasMoreElements()) {
			FilterValue filter = filters.get(keys.nextElement());
			parameters.add(new QueryParameter(filter.getName(), filter.getValue(), filter.getName(), ""));
		}
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public void setRecursive(String recursive) {
		this.recursive = recursive;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setAccountScope(boolean accountScope) {
		this.accountScope = accountScope;
	}
}
