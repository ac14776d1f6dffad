/*
 * Client-side handle for one user session on one server; it holds no connection itself, so each
 * call takes a Connection, checks its arguments and sends a fixed (service, method) pair with this
 * session's id, then casts the returned object. Service 1 carries ping, logout and task
 * management, service 2 the script operations. Asynchronous work follows an order:
 * submitScriptForExecution returns a TaskId, getTaskProgress polls it, getScriptResults fetches
 * the output and finalizeTask ends it, each sending the task's session id and task id. Remote
 * errors arrive as CPException from processRequest.
 */
package com.brinera.cp.api;

import com.brinera.cp.results.Result;
import com.brinera.cp.transport.AsynchronousTaskParameters;
import com.brinera.cp.transport.AsynchronousTaskStatus;
import com.brinera.cp.transport.TransportAddress;

import java.util.ArrayList;

/**
 * Requests are sent to the server as (service, method) code pairs.
 */
public class Session
{
	/**
	 * Sent in the header of every request made through this session.
	 */
	private int userSessionId = 0;
	private TransportAddress serverAddress;
	
	Session(TransportAddress address, int userSessionId) throws CPException
	{
		serverAddress = address;
		this.userSessionId = userSessionId;
	}
	
	public String ping(Connection conn, String input) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (input == null)
	    	throw new NullPointerException("input");

		// The reply is cast directly; a result of another type fails with ClassCastException.
		return (String)conn.processRequest(this, 1, 1001, input);
	}

	public ArrayList<Result> runScript(Connection conn, String script) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (script == null)
	    	throw new NullPointerException("script");

		// The cast is unchecked, so element types are not verified until the list's elements are
		// used.
		return (ArrayList<Result>)conn.processRequest(this, 2, 1001, script);
	}

	public Object[] runScriptPrivitive(Connection conn, String script) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (script == null)
	    	throw new NullPointerException("script");

		return (Object[])conn.processRequest(this, 2, 1004, script);
	}

	public Object[] runScriptPrivitiveData(Connection conn, String script) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (script == null)
	    	throw new NullPointerException("script");

		return (Object[])conn.processRequest(this, 2, 1005, script);
	}

	public ArrayList runScriptPrivitiveDTR(Connection conn, String script) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (script == null)
	    	throw new NullPointerException("script");

		return (ArrayList)conn.processRequest(this, 2, 1006, script);
	}

	public ArrayList<Result> runAsynchronizedScript(Connection conn, String script) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (script == null)
	    	throw new NullPointerException("script");

		return (ArrayList<Result>)conn.processRequest(this, 2, 1003, script);
	}
	
    public ArrayList<Result> cancelAllTasks(Connection conn) throws CPException
    {
        if (conn == null)
            throw new NullPointerException("connection");

        // An empty string is sent as the parameter, unlike cancelTasks, which sends a session id.
        return (ArrayList<Result>)conn.processRequest(this, 1, 9, "");
    }

    public ArrayList<Result> cancelTasks(Connection conn, int sessionId) throws CPException
    {
        if (conn == null)
            throw new NullPointerException("connection");

        // The id travels as decimal text; 17 is sent as "17".
        return (ArrayList<Result>)conn.processRequest(this, 1, 9, sessionId + "");
    }

    public ArrayList<Result> getTaskResult(Connection conn, String taskid) throws CPException
    {
        if (conn == null)
            throw new NullPointerException("connection");
        if (taskid == null)
            throw new NullPointerException("script");

        return (ArrayList<Result>)conn.processRequest(this, 1, 10, taskid);
    }

	public TaskId submitScriptForExecution(Connection conn, String script) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (script == null)
	    	throw new NullPointerException("script");

		// The deferred work is described by the same (2, 1001) pair that runScript sends directly;
		// the server replies with an integer task id.
		AsynchronousTaskParameters p = new AsynchronousTaskParameters(2, 1001, script);
		Integer taskId = (Integer)conn.processRequest(this, 1, 4, p);
		// Pairing the task with this session's id lets the later task calls name both values.
		return new TaskId(userSessionId, taskId);
	}
	
	public ArrayList<Result> getScriptResults(Connection conn, TaskId task) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (task == null)
	    	throw new NullPointerException("task");

		// The array order, session id then task id, is shared by the progress, results and
		// finalize requests.
		return (ArrayList<Result>)conn.processRequest(this, 1, 6, 
				new Integer[] { task.getTaskSessionId(), task.getTaskId() });
	}

	public TaskStatus getTaskProgress(Connection conn, TaskId task) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (task == null)
	    	throw new NullPointerException("task");

		AsynchronousTaskStatus status = (AsynchronousTaskStatus)conn.processRequest(this, 1, 5, 
                new Integer[] { task.getTaskSessionId(), task.getTaskId() });
		return new TaskStatus(status);
	}

	public void finalizeTask(Connection conn, TaskId task) throws CPException
	{
	    if (conn == null)
	        throw new NullPointerException("connection");
	    if (task == null)
	    	throw new NullPointerException("task");

	    // The reply value is discarded; only a CPException reports failure.
	    conn.processRequest(this, 1, 7, 
                new Integer[] { task.getTaskSessionId(), task.getTaskId() });
	}

	public void verifyScript(Connection conn, String script) throws CPException
    {
        if (conn == null)
            throw new NullPointerException("connection");
        if (script == null)
            throw new NullPointerException("script");
        
        // Nothing is returned; a script that fails verification is reported through CPException.
        conn.processRequest(this, 2, 1002, script);
    }

	/**
	 * A CPException from the server is swallowed so logout never fails on a remote error; a null
	 * connection still throws NullPointerException.
	 */
	public void logout(Connection transportConnection)
	{
	    try
		{
	        transportConnection.processRequest(this, 1, 3, null);
		}
		catch (CPException e)
        {
        }
	}
	
    public int getUserSessionId()
	{
		return userSessionId;
	}
	
	public TransportAddress getServerAddress()
	{
		return serverAddress;
	}

}
