/*
 * Auditing preference page with the workflow section above the tags section. Applying settings
 * saves the tag store first and then the general preferences.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;
import java.util.Collection;

/**
 * Preference page for auditing. Contains the {@link AuditingWorkflowPanel}
 * and {@link AuditingTagsPanel} sections.
 */
public class AuditingPreferencesPanel extends PreferencePanel {

    /**
     * Both fields are set in createSections, which the superclass constructor calls. They have no
     * initializers, so those values survive this class's own field initialization.
     */
    private AuditingTagsPanel tagsSection;
    private AuditingWorkflowPanel settingsSection;

    public AuditingPreferencesPanel(Window window) {
        super(window, LocalizedMessages.getMessage(MessageKey.auditing_preferences_title));
    }

    @Override
    protected PreferencesGroup[] createSections() {
        tagsSection = new AuditingTagsPanel();
        settingsSection = new AuditingWorkflowPanel();
        return new PreferencesGroup[] { settingsSection, tagsSection };
    }

    @Override
    protected void applySettings() {
        TagStore.getInstance().save();
        SimDiffPreferences.getInstance().save();
    }

    /**
     * Forwards the tags to the tags section, which exists once construction has finished.
     */
    public void setTags(Collection tags) {
        tagsSection.setTags(tags);
    }
}
