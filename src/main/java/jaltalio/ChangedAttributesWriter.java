/*
 * Writes the attribute-level changes of one difference node into a changedAttributes.AC array
 * under the struct currently open. writeAttributes first flattens the node's direct children and
 * its structured extra children into one list through DiffUtils. It then emits one indexed entry
 * for each attribute whose merge state is not UNCHANGED, holding its path, an optional base value,
 * and left and right values tagged with their change status.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

public class ChangedAttributesWriter extends ReportSection2 {

	private ThreeWayTreeNode difference;

	public ChangedAttributesWriter(ComparisonContext comparisonData, ThreeWayTreeNode difference, ReportOptions options, ProgressMonitor2 mergeContext) {
		super(comparisonData,options, mergeContext);
		this.difference = difference;
	}

	public void writeAttributes(MatlabStructWriter writer) {
		writer.openStruct("changedAttributes");
		
		// Direct children and structured extra children go into one list so both kinds share a
		// single index sequence.
		LinkedList attributes = new LinkedList();
		for (Iterator i = difference.getChildren2().iterator(); i.hasNext();) {
			MergeDiffNode node = (MergeDiffNode) i.next();
			DiffUtils.collectItem(node, attributes);
		}

		for (Iterator i = difference.getExtraChildren().iterator(); i.hasNext();) {
			StructuredDiffNode node = (StructuredDiffNode) i.next();
			DiffUtils.collectChangedItems(node, attributes);
		}
		writer.openStruct("AC");
		// startIndex2 arms the counter on the changedAttributes level, so each field opened below
		// is written as AC(n). increment runs only for written attributes, so unchanged ones leave
		// no gaps: three attributes with the middle one unchanged give AC(1) and AC(2).
		writer.startIndex2();
		for (Iterator i = attributes.iterator(); i.hasNext();) {
			MergeDiffNode attribute = (MergeDiffNode)i.next();
			
			if (!MergeStatus.UNCHANGED.equals(attribute.getMergeState())) {
				writer.openStruct("A");
				writer.writeValue(attribute.getPath2());					
				writer.closeStruct();
				
				// The base value is written only in three-way comparisons when an ancestor value
				// exists.
				if (attribute.getAncestorAttributeValue() != null && context.getOperationSettings().isThreeWay()) {
					writer.openStruct("BV");
					writer.writeStringField("value",attribute.getBaseValue());
					writer.closeStruct();
				}
				
				// A left value is written when the target side has a value, or when the attribute
				// exists only in ancestor and contributor. That second case is the deleted one,
				// which writes a status but no value.
				if (attribute.getTargetAttributeValue() != null || attribute.isAncestorAndContributorOnly()) {
					ChangeType c = attribute.getTargetChange();
					writer.openStruct("LV");
					if (ChangeType.ADDED.equals(c)) {
						writer.writeStringField("value",attribute.getTargetValue());
						writer.writeStringField("status","Added");
					} else if (ChangeType.DELETED.equals(c)) {
						writer.writeStringField("status","Deleted");
					} else if (ChangeType.CHANGED.equals(c)) {
						writer.writeStringField("value",attribute.getTargetValue());
						writer.writeStringField("status","Changed");
					} else {
						assert ChangeType.UNCHANGED.equals(c);
						writer.writeStringField("value",attribute.getTargetValue());
					}
					writer.closeStruct();
				}

				if (attribute.getContributorAttributeValue() != null || attribute.isTargetAndAncestorOnly()) {
					ChangeType c = attribute.getContributorChange();
					writer.openStruct("RV");
					if (ChangeType.ADDED.equals(c)) {
						writer.writeStringField("value",attribute.getContributorValue());
						writer.writeStringField("status","Added");
					} else if (ChangeType.DELETED.equals(c)) {
						writer.writeStringField("status","Deleted");
					} else if (ChangeType.CHANGED.equals(c)) {
						writer.writeStringField("value",attribute.getContributorValue());
						writer.writeStringField("status","Changed");
					} else {
						assert ChangeType.UNCHANGED.equals(c);
						writer.writeStringField("value",attribute.getContributorValue());
					}
					writer.closeStruct();
				}
				writer.increment();
			}
		}
		writer.endIndex2();
		writer.closeStruct();
		writer.closeStruct();
	}	

}
