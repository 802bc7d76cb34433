/*
 * Supplies the tool installation by asking the merge window for its MATLAB session on every call,
 * so ComparisonRunner.isEnabled follows that window's current session.
 */
package com.garravik.product.simmerge;

import jaltalio.MergeWindow;
import jaltalio.ToolInstallation;
import jaltalio.ToolInstallationProvider;

class OperationStateProvider implements ToolInstallationProvider {
	final MergeWindow operation;
	final ComparisonRunner owner;
	OperationStateProvider(com.garravik.product.simmerge.ComparisonRunner aOwner, MergeWindow o) {
		owner = aOwner;
		operation = o;
	}
	@Override
	public ToolInstallation getInstallation() {
		return operation.getMatlabSession();
	}
}
