/*
 * Records the outcome of one merge action: a status that starts as NONEXECUTED, plus an optional
 * timestamp, exception, detail text and comment.
 */
package jaltalio;

import java.util.Date;

import org.apache.log4j.Logger;

public class ExecutionResult
{
    public static final Logger LOGGER = Logger.getLogger(ExecutionResult.class);
    private ExecutionStatus status;
    private Date timestamp = null;
    private Exception exception;
    String detail;
    String comment;

    public ExecutionResult() {
        this.status = ExecutionStatus.NONEXECUTED;
    }

    public ExecutionStatus getStatus() {
        return this.status;
    }

    public void setStatus(ExecutionStatus status) {
        this.status = status;
    }

    public void setException(Exception exception) {
        this.exception = exception;
        // Each call also logs the exception at error level.
        LOGGER.error("Merge Action Exception", exception);
    }

    public Exception getException() {
        return this.exception;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns "" for an unset comment, where getRawComment returns null.
     */
    public String getCommentOrEmpty() {
        return this.comment == null?"":this.comment;
    }

    public String getRawComment() {
        return this.comment;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Adds a line to the detail text of the outcome.
     */
    public void addMessage(String message) {
        // Joins lines with a newline: adding "a" then "b" leaves "a\nb". The first message
        // replaces a null detail.
        this.detail = this.detail == null ? message : this.detail + "\n" + message;
    }

    /**
     * Adds a warning to the detail text; the caller sets the warning status.
     */
    public void addWarning(String warning) {
        addMessage(warning);
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSuccessful() {
        // Only OK and warning count as success; NONEXECUTED and error do not.
        return this.status == ExecutionStatus.EXECUTED_OK || this.status == ExecutionStatus.EXECUTED_WITH_WARN;
    }

    public void reset() {
        // Clears the run state but keeps the comment.
        this.status = ExecutionStatus.NONEXECUTED;
        this.timestamp = null;
        this.exception = null;
        this.detail = null;
    }
}
