package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import javax.swing.GroupLayout;
import javax.swing.JLabel;

/**
 * A panel to indicate that there is no corresponding (or matching) value in
 * the opposite side of the diff
 * 
 */
public class NoMatchingValuePanel extends DiffPanel3 {

	public NoMatchingValuePanel(CardDiffDialog cardDiff, Side2 side) {
		super(cardDiff, side);
		JLabel text = new JLabel(
				LocalizedMessages
				.getMessage(MessageKey.workspacediff_no_matching_value_label));
		GroupLayout layout = new GroupLayout(this);
		// Equal flexible gaps on both sides and above and below centre the label.
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(text)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(text)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		this.setLayout(layout);
	}

  /**
   * The panel holds no value, so there is nothing to sync from the other side.
   */
  @Override
  public void updateFrom(DiffPanel3 other) {
    // do nothing
  }

}
