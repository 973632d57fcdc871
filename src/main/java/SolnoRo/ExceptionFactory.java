package SolnoRo;

public class ExceptionFactory {
	/**
	 * The exception for a built message; its code is the message's error code, if any.
	 */
	public static ProviderException create(MessageBuilder message) {
		return new ProviderException(message.errorCode == 0 ? null : String.valueOf(message.errorCode), message.message);
	}
}
