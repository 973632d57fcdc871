package SolnoRo;

/**
 * A config call that cannot be done; the numeric code (such as 202) is the exception's code.
 */
public class ConfigException extends ProviderException {
	public ConfigException(int code, String message) {
		super(String.valueOf(code), message);
	}
}
