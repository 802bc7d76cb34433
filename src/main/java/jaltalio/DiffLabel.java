/*
 * Pairs section text with a label C0, C1 and so on, drawn from a counter shared by all instances;
 * getReference prefixes #.
 */
package jaltalio;

/**
 * Gives each section a unique label.
 */
class DiffLabel {
	static int labelCounter;
	private final String label;
	private final String content;

	public DiffLabel(String workspaceContent) {
		this.label = "C" + labelCounter++;
		this.content = workspaceContent;

	}

	public String getLabel() {
		return label;
	}
	
	public String getReference() {
		return "#" + label;
	}
	
	public String getContent() {
		return content;
	}

}
