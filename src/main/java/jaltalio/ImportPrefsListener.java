package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Launches the wizard to import preferences.
 */
class ImportPrefsListener implements ActionListener {
	final JButton button;
	final GeneralPrefsPage owner;

	/**
	 * Launches the wizard to import preferences.
	 *
	 * @param owner  parent preferences page
	 * @param button button whose highlight is cleared once the wizard was shown.
	 */
	ImportPrefsListener(GeneralPrefsPage owner, JButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The wizard is parented to whatever window holds the page, and is centered over it.
		final Window activeWnd = SwingUtilities.getWindowAncestor(owner);
		DefaultWizardDialog wiz = new DefaultWizardDialog(activeWnd, Dialog.ModalityType.APPLICATION_MODAL);
		wiz.setTitle(LocalizedMessages.getMessage(MessageKey.import_prefs_dialog_title));
		ImportPrefsPanel pnl = new ImportPrefsPanel();
		wiz.addPanel(pnl);
		wiz.pack();
		wiz.setResizable(true);

		wiz.setLocationRelativeTo(activeWnd);
		// The wizard is application modal, so this call blocks until it closes and its result is
		// known.
		wiz.setVisible(true);

		// apply the imported values if the wizard was confirmed
		if (wiz.getResult() == JOptionPane.OK_OPTION) {
			Map dest = pnl.getIniData();
			List destMatlab = pnl.getMatlabData();
			Map importData;
			// A null ini map becomes an empty map, so the sections always receive a non-null map.
			if (dest != null) {
				// Copied into a new map so that adding the MATLAB entry leaves the panel's map
				// untouched.
				importData = new HashMap(dest);
			} else {
				importData = new HashMap();
			}
			if (destMatlab != null) {
				// The MATLAB list rides in the same map under a fixed key that the sections look
				// for.
				importData.put("MATLAB_DATA_KEY", destMatlab);
			}
			for (PreferencesGroup pg : owner.sections) {
				// Every section receives the entire map and takes only the keys it uses.
				pg.setValues(importData);
			}
		}

		// mark the import as offered, whether or not it was confirmed
		SimDiffPreferences.getInstance().SD3PreferencesImported.setValue(Boolean.valueOf(true));
		button.setBackground(null);
	}
}
