/*
 * Supplies texts for the keys of three enums from one properties bundle; the inherited constructor
 * loads it for the locale and logs any key name collected here that has no text, and any text
 * without such a name.
 */
package com.garravik.component.l10n.messages;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The texts of {@link ComponentMessages}, {@link CommonMessageKey} and {@link ComponentMessageKey},
 * all held in one bundle.
 */
public class CommonMessages extends AbstractMessages {

    public CommonMessages(Locale locale) {
        super(locale);
    }

    /**
     * Runs inside the superclass constructor, before this class is set up, so it must not use
     * fields of this class.
     */
    @Override
    protected Set getDeclaredKeys() {
        Set set = new HashSet();
        for (Enum key : ComponentMessages.values()) {
            set.add(key.name());
        }
        for (Enum key : CommonMessageKey.values()) {
            set.add(key.name());
        }
        for (Enum key : ComponentMessageKey.values()) {
            set.add(key.name());
        }
        return set;
    }

    @Override
    public String getBundleName() {
        return CommonMessages.class.getCanonicalName();
    }
}
