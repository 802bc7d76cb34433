package com.garravik.product.simmerge.l10n.messages;

/**
 * Keys of the messages built from other texts of their bundle ({@link ComplexMessages}): the
 * arguments name parts of the message, which the text expands as nested keys.
 */
public enum ComplexMessageKey {
    /**
     * Each constant names one message of the ComplexMessages bundle.
     */
    merge_action_error_msg,
    merge_action_error_msg_plus_cause,
    merge_action_exception_cause
}
