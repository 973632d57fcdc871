/*
 * Callback interface extending BaseListener with error, warning, debug, trace, info, event and
 * message logging, plus record, block, flag, level and reset notifications.
 */
package SolnoRo;

public interface ProtocolListener extends BaseListener {
	void logError(int i, String message);

	void logWarning(String source, int i, String message);

	void logDebug(String source, String message);

	void writeRecord(String type, String category, String name, String value, String parent, boolean options);

	void setFlags(String type, boolean[] order);

	void logEvent(int i, String type, String emsg);

	void setLevel(int limit);

	void writeBlock(int blockType, long blockSize, int count, byte[] data);

	void reset(int flags);

	void logTrace(String type, int typeCode, String x);

	void logInfo(int level, String message);

	void logMessage(int level, String startDate);
}
