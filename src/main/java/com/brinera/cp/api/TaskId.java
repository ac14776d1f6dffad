/*
 * Serializable handle for one asynchronous task, pairing the submitting session's id with the
 * server's task id; only this package reads them.
 */
package com.brinera.cp.api;

import java.io.Serializable;

public class TaskId implements Serializable
{
	private static final long serialVersionUID = -1565806886644300023L;
	private int taskSessionId;
	private int taskId;
	
	TaskId(int taskSessionId, int taskId)
	{
		this.taskSessionId = taskSessionId;
		this.taskId = taskId;
	}
	
	int getTaskId()
	{
		return taskId;
	}

	int getTaskSessionId()
	{
		return taskSessionId;
	}
}
