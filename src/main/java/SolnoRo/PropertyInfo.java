package SolnoRo;

import java.util.Map;

/**
 * A column, input or output of a script, with the attributes of its element (such as "xs:type"
 * or "other:filterable").
 */
public class PropertyInfo {
	private final String name;
	private final Map<String, String> attributes;

	public PropertyInfo(String name, Map<String, String> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	/**
	 * The attribute's value, or null when the element does not have it.
	 */
	public String getAttribute(String name) {
		return attributes.get(name);
	}
}
