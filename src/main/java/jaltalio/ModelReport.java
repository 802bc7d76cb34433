/*
 * Writes a model element for the top-level root when that root has changed, holding its Diffnum,
 * its audit record and its changed attributes. A missing or unchanged root writes nothing.
 */
package jaltalio;

public class ModelReport extends ReportBase {
    public ModelReport(ComparisonContext context, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
    }

    public void writeModel(XmlWriter writer) {
        MergeNode2 root = context.getReporter().getRoot();
        if (root != null) {
            if (!MergeStatus.UNCHANGED.equals(root.getElement().getMergeStatus())) {
                writer.openElement("model");
                writer.openElement("Diffnum");
                // Diffnum here comes from the merge node's getFccId(), whereas ChangesReport uses
                // the element's index.
                writer.writeText(root.getFccId().toString());
                writer.closeElement();

                AuditingReport auditingReport = new AuditingReport(context, AuditStore.getInstance().getAudit(root), model, monitor);
                auditingReport.writeAuditing(writer);

                ChangedAttributesReport changedAttributesReport = new ChangedAttributesReport(context, root.getElement(), model, monitor);
                changedAttributesReport.writeChangedAttributes(writer);

                writer.closeElement();
            }
        }
    }
}
