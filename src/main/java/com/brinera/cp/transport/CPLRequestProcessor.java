/*
 * Serves one kind of HTTP request: a POST to /cpl/ whose body is a Java-serialized RequestHeader
 * followed by a Serializable parameter object. processRequest reads the whole body by its
 * Content-Length and deserializes both objects through a stream that resolves only allowed
 * classes. It stores them and the Connection header's keep-alive wish in the shared StateData.
 * writeResponse serializes a Response into a buffer first, so its length is known for
 * Content-Length.
 */
package com.brinera.cp.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class CPLRequestProcessor implements HttpRequestProcessor
{

   public final static String USER_AGENT = "Hyperion CPL JS/HTTP1.1 v1.0";
   public final static String BODY_CONTENT_TYPE = "application/octet-stream";
   
 

   /**
    * Method and path must match exactly, case included; "/cpl" or a path with a query string does
    * not match.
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
      ObjectInputStream ois = createObjectInputStream( data.input, httpRequest.getHeaderFieldInt("Content-Length") );
      
      try
      {
         // A first object of another class fails the cast and becomes IOException; a refused class
         // arrives as InvalidClassException, itself an IOException, and passes straight through.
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
      
      // Compared exactly and case-sensitively; a missing header (null) or another value such as
      // "Keep-Alive" raises IOException, though data already holds both objects.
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




   public static ObjectInputStream createObjectInputStream( InputStream source, int contentLength ) throws IOException
   {
      // With a length of 0 the array is empty and the ObjectInputStream constructor below fails
      // with EOFException, since it reads the stream header at once.
      byte[] requestBody = new byte[ contentLength ];
      
      // read the whole body; the stream may deliver it in several chunks
      for( int bytesRead = 0; bytesRead != contentLength; )
      {
         int count = source.read( requestBody, bytesRead, requestBody.length - bytesRead );
         if( count < 0 )
            throw new EOFException( "Unexpected end of request body" );
         bytesRead += count;
      }

      // Only the classes that the protocol's messages are made of are read; any other class on
      // the wire is refused before an object of it is created.
      ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream( requestBody ) )
      {
         protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException
         {
            if( !isWireClass( desc.getName() ) )
               throw new InvalidClassException( desc.getName(), "Unexpected class on the wire" );
            return super.resolveClass( desc );
         }

         // Every dynamic proxy is refused, whatever its interfaces.
         protected Class<?> resolveProxyClass( String[] interfaces ) throws IOException
         {
            throw new InvalidClassException( "Unexpected proxy class on the wire" );
         }
      };

      return ois;
   }

   // The project's classes, the JDK's basic ones, and the time zone that a calendar (as in a Date) holds.
   private static final String[] WIRE_PREFIXES = { "com.brinera.cp.", "java.lang.", "java.util.", "java.math.", "sun.util.calendar.ZoneInfo" };

   // The element class of an array ("[I", "[Ljava.lang.String;") decides for the array.
   static boolean isWireClass( String name )
   {
      // Strips the leading "[" run and one "L" after it, so "[[Ljava.lang.String;" becomes
      // "java.lang.String;", which matches "java.lang.".
      String element = name.replaceFirst( "^\\[+L?", "" );
      // One letter left from an array name is a primitive element, as "[I" gives "I"; a plain
      // class named by one letter still goes through the prefixes.
      if( element.length() == 1 && name.startsWith( "[" ) )
         return true;
      for( String wirePrefix : WIRE_PREFIXES )
      {
         if( element.startsWith( wirePrefix ) )
            return true;
      }
      return false;
   }

   public void writeResponse(HttpProtocolFacade.StateData data, Response r) throws IOException
   {
      HttpProtocol.HttpResponse httpResponse = HttpProtocol.constructGoodHttpResponse(data.channel);

      ByteArrayOutputStream backend = data.provideSerializationCache(); 

      ObjectOutputStream oos = new ObjectOutputStream( backend );
      try
      {
         oos.writeObject( r );
      }
      finally
      {
         // Closing flushes the stream's block buffer, so backend.size() counts every serialized
         // byte.
         oos.close();
      }

      httpResponse.writeHeader( "Cache-Control", "no-cache" );
      httpResponse.writeHeader( "Connection", r.isKeepAlivePermitted() ? "keep-alive" : "close" );
      httpResponse.writeHeader( "Content-Type", BODY_CONTENT_TYPE);

      httpResponse.writeHeader( "Content-Length", Integer.toString( backend.size() ) );

      // The empty line ends the headers; flushing the writer sends their text before the body
      // bytes go to the raw output stream.
      httpResponse.getWriter().write( "\r\n" );
      httpResponse.getWriter().flush();

      backend.writeTo(httpResponse.getOutputStream() );
      httpResponse.getOutputStream().flush();
      
   }
   
}
