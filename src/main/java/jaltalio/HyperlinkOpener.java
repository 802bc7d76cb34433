/*
 * Hyperlink listener that opens the link's URL through IconLoader.openUrl only on activation,
 * ignoring entered and exited events.
 */
package jaltalio;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class HyperlinkOpener implements HyperlinkListener {

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
      URL url = e.getURL();

      IconLoader.openUrl(url);
    }
  }

}
