/*
 * Forwards each error's message to UserMessage.info; other callbacks keep NoOpListener's
 * behaviour.
 */
package com.garravik.product.simmerge;

import jaltalio.NoOpListener;
import jaltalio.UserMessage;

class ExceptionReporter extends NoOpListener {
	final ComparisonRunner owner;
	ExceptionReporter( ComparisonRunner aOwner ) {
		owner = aOwner;
	}
	
	@Override
    public void onError(Exception ex) {
		UserMessage.info(ex.getMessage());
    }
}
