/*
 * Holds one queued screenshot request: the element to capture, its image file name, and the
 * queuing generator.
 */
package jaltalio;

class PendingShot {
    final Element2 element;
    final String fileName;
    final ScreenshotGenerator owner;

    public PendingShot(ScreenshotGenerator generator, Element2 e, String fileName) {
        owner = generator;
        element = e;
        this.fileName = fileName;
    }
}
