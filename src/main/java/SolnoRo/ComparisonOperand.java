package SolnoRo;

/**
 * One side of a comparison: a column's property, or a literal value.
 */
public class ComparisonOperand {
	private final PropertyInfo property;
	public String value;

	public ComparisonOperand(PropertyInfo property, String value) {
		this.property = property;
		this.value = value;
	}

	public PropertyInfo getProperty() {
		return property;
	}
}
