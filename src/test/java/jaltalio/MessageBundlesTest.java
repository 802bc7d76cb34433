/*
 * Tests the English resource bundles and MessageResolver's expansion on their own, without
 * LocalizedMessages. Messages, ComplexMessages and CommonMessages each hold one family of keys. A
 * MessageResolver wraps a single bundle and expands a key's text, given by its name, with the
 * arguments passed in. Where LocalizedMessages would return a fallback text, the resolver throws
 * instead.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.component.l10n.messages.CommonMessages;
import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.component.l10n.messages.MessageResource;
import com.garravik.product.simmerge.l10n.messages.ComplexMessageKey;
import com.garravik.product.simmerge.l10n.messages.ComplexMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.l10n.messages.Messages;

/**
 * The English bundles and their expansion by MessageResolver, the two parts LocalizedMessages
 * joins for every text it looks up or formats.
 */
class MessageBundlesTest {

    /**
     * Each test gets English bundles of its own; a key must be looked up in the bundle of its own
     * family, as the pairs in everyKeyHasAnEnglishText show.
     */
    private final Messages messages = new Messages(Locale.ENGLISH);

    private final ComplexMessages complex = new ComplexMessages(Locale.ENGLISH);

    private final CommonMessages common = new CommonMessages(Locale.ENGLISH);

    @Test
    void placeholdersTakeTheArgumentsOfTheCaller() throws Exception {
        assertEquals("The options -compare and -merge cannot be used together.",
                new MessageResolver(messages).expand(MessageKey.simmerge_usage_exclusive_options.name(), "compare", "merge"));
        // ComponentMessages keys live in the common bundle, so the resolver is built on common,
        // and "SimDiff" fills the title's one placeholder.
        assertEquals("About SimDiff", new MessageResolver(common).expand(ComponentMessages.about_dlg_title.name(), "SimDiff"));
    }

    @Test
    void complexMessagesExpandTheirArgumentsAsNestedKeys() throws Exception {
        // One resolver serves all three expansions, and the nested parts are looked up in the same
        // complex bundle.
        MessageResolver r = new MessageResolver(complex);
        assertEquals("Error while copying the block",
                r.expand(ComplexMessageKey.merge_action_error_msg.name(), "copying", "block"));
        // Three arguments for the longer message: two select nested parts, and the last is copied
        // in as the cause.
        assertEquals("Error while updating the parameters of the Stateflow object: busy",
                r.expand(ComplexMessageKey.merge_action_error_msg_plus_cause.name(), "updating_params", "sf_object", "busy"));
        // an unknown part is a missing key, which LocalizedMessages answers with the raw text
        assertThrows(MissingResourceException.class,
                () -> r.expand(ComplexMessageKey.merge_action_error_msg.name(), "flying", "block"));
        // so is a text with more placeholders than arguments
        assertThrows(MacroException.class, () -> new MessageResolver(messages).expand(MessageKey.about_dlg_version.name()));
    }

    @Test
    void everyKeyHasAnEnglishText() {
        // ComponentMessages, CommonMessageKey and ComponentMessageKey all share the common bundle,
        // so the same resource is checked against three key sets.
        assertAllKeys(messages, MessageKey.values());
        assertAllKeys(complex, ComplexMessageKey.values());
        assertAllKeys(common, ComponentMessages.values());
        assertAllKeys(common, CommonMessageKey.values());
        assertAllKeys(common, ComponentMessageKey.values());
    }

    /**
     * The return value is ignored. A missing text fails the test only through the exception
     * escaping, so the report names the key only as far as the exception message does.
     */
    private static void assertAllKeys(MessageResource resource, Enum<?>[] keys) {
        for (Enum<?> key : keys) {
            resource.getMessage(key); // throws MissingResourceException when there is none
        }
    }

    @Test
    void otherLanguagesFallBackToEnglish() {
        // Simulink's library window title prefix, matched in English and in Japanese
        assertEquals("Library: ", new Messages(Locale.JAPANESE).getMessage(MessageKey.library_colon_space));
        // German is checked here against the common bundle and Japanese against the product
        // bundle, and both come back in English.
        assertEquals("Expand All", new CommonMessages(Locale.GERMAN).getMessage(CommonMessageKey.expand_all));
    }
}
