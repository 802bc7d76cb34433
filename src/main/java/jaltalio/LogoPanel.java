/*
 * Header panel that paints a vertical gradient behind two images: the edition logo anchored
 * top-left and a linked vendor image anchored bottom-right. The logo is chosen from the license
 * variant. The panel is left non-opaque, and its own gradient fill is painted before the labels
 * draw over it.
 */
package jaltalio;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.product.simmerge.ProductLicense;

/**
 * Upper File Selection logo and background gradient.
 */
public class LogoPanel extends JPanel {

	/**
	 * Create a logo panel.
	 */
	public LogoPanel() {
		setLayout(new GridBagLayout());
		setOpaque(false);
		// A one-pixel bottom rule separates the header, with 8 pixels of padding on the left,
		// right and bottom.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK), BorderFactory.createEmptyBorder(0, 8, 8, 8)));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1;
		ImageIcon linkIcon = getLogoIcon();
		add(new JLabel(linkIcon), gridBagConstraints);
		JLabel companyLabel = new JLabel(IconLoader.loadIcon("by_ensoft_black.png"));
		// If the link address fails to parse, the error is logged and the image is still added,
		// just without a link.
		try {
			IconLoader.setLink(companyLabel, new URI("http://www.vendor.example/"));
		} catch (URISyntaxException e) {
			StartMergeDialog.LOG.warn("unable to parse URI", e);
		}
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
		add(companyLabel, gridBagConstraints2);
	}

	private ImageIcon getLogoIcon() {
		ImageIcon linkIcon = null;
		switch (ProductLicense.getInstance().getVariant()) {
		case BASIC:
			linkIcon = IconLoader.loadIcon("simdiff_basic_logo.png");
			break;
		case PROFESSIONAL:
			linkIcon = IconLoader.loadIcon("simdiff_professional_logo.png");
			break;
		case TEAM:
			linkIcon = IconLoader.loadIcon("simdiff_team_logo.png");
			break;
		// Any other variant is logged and leaves the icon null, so the logo label shows no image.
		default:
			StartMergeDialog.LOG.error("Unexpected Edition: " + ProductLicense.getInstance().getVariant());
		}
		return linkIcon;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color topColor = new Color(216, 216, 216);
		Color endColor = Color.WHITE;
		// The gradient runs from light gray at the top to white at the bottom edge. The superclass
		// paints afterwards, so the children land on top.
		g2.setPaint(new GradientPaint(0, 0, topColor, 0, getHeight(), endColor));
		g2.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}

}
