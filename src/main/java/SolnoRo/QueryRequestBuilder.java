package SolnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Collects the conditions of a query that the service can take, and builds the request URL.
 */
public abstract class QueryRequestBuilder {
	/** Keyed by lower-case name. */
	protected Hashtable<String, FilterValue> filters = new Hashtable<String, FilterValue>();
	protected List<PushdownIssue> pushdownIssues = new ArrayList<PushdownIssue>();
	/** The continuation of a listing; "0" is the first page. */
	protected String pageToken = "0";

	/**
	 * Hands a comparison whose left side is a filterable property to addFilter; true when the
	 * service takes it.
	 */
	public boolean addCondition(ComparisonOperator operator, ComparisonOperand left, ComparisonOperand right, boolean leftIsProperty, Expression expression) throws ProviderException {
		if (!leftIsProperty || left.getProperty() == null || !SettingsUtil.parseBoolean(left.getProperty().getAttribute("other:filterable"), false)) {
			return false;
		}
		return addFilter(operator, left, right, leftIsProperty);
	}

	public abstract boolean addFilter(ComparisonOperator operator, ComparisonOperand left, ComparisonOperand right, boolean leftIsProperty) throws ProviderException;

	public abstract String buildUrl() throws ProviderException;

	public void setPageToken(String pageToken) {
		this.pageToken = pageToken;
	}
}
