package SolnoRo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regular expression that must match the whole text.
 */
public class RegexPattern {
	private final Pattern pattern;

	public RegexPattern(String regex) {
		this(regex, 0);
	}

	public RegexPattern(String regex, int flags) {
		pattern = Pattern.compile(regex, flags);
	}

	public boolean matches(String text) {
		return text != null && pattern.matcher(text).matches();
	}

	/**
	 * The matcher after a whole match, ready for group(n); it throws when the text does not match.
	 */
	public Matcher match(String text) {
		Matcher matcher = pattern.matcher(text);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("'" + text + "' does not match " + pattern);
		}
		return matcher;
	}
}
