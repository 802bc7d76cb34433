/*
 * Mouse listener that opens a fixed URI, given at construction, through IconLoader.openLink on
 * every click of its component.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

final class LinkClickListener extends MouseAdapter {
  private final URI uri;

  public LinkClickListener(URI uri) {
    this.uri = uri;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    IconLoader.openLink(uri);
  }
}
