/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.userreport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * The UAB logger: writes each message to stdout and to the user report's log files, and counts the
 * messages per level.
 */
public class UABLogger {

	private static final Map<String, UABLogger> LOGGERS = new ConcurrentHashMap<String, UABLogger>();

	private static final Map<Level, Integer> COUNTS = new ConcurrentHashMap<Level, Integer>();

	private final String name;

	private UABLogger(String name) {
		this.name = name;
	}

	/**
	 * @param name the logger name
	 * @return the logger of that name
	 */
	public static UABLogger getLogger(String name) {
		return LOGGERS.computeIfAbsent(name, UABLogger::new);
	}

	/**
	 * Logs a message.
	 *
	 * @param level its level
	 * @param message the message
	 * @param kind its kind
	 */
	public void log(Level level, String message, UserReportGenerator.type kind) {
		COUNTS.merge(level, 1, Integer::sum);
		String line = "[" + this.name + "] " + level.getName() + " " + kind + ": " + message;
		System.out.println(line);
		UserReportGenerator.getInstance().write(line);
	}

	/**
	 * @param level a level
	 * @return the messages logged at that level since the counters were last reset
	 */
	public static int getMessageCount(Level level) {
		return COUNTS.getOrDefault(level, 0);
	}

	/**
	 * Sets every message count back to zero.
	 */
	public static void resetCounters() {
		COUNTS.clear();
	}
}
