/*
 * Expands named macros recursively. expand looks up a macro body through the subclass's
 * lookupMacro, parses it into nodes and joins the nodes' text. A group whose primary part is a
 * single integer is replaced by that argument of the current call. Any other group names a nested
 * macro, whose arguments are its expanded alternatives. A MacroStack records the active calls, so
 * recursion is rejected and parameters resolve against the innermost call.
 */
package jaltalio;

import java.util.List;

public abstract class MacroExpander {
	private MacroStack stack = new MacroStack();

	/**
	 * @param name
	 *            name of the macro
	 * @return the text of the macro to be expanded
	 */
	protected abstract String lookupMacro(String name);

	/**
	 * @param name
	 *            name of the macro to expand
	 * @return macro body expanded given the arguments
	 */
	public String expand(String name, String... args) throws MacroException,
			ParseException2 {
		// check for recursion
		if( stack.isActive(name) ) {
			// Any macro already on the stack counts, not only the immediate caller, so A calling B
			// calling A fails.
			throw new MacroException("Recursive call to " + name
					+ ", bailing out....");
		}

		// The push sits inside try so that the pop in finally balances it even when lookup or
		// parsing throws.
		try {
			// macro on the execution stack
			this.stack.push(name, args);
			String source = lookupMacro(name);
			if( source == null ) {
				throw new MacroException("No macro named: " + name);
			}

			List<Node2> parsed = Parser.parse(source);
			return expandNodes(parsed);
		} finally {
			this.stack.pop();
		}
	}

	private String expandNodes(List<Node2> nodes) throws MacroException,
			ParseException2 {
		StringBuilder result = new StringBuilder();
		for( Node2 node : nodes ) {
			if( node instanceof Leaf ) {
				Leaf leaf = (Leaf)node;
				switch( leaf.token.type ) {
				case String:
					result.append(leaf.token.text);
					break;

				case QuotedString:
					// Appends the quoted token's text without its final character.
					result.append(leaf.token.text.substring(0,
							leaf.token.text.length() - 1));
					break;

				case SingleQuote:
					result.append("'");
					break;

				case COMMA:
					result.append(",");
					break;

				default:
					throw new MacroException("Unexpected type of string: "
							+ node);
				}
			} else if( node instanceof Group ) {
				Group group = (Group)node;

				// A parameter index is zero-based: with arguments {"x","y"}, a group holding 1
				// yields y.
				Integer parIdx = parseInteger(group);

				if( parIdx != null ) {
					// a numeric variable
					result.append(stack.getParameter(parIdx));
				} else {
					// Spaces are stripped from the expanded name, so a name written with spaces
					// resolves as if they were absent.
					String name = expandNodes(group.primary).replaceAll(" ",
							"");

					// Arguments are expanded before the nested call is pushed, so parameter
					// references inside them read the caller's arguments.
					String[] args = new String[group.alternatives.size()];
					for( int i = 0; i < group.alternatives.size(); i++ ) {
						args[i] = expandNodes(group.alternatives.get(i));
					}

					result.append(expand(name, args));
				}
			} else {
				throw new MacroException("Unhandled type of node: " + node);
			}
		}

		return result.toString();
	}

	/**
	 * Returns null unless the primary part is exactly one String leaf that Integer.parseInt
	 * accepts; "-1" parses, but " 1" does not.
	 */
	private Integer parseInteger(Group group) {
		List<Node2> primary = group.primary;
		if( primary.size() == 1 && primary.get(0) instanceof Leaf ) {
			Leaf leaf = (Leaf)primary.get(0);
			if( leaf.token.type == MacroTokenType.String ) {
				String str = leaf.token.text;
				try {
					return Integer.parseInt(str);
				} catch( NumberFormatException e ) {
					return null;
				}
			}
		}

		return null;
	}
}
