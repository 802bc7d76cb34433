/*
 * Panel with a titled border and a one-cell grid layout, which stretches an inner content panel,
 * padded 5 pixels on each side, to fill it. Callers add their components to getContentPanel rather
 * than to the titled panel itself.
 */
package jaltalio;

import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class TitledPanel extends JPanel {

  private final JPanel contentPanel;

  public TitledPanel(String title) {
    TitledBorder border = new TitledBorder(title);
    this.setBorder(border);

    this.setLayout(new GridLayout(1, 1));

    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    this.add(contentPanel);
  }

  public JPanel getContentPanel() {
    return contentPanel;
  }
}
