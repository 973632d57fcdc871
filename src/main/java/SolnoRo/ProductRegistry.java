package SolnoRo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The products whose connection properties the driver knows. Each product's properties are read
 * from the tab-separated file SolnoRo/{product}.tsv beside this class.
 */
public class ProductRegistry {
	public static final String[] productNames = { "jdbc" };

	/**
	 * A fresh cursor over the product's properties, or null for an unknown product.
	 */
	public static PropertyDefinitions getDefinitions(String product) {
		InputStream in = ProductRegistry.class.getResourceAsStream(product + ".tsv");
		if (in == null) {
			return null;
		}
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			reader.readLine(); // the header names the columns
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty()) {
					rows.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Unable to read the properties of " + product, e);
		}
		return new PropertyDefinitions(rows);
	}
}
