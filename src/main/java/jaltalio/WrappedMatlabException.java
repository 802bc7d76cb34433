package jaltalio;

/**
 * Wraps an {@link EvalException}, copying its command, output and error message.
 */
@SuppressWarnings("serial")
public class WrappedMatlabException extends EvalException {

    /**
     * Copies command, output and message, but does not keep the original exception as the cause.
     */
    public WrappedMatlabException(EvalException ee) {
        super(ee.getCommand(), ee.getOutput(), ee.getErrorMessage());
    }
}
