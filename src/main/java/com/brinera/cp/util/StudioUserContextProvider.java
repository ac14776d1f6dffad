package com.brinera.cp.util;

import com.brinera.cp.server.QueueableTask;

import oracle.core.ojdl.logging.context.UserContext;

/**
 * Provides User ID from the current session of a <code>QueueableTask</code>
 */
public class StudioUserContextProvider implements UserContext {

	@Override
	public String getUserName() {
		// Tasks not running under a queueable task are logged as user "system".
		QueueableTask queueableTask = QueueableTask.current();

		if (queueableTask != null) {
			return queueableTask.getSession().getName();
		} else {
			return "system";
		}
	}
}
