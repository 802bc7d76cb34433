/*
 * File selector whose path row also holds a read-only subsystem text, a select button that opens
 * the subsystem dialog, and a clear button. createPathField builds these parts along with their
 * SubsystemFieldActions. updateFromSelection enables the select button through an update posted to
 * the event queue. getModelFile packs the path and the subsystem text into a FileSubsystemSpec. A
 * subsystem-scoped validation message turns the subsystem text red until clearMessage resets it.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class SubsystemField extends FileSelector {

    static final Logger logger = Logger.getLogger(SubsystemField.class);
    /**
     * Loaded once for the class and shared by the clear button of every field.
     */
    private static final Icon deleteIcon = IconLoader.loadIcon(
            "gray_delete.png");
    protected JButton selectButton;
    protected JButton clearButton;
    protected DefaultableTextField textField;
    private SubsystemFieldActions actions;
    /**
     * Written by SubsystemEnableUpdater on the event thread.
     */
    boolean modelLoaded = false;
    /**
     * Read and reset by SubsystemEnableUpdater when the loaded state is applied.
     */
    String lastSubsystem = null;

    public SubsystemField(MergeSide2 flavor) {
        this(flavor, null);
    }

    public SubsystemField(MergeSide2 flavor, String labelKey) {
        super(flavor, labelKey);
    }

    @Override
    public void setPath(String path) {
        // Setting only the path also clears the subsystem text, because a null subsystem leads to
        // clearField.
        this.setSubsystem(path, null);
    }

    public void setSubsystem(String path, String subsystem) {
        super.setPath(path);
        this.setSubsystemText(subsystem);
    }

    @Override
    protected void updateFromSelection() {
        super.updateFromSelection();
        // The select button is enabled only when a selection model exists and its file part is
        // valid. The change is posted through invokeLater, so the Swing update runs on the event
        // thread.
        updateButtons(selectedModel != null && selectedModel.isFileValid());
    }

    public String getSubsystemText() {
        return this.textField.getText();
    }

    public void setSubsystemText(String text) {
        // Blank input clears the field. For example, "  " hides the clear button instead of
        // storing spaces.
        if (text != null && !text.trim().isEmpty()) {
            this.setText(text);
        } else {
            this.clearField();
        }
    }

    @Override
    public FileSubsystemSpec getModelFile() {
        String path = this.getPath();
        // A null or empty path gives a null spec, which ModelChecker reports as
        // FILE_NOT_SPECIFIED.
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            String subsystem = this.getSubsystemText();
            return new FileSubsystemSpec(file, subsystem);
        } else {
            return null;
        }
    }

    private void updateButtons(boolean modelLoaded) {
        SwingUtilities.invokeLater(new SubsystemEnableUpdater(this, modelLoaded));
    }

    private void setText(String text) {
        if (text == null) {
            this.clearField();
        } else {
            textField.setText(text);
        }
    }

    void setSubsystemNode(Element2 subsystem) {
        if (subsystem != null) {
            // The element is stored as the escaped path from resolveEO, not as its plain name.
            ElementPath eo = ModelSimulinkUtil.resolveEO(subsystem, true);
            String path = eo.getEscapedPath();
            this.setText(path);
        } else {
            this.clearField();
        }
    }

    final void clearField() {
        textField.setText(null);
        // The button is hidden here directly rather than left to the document listener.
        clearButton.setVisible(false);
    }

    @Override
    public void showMessage(ValidationMessage result) {
        super.showMessage(result);
        // Only SUBSYSTEM-scope messages colour the subsystem text; messages of file scope are left
        // to the superclass.
        if (result.getScope() == Scope.SUBSYSTEM) {
            textField.setForeground(Color.RED);
        }
    }

    @Override
    public void clearMessage() {
        super.clearMessage();
        // A null foreground lets the text field fall back to its inherited colour.
        textField.setForeground(null);
    }

    @Override
    protected TextFieldPanel createPathField(String labelKey) {
        TextFieldPanel pathField = super.createPathField(labelKey);

        pathField.setPreferredSize(new Dimension(0, 25));
        // The actions must exist before the buttons are built, because each button is built from
        // one of these actions.
        this.actions = new SubsystemFieldActions(this);

        JPanel right = pathField.getEastPanel();
        right.setLayout(new BorderLayout(5, 0));

        // The text is not editable, so it changes only through the select dialog, setSubsystem or
        // the clear button.
        this.textField = new PlaceholderTextField(LocalizedMessages.text(MessageKey.hint_subsystem_optional), false);
        this.textField.setEditable(false);
        this.textField.setOpaque(false);
        this.textField.setUseDefaultBorder(false);
        this.textField.setBorder(null);
        right.setPreferredSize(new Dimension(200, 0));

        // The inherited documentListener sees subsystem edits as well as path edits, and
        // SubsystemTextListener shows the clear button only while there is text.
        this.textField.getDocument().addDocumentListener(
                this.documentListener);
        this.textField.getDocument().addDocumentListener(
                new SubsystemTextListener(this));

        // Registering with ToolTipManager is what lets a tooltip appear on this field.
        ToolTipManager.sharedInstance().registerComponent(textField);
        right.add(this.textField, BorderLayout.CENTER);

        JToolBar tools = new JToolBar();
        tools.setFloatable(false);
        tools.setOpaque(false);
        this.selectButton = new JButton(this.actions.browseAction);
        this.selectButton.setText(LocalizedMessages.text(ComponentMessages.btn_select));
        // The button stays disabled until updateFromSelection reports a valid file.
        this.selectButton.setEnabled(false);
        right.add(this.selectButton, BorderLayout.EAST);
        tools.addSeparator();
        this.clearButton = new JButton(this.actions.clearAction);
        this.clearButton.setIcon(deleteIcon);
        this.clearButton.setVisible(false);
        this.clearButton.setOpaque(false);
        this.clearButton.setBackground(textField.getBackground());
        tools.add(this.clearButton);
        right.add(tools, BorderLayout.WEST);

        return pathField;
    }

    @Override
    public void swapPaths(FileSelector another) {
        // The other selector must be a SubsystemField, or the cast throws. Both values are read
        // before either side is written, so neither pair is lost during the swap.
        SubsystemField sfield = (SubsystemField)another;
        String path = this.getPath();
        String subsys = this.getSubsystemText();
        this.setSubsystem(sfield.getPath(), sfield.getSubsystemText());
        sfield.setSubsystem(path, subsys);
    }
}
