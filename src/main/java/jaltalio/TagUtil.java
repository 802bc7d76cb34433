package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.ProductLicense;
import com.garravik.product.simmerge.ProductVariant;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;

public class TagUtil
{
	/**
	 * Returns true if the tree element contains an active audit record.
	 */
	public static boolean isAudited(MergeNode2 mergeNode)
	{
		Snapshot record = AuditStore.getInstance().getAudit(mergeNode);
		return record != null && record.isActive();
	}

	/**
	 * Returns true if the merge node has a description or tags in its audit record.
	 */
	public static boolean hasAuditData(MergeNode2 mergeNode)
	{
		return hasAuditInfo(AuditStore.getInstance().getAudit(mergeNode));
	}

	public static boolean hasAuditInfo(Snapshot snapshot)
	{
		return snapshot != null &&
				(!isBlank(snapshot.getDescription()) || (snapshot.getTags() != null && !snapshot.getTags().isEmpty()));
	}

	/**
	 * Returns true if an audit exists and is active or has tags or a description.
	 */
	public static boolean hasAuditStateNode(MergeNode2 mergeNode)
	{
		return hasAuditState(AuditStore.getInstance().getAudit(mergeNode));
	}

	public static boolean hasAuditState(Snapshot snapshot)
	{
		return snapshot != null &&
				(snapshot.isActive() || hasAuditInfo(snapshot));
	}

	/**
	 * Returns true if audit exists and has been modified by user.
	 */
	public static boolean isAuditDirtyNode(MergeNode2 mergeNode)
	{
		return isAuditDirty(AuditStore.getInstance().getAudit(mergeNode));
	}

	public static boolean isAuditDirty(Snapshot audit)
	{
		// Counts a stamped date or a name as dirty even when the record is inactive and has no
		// tags.
		return audit != null && (hasAuditState(audit) || audit.getDate() != null || !isBlank(audit.getName()));
	}

	private static boolean isBlank(String s)
	{
		return s == null || s.isEmpty();
	}

	/**
	 * Creates an empty auditing data object.
	 * <p/>
	 * This method ensures that all code creating new instances sets their
	 * default values consistently.
	 */
	public static Snapshot createAudit()
	{
		return new Snapshot();
	}

	/**
	 * Returns true if node has content that would be audited, i.e. if path is not null.
	 */
	public static boolean hasAuditContent(MergeNode2 mergeNode)
	{
		return mergeNode != null && AuditStore.computePath(mergeNode) != null;
	}

	public static String formatDate( Date date )
	{
		if ( null != date )
		{
			// Uses the default short date and time format, so parseDate only reads text in that
			// same format.
			return DateFormat.getInstance().format( date);
		}
		return null;
	}

	public static Date parseDate( String s )
	{
		DateFormat df = DateFormat.getInstance();
		try
		{
			// A null argument makes parse throw NullPointerException, which is not caught here.
			return df.parse(s);
		}
		catch (ParseException e)
		{
			// do nothing
		}

		return null;
	}

