/*
 * Maps the user's language preference to a Locale, with Autodetect meaning the JVM's default
 * locale.
 */
package jaltalio;

import java.util.Locale;

/**
 * Enum for the available language settings.
 */
public enum LanguageSetting {

    Autodetect,
    English, German, Japanese;

    public static LanguageSetting fromName(String name) {
        return Enum.valueOf(LanguageSetting.class, name);
    }

    /**
     * Names must match a constant exactly, so null, an unknown name or a differently cased one
     * such as german yields Autodetect instead of an exception.
     */
    public static LanguageSetting fromNameOrAutodetect(String name) {
        if (name != null) {
            try {
                return fromName(name);
            } catch (Exception ignore) {
            }
        }
        return Autodetect;
    }

    public Locale toLocale() {
        switch (this) {
            case English:
                return Locale.ENGLISH;
            case German:
                return Locale.GERMAN;
            case Japanese:
                return java.util.Locale.JAPANESE;
            default:
                return Locale.getDefault();
        }
    }

}
