/*
 * Delivers user-facing messages to listeners held in one static set shared across the class. The
 * static error, warning and info overloads pass null for an absent detail or hint, and error
 * defaults blocking to true. Each message goes to every listener in registration order. An
 * instance bundles the same fields, so a message can be built with create and delivered later with
 * show.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class UserMessage {
	/**
	 * LinkedHashSet keeps registration order for delivery and ignores a listener added twice;
	 * addListener then returns false.
	 */
	private static final LinkedHashSet<MessageListener> listeners = 
			new LinkedHashSet<>();

	public MessageLevel level = null;
	public String message = null;
	public String detail = null;
	public String hint = null;
	public boolean blocking = true;

	public static boolean addListener(MessageListener listener) {
		return listeners.add(listener);
	}
	
	public static boolean removeListener(Object listener) {
		return listeners.remove(listener);
	}
	
	@SuppressWarnings("unchecked")
	public static List<MessageListener> getListeners() {
		return new ArrayList<MessageListener>(listeners);
	}
	
	
	public static void errorEmpty() {
		error(null, null, null, true);
	}
	
	public static void error(String message) {
		error(message, null, null, true);
	}
	
	public static void error(String message, String detail) {
		error(message, detail, null, true);
	}
	
	public static void error(String message, String detail, String hint) {
		error(message, detail, hint, true);
	}
	
	public static void error(String message, String detail, String hint, boolean blocking) {
		// Listener return values are ignored; every listener is called whatever earlier ones
		// return.
		for( MessageListener listener : listeners )
			listener.showError(message, detail, hint, blocking);
	}
	
	public static void warning(String message) {
		warning(message, null, null);
	}
	
	public static void warning(String message, String detail) {
		warning(message, detail, null);
	}
	
	public static void warning(String message, String detail, String hint) {
		for( MessageListener listener : listeners )
			listener.showWarning(message, detail, hint);
	}
	
	public static void info(String message) {
		info(message, null, null);
	}
	
	public static void info(String message, String detail) {
		info(message, detail, null);
	}
	
	public static void info(String message, String detail, String hint) {
		for( MessageListener listener : listeners )
			listener.showInfo(message, detail, hint);
	}
	
	
	public static UserMessage create(MessageLevel level,
			String message) {
		return create(level, message, null, null, true);
	}
	
	public static UserMessage create(MessageLevel level,
			String message, String detail) {
		return create(level, message, detail, null, true);
	}
	
	/**
	 * The shorter create overloads pass a null hint and blocking true.
	 */
	public static UserMessage create(MessageLevel level,
			String message, String detail, String hint, boolean blocking) {
		UserMessage msg = new UserMessage();
		msg.level = level;
		msg.message = message;
		msg.detail = detail;
		msg.hint = hint;
		msg.blocking = blocking;
		return msg;
	}
	
	public static void show(UserMessage msg) {
		if( msg == null )
			throw new NullPointerException("can't show null user message");
		
		MessageLevel level;
		// A message without a level is shown as INFO, so the switch below always gets a non-null
		// level.
		if( msg.level != null )
			level = msg.level;
		else
			level = MessageLevel.INFO;
		
		switch(level) {
		case ERROR:
			for( MessageListener listener : listeners )
				listener.showError(msg.message, msg.detail, msg.hint, msg.blocking);
			break;
			
		case WARNING:
			for( MessageListener listener : listeners )
				listener.showWarning(msg.message, msg.detail, msg.hint);
			break;
			
		case INFO:
			for( MessageListener listener : listeners )
				listener.showInfo(msg.message, msg.detail, msg.hint);
			break;
		}
	}
	

	/**
	 * Wraps the text in an HTML div of the given width and turns each newline into a break; "a\nb"
	 * at width 400 gives <html><div width="400"><p>a<br />b</p></div></html>.
	 */
	public static String toHtml(String plainText, int width) {
		StringBuilder html = new StringBuilder();
		
		html.append("<html><div width=\"");
		html.append(width);
		html.append("\"><p>");
		html.append( plainText.replaceAll("\\n", "<br />") );
		html.append("</p></div></html>");
		
		return html.toString();
	}
	
	public static String toHtml(String plainText) {
		// Uses a fixed width of 400.
		return toHtml(plainText, 400);
	}
}
