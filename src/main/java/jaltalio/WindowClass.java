package jaltalio;

/**
 * The window classes that the Stateflow windows are looked for in, built from the platform's
 * {@link WindowClasses}. They narrow a title search; a search falls back to the title alone.
 */
final class WindowClass {

    /** Stateflow chart editors and the MATLAB function editor. */
    static final WindowMatcher EDITOR = new AnyOfMatcher(WindowClasses.stateflowWindow,
            WindowClasses.modelWindowClass, WindowClasses.x11FrameClass);

    /** The Ports and Data Manager dialog. */
    static final WindowMatcher PORTS_AND_DATA = new AnyOfMatcher(WindowClasses.dialogWindowClass,
            WindowClasses.x11FrameClass);

    /** The Model Explorer frame. */
    static final WindowMatcher MODEL_EXPLORER = WindowClasses.x11FrameClass;

    /** The Stateflow machine window. */
    static final WindowMatcher MACHINE = new AnyOfMatcher(WindowClasses.stateflowWindow,
            WindowClasses.x11FrameClass);

    /**
     * Holds only shared matchers and is never instantiated. The matchers are built once when the
     * class loads, so every search reuses the same instances.
     */
    private WindowClass() {
    }
}
