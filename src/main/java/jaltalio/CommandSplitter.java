package jaltalio;

import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splitter for MATLAB commands that exceed a maximum length imposed on MATLAB commands passed via
 * native APIs on Linux.
 */
class CommandSplitter {

	/**
	 * Matcher for the single-quote character.
	 */
	private static final Pattern quotePattern = Pattern.compile("'", Pattern.LITERAL);

	/**
	 * The maximum number of characters per command.
	 */
	private final int maxLength;

	/**
	 * The maximum number of characters from a value from the command.
	 */
	private final int partLength;

	/**
	 * The name of the MATLAB variable being assigned to. May itself be the name of another
	 * variable, but eventually this variable should represent a string value.
	 */
	private final String variableName;

	/**
	 * Initializes a new instance.
	 * 
	 * @param maxLength
	 *            The maximum command length.
	 */
	CommandSplitter(int maxLength) {
		// Uses a fixed default for the name of the accumulator variable.
		this(maxLength, "ensoft_cmd");
	}

	/**
	 * Initializes a new instance.
	 * 
	 * @param maxLength
	 *            The maximum command length.
	 * @param variableName
	 *            The name of the MATLAB variable being assigned to - must be valid.
	 */
	CommandSplitter(int maxLength, String variableName) {

		// Initialize members
		this.maxLength = maxLength;
		this.variableName = variableName;

		// See how many characters for the overhead text for each part
		String overhead = MessageFormat.format("{0}=[{0},''{1}'']", variableName, "");

		// See how many characters for the part of the input
		int partLengthLimit = maxLength - overhead.length();
		// This can be zero or negative for tiny limits, which leaves no room for content.
		this.partLength = partLengthLimit;
	}

	/**
	 * Determines whether the specified command exceeds the limit.
	 * 
	 * @param command
	 *            The command to check - cannot be null.
	 * @return True if the command string length exceeds the limit, false otherwise.
	 */
	boolean exceedsLimit(String command) {
		// Compares characters, not encoded bytes.
		return command.length() > this.maxLength;
	}

	/**
	 * Splits the specified command into smaller commands if it exceeds the length limit.
	 * 
	 * @param command
	 *            The command to split - cannot be null.
	 * @return A list with one command, or a list with multiple commands.
	 */
	List<String> split(String command) {

		// No change if command is OK size
		if (!this.exceedsLimit(command)) {
			return Collections.singletonList(command);
		}

		/*
		 * The general idea is to break up the command string into a series of substrings, quote them
		 * for inclusion in a series of MATLAB commands that assemble the variable, and then evaluate
		 * the variable.
		 */
		List<String> parts = new ArrayList<>();
		int maxLength = this.partLength;

		// Create empty variable
		String first = MessageFormat.format("{0}=''''", this.variableName);
		// Starts the accumulator as an empty string so that every later part can append to it.
		parts.add(first);

		// Split input into substrings first
		int startIndex = 0;
		while (startIndex < command.length()) {

			// Get candidate end index
			int endIndex = startIndex + maxLength;

			// Adjust end index based on single quotes so we avoid breaking up escaped single quotes
			for (int i = startIndex; (i < endIndex) && (i < command.length()); ++i) {
				if (command.charAt(i) == '\'') {
					--endIndex;
				}
			}

			// Extract substring
			String substring = command.substring(startIndex, Math.min(endIndex, command.length()));
			String escaped = CommandSplitter.quotePattern.matcher(substring).replaceAll("''");
			// The guard catches budget overruns that the quote adjustment did not prevent.
			if (escaped.length() > maxLength) {
				throw new IllegalStateException("Escaped content length exceeds length limit");
			}
			String line = MessageFormat.format("{0}=[{0},''{1}'']", this.variableName, escaped);
			parts.add(line);

			// Move to next substring
			startIndex = endIndex;
		}

		// Evaluate the assembled command
		String last = MessageFormat.format("eval({0})", this.variableName);
		// The final part runs the reassembled command.
		parts.add(last);
		return parts;
	}
}
