package SolnoRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request to the store. A null body sends none.
 */
public class StorageRequest {
	String method = "GET";
	String url;
	final Map<String, String> headers = new LinkedHashMap<>();
	byte[] body;
}
