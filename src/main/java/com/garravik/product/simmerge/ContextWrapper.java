package com.garravik.product.simmerge;

import jaltalio.ToolInstallation;
import jaltalio.ToolInstallationProvider;

/**
 * Wraps a context so it can be passed as a ToolInstallationProvider.
 *
 */
final class ContextWrapper implements ToolInstallationProvider {
	
	/**
	 * Context
	 */
	final ToolInstallation context;
	
	/**
	 * Create a ContextWrapper
	 * 
	 * @param installation context to wrap
	 */
	ContextWrapper(final ToolInstallation installation) {
		// The installation is kept as given, and getInstallation returns the same reference.
		context = installation;
	}
	
	/* (non-Javadoc)
	 * @see jaltalio.ToolInstallationProvider#getInstallation()
	 */
	@Override
	public ToolInstallation getInstallation() {
		return context;
	}
}
