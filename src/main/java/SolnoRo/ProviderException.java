package SolnoRo;

/**
 * An error of the provider, with a code such as "rsb:json_repsonse" or a numeric error code.
 */
public class ProviderException extends Exception {
	private final String code;

	public ProviderException(String message) {
		this(null, message);
	}

	public ProviderException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ProviderException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
