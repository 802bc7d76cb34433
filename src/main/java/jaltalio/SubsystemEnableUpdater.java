/*
 * Applies a model-loaded state to a SubsystemField on the event thread. It stores the flag,
 * enables or disables the select button and marks the path field as loaded or not. This runnable
 * is what updateButtons posts through invokeLater.
 */
package jaltalio;

class SubsystemEnableUpdater implements Runnable {

    final boolean enabled;

    final SubsystemField owner;

    SubsystemEnableUpdater(SubsystemField owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        owner.modelLoaded = this.enabled;
        owner.selectButton.setEnabled(this.enabled);
        owner.pathField.setLoaded(this.enabled);
        if (this.enabled && owner.lastSubsystem != null && !owner.lastSubsystem.isEmpty()) {
            // When loaded and a non-empty lastSubsystem differs from the path text, the subsystem
            // text is cleared and lastSubsystem takes the current path text.
            if (!owner.pathField.getText().equals(owner.lastSubsystem)) {
                owner.clearField();
                owner.lastSubsystem = owner.pathField.getText();
            }
        }
    }
}
