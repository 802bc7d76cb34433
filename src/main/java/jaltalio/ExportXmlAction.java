/*
 * Disables the owner's options and passes ".xml" to the owner's listener through applyExtension.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportXmlAction implements ActionListener {
    final ReportOptionsPanel owner;

    ExportXmlAction(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.setOptionsEnabled(false);
        owner.listener.applyExtension(".xml");
    }
}
