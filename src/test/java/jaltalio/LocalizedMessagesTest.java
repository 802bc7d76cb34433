/*
 * Checks LocalizedMessages in English and Japanese: plain lookups, formatting with the caller's
 * arguments, complex messages whose arguments pick nested texts, and what comes back when a text
 * cannot be expanded or found. Each test reads from its own instance, and the fallback checks
 * compare against lookupMessage rather than fixed strings.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.ComplexMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Looks texts up and expands them through LocalizedMessages, as the program does.
 */
class LocalizedMessagesTest {

    /**
     * One English instance serves every test except the Japanese fallback test, which builds its
     * own.
     */
    private final LocalizedMessages en = new LocalizedMessages(Locale.ENGLISH);

    @Test
    void formatFillsInTheArgumentsOfTheCaller() {
        assertEquals("The options -compare and -merge cannot be used together.",
                en.formatMessage(MessageKey.simmerge_usage_exclusive_options, "compare", "merge"));
    }

    @Test
    void complexMessageExpandsItsArgumentsAsNestedKeys() {
        // "copying" and "block" are not inserted as given: each one selects a nested text that
        // fills a placeholder, so this expected string also depends on those nested texts.
        assertEquals("Error while copying the block",
                en.formatMessage(ComplexMessageKey.merge_action_error_msg, "copying", "block"));
        // The first two arguments select nested texts, and the third, "busy", appears unchanged
        // after the colon as the cause.
        assertEquals("Error while updating the parameters of the Stateflow object: busy",
                en.formatMessage(ComplexMessageKey.merge_action_error_msg_plus_cause, "updating_params", "sf_object", "busy"));
    }

    /**
     * Both cases compare formatMessage with lookupMessage of the same key, so they pin the
     * fallback without fixing the English wording.
     */
    @Test
    void failedExpansionFallsBackToTheRawText() {
        // no nested text merge_action.flying
        assertEquals(en.lookupMessage(ComplexMessageKey.merge_action_error_msg),
                en.formatMessage(ComplexMessageKey.merge_action_error_msg, "flying", "block"));
        // fewer arguments than placeholders
        assertEquals(en.lookupMessage(MessageKey.about_dlg_version), en.formatMessage(MessageKey.about_dlg_version));
    }

    @Test
    void everyKeyEnumIsRoutedToABundleWithAllItsTexts() {
        // The five enums together cover both the product and the component key sets, so a constant
        // added without a text fails, and the enum and constant name serve as the assertion
        // message.
        List<Class<? extends Enum<?>>> enums = Arrays.asList(MessageKey.class, ComponentMessages.class,
                CommonMessageKey.class, ComponentMessageKey.class, ComplexMessageKey.class);
        for (Class<? extends Enum<?>> c : enums) {
            for (Enum<?> key : c.getEnumConstants()) {
                // a missing text comes back as the key's name
                assertNotEquals(key.name(), en.lookupMessage(key), c.getSimpleName() + "." + key.name());
            }
        }
    }

    @Test
    void otherLanguagesFallBackToEnglish() {
        // Simulink's library window title prefix, matched in both languages
        LocalizedMessages ja = new LocalizedMessages(Locale.JAPANESE);
        // A product key and a component key both come back in English, so the fallback holds for
        // both bundle families.
        assertEquals("Library: ", ja.lookupMessage(MessageKey.library_colon_space));
        assertEquals("Expand All", ja.lookupMessage(CommonMessageKey.expand_all));
    }
}
