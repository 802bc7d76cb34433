package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Prompts the user before certain actions are performed on a Simulink system.
 */
public class CloseSystemPrompt extends SystemCloseHandler
  {
    /** An object representing the view to use as the prompt's parent. */
    protected final Component parentComponent;

    public CloseSystemPrompt(Component parentComponent)
      { this.parentComponent = parentComponent; }

    /**
     * Yes, No and Cancel as an options array: JOptionPane makes its initial value the default button
     * only when the options are given.
     */
    static Object[] yesNoCancelOptions()
      {
        return new Object[] { UIManager.getString("OptionPane.yesButtonText"),
          UIManager.getString("OptionPane.noButtonText"), UIManager.getString("OptionPane.cancelButtonText") };
      }

    @Override
    public UserChoice promptUser(SystemAction action, Object data)
      {
        // Any action other than closing or saving returns null, not a choice.
        switch (action)
          {
            case CLOSE_SYSTEM:
                return askCloseSystem((String) data);

            case SAVE_SYSTEM:
                return askSaveSystem((String) data);

            default:
                return null;
          }
      }

    protected UserChoice askCloseSystem(String label)
      {
        // CANCEL is the initial selection, so pressing Enter cancels; the caller gets back a
        // normalized choice.
        return mapOptionResult(JOptionPane.showOptionDialog(
          parentComponent,
          LocalizedMessages.formatMessage2(MessageKey.close_system_msg, label),
          LocalizedMessages.getMessage(MessageKey.close_system),
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
          null, null, JOptionPane.CANCEL_OPTION
        ));
      }

    protected UserChoice askSaveSystem(String label)
      {
        return mapOptionResult(JOptionPane.showOptionDialog(
          parentComponent,
          LocalizedMessages.formatMessage2(MessageKey.msg_unsaved_changes_on_model, label),
          LocalizedMessages.formatMessage2(MessageKey.title_save_system, label),
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
          null, null, JOptionPane.CANCEL_OPTION
        ));
      }

    /**
     * Maps a button identifier returned by JOptionPane.showXOptionDialog(...)
     * into a normalized UserChoice result.
     */
    protected UserChoice mapOptionResult(int optionResult)
      {
        switch (optionResult)
          {
            case JOptionPane.YES_OPTION:
                return UserChoice.YES;

            case JOptionPane.NO_OPTION:
                return UserChoice.NO;
                
            // Closing the dialog and any button value not listed here are treated as cancel, so an
            // unexpected result never counts as consent.
            case JOptionPane.CANCEL_OPTION:
            default:
                return UserChoice.CANCEL;
          }
      }
  }