	/**
	 * Joins the names of a collection of tags, using a comma delimiter.
	 */
	public static String joinTagNames(Collection collection)
	{
		StringBuilder buffer = new StringBuilder();
		if (collection != null && !collection.isEmpty())
		{
			List tagList = new ArrayList(collection);
			for (int i = 0; i < tagList.size(); i++)
			{
				buffer.append(((AuditTag) tagList.get(i)).getName());
				if (i != tagList.size() - 1)
				{
					buffer.append(", ");
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Checks if any of the nodes in a node list have auditable content. If so
	 * it returns true to denote that an auditing-related operation can
	 * proceed. Otherwise it returns false.
	 */
	public static boolean hasAuditedPath(TreePath[] nodes)
	{
		// Returns false for an empty array and throws if the array itself is null.
		for (TreePath s : nodes)
		{
			Object last = s.getLastPathComponent();
			if (last instanceof MergeNode2 && hasAuditContent((MergeNode2) last))
			{
				return true;
			}
		}

		return false;
	}

	public static Set getAvailableColors()
	{
		Set colors = new HashSet(Arrays.asList(TagColor.values()));
		colors.remove(TagColor.black);
		colors.remove(TagColor.white);
		return colors;
	}

	public static TagColor nextAvailableColor()
	{
		Set tags = TagStore.getInstance().getTags();
		Set usedColors = new HashSet();

		for (Object tag1 : tags)
		{
			AuditTag tag = (AuditTag) tag1;
			usedColors.add(tag.getType());
		}

		return (firstUnusedColor(usedColors));
	}

	public static TagColor firstUnusedColor(Set usedColors)
	{
		Set availableColors = getAvailableColors();
		availableColors.removeAll(usedColors);
		// Iteration order of a HashSet is unspecified, so which free color comes back is
		// arbitrary.
		for (Object availableColor : availableColors)
		{
			TagColor color = (TagColor) availableColor;
			return color;
		}
		// Used once every color except black and white is already taken.
		return TagColor.blue;
	}

    private static JFileChooser fileChooser;

    /**
	 * Returns the audit file chooser instance. <br>
	 * This method implements the singleton design pattern.
	 * 
	 * @return the audit file chooser instance.
	 */
	public static JFileChooser getFileChooser() 
	{
		if (fileChooser == null)
		{
			SessionState sessionState = SessionState.getInstance();
			// Built once and cached, so later changes to the session or preferences do not affect
			// it.
			fileChooser = new JFileChooser(sessionState.getAncestorFile().getParent());
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(LocalizedMessages.formatMessage2(MessageKey.auditing_file_filter_desc, "xml"),"xml"));
			
			String lastOpenDir = (String) SimDiffPreferences.getInstance().lastOpenDirAuditing.getValue();
			if (lastOpenDir == null) {
				//fall back to the contributors directory if no audit dir.
				lastOpenDir = (String) SimDiffPreferences.getInstance().lastOpenDirContrib.getValue();
			}
			
			if (lastOpenDir != null)
				fileChooser.setCurrentDirectory(new File(lastOpenDir));
		}
		return fileChooser;
	}

	/**
	 * 
	 * @param mergeWindow 
	 * @return true if you can continue (ex. saved changes or if changes were never made)
	 */
	public static boolean confirmSaveBeforeContinue(MergeWindow mergeWindow)
	{
		final Window ownerFrame = IconLoader.getWindowAncestor(mergeWindow);
		
		if (AuditStore.isModified()) 
		{
			int n = JOptionPane.showConfirmDialog(ownerFrame, LocalizedMessages
					.getMessage(MessageKey.auditing_save_before_continue),LocalizedMessages.getMessage(MessageKey.auditing_save_before_continue_title),
					JOptionPane.YES_NO_CANCEL_OPTION);

			if (n == JOptionPane.YES_OPTION) {
				return saveAuditingFile(mergeWindow);
			} else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {

				// the user cancelled this operation
				// return early - do nothing further
				return false;
			} else {
				// the user said no, don't care, just do the operation.
			}
		}
		return true;
	}


	public static boolean saveAuditingFile(MergeWindow mergeWindow)
	{
		final Window ownerFrame = IconLoader.getWindowAncestor(mergeWindow);

		JFileChooser chooser = TagUtil.getFileChooser();
		int code = chooser.showSaveDialog(ownerFrame);
		// The last directory is remembered even when the dialog is cancelled.
		SimDiffPreferences.getInstance().lastOpenDirAuditing.setValue(chooser.getCurrentDirectory().getAbsolutePath());

		if (code == JFileChooser.APPROVE_OPTION)
		{
			File outputFile = chooser.getSelectedFile();
			if (outputFile != null)
			{									
				String wsfPath = outputFile.getPath();
				String acceptableExtension = ".xml";
				
				// Appends .xml unless the path already ends with it in any case; for example,
				// "a.XML" is kept as is.
				if(wsfPath.length() < acceptableExtension.length() || !acceptableExtension.equalsIgnoreCase(wsfPath.substring(wsfPath.length() - acceptableExtension.length())))
				{
					wsfPath = wsfPath + acceptableExtension;
					outputFile = new File(wsfPath);
				}
				
			   
				AuditStore.getInstance().setOutputFile(outputFile);
				AuditStore.getInstance().saveAudits();
				return true;
			}
		}
		return false;
	}
	
	public static boolean openAuditingFile(MergeWindow mergeWindow)
	{
		final Window ownerFrame = IconLoader.getWindowAncestor(mergeWindow);
		
		// if there are outstanding changes, ask user if they want to save first			
		if (!TagUtil.confirmSaveBeforeContinue(mergeWindow))
		{
			// the user hit cancel, we're bailing
			return false;
		}

		JFileChooser chooser = TagUtil.getFileChooser();
		int code = chooser.showOpenDialog(ownerFrame);
		SimDiffPreferences.getInstance().lastOpenDirAuditing.setValue(chooser.getCurrentDirectory().getAbsolutePath());

		if (code == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();

			if (FileUtil.isValidFile(file))
			{
				AuditStore store = AuditStore.getInstance();
				store.setAuditFile(file);
				store.loadAudits(ownerFrame, mergeWindow.getSession());
				return true;
			} else
			{
				UserMessage.error(LocalizedMessages.getMessage(ComponentMessages.invalid_file) + ": " + FileUtil.getPath(file),
						LocalizedMessages.getMessage(ComponentMessages.invalid_file));

				return false;
			}
		}
		return false;
	}
	
	public static void clearAuditing(MergeWindow mergeWindow)
	{
		final Window ownerFrame = IconLoader.getWindowAncestor(mergeWindow);
		boolean clear = true;
		//check syncpanel
		if(!mergeWindow.getSyncPanel().confirmDiscard())
			return;

		if(AuditStore.isModified()) {
			int n = JOptionPane.showConfirmDialog(ownerFrame, LocalizedMessages
					.getMessage(MessageKey.auditing_clear_warning),
					LocalizedMessages.getMessage(MessageKey.auditing_menu_clear),
					JOptionPane.YES_NO_OPTION);
			clear = (n == JOptionPane.YES_OPTION);
		}
		
		if(clear) {  
			//clear
			
			AuditStore store = AuditStore.getInstance();
			store.setAuditFile(null);
			store.loadAudits(ownerFrame, mergeWindow.getSession());
		} 
	}

	private static int getBrightness(Color color)
	{
		// Weighted brightness from 0 to 255; pure red gives sqrt(255²·0.241), which is about 125
		// and counts as dark.
		return (int) Math
				.sqrt(color.getRed() * color.getRed() * .241 + color.getGreen()
						* color.getGreen() * .691 + color.getBlue()
						* color.getBlue() * .068);
	}

	/**
	 * Gets a contrast color for the given color
	 * 
	 * @param backgroundColor
	 * @return white for dark colors, black otherwise
	 */
	public static Color getContrastColor(Color backgroundColor)
	{
		Color contrastColor = null;

		if (getBrightness(backgroundColor) < 130)
		{
			contrastColor = Color.white;
		}
		else
		{
			contrastColor = Color.black;
		}

		return contrastColor;
	}

	/**
	* Returns true if the character is a letter, a digit, a dash, an underscore or a period.
	* @param character character to verify
	*/
	public static boolean isFilenameChar(char character)
	{
		return (Character.isLetterOrDigit(character) || character == '-' || character == '_' || character == '.'); 
	}

	/**
	* Strips apart string and returns only valid characters in a string.
	* @param in the string to strip from
	*/
	public static String stripInvalidChars(String in)
	{
		//Strip any characters that are not valid in file names
		StringBuilder strippedString = new StringBuilder(in);
		for(int i = 0; i < strippedString.length(); i++) {
			if(!TagUtil.isFilenameChar(strippedString.charAt(i))) {
				// Step back so the character shifted into this slot is checked next.
				strippedString.replace(i, i + 1, "");
				i--;
			}
		}
		return strippedString.toString();
	}

    public static boolean isProfessional()
    {
        return ProductLicense.getInstance().getVariant().atLeast(ProductVariant.PROFESSIONAL);
  	}
	
}
