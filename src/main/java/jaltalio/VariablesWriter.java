/*
 * Writes the variable changes of one workspace difference node as three indexed lists under the
 * struct currently open. writeVariables flattens direct and structured children through DiffUtils
 * and drops attributes whose merge state is UNCHANGED. It sorts the rest into left-side adds or
 * deletes, right-side adds or deletes, and changes. writeVariableList then emits each list with
 * the same entry layout: path, base value, and left and right values.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VariablesWriter extends ReportSection2 {

	private ThreeWayTreeNode difference;

	public VariablesWriter(ComparisonContext comparisonData, ThreeWayTreeNode difference, ReportOptions options, ProgressMonitor2 mergeContext) {
		super(comparisonData,options, mergeContext);
		this.difference = difference;
	}

	public void writeVariables(MatlabStructWriter writer) {
		
		LinkedList attributes = new LinkedList();
		for (Iterator i = difference.getChildren2().iterator(); i.hasNext();) {
			MergeDiffNode node = (MergeDiffNode) i.next();
			DiffUtils.collectItem(node, attributes);
		}

		for (Iterator i = difference.getExtraChildren().iterator(); i.hasNext();) {
			StructuredDiffNode node = (StructuredDiffNode) i.next();
			DiffUtils.collectChangedItems(node, attributes);
		}

		List addedDeletedLeft = new LinkedList();
		List addedDeletedRight = new LinkedList();
		List changed = new LinkedList();

		for (Iterator i = attributes.iterator(); i.hasNext();) {
			MergeDiffNode attribute = (MergeDiffNode)i.next();

			if (MergeStatus.UNCHANGED.equals(attribute.getMergeState())) {
				continue;
			}
			
			// The first matching test wins, so an attribute placed on the left is never also
			// placed on the right; every other changed attribute lands in changed.
			if (attribute.isTargetOnly() || attribute.isAncestorAndContributorOnly()) {
				addedDeletedLeft.add(attribute);
			} else if (attribute.isContributorOnly() || attribute.isTargetAndAncestorOnly()) {
				addedDeletedRight.add(attribute);
			} else {
				changed.add(attribute);
			}

		}

		// All three lists are written even when empty; an empty one then consists only of
		// listName.VC=[].
		writeVariableList(writer, "addedDeletedLeftVariables", addedDeletedLeft);
		writeVariableList(writer, "addedDeletedRightVariables", addedDeletedRight);
		writeVariableList(writer, "changedVariables", changed);

	}

	private void writeVariableList(MatlabStructWriter writer, String listName, List variables) {
		writer.openStruct(listName);
		writer.openStruct("VC");
		// The counter sits on the listName level, so entries are written as listName.VC(1).V,
		// listName.VC(2).V and so on, one index per variable.
		writer.startIndex2();
		for (Iterator i = variables.iterator(); i.hasNext();) {
			MergeDiffNode variable = (MergeDiffNode)i.next();
			
			writer.openStruct("V");
			writer.writeValue(variable.getPath2());
			writer.closeStruct();
			
			// The base value is included only in three-way comparisons when an ancestor value exists.
			if (variable.getAncestorAttributeValue() != null && context.getOperationSettings().isThreeWay()) {
				writer.openStruct("BV");
				writer.writeStringField("value",variable.getBaseValue());
				writer.closeStruct();
			}
			
			// The left value is also written for an attribute held only by ancestor and
			// contributor. That is the deleted-on-left case, whose entry carries the Deleted
			// status without a value.
			if (variable.getTargetAttributeValue() != null || variable.isAncestorAndContributorOnly()) {
				ChangeType c = variable.getTargetChange();
				writer.openStruct("LV");
				if (ChangeType.ADDED.equals(c)) {
					writer.writeStringField("value",variable.getTargetValue());
					writer.writeStringField("status","Added");
				} else if (ChangeType.DELETED.equals(c)) {
					writer.writeStringField("status","Deleted");
				} else if (ChangeType.CHANGED.equals(c)) {
					writer.writeStringField("value",variable.getTargetValue());
					writer.writeStringField("status","Changed");
				} else {
					assert ChangeType.UNCHANGED.equals(c);
					writer.writeStringField("value",variable.getTargetValue());
				}
				writer.closeStruct();
			}
			
			// Likewise, a right value is written for the target-and-ancestor-only case, which is
			// reported as Deleted on the right.
			if (variable.getContributorAttributeValue() != null || variable.isTargetAndAncestorOnly()) {
				ChangeType c = variable.getContributorChange();
				writer.openStruct("RV");
				if (ChangeType.ADDED.equals(c)) {
					writer.writeStringField("value",variable.getContributorValue());
					writer.writeStringField("status","Added");
				} else if (ChangeType.DELETED.equals(c)) {
					writer.writeStringField("status","Deleted");
				} else if (ChangeType.CHANGED.equals(c)) {
					writer.writeStringField("value",variable.getContributorValue());
					writer.writeStringField("status","Changed");
				} else {
					assert ChangeType.UNCHANGED.equals(c);
					writer.writeStringField("value",variable.getContributorValue());
				}
				writer.closeStruct();
			}
			
			
			writer.increment();
		}
		writer.endIndex2();
		writer.closeStruct();
		writer.closeStruct();
	}

}
