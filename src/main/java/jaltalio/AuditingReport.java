/*
 * Writes one Auditing element for a node, holding its review state, sorted tags, description, user
 * name and timestamp. The change, model, configuration and subsystem reports create one per node.
 * Each part is gated by a ReportOptions include flag, so the same snapshot can produce different
 * sets of child elements. A null snapshot writes nothing, and the caller must already have opened
 * the enclosing node element.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AuditingReport extends ReportBase {
    /**
     * Audit record for the node; when it is null, writeAuditing writes no element at all.
     */
    private final Snapshot auditInfo;

    public AuditingReport(ComparisonContext context, Snapshot auditInfo, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
        this.auditInfo = auditInfo;
    }

    public void writeAuditing(XmlWriter writer) {
        if (auditInfo != null) {
            writer.openElement("Auditing");

            /*** Reviewed ***/
            if (model != null && model.isIncludeAuditReviewed()) {
                // The reviewed value is localized text, not a boolean: isActive() selects the
                // reviewed message, and anything else selects the not-reviewed message.
                if (auditInfo.isActive())
                    writer.writeValueElement("reviewed", getMessages().lookupMessage(MessageKey.auditing_reviewed));
                else
                    writer.writeValueElement("reviewed", getMessages().lookupMessage(MessageKey.auditing_not_reviewed));
            }

            /*** Tags ***/
            Set tags = auditInfo.getTags();
            // A null or empty tag set writes no tag elements at all, rather than empty ones.
            if (model != null && model.isIncludeAuditTags() && tags != null && !tags.isEmpty()) {
                List sorted = new ArrayList(tags);
                // Sorting uses the tags' natural ordering, so output order does not depend on the
                // set's iteration order; the elements must be mutually Comparable, otherwise
                // Collections.sort throws ClassCastException.
                Collections.sort(sorted);
                for (Object sort1 : sorted) {
                    AuditTag tag = (AuditTag) sort1;
                    writer.openElement("tag");
                    writer.writeValueElement("color", tag.getType().getColorName());
                    writer.writeValueElement("name", tag.getName());
                    // The tag comment is the text content of the tag element, written after its
                    // color and name children.
                    writer.writeText(tag.getComment());
                    writer.closeElement();
                }
            }

            /*** Comments ***/
            String comment = auditInfo.getDescription();
            // A null or empty description writes no comment element.
            if (model != null && model.isIncludeAuditComments() && comment != null && !comment.isEmpty()) {
                writer.openElement("comment");
                writer.writeText(comment);
                writer.closeElement();
            }

            /*** User Name ***/
            if (model != null && model.isIncludeAuditUser()) {
                writer.openElement("user");
                writer.writeText(auditInfo.getName());
                writer.closeElement();
            }

            /*** Date/Time ***/
            if (model == null || model.isIncludeAuditTimestamp()) {
                // Reached when model is null or the timestamp flag is set, whereas every other
                // part needs a non-null model.
                writer.openElement("timeStamp");
                writer.writeText(auditInfo.getDate().toString());
                writer.closeElement();
            }

            // Closes Auditing; each part above closes what it opened, so the nesting stays
            // balanced.
            writer.closeElement();
        }
    }
}
