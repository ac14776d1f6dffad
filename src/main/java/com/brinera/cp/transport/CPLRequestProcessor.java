package com.brinera.cp.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serves POST requests to /cpl/. The body is a Java-serialized RequestHeader followed by the
 * parameters, and the reply body is a serialized Response.
 */
public class CPLRequestProcessor implements HttpRequestProcessor
{

   public final static String USER_AGENT = "Hyperion CPL JS/HTTP1.1 v1.0";
   public final static String BODY_CONTENT_TYPE = "application/octet-stream";
   
 

   /**
    * Matches only the exact method "POST" and the exact path "/cpl/". Any other path, including
    * "/cpl" without the slash, returns false.
    */
   public boolean match( HttpProtocol.HttpRequest httpRequest ) throws IOException
   {

      if( "POST".equals( httpRequest.getMethod() ) && "/cpl/".equals( httpRequest.getUri() ) )
      {
         return true;
      }
      return false;
   }


   public void processRequest( HttpProtocol.HttpRequest httpRequest, HttpProtocolFacade.StateData data ) throws IOException
   {
      // The body is buffered in full first, so deserializing never reads past Content-Length into
      // the next request on a kept-alive connection.
      ObjectInputStream ois = createObjectInputStream( data.input, httpRequest.getHeaderFieldInt("Content-Length") );
      
      try
      {
         // The header is read before the parameters. This order must match the order the client
         // writes them in.
         data.requestHeader = (RequestHeader)ois.readObject();
         data.parameters = (Serializable)ois.readObject();
      }
      catch( ClassNotFoundException e )
      {
         throw new IOException( "Unexpected class on the wire" );
      }
      catch( ClassCastException e )
      {
         throw new IOException( "Unexpected class on the wire" );
      }
      finally
      {
         ois.close();
      }
      
      // Only the exact values "keep-alive" and "close" are accepted. Any other value, including a
      // differently cased one, throws.
      String connection = httpRequest.getHeaderField( "Connection" );
      if( "keep-alive".equals( connection ) )
      {
         data.requestHeader.setKeepAliveRequested( true );
      }
      else
         if( "close".equals( connection ) )
         {
            data.requestHeader.setKeepAliveRequested( false );
         }
         else
            throw new IOException( "Header error: bad connection field: " + connection );

   }




   /**
    * Reads exactly contentLength bytes. With 0, the ObjectInputStream constructor finds no stream
    * header and throws EOFException.
    */
   public static ObjectInputStream createObjectInputStream( InputStream source, int contentLength ) throws IOException
   {
      byte[] requestBody = new byte[ contentLength ];
      
      // read the whole body; the stream may deliver it in several chunks
      for( int bytesRead = 0; bytesRead != contentLength; )
      {
         int count = source.read( requestBody, bytesRead, requestBody.length - bytesRead );
         if( count < 0 )
            throw new EOFException( "Unexpected end of request body" );
         bytesRead += count;
      }

      ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream( requestBody ) );

      return ois;
   }

   public void writeResponse(HttpProtocolFacade.StateData data, Response r) throws IOException
   {
      HttpProtocol.HttpResponse httpResponse = HttpProtocol.constructGoodHttpResponse(data.channel);

      // The response is serialized into a buffer first because Content-Length has to be written
      // before the body.
      ByteArrayOutputStream backend = data.provideSerializationCache(); 

      ObjectOutputStream oos = new ObjectOutputStream( backend );
      try
      {
         oos.writeObject( r );
      }
      finally
      {
         // Closing flushes the stream's buffered data into backend, so backend.size() below counts
         // the whole object.
         oos.close();
      }

      httpResponse.writeHeader( "Cache-Control", "no-cache" );
      httpResponse.writeHeader( "Connection", r.isKeepAlivePermitted() ? "keep-alive" : "close" );
      httpResponse.writeHeader( "Content-Type", BODY_CONTENT_TYPE);

      httpResponse.writeHeader( "Content-Length", Integer.toString( backend.size() ) );

      // The blank line ends the headers. The writer is flushed before the raw body goes to the
      // output stream, so the body cannot overtake header text still in the writer.
      httpResponse.getWriter().write( "\r\n" );
      httpResponse.getWriter().flush();

      backend.writeTo(httpResponse.getOutputStream() );
      httpResponse.getOutputStream().flush();
      
   }
   
}
