/*
 * Links status reports to the setup dialog: messages go to its message line and allowResume
 * toggles OK. A reset notice marks the dialog accepted.
 */
package jaltalio;

class SetupStatusListener implements StatusListener {

    final LicenseSetupDialog owner;

    SetupStatusListener(LicenseSetupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void notifyReset() {
        owner.accepted = true;
    }

    @Override
    public void statusChanged(StatusMessage msg, boolean allowResume) {
        owner.messagePanel.showMessage(msg);
        owner.buttons.setOkEnabled(allowResume);
    }
}
