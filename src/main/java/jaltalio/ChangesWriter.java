/*
 * Writes a changes struct listing element-level differences in up to three indexed arrays:
 * elements added or deleted on the left, elements added or deleted on the right, and changed or
 * conflicting elements. The caller supplies the three lists already split, and an empty list
 * produces no array at all. Each entry records the difference index, a status word, a display type
 * and a name. Changed entries also nest their attribute changes through ChangedAttributesWriter.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

public class ChangesWriter extends ReportSection2 {
	private LinkedList addedDeletedLeft;
	private LinkedList addedDeletedRight;
	private LinkedList changed;

	public ChangesWriter(ComparisonContext comparisonData,
			LinkedList addedDeletedLeft, LinkedList addedDeletedRight,
			LinkedList changed, ReportOptions options, ProgressMonitor2 mergeContext) {
		super(comparisonData,options, mergeContext);
		this.addedDeletedLeft = addedDeletedLeft;
		this.addedDeletedRight = addedDeletedRight;
		this.changed = changed;
	}

	public void writeChanges(MatlabStructWriter writer) {
		writer.openStruct("changes");

		// Left-side status comes from the merged change: an added element takes its name from the
		// base side and a deleted one from the left side. Any other change type leaves Status as
		// an empty struct and Name as an empty string.
		if (!addedDeletedLeft.isEmpty()) {
			writer.openStruct("added_deleted_left");
			writer.startIndex2();
			for (Iterator i = addedDeletedLeft.iterator(); i.hasNext();) {
				MergeNode2 node = (MergeNode2) i.next();
				ThreeWayTreeNode diffElement = node.getElement();
				writer.openStruct("Diffnum");
				writer.writeValue(diffElement.getIndex().toString());
				writer.closeStruct();
				writer.openStruct("Status");
				String nodeName="";
				if (ChangeType.ADDED.equals(diffElement.getMergedChange())) {
					nodeName = diffElement.getBase().getName();writer.writeValue("added");
				} else if (ChangeType.DELETED.equals(diffElement.getMergedChange())) {
					nodeName = diffElement.getLeft().getName();writer.writeValue("deleted");
				}
				writer.closeStruct();
				writer.openStruct("Type");
				writer.writeValue(DiffUtils.displayNameOf(diffElement.getElement()));
				writer.closeStruct();
				writer.openStruct("Name");
				writer.writeValue(nodeName);
				writer.closeStruct();
				writer.increment();
			}
			writer.endIndex2();
			writer.closeStruct();
		}
		
		if (!addedDeletedRight.isEmpty()) {
			writer.openStruct("added_deleted_right");
			writer.startIndex2();
			for (Iterator i = addedDeletedRight.iterator(); i.hasNext();) {
				MergeNode2 node = (MergeNode2) i.next();
				ThreeWayTreeNode diffElement = node.getElement();
				writer.openStruct("Diffnum");
				writer.writeValue(diffElement.getIndex().toString());
				writer.closeStruct();
				writer.openStruct("Status");
				String nodeName="";
				// The right side reads the final change instead, and takes the added element's
				// name from the right element.
				if (ChangeType.ADDED.equals(diffElement.getFinalChange())) {
					nodeName = diffElement.getRight().getName();writer.writeValue("added");
				} else if (ChangeType.DELETED.equals(diffElement.getFinalChange())) {
					nodeName = diffElement.getLeft().getName();writer.writeValue("deleted");
				}
				writer.closeStruct();
				writer.openStruct("Type");
				writer.writeValue(DiffUtils.displayNameOf(diffElement.getElement()));
				writer.closeStruct();
				writer.openStruct("Name");
				writer.writeValue(nodeName);
				writer.closeStruct();
				writer.increment();
			}
			writer.endIndex2();
			writer.closeStruct();
		}
		if (!changed.isEmpty()) {
			writer.openStruct("changed");
			writer.startIndex2();
			for (Iterator i = changed.iterator(); i.hasNext();) {
				MergeNode2 node = (MergeNode2) i.next();
				ThreeWayTreeNode diffElement = node.getElement();
				writer.openStruct("Diffnum");
				writer.writeValue(diffElement.getIndex().toString());
				writer.closeStruct();
				writer.openStruct("Status");
				// A merge status other than CHANGED or CONFLICT writes no value, leaving Status as
				// [].
				if (MergeStatus.CHANGED.equals(diffElement.getMergeStatus())) {
					writer.writeValue("changed");
				}
				if (MergeStatus.CONFLICT.equals(diffElement.getMergeStatus())) {
					writer.writeValue("conflict");
				}
				writer.closeStruct();
				writer.openStruct("Type");
				writer.writeValue(DiffUtils.displayNameOf(diffElement.getElement()));
				writer.closeStruct();
				writer.openStruct("Name");
				// The left element's name is preferred; the right one is used only when no left
				// element exists.
				if (diffElement.getLeft()==null) {
					writer.writeValue(diffElement.getRight().getName());
				} else {
					writer.writeValue(diffElement.getLeft().getName());
				}
				writer.closeStruct();
				// The nested writer opens changedAttributes beneath the current entry, giving
				// paths such as ...changed(2).changedAttributes.AC(1).A, because changed is still
				// the open struct and this level's counter is active. It receives this section's
				// inherited context, model and monitor fields.
				new ChangedAttributesWriter(context,diffElement,model, monitor).writeAttributes(writer);
				writer.increment();
			}
			writer.endIndex2();
			writer.closeStruct();
		}

		writer.closeStruct();
	}

}
