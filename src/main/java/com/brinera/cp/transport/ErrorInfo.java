/*
 * Each constructor builds the message text once, in the client locale of the session of the
 * current queued task. QueueableTask.current() and its session must therefore be available on the
 * constructing thread, or the constructor fails.
 */
package com.brinera.cp.transport;

import com.brinera.cp.server.QueueableTask;
import com.brinera.cp.util.Localization;

import java.io.Serializable;

/**
 * Serializable description of a service error: a message key, its message text and optional
 * substitution parameters.
 */
public class ErrorInfo implements Serializable
{
   private static final long serialVersionUID = -3956333548012959469L;
   private String messageKey;
   private String localizedMessage;
   private Object[] parameters;

   public ErrorInfo( String messageKey )
   {
      this.messageKey = messageKey;
      // No parameters are passed, and the parameters field stays null.
      localizedMessage = Localization.getLocalizedExceptionMessage( messageKey, null, QueueableTask.current().getSession().getClientLocale() );
   }


   public ErrorInfo( String messageKey, Object[] params )
   {
      this.messageKey = messageKey;

      // parameters other than strings and numbers are kept as their string form
      if( params == null )
      {
         parameters = null;
      }
      else
      {
         // For example {"x", 3, someList, null} becomes {"x", 3, someList.toString(), "null"}.
         parameters = new Object[ params.length ];
         for( int i = 0; i < params.length; i++ )
         {
            Object obj = params[ i ];
            if( obj instanceof String || obj instanceof Number )
            {
               parameters[ i ] = obj;
            }
            else
               parameters[ i ] = obj == null ? "null" : obj.toString();
         }
      }

      localizedMessage = Localization.getLocalizedExceptionMessage( messageKey, parameters, QueueableTask.current().getSession().getClientLocale() );
   }


   public String getMessageKey()
   {
      return messageKey;
   }


   public String getLocalizedMessage()
   {
      return localizedMessage;
   }


   public Object[] getParameters()
   {
      // Returns the internal array itself, so changes made by a caller show in this object.
      return parameters;
   }

}
