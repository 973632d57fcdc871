package SolnoRo;

/**
 * An exception as text for an error message.
 */
public class ExceptionFormatter {
	private ExceptionFormatter() {
	}

	public static String format(Throwable e) {
		return SettingsUtil.errorMessage(e);
	}
}
