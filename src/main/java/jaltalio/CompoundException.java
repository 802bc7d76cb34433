package jaltalio;

import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * An exception class that holds another exception or a list of exceptions
 * together
 */
public class CompoundException extends Exception {
	/**
	 * Causes are kept apart from Throwable's single cause and show up only in the message text.
	 */
	private final List<Throwable> causes = new ArrayList<>();

	/**
	 * Add a component cause to this compound exception
	 *
	 * @param cause the exception to add
	 * @return self
	 */
	public CompoundException addCause(Throwable cause) {
		this.causes.add(cause);
		return this;
	}

	/**
	 * @return Component exceptions (causes)
	 */
	public List<Throwable> getCauses() {
		return Collections.unmodifiableList(this.causes);
	}

	@Override
	public String getMessage() {
		return formatMessage(() -> super.getMessage(),
				(cause) -> cause.getMessage());
	}

	@Override
	public String getLocalizedMessage() {
		return formatMessage(() -> super.getLocalizedMessage(),
				(cause) -> cause.getLocalizedMessage());
	}

	/**
	 * @return the own message formatted with the number of causes, followed
	 *         by one line per cause
	 */
	private String formatMessage(Supplier<String> rawParentMessage,
			Function<Throwable,String> causeMessage
	) {
		String message = rawParentMessage.get();
		if( message == null ) {
			// A null message becomes empty, so the output starts directly with the cause lines.
			message = "";
		} else if( !message.isEmpty() ){
			try {
				// The own message may hold a "{0}" placeholder that receives the cause count, e.g.
				// "{0} errors" with 3 causes gives "3 errors".
				message = MessageFormat.format(message, this.causes.size());
			} catch( IllegalArgumentException e ) {
				// format could not be interpreted, leave message unchanged
			}
		}

		StringBuilder builder = new StringBuilder(message);
		for( Throwable cause : this.causes ) {
			String causeName = cause.getClass().getName();
			String causeMsg = causeMessage.apply(cause);
			builder.append("\n  [");
			builder.append(causeName);
			builder.append("] ");
			// A cause with a null message is appended as "null".
			builder.append(causeMsg);
		}

		return builder.toString();
	}
}
