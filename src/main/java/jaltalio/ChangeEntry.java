package jaltalio;

/**
 * Table of contents entry for one change: anchor id, label and node.
 */
class ChangeEntry {
	  static int counter = 0;
	  
	  private final String id;
	  // label shown in the table of contents
	  private final String label;
	  // reference to change in report
	  private final MergeNode2 element;
	  
	  /**
	   * Link information for one change in the table of contents.
	   * @param label the link text
	   * @param element the changed node
	   */
	  public ChangeEntry(String label, MergeNode2 element) {
		  // Ids are "C0", "C1", and so on, unique only until the counter is reset.
		  this.id = "C" + String.valueOf(counter++);
		  this.label = label;
		  this.element = element;
	  }
	  
	  public String getId() {
		  return id;
	  }
	  
	  public String getLink() {
		  // Same id with "#" in front, used as the link target.
		  return '#' + id;
	  }
	  
	  public String getTitle() {
		  return label;
	  }
	  
	  public MergeNode2 getElement() {
		  return element;
	  }
}
