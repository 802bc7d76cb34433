package jaltalio;

/**
 * Decides which of the windows whose title fits a Simulink element are tried first: those of a
 * Simulink model window class. The others are kept as fallback.
 */
final class WindowPreferenceRules {

    static final WindowPreferenceRules instance = new WindowPreferenceRules();

    private final WindowMatcher preferred = new AnyOfMatcher(WindowClasses.modelFrameClass,
            WindowClasses.modelWindowClass);

    private WindowPreferenceRules() {
    }

    /**
     * Either model class counts. A window matching neither is not dropped, only ranked after the
     * others.
     */
    boolean isPreferred(WindowInfo window) {
        return preferred.matches(window);
    }
}
