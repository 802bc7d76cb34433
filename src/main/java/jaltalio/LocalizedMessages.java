package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.component.l10n.messages.CommonMessages;
import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.component.l10n.messages.MessageResource;
import com.garravik.product.simmerge.l10n.messages.ComplexMessageKey;
import com.garravik.product.simmerge.l10n.messages.ComplexMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.l10n.messages.Messages;

import java.util.Locale;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;

/**
 * Utility class for  retrieving and formatting
 * descriptions for messages with localised versions.
 */
public class LocalizedMessages {

	/**
	 * Messages for lookups and expansions that fail are logged here, and callers get a fallback
	 * string instead of an exception.
	 */
	private final static Logger logger = Logger.getLogger(LocalizedMessages.class);

    private Locale locale;


    /** Resources */

    private final CommonMessages commonMessages;

    private final Messages messages;

    private final ComplexMessages complexMessages;

    private final MessageResolver commonResolver;

    private final MessageResolver messageResolver;

    private final MessageResolver complexResolver;


    /** Singleton instance */

    private static LocalizedMessages instance;

    /**
     * Lazily created and not synchronized, so two threads racing on the first call can each build
     * an instance.
     */
    public static LocalizedMessages getInstance() {
        if (instance == null) {
            instance = new LocalizedMessages();
        }
        return instance;
    }

    //
    //  Constructors
    //

    public LocalizedMessages() {
        this(getDefaultLocale());
    }

    /**
     * All three resources and their resolvers share the one locale given here and are not rebuilt
     * later.
     */
    public LocalizedMessages(Locale locale) {
        this.locale = locale;
        this.commonMessages = new CommonMessages(locale);
        this.messages = new Messages(locale);
        this.complexMessages = new ComplexMessages(locale);
        this.commonResolver = new MessageResolver(commonMessages);
        this.messageResolver = new MessageResolver(messages);
        this.complexResolver = new MessageResolver(complexMessages);
    }

    public static Locale getDefaultLocale() {
        return detectLocale();
    }

    /**
     * An unknown or missing preference value falls back to Autodetect, which means the JVM default
     * locale.
     */
    private static Locale detectLocale() {
        // Consult the preferences.
        SimDiffPreferences prefs = SimDiffPreferences.getInstance();
        String name = (String) prefs.localeOption.getValue();
        LanguageSetting setting = LanguageSetting.fromNameOrAutodetect(name);
        return setting.toLocale();
    }

    /**
     * Lookup the description of an enum item.
     *
     * @param key The enum item whose description to lookup from
     *            the respective resource bundle
     * @return    A String
     * @throws RuntimeException If the resource is for an unrecognised enum class.
     */
    public String lookupMessage(Enum key) {
    	MessageResource resource;
        // Uses getClass, so an enum constant with its own body has a subclass here and is
        // rejected.
        Class c = key.getClass();

        if (c.equals(ComponentMessages.class) || c.equals(CommonMessageKey.class)
                || c.equals(ComponentMessageKey.class)) {
        	resource = commonMessages;
        } else if (c.equals(MessageKey.class)) {
        	resource = messages;
        } else if (c.equals(ComplexMessageKey.class)) {
        	resource = complexMessages;
        } else {
            throw new RuntimeException("Enum resource not found: " + c);
        }

        try {
            return resource.getMessage(key);
        }
        catch (MissingResourceException e) {
            logger.error("Failed to locate message for LN key " + key.name(), e);
            // When no text is found, the key's enum name is returned so the caller still gets
            // something to show.
            return key.name();
        }
    }

    /** Convenience static version of {@link #lookupMessage(Enum)} */
    public static String getMessage(Enum key) {
        return getInstance().lookupMessage(key);
    }

    /** Same as {@link #formatMessage2(Enum, Object...)}: the text with its arguments filled in. */
    public static String getMessage(Enum key, Object... args) {
        return formatMessage2(key, args);
    }

    /** Same as {@link #getMessage(Enum)}. */
    public static String text(Enum key) {
        return getMessage(key);
    }

    /** Same as {@link #formatMessage2(Enum, Object...)}. */
    public static String format(Enum key, Object... args) {
        return formatMessage2(key, args);
    }

    /** Same as {@link #lookupMessage(Enum)}, in this instance's locale. */
    public String get(Enum key) {
        return lookupMessage(key);
    }

    /**
     * Lookup and parse the description of an enum item.
     *
     * @param key The enum item whose description to lookup from
     *            the respective resource bundle to parse and
     *            expand with the provided arguments
     * @param args Arguments visible by the message
     * @return    A String
     * @throws RuntimeException If the resource is for an unrecognised enum class.
     */
    public String formatMessage(Enum key, Object... args) {
        MessageResolver r;
        // Uses getDeclaringClass, unlike lookupMessage, so constants with bodies are still
        // matched.
        Class c = key.getDeclaringClass();

        if (ComponentMessages.class.equals(c) || CommonMessageKey.class.equals(c)
                || ComponentMessageKey.class.equals(c)) {
            r = commonResolver;
        } else if (MessageKey.class.equals(c)) {
            r = messageResolver;
        } else if (ComplexMessageKey.class.equals(c)) {
            r = complexResolver;
        } else {
            throw new RuntimeException("Enum resource not found: " + c);
        }

        // Each argument is turned into text with String.valueOf, so a null argument becomes the
        // text "null".
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            a[i] = String.valueOf(args[i]);
        }

        try {
            return r.expand(key.name(), a);
        }
        catch (MacroException e) {
            logger.error("Failed to construct message for LN key " + key.name(), e);
            // Every failed expansion falls back to the plain unexpanded message, and then to the
            // key name.
            return lookupMessage(key);
        }
        catch (ParseException2 e) {
            logger.error("Failed to parse message for LN key " + key.name(), e);
            return lookupMessage(key);
        }
        catch (MissingResourceException e) {
            logger.error("Failed to locate message for LN key " + key.name(), e);
            return lookupMessage(key);
        }
    }

    /** Convenience static version of {@link #formatMessage(Enum, Object...)} */
    public static String formatMessage2(Enum key, Object... args) {
        return getInstance().formatMessage(key, args);
    }

    /** @return The current locale. */
    public Locale getLocale() {
        return locale;
    }
}
