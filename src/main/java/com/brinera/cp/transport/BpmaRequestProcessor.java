/*
 * Request processor for the transport's own HTTP layer. match accepts POST requests that carry an
 * awb-callback-url header or target the URI /eas. processRequest records a request header and
 * parameters on the state data, answers an empty body as a ping, and otherwise builds a command
 * and writes an empty reply before starting an executor for the command. If anything fails before
 * the task starts, the stack trace is sent back in an error response and no task runs.
 */
package com.brinera.cp.transport;

import com.brinera.cp.datasources.exploration.bpma.BPMATaskCommand;
import com.brinera.cp.datasources.exploration.bpma.BPMATaskExecutor;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/*
 * This is the http request processor for BPMA.
 */
public class BpmaRequestProcessor implements HttpRequestProcessor
{

   public boolean match( HttpProtocol.HttpRequest httpRequest ) throws IOException
   {
      // The method and URI are compared case-sensitively.
      if( "POST".equals( httpRequest.getMethod() ) && 
          httpRequest.getHeaderField( "awb-callback-url" ) != null )
      {
         return true;
      }
      else if( "POST".equals( httpRequest.getMethod() ) && 
               "/eas".equals( httpRequest.getUri() ) )
      {
         return true;
      }
 
      return false;
   }

   public void processPingRequest( HttpProtocol.HttpRequest httpRequest, HttpProtocolFacade.StateData data ) throws IOException
   {
      HttpProtocol.HttpResponse httpResponse = HttpProtocol.constructGoodHttpResponse( data.channel );
      httpResponse.writeHeader( "Cache-Control", "no-cache" );
      httpResponse.writeHeader( "Content-Length", "0" );
      httpResponse.writeHeader( "Connection", "close" );
      httpResponse.getWriter().write( "\r\n" );
      httpResponse.getWriter().flush();
   }

  
   public void processRequest( HttpProtocol.HttpRequest httpRequest, HttpProtocolFacade.StateData data ) throws IOException
   {
      BPMATaskCommand cmd = null;
      
      try
      {
         String connectionHeader = httpRequest.getHeaderField( "Connection" );
         boolean keepAlive;
         // Only the exact lowercase "keep-alive" counts; every reply still sends Connection:
         // close.
         if( "keep-alive".equals( connectionHeader ) )
         {
            keepAlive = true;
         }
         else
            keepAlive = false;
         data.requestHeader = new RequestHeader( 1, 3, 0, keepAlive );
         data.parameters = new Object[] {"user", "password"};
        if (httpRequest.getHeaderFieldInt("Content-Length") == 0) 
        {
           processPingRequest(httpRequest, data); 
           return;
       }

       
       // The command is built before any reply, so a failure here becomes an error response
       // instead of an empty success reply.
       cmd = BPMATaskCommand.BPMATaskCommandFactory2(httpRequest);

       HttpProtocol.HttpResponse httpResponse = HttpProtocol.constructGoodHttpResponse(data.channel);
       
       httpResponse.writeHeader("Cache-Control", "no-cache");
       httpResponse.writeHeader("Connection", "close");
       httpResponse.writeHeader("Content-Length", "0");
       httpResponse.getWriter().write("\r\n");
       httpResponse.getWriter().flush();
      }
      catch(Throwable e)
      {
       // Catches every Throwable, Errors included, and turns its stack trace into the response
       // body.
       StringWriter sw = new StringWriter();
       PrintWriter pw = new PrintWriter(sw);
       e.printStackTrace(pw);
       pw.flush();
       pw.close();
       
       HttpProtocol.HttpResponse httpResponse = HttpProtocol.constructErrorHttpResponse(data.channel, 550, "Error");
       httpResponse.writeHeader("Cache-Control", "no-cache");
       httpResponse.writeHeader("Connection", "close");
       httpResponse.writeHeader("Content-Length", String.valueOf(sw.toString().length()));
       httpResponse.getWriter().write("\r\n");
       httpResponse.getWriter().write(sw.toString());
       httpResponse.getWriter().flush();
         
       return;
      }
      
      // Reached only when the success reply has been written, since both the ping and error paths
      // return first.
      BPMATaskExecutor executor = new BPMATaskExecutor(cmd);
      executor.start();
   }
   
   /**
    * Left empty because processRequest writes its replies directly.
    */
   public void writeResponse(HttpProtocolFacade.StateData data, Response r) throws IOException
   {
    //not needed 
   }

}
