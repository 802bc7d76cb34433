/*
 * Mirrors the key panel's status in the entry dialog. It shows the message, enables OK only when
 * allowResume is true, and ignores reset notices.
 */
package jaltalio;

class LicenseDialogListener implements StatusListener
{

	final EnterLicenseKeyDialog owner;

	LicenseDialogListener(EnterLicenseKeyDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void notifyReset()
	{

	}

	@Override
	public void statusChanged(StatusMessage msg, boolean allowResume)
	{
		owner.messagePanel.showMessage(msg);
		owner.buttons.setOkEnabled(allowResume);
	}
}
