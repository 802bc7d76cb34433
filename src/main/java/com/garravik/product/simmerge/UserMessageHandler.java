package com.garravik.product.simmerge;

import jaltalio.MessageListenerAdapter;

/**
 * Logs the UI messages to the user.
 *
 */
final class UserMessageHandler extends MessageListenerAdapter {

    /** The one and only instance of this type, ever. */
    static final UserMessageHandler INSTANCE = new UserMessageHandler();

    /**
	 * Constructs the one and only instance of this type.
	 */
    private UserMessageHandler() {
        // hidden constructor.
    }

    /* (non-Javadoc)
	 * @see jaltalio.MessageListenerAdapter#showError(java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
    @Override
    public boolean showError(String message, String title, String details, boolean english) {
        // The boolean passed to formatMessage marks support instructions; warnings and info always
        // pass false. Each handler returns true.
        SimMerge.log.info(formatMessage("Error", message, title, details, english));
        return true;
    }

    /* (non-Javadoc)
	 * @see jaltalio.MessageListenerAdapter#showWarning(java.lang.String, java.lang.String, java.lang.String)
	 */
    @Override
    public boolean showWarning(String message, String title, String details) {
        SimMerge.log.info(formatMessage("Warning", message, title, details, false));
        return true;
    }

    /* (non-Javadoc)
	 * @see jaltalio.MessageListenerAdapter#showInfo(java.lang.String, java.lang.String, java.lang.String)
	 */
    @Override
    public boolean showInfo(String message, String title, String details) {
        SimMerge.log.info(formatMessage("Info", message, title, details, false));
        return true;
    }

    /**
	 * Formats the message.
	 * 
	 * @param messageType  message type prefix
	 * @param message message to be formatted
	 * @param title title
	 * @param details details
	 * @param applicationSupport whether support instructions were included in the message
	 * @return formatted message
	 */
    private String formatMessage(String messageType, String message, String title, String details, boolean applicationSupport) {
        // messageType is the only required part. A null title, message or details is simply left
        // out.
        if (messageType == null)
            throw new NullPointerException("messageType cannot be null");
        final String eol = System.getProperty("line.separator");
        final String indent = "    ";
        // The output has a header line followed by indented Title, Message and Details lines,
        // joined with the platform line separator.
        StringBuilder builder = new StringBuilder(messageType).append(" message displayed to user");
        if (applicationSupport)
            builder.append(" [support instructions included]");
        if (title != null)
            builder.append(eol).append(indent).append("Title: ").append(title);
        if (message != null)
            builder.append(eol).append(indent).append("Message: ").append(message);
        if (details != null)
            builder.append(eol).append(indent).append("Details: ").append(details);
        return builder.toString();
    }
}
