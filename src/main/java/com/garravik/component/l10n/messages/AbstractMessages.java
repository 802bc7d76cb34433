package com.garravik.component.l10n.messages;

import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Texts of one key enum for one locale, read from the .properties bundle named by
 * {@link #getBundleName()}. A locale without its own file falls back to the base (English) file.
 * Declared keys without a text, and texts without a declared key, are logged when the bundle is
 * read.
 */
public abstract class AbstractMessages implements MessageResource {

    private static final Logger logger = Logger.getLogger(AbstractMessages.class);

    private final Locale locale;

    /** Null when the bundle could not be found; every lookup then fails. */
    private final ResourceBundle bundle;

    protected AbstractMessages(Locale locale) {
        this.locale = locale;
        ResourceBundle b = null;
        try {
            // The no-fallback control skips the JVM default locale, so a locale without its own
            // file resolves to the base file and never to the default locale's file. Only
            // .properties files are read, not class bundles.
            b = ResourceBundle.getBundle(getBundleName(), locale, getClass().getClassLoader(),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        } catch (MissingResourceException e) {
            logger.error("Message bundle not found: " + getBundleName(), e);
        }
        this.bundle = b;
        if (b != null) {
            // getBundleName and getDeclaredKeys run from this constructor, before a subclass's own
            // fields are set, so overrides must not depend on those fields.
            checkKeys();
        }
    }

    /** Base name of the bundle, such as the class's canonical name. */
    public abstract String getBundleName();

    /** Names of the keys this bundle must hold. */
    protected abstract Set getDeclaredKeys();

    /** Names of the keys the bundle holds. */
    protected Set<String> getKeys() {
        return (bundle == null) ? new HashSet<String>() : new HashSet<String>(bundle.keySet());
    }

    private void checkKeys() {
        Set declared = getDeclaredKeys();
        Set present = getKeys();
        Set missing = new HashSet(declared);
        missing.removeAll(present);
        // getKeys returns a fresh copy, so the bundle is unchanged; present now holds only the
        // undeclared keys.
        present.removeAll(declared);
        if (!missing.isEmpty()) {
            logger.warn(getBundleName() + " (" + locale + ") has no text for " + missing);
        }
        if (!present.isEmpty()) {
            logger.debug(getBundleName() + " (" + locale + ") has texts for undeclared keys " + present);
        }
    }

    @Override
    public String getMessage(Enum key) {
        return getString(key.name());
    }

    @Override
    public String getString(String name) {
        if (bundle == null) {
            throw new MissingResourceException("No bundle " + getBundleName(), getBundleName(), name);
        }
        // A key that is absent from the locale file is looked up in its parent, the base file,
        // before MissingResourceException is thrown.
        return bundle.getString(name);
    }
}
