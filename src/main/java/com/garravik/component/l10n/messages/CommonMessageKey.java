package com.garravik.component.l10n.messages;

/**
 * Keys of common action texts, held in the {@link CommonMessages} bundle.
 */
public enum CommonMessageKey {
    /**
     * Each constant name is the property key, so renaming a constant means renaming its key in the
     * bundle.
     */
    collapse_all,
    expand_all,
    error_title
}
