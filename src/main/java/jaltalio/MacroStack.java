/*
 * Keeps parallel stacks of active macro names and their argument arrays. push and pop move both
 * together, so the top of each belongs to the same call.
 */
package jaltalio;

import java.util.Stack;

class MacroStack {
	private Stack<String[]> parameters = new Stack<>();
	private Stack<String> names = new Stack<>();
	
	public boolean isActive(String name) {
		return this.names.contains(name);
	}

	public void push(String name, String[] args) {
		names.push(name);
		parameters.push(args);
	}

	public void pop() {
		parameters.pop();
		names.pop();
	}

	/**
	 * Reads only the innermost call's arguments; an empty stack, a null array or an index outside
	 * 0..length-1 raises MacroException.
	 */
	public String getParameter(int index) throws MacroException {
		if( parameters.isEmpty() ) {
			throw new MacroException("Parameter " + index + " does not exist");
		}

		String[] args = parameters.peek();
		if( args == null || index < 0 || index >= args.length ) {
			throw new MacroException("Parameter " + index + " does not exist");
		}

		return args[index];
	}
}
