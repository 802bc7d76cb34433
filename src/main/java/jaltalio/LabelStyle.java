package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Prefixes that a Simulink window title may start with, in English and Japanese.
 */
enum LabelStyle {
    /**
     * Model has an empty label, so plain model titles are matched too; the other four cover the
     * library prefix with and without a space, in English and Japanese.
     */
    Model(""), LibraryWithSpace(SimulinkWindowHandler.englishMessages.lookupMessage(MessageKey.library_colon_space)), LibraryNoSpace(SimulinkWindowHandler.englishMessages.lookupMessage(MessageKey.library_colon)), LibraryWithSpaceJP(SimulinkWindowHandler.japaneseMessages.lookupMessage(MessageKey.library_colon_space)), LibraryNoSpaceJP(SimulinkWindowHandler.japaneseMessages.lookupMessage(MessageKey.library_colon));

    final String label;

    private LabelStyle(String label) {
        this.label = label;
    }

}
