/*
 * Holds a query-parameter name and value, with the operator and column the condition came from; of
 * these, only the value can change.
 */
package SolnoRo;

/**
 * A condition pushed to the service as a query parameter.
 */
public class FilterValue {
	private final String name;
	/**
	 * This field is not final, so setValue can replace it after the object is built.
	 */
	private String value;
	private final ComparisonOperator operator;
	private final PropertyInfo property;

	public FilterValue(String name, String value, ComparisonOperator operator, PropertyInfo property) {
		this.name = name;
		this.value = value;
		this.operator = operator;
		this.property = property;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
