/*
 * Handles POST requests: an empty body is answered at once unless the action parameter is delete.
 * Otherwise, when the op parameter starts with the given command-class prefix, a command is built
 * from the request and run on a started executor. Every path ends with an empty no-cache reply
 * that does not wait for the task.
 */
package com.brinera.cp.transport;

import com.brinera.cp.datasources.exploration.bpma.BPMATaskCommand;
import com.brinera.cp.datasources.exploration.bpma.BPMATaskExecutor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BPMAServlet extends HttpServlet {
 
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {
        if( req.getContentLength() == 0 )
        {
          String action = req.getParameter("action");
          // The action is compared without regard to case.
          boolean isDeleteAppAction = "delete".equalsIgnoreCase(action);

          if (!isDeleteAppAction) 
          {
           resp.addHeader( "Cache-Control", "no-cache" );
           resp.setContentLength( 0 );
           return;
          }
        }
     
        String opCode = req.getParameter("op");
        // Other or missing op values get the same empty reply and start no task.
        if(opCode != null && opCode.startsWith("com.essbase.eas.essbase.defs.awb.AWBCommands"))
        {
          BPMATaskCommand command = BPMATaskCommand.BPMATaskCommandFactory(req);
       
          BPMATaskExecutor task = new BPMATaskExecutor(command);
          // The reply does not report the task's outcome.
          task.start();
        }
       
        resp.addHeader( "Cache-Control", "no-cache" );
        resp.setContentLength( 0 );
       
    }
}
