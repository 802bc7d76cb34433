package com.garravik.component.l10n.messages;

/**
 * Keys of component texts, held in the {@link CommonMessages} bundle.
 */
public enum ComponentMessageKey {
    /**
     * This name must be present as a key in the CommonMessages bundle.
     */
    close_tab
}
