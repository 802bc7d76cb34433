package jaltalio;

/**
 * Localized texts for the model classes, in the program's language (see {@link LocalizedMessages}).
 */
public final class Localizer {

    private Localizer() {
    }

    public static String getString(Enum key) {
        // Uses the shared LocalizedMessages instance and its locale.
        return LocalizedMessages.getMessage(key);
    }
}
