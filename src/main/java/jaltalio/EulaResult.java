package jaltalio;

/**
 * The user's answer in the {@link EulaDialog}.
 */
public enum EulaResult
{
    /**
     * DECLINE is also returned when the dialog window is simply closed.
     */
    ACCEPT, DECLINE
}
