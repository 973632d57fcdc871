package SolnoRo;

import java.net.http.HttpHeaders;

/**
 * The store's answer to a StorageRequest.
 */
public class StorageResponse {
	int status;
	HttpHeaders headers;
	byte[] body;

	String header(String name) {
		return headers.firstValue(name).orElse(null);
	}
}
