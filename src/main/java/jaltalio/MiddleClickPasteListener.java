package jaltalio;

import com.garravik.module.platform.Platform;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * <code>MiddleClickPasteListener</code> can be used to paste data into a <code>JTextField</code> when the middle button is used to click.
 * Note that this moves the caret, thus, messing with existing selections in the text field.
 */
public class MiddleClickPasteListener implements MouseListener {

    private static final Logger logger = Logger.getLogger(MiddleClickPasteListener.class);
    private final JTextField textField;

    public MiddleClickPasteListener(JTextField jc) {
        textField = jc;
    }

    @Override
    public void mouseReleased(MouseEvent event) {

    }

    @Override
    public void mousePressed(MouseEvent event) {

    }

    @Override
    public void mouseExited(MouseEvent event) {

    }

    @Override
    public void mouseEntered(MouseEvent event) {

    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Middle-click paste from the system selection is done only on Unix platforms, and only
        // for the middle button.
        if (Platform.isUnix()) {
            if (event.getButton() == MouseEvent.BUTTON2) {
                try {
                    // get the current system selection
                    Object clipBoardString = textField.getToolkit().getSystemSelection().getData(DataFlavor.stringFlavor);
                    // If the selection holds no string data, the click changes nothing.
                    if (clipBoardString instanceof String) {
                        String selectedString = (String) clipBoardString;
                        int pos = textField.getCaretPosition();
                        // Insert selected text at the cursor position
                        String old = textField.getText();
                        // The text is spliced at the caret and the whole field text is replaced.
                        // For example, "abcd" with the caret at 2 and "XY" selected gives
                        // "abXYcd".
                        String fld = old.substring(0, pos) + selectedString + old.substring(pos, old.length());
                        textField.setText(fld);
                    }
                } catch (Exception e) {
                    // Failures such as an unavailable selection or unsupported data are logged,
                    // not shown, so a failed paste leaves the field unchanged.
                    logger.warn("Unable to paste", e);
                }
            }
        }

    }

}
