/*
 * Collects timing, memory and per-model figures for a diff session and renders them as one text
 * report through toString, which joins jvmStats, modelStats, the memory strings and the time
 * tables. The constructor is private and only calls reset, which zeroes every time and count, sets
 * the memory strings to "not computed" and creates a fresh ModelStats for each model. The static
 * startTimer and stopTimer manage one shared Timer. When startTimer gets enable true and a
 * positive interval, it runs a MemoryLogTask at once and then repeats it every interval
 * milliseconds, and stopTimer cancels it.
 */
package com.garravik.product.simmerge;

import com.garravik.module.util.TimeUtilities;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class Statistics {
    static final Logger logger = Logger.getLogger(Statistics.class);

	/**
	 * Static, so it holds across all instances; only startTimer assigns it, and it is set even
	 * when the interval is rejected and no timer starts.
	 */
	private static boolean enabled = false;

	/**
	 * Durations printed through TimeUtilities.formatDuration; reset sets each to 0.
	 */
	private long loadTime;
	private long saveReportTime;
	private long saveHModelsTime;
	private long slDiffTime;
	private long sfDiffTime;
	private long totalDiffTime;
	private long propDiffTime;
	private long configDiffTime;
	private long totalTime;

    private ModelStats firstModelStats;
    private ModelStats secondModelStats;

    /**
     * Each HW, GW and NW pair becomes one row of the Simulink or Stateflow table in toString: the
     * count in the A# column and the time in the time column.
     */
    private long simulinkHwCount;
    private long simulinkHwTime;

    private long simulinkGwCount;
    private long simulinkGwTime;

    private long simulinkNwCount;
    private long simulinkNwTime;

    private long stateflowHwCount;
    private long stateflowHwTime;

    private long stateflowGwCount;
    private long stateflowGwTime;

    private long stateflowNwCount;
    private long stateflowNwTime;

    /**
     * Kept as ready-made text and printed as they are; until something assigns them they read "not
     * computed".
     */
    private String memoryAfterModel1;
	private String memoryAfterModel2;
	private String memoryAfterDiff;

	/**
	 * Shared by every instance and set only when startTimer schedules a task; stays null if no
	 * task was ever scheduled.
	 */
	private static Timer timer;

	
	private Statistics() {
		reset();
	}

	public void reset() {
		saveHModelsTime = 0;
		saveReportTime = 0;
		loadTime = 0;
		totalDiffTime = 0;
		sfDiffTime = 0;
		slDiffTime = 0;
		configDiffTime = 0;
		propDiffTime = 0;
		totalTime = 0;

		memoryAfterModel1 = "not computed";
		memoryAfterModel2 = "not computed";
		memoryAfterDiff = "not computed";

		simulinkHwTime = 0; simulinkHwCount = 0;
		simulinkGwTime = 0; simulinkGwCount = 0;
		simulinkNwTime = 0; simulinkNwCount = 0;

		stateflowHwCount = 0; stateflowHwTime = 0;
		stateflowGwCount = 0; stateflowGwTime = 0;
		stateflowNwCount = 0; stateflowNwTime = 0;

		// Fresh objects on each reset, so counts from an earlier session are dropped; each
		// receives this instance as its owner.
		firstModelStats  = new ModelStats(this);
		secondModelStats = new ModelStats(this);
	}




	/**
	 * Example: startTimer(true, "500") logs at time 0 and then every 500 ms; startTimer(true,
	 * "0"), "abc" or null gets -1 back from parseInterval and schedules nothing. Because the Timer
	 * thread is not a daemon, it keeps the JVM alive until stopTimer cancels it.
	 */
	public static void startTimer(boolean enable, String interval) {
		enabled = enable;
		
		long intervalMs = parseInterval(interval);
		if (enable && (intervalMs != -1)) {
			timer = new Timer(false); // do not start daemon thread
			TimerTask task = new MemoryLogTask();

			// schedule from now (i.e. at 0 ms java does not wait) and
			// execute task every interval milliseconds
			timer.schedule(task, 0, intervalMs);
		}
	}

	/**
	 * Parses the number of milliseconds in string.
	 * @return Interval in milliseconds, -1 if string malformed or not positive
	 */
	private static long parseInterval(String s) {

		// Example: "250" gives 250, while "-5", "0", "1.5" or a value beyond int range all give
		// -1.
		try {
			int i = Integer.parseInt(s);

		    return (i > 0) ? i : -1;
		} catch (NullPointerException e) {
			return -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Does nothing if no timer was ever started; the reference is not cleared after cancel, and
	 * cancelling a Timer again has no further effect.
	 */
	public static void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public String toString() {
		// Sections in order: JVM, both models, memory, the Simulink and Stateflow tables, load,
		// diff and save times, then the overall total.
		StringBuffer bufr = new StringBuffer();

		bufr.append("\n");
		bufr.append("\n");
		bufr.append("*************************** Statistics*************************\n");
		bufr.append("\n");
		bufr.append(jvmStats());
		bufr.append("\n");
		bufr.append(modelStats());
		bufr.append("\n");
		bufr.append("Memory stats (used/total in bytes)\n");
		bufr.append("------------\n");
		bufr.append(" After loading model 1:\t" + memoryAfterModel1 + "\n");
		bufr.append(" After loading model 2:\t" + memoryAfterModel2 + "\n");
		bufr.append(" After Diff:\t\t" + memoryAfterDiff + "\n");
		bufr.append("\n");
		bufr.append("Time stats\n");
		bufr.append("----------\n");

        bufr.append("\n");

        bufr.append("  Simulink\n");
        bufr.append("  --------\n");
        bufr.append("    WT\tA#\ttime\n");
        bufr.append("    HW\t" + simulinkHwCount + "\t" + formatTime(simulinkHwTime)+"\n");
        bufr.append("    GW\t" + simulinkGwCount + "\t" + formatTime(simulinkGwTime)+"\n");
        bufr.append("    NW\t" + simulinkNwCount + "\t" + formatTime(simulinkNwTime)+"\n");
        bufr.append("\n");

        bufr.append("  Stateflow\n");
        bufr.append("  --------\n");
        bufr.append("    WT\tA#\ttime\n");
        bufr.append("    HW\t" + stateflowHwCount + "\t" + formatTime(stateflowHwTime)+"\n");
        bufr.append("    GW\t" + stateflowGwCount + "\t" + formatTime(stateflowGwTime)+"\n");
        bufr.append("    NW\t" + stateflowNwCount + "\t" + formatTime(stateflowNwTime)+"\n");
        bufr.append("\n");

        bufr.append("  Load Models:\t" + formatTime(loadTime) + "\n");
        bufr.append("\n");
        bufr.append("  SL Diff:\t" + formatTime(slDiffTime)+"\n");
        bufr.append("  SF Diff:\t" + formatTime(sfDiffTime)+"\n");
        bufr.append("  Prop Diff:\t" + formatTime(propDiffTime)+"\n");
        bufr.append("  Config Diff:\t" + formatTime(configDiffTime)+"\n");
        bufr.append("  Total Diff:\t" + formatTime(totalDiffTime)+"\n");
        bufr.append("\n");
        bufr.append("  Save Report:\t" + formatTime(saveReportTime)+"\n");
        bufr.append("  Save HModels:\t" + formatTime(saveHModelsTime)+"\n");
		bufr.append("\n");
		bufr.append("  Total*:\t" + formatTime(totalTime) + "\n");
		bufr.append("\n");
		bufr.append("(*) total includes Model diff as well as user interaction and GUI update time.\n");
		bufr.append("**********************************************************************\n");

		return bufr.toString();
	}

	/**
	 * Reads the runtime and system properties at each call, so every report shows the values
	 * current when it is built.
	 */
	public String jvmStats() {
		StringBuffer bufr = new StringBuffer();

		bufr.append("JVM stats\n");
		bufr.append("---------\n");
		bufr.append(" Max memory JVM can allocate: " + Runtime.getRuntime().maxMemory() +"\n");
		bufr.append(" JVM vendor: " + System.getProperty("java.vendor") + "\n");
		bufr.append(" JVM vendor URL: " + System.getProperty("java.vendor.url") +"\n");
		bufr.append(" JVM version No: " + System.getProperty("java.version") +"\n");
		bufr.append("\n");

		return bufr.toString();
	}

	/**
	 * The text for each model comes from its ModelStats.toString.
	 */
	public String modelStats() {
		StringBuffer bufr = new StringBuffer();
		bufr.append("First Model stats\n");
		bufr.append("-----------------\n");
		bufr.append(firstModelStats.toString());
		bufr.append("\n");
		bufr.append("Second Model stats\n");
		bufr.append("------------------\n");
		bufr.append(secondModelStats.toString());

		return bufr.toString();
	}


	private String formatTime(long time) {
        return TimeUtilities.formatDuration(time);
    }
}
