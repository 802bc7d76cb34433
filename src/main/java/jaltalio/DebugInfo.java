/*
 * Builds a multi-line text from system properties, the Runtime memory figures and the active
 * thread count; it is static only, and the private constructor keeps it from being instantiated.
 */
package jaltalio;

/**
 * A short report on the running program for the debug log: Java, system and memory in use.
 */
public final class DebugInfo {
	private static final long MB = 1024L * 1024L;

	private DebugInfo() {
	}

	public static String report() {
		Runtime runtime = Runtime.getRuntime();
		// Used memory is the heap claimed so far minus its free part: 256 MB total and 56 MB free
		// give 200 MB.
		long used = runtime.totalMemory() - runtime.freeMemory();
		StringBuilder sb = new StringBuilder("Debug info:");
		sb.append("\n  Java: ").append(System.getProperty("java.version")).append(" (").append(System.getProperty("java.vendor")).append(')');
		sb.append("\n  System: ").append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version"))
				.append(" (").append(System.getProperty("os.arch")).append(')');
		// Integer division by MB truncates, so 1.9 MB shows as 1.
		sb.append("\n  Memory: ").append(used / MB).append(" MB used, ").append(runtime.totalMemory() / MB).append(" MB allocated, ")
				.append(runtime.maxMemory() / MB).append(" MB max");
		sb.append("\n  Threads: ").append(Thread.activeCount());
		return sb.toString();
	}
}
