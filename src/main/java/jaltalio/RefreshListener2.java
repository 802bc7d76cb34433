/*
 * Both audit notifications, whether the audit presence flag changed or audits were added or
 * removed, lead to the same window status refresh.
 */
package jaltalio;

import java.util.List;

/**
 * Audit listener that refreshes the window status.
 */
class RefreshListener2 implements AuditListener {

	final MergeWindow owner;

	RefreshListener2(MergeWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onHasAuditsChanged(boolean hasAudits) {
		owner.refreshStatus();
	}

	@Override
	public void onAuditsUpdated(List added, List removed) {
		owner.refreshStatus();
	}

}
