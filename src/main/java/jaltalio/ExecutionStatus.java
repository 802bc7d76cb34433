/*
 * Outcome states of a merge action, each carrying a code that ranks its severity from 0 for not
 * executed to 3 for error.
 */
package jaltalio;

import java.util.Arrays;
import java.util.Iterator;

public enum ExecutionStatus {
    NONEXECUTED(0), EXECUTED_OK(1), EXECUTED_WITH_WARN(2), EXECUTED_WITH_ERROR(3);

    public final int code;

    public static ExecutionStatus mostSevere(ExecutionStatus... statuses) {
        if(statuses.length <= 0) {
            throw new IllegalArgumentException("must provide at least one Status");
        } else {
            ExecutionStatus result = statuses[0];

            ExecutionStatus current;
            // Scans from index 1 and keeps whichever status has the higher code, so (OK, WARN, OK)
            // yields WARN.
            for(Iterator iterator = Arrays.asList(statuses).subList(1, statuses.length).iterator(); iterator.hasNext(); result = current.code > result.code?current:result) {
                current = (ExecutionStatus)iterator.next();
            }

            return result;
        }
    }

    private ExecutionStatus(int code) {
        this.code = code;
    }
}
