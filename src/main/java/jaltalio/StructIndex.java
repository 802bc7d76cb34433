/*
 * Holds one struct's MATLAB path and array counter, inactive at -1 and counting from 1 after
 * start.
 */
package jaltalio;

class StructIndex {
	private final String name;
	private int index =-1;

	public StructIndex(String name) {
		super();
		this.name = name;
	}

	String getName() {
		return name;
	}

	boolean isActive() {
		return index >= 1;
	}

	int getIndex() {
		return index;
	}

	void start() {
		index = 1;
	}

	void increment() {
		index++;
	}

	void reset() {
		index = -1;
	}

}
