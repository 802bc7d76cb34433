/*
 * Handler returned for elements that cannot be shown in Simulink: each of its three overridden
 * methods throws a ModelElementException naming the element's class and model section.
 */
package jaltalio;

import java.awt.Rectangle;

/**
 * In lieu of actually displaying something, we just throw an exception.
 *
 */
class UnsupportedElementWindow extends SimulinkWindowHandler {
    private final Element2 element;

    public UnsupportedElementWindow(Element2 element) {
        // Options are null here, so inherited methods that read them, such as getModelFile, cannot
        // be used. Overriding display keeps the base display sequence from running.
        super(null);
        this.element = element;
    }

    @Override
    public void display(MatlabEngine engine, Rectangle position, ProgressReporter progress) {
        String message = "This type of element cannot be displayed in Simulink. Class: " + element.getClass().getSimpleName() + ". Model section name: " + element.getSectionName();
        throw new ModelElementException(message);
    }

    @Override
    protected void applyElement(ProgressReporter progress) {
        String message = "This type of element cannot be displayed in Simulink. Class: " + element.getClass().getSimpleName() + ". Model section name: " + element.getSectionName();
        throw new ModelElementException(message);
    }

    @Override
    protected void refresh() {
        String message = "This type of element cannot be displayed in Simulink. Class: " + element.getClass().getSimpleName() + ". Model section name: " + element.getSectionName();
        throw new ModelElementException(message);
    }
}
