/*
 * Handles the report panel's browse button by opening a save chooser set to the typed path,
 * filtered to XML or HTML according to the panel's current format. If the chosen file has no
 * fitting extension, one is added. The path is then written into the combo editor, and
 * refreshStatus checks it again.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

class ReportFileBrowseListener implements ActionListener {
	final ReportFileLocationPanel owner;
	
	ReportFileBrowseListener(ReportFileLocationPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		File path = new File(owner.pathCombo.getEditor().getItem().toString());
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(path);
		// Only a path that is not a directory is preselected as the file.
		if(path != null && !path.isDirectory()) {
           fc.setSelectedFile(path);
		}

		boolean isXml = owner.format.getFormat().equals("XML");
		FileNameExtensionFilter filter;
		if (isXml) {
			filter = new FileNameExtensionFilter(LocalizedMessages.getMessage(MessageKey.xml_file_filter_desc), "xml"); //$NON-NLS-1$
		} else {
			filter = new FileNameExtensionFilter(LocalizedMessages.getMessage(MessageKey.html_file_filter_desc), "html", "htm"); //$NON-NLS-1$
		}
		
		fc.setFileFilter(filter);
		fc.setDialogTitle(LocalizedMessages.getMessage(ComponentMessages.save_dialog_title));
		int returnVal = fc.showSaveDialog(owner.getTopLevelAncestor());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
		  File file = fc.getSelectedFile();
		  // The user may pick another filter. With an extension filter, its first extension is
		  // appended when none matches: report with the HTML filter becomes report.html, while
		  // report.htm stays. Otherwise the report format picks the extension.
		  if (fc.getFileFilter() instanceof FileNameExtensionFilter) {
			  FileNameExtensionFilter fileFilter = (FileNameExtensionFilter)fc.getFileFilter();
			  if (needsExtension(fileFilter, file)) {
				  file = new File(file.getParent(), file.getName() + '.' + fileFilter.getExtensions()[0]);
			  }
		  } else if (isXml) {
			  if (!file.getName().endsWith(".xml"))
				  file = new File(file.getParent(), file.getName() + ".xml");
		  } else {
			  if (!file.getName().endsWith(".html") && !file.getName().endsWith(".htm"))
				  file = new File(file.getParent(), file.getName() + ".html");
		  }
		  String value = FileUtil.getPathString(file);
		  owner.pathCombo.getEditor().setItem(value);
		  owner.refreshStatus();
		}
	}
	
	/**
	 * Case-sensitive: the name must end with a dot followed by one of the filter's extensions.
	 */
	private boolean needsExtension(FileNameExtensionFilter filter, File file) {
		for (String extension : filter.getExtensions()) {
			if (file.getName().endsWith("." + extension))
				return false;
		}
		return true;
	}
}
