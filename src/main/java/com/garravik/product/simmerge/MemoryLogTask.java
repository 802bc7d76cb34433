package com.garravik.product.simmerge;

import java.util.TimerTask;

/**
 * Timer task which logs memory usage.
 */
final class MemoryLogTask extends TimerTask {
    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run() {
        // Used memory is the heap currently claimed from the JVM minus its free part, so it never
        // exceeds the total logged beside it.
        Runtime runtime = Runtime.getRuntime();
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        Statistics.logger.info("Memory used: " + usedMemory + "/" + runtime.totalMemory());
    }
}
