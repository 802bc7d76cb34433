/*
 * A mouse listener that ignores every mouse event, keeping MouseAdapter's empty handlers.
 */
package jaltalio;

import java.awt.event.MouseAdapter;

final class BlankMouseAdapter extends MouseAdapter {
}
