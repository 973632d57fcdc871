package SolnoRo;

/**
 * A message made from a {0} pattern and its arguments, with an optional error code.
 */
public class MessageBuilder {
	final String message;
	int errorCode;

	private MessageBuilder(String message) {
		this.message = message;
	}

	public static MessageBuilder format(String pattern, Object... args) {
		return new MessageBuilder(SettingsUtil.formatMessage(pattern, true, args));
	}

	public MessageBuilder withErrorCode(int errorCode) {
		this.errorCode = errorCode;
		return this;
	}

	public MessageBuilder build() {
		return this;
	}
}
