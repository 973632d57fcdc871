package SolnoRo;

import java.util.List;

/**
 * A forward-only cursor over property rows: 0 name, 3 default, 4 choices, 5 description,
 * 6 required, 7 applicable.
 */
public class PropertyDefinitions {
	private final List<String[]> rows;
	private int position = -1;

	PropertyDefinitions(List<String[]> rows) {
		this.rows = rows;
	}

	public boolean next() {
		return ++position < rows.size();
	}

	public String getString(int column) {
		return rows.get(position)[column];
	}

	public boolean isApplicable() {
		return SettingsUtil.parseBoolean(getString(7), false);
	}
}
