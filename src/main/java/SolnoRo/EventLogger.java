package SolnoRo;

import java.io.PrintStream;
import java.util.function.Supplier;

/**
 * Writes log lines whose level is at most the verbosity; the message is built only then.
 */
public class EventLogger {
	private final int verbosity;
	private final PrintStream out;

	public EventLogger(int verbosity, PrintStream out) {
		this.verbosity = verbosity;
		this.out = out;
	}

	public void log(int level, LogCategory category, Supplier<String> message) {
		if (level <= verbosity) {
			out.println("[" + level + "] " + category + ": " + message.get());
		}
	}
}
