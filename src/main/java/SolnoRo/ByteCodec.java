package SolnoRo;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes for responses.
 */
public class ByteCodec {
	private ByteCodec() {
	}

	/** The text in UTF-8. */
	public static byte[] encode(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** The low hex digits of the value (two per byte), as big-endian bytes. */
	public static byte[] toHexDigits(int value, int digits) {
		byte[] bytes = new byte[(digits + 1) / 2];
		for (int i = bytes.length - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}
}
