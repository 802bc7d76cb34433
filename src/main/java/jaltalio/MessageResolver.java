package jaltalio;

import com.garravik.component.l10n.messages.MessageResource;

/**
 * Macro expander that looks up macro names in a message resource.
 */
class MessageResolver extends MacroExpander {

    private final MessageResource messages;

    public MessageResolver(MessageResource r) {
        this.messages = r;
    }

    @Override
	protected String lookupMacro(String name) {
        if (name == null) {
            throw new NullPointerException("key cannot be null");
        }
        return messages.getString(name);
    }

}
