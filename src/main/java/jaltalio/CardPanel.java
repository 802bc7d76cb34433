/*
 * Wraps a panel that uses a card layout, so components added under a name can later be brought to
 * the front one at a time by that name.
 */
package jaltalio;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

class CardPanel {

    private final JPanel panel;
    private final CardLayout layout;

    public CardPanel() {
        this.panel = new JPanel();
        this.layout = new CardLayout();
        this.panel.setLayout(this.layout);
    }

    public JPanel getPanel() {
        return this.panel;
    }

    public void addCard(Component component, String name) {
        this.panel.add(component, name);
    }

    public void showCard(String name) {
        // CardLayout does nothing for a name with no matching card, so the current card stays
        // shown.
        this.layout.show(this.panel, name);
    }
}
