/*
 * Read-only view over a transport-level task status; each query is passed straight to the wrapped
 * object, which getTaskProgress supplies.
 */
package com.brinera.cp.api;

import com.brinera.cp.transport.AsynchronousTaskStatus;

public class TaskStatus
{
	private AsynchronousTaskStatus status;
	
	TaskStatus(AsynchronousTaskStatus status)
	{
		this.status = status;
	}
	
	public float getProgress()
	{
		return status.getProgress();
	}
	
	public boolean hasCompleted()
	{
		return status.hasCompleted();
	}

	public boolean hasFailed()
	{
		return status.hasFailed();
	}

	public boolean isDone()
	{
		return status.isDone();
	}
}
