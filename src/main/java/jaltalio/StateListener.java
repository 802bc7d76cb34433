package jaltalio;

/**
 * Callback used by ChangeNotifier for its two kinds of events.
 */
public interface StateListener {

    /**
     * The primary state of the callback object,
     * typically triggered by an action by a user.
     */
    public void onPrimaryEvent();

    /**
     * The secondary state of the callback object,
     * typically a programmatic state.
     */
    public void onSecondaryEvent();
}
