package com.garravik.component.l10n.messages;

import java.util.MissingResourceException;

/**
 * A source of localized texts, looked up by key.
 */
public interface MessageResource {

    /**
     * The text of the key's name.
     *
     * @throws MissingResourceException if there is no such text
     */
    String getMessage(Enum key);

    /**
     * The text stored under name.
     *
     * @throws MissingResourceException if there is no such text
     */
    String getString(String name);
}
