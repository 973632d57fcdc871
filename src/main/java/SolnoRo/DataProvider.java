package SolnoRo;

/**
 * Supplies two pieces of data.
 */
public interface DataProvider {
	String getPrimaryData();

	String getSecondaryData();
}
