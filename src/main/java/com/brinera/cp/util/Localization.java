package com.brinera.cp.util;

import com.brinera.cp.server.QueueableTask;

import java.util.Formatter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.core.ojdl.logging.ODLLogger;

public class Localization 
{
   private static final String ROOT_NAMESPACE = "com.brinera.cp";

   private static final String STRING_BUNDLE_POSTFIX = ".strings";
   private final static String EXCEPTION_RESOURCE_BUNDLE_NAME = "com.brinera.cp.exceptions";
   
   /**
    * Loaded once, in the default locale, when the class initializes; a missing bundle makes class
    * initialization fail.
    */
   private static ResourceBundle exceptionResourceBundle = ResourceBundle.getBundle( EXCEPTION_RESOURCE_BUNDLE_NAME );

/**
<pre>
------------------------------------------------------------------------------

    getLogger()
    
    Returns Logger object that should be used to send log messages for this class.

------------------------------------------------------------------------------
</pre>
*/
   public static ODLLogger getLogger(@SuppressWarnings("rawtypes") Class forClass)
   {
       // The logger and strings bundle are per package: for a class a.b.C the logger is "a.b" and
       // the bundle "a.b.strings".
       String ns = getNamespace(forClass);
       return MyLogger.getLogger(ns, ns + STRING_BUNDLE_POSTFIX);
   }
   
/**
<pre>
------------------------------------------------------------------------------

    getResourceBundle()
    
    Returns ResourceBundle object that can be used to access client localized messages

------------------------------------------------------------------------------
</pre>
*/
   public static ResourceBundle getResourceBundle(@SuppressWarnings("rawtypes") Class forClass)
   {
       // Throws MissingResourceException when the package has no strings bundle; unlike the
       // message methods, nothing falls back to a key here.
       return ResourceBundle.getBundle(getNamespace(forClass) + STRING_BUNDLE_POSTFIX);
   }

/**
<pre>
------------------------------------------------------------------------------

    getClientLocalizedMessage()
    
    Returns client localized message for messageKey from the string bundle
    of forClass's package, using the client locale of the session of the
    current QueueableTask

------------------------------------------------------------------------------
</pre>
*/
   public static String getClientLocalizedMessage( @SuppressWarnings("rawtypes") Class forClass, String messageKey, Object[] parameters ) 
   {
       // A null key gives null, not an exception.
       if ( messageKey == null ) return null;
       String message;
       try
       {            
           // A missing bundle and a missing key both land in the catch below.
           message = ResourceBundle.getBundle( getNamespace(forClass) + STRING_BUNDLE_POSTFIX, 
                                               QueueableTask.current().getSession().getClientLocale() ).getString( messageKey );
       }
       catch ( MissingResourceException e )
       {
           // The key itself stands in for the text, unformatted.
           return messageKey;
       }

       StringBuffer sb = new StringBuffer();
       Formatter formatter = new Formatter( sb );
       // Bundle text here may use MessageFormat-style placeholders; e.g. "{0} of {1}" becomes
       // "%1$s of %2$s".
       if (message != null)
           message = toFormatterPlaceholders(message);
       try
       {
           // A pattern the parameters don't fit, e.g. with too few of them, throws, and that is
           // caught below.
           formatter.format( message, parameters );
       }
       catch (Exception e)
       {
           // Returns the converted pattern, so its placeholders show as %1$s and so on.
           return message;
       }
       return sb.toString();
   }
   
/**
<pre>
------------------------------------------------------------------------------

    getClientLocalizedMessage()
    
    Returns client localized message for messageKey from the string bundle
    of forClass's package, using the given locale

------------------------------------------------------------------------------
</pre>
*/
   public static String getClientLocalizedMessage( @SuppressWarnings("rawtypes") Class forClass, Locale clientLocale, 
                                                   String messageKey, Object[] parameters ) 
   {
       if ( messageKey == null ) return null;
       String format;
       try
       {            
           format = ResourceBundle.getBundle( getNamespace(forClass) + STRING_BUNDLE_POSTFIX, 
                                              clientLocale ).getString( messageKey );
       }
       catch ( MissingResourceException e )
       {
           return messageKey;
       }

       StringBuffer sb = new StringBuffer();
       Formatter formatter = new Formatter( sb );
       try
       {
       // The text is used as it stands, so it must use java.util.Formatter syntax; {n}
       // placeholders are printed literally.
       formatter.format( format, parameters );
       }
       catch (Exception e)
       {
           return format;
       }
       return sb.toString();
   }
   
    /** Gets the localized exception message for messageKey in the server locale */
    public static String getLocalizedExceptionMessage(String messageKey, Object[] parameters)
    {
        if ( messageKey == null ) return null;
        String format;
        try
        {            
           // Uses the bundle loaded at class initialization, so no client locale applies.
           format = exceptionResourceBundle.getString( messageKey );
        }
        catch ( MissingResourceException e )
        {
           return messageKey;
        }
        
        StringBuffer sb = new StringBuffer();
        Formatter formatter = new Formatter( sb );
        try
        {
            formatter.format( format, parameters );
        }
        catch (Exception e)
        {
            return format;
        }
        return sb.toString();
    }

/**
<pre>
------------------------------------------------------------------------------

    getLocalizedExceptionMessage()
    
    Returns localized exception message for messageKey using the
    ResourceBundle for the given locale

------------------------------------------------------------------------------
</pre>
*/
   public static String getLocalizedExceptionMessage(String messageKey, Object[] parameters, Locale locale)
   {
       if ( messageKey == null ) return null;
       String format;
       try
       {            
           // Looked up on each call so that each locale gets its own strings; a missing bundle
           // returns the key.
           format = ResourceBundle.getBundle(EXCEPTION_RESOURCE_BUNDLE_NAME, locale).getString(messageKey);
       }
       catch ( MissingResourceException e )
       {
           return messageKey;
       }

       StringBuffer sb = new StringBuffer();
       Formatter formatter = new Formatter( sb );
       try
       {
           formatter.format( format, parameters );
       }
       catch (Exception e)
       {
           return format;
       }
       return sb.toString();
   }

/**
<pre>
------------------------------------------------------------------------------

    getNamespace()
    
         Returns a String that should be used as namespace for the localization
         purposes. In fact, it returns a package name from a fully qualified (with
         package) class name.

------------------------------------------------------------------------------
</pre>
*/
   private static String getNamespace(@SuppressWarnings("rawtypes") Class forClass)
   {
      // e.g. "com.brinera.cp.util.Localization" gives "com.brinera.cp.util".
      String name = forClass.getName();
      int ix = name.lastIndexOf('.');
      if (ix > 0)
      {
         String packageName = name.substring(0,ix);
         return packageName;
      }
      // A class in the default package has no '.', so it falls back to the root namespace.
      return ROOT_NAMESPACE;
   }

   /** Turns MessageFormat-style {n} placeholders into java.util.Formatter's %(n+1)$s. */
   static String toFormatterPlaceholders(String message)
   {
       // Only braces around digits are converted; any other text, '%' included, passes through for
       // the Formatter to read.
       Matcher m = Pattern.compile("\\{(\\d+)\\}").matcher(message);
       StringBuffer converted = new StringBuffer();
       while (m.find())
           m.appendReplacement(converted, "%" + (Integer.parseInt(m.group(1)) + 1) + "\\$s");
       m.appendTail(converted);
       return converted.toString();
   }

/**
<pre>
==============================================================================
 
    MyLogger

   Utility logger to make it easier to create log messages with parameters

------------------------------------------------------------------------------
</pre>
*/
   private static class MyLogger extends ODLLogger 
   {
      private MyLogger(String name, String resourceBundleName) 
      {
         super(name, resourceBundleName);
      }

/**
<pre>
------------------------------------------------------------------------------

    getLogger()

------------------------------------------------------------------------------
</pre>
*/
      public synchronized static ODLLogger getLogger(String name, String resourceBundleName) 
      {
         // A null bundle name fails before the name checks.
         if(resourceBundleName == null)
         {
            throw new NullPointerException();
         }

         if(name == null || name.isEmpty())
         {
            throw new IllegalArgumentException("name of the logger cannot be null or empty");
         }

         // The name is trimmed only after the checks, so a name of only blanks reaches the lookup
         // as an empty name.
         ODLLogger result = getODLLogger(name.trim(), resourceBundleName);
         return result;
      }

/**
<pre>
------------------------------------------------------------------------------

    entering()
    
    Log a method entry with one parameter.
    <p>
    This is a convenience method that can be used to log entry
    to a method.  A LogRecord with message "ENTRY %s", log level ODLLevel.TRACE,
    and the given sourceMethod, sourceClass, and parameter is logged.
    <p>
    @param sourceClass   name of class that issued the logging request
    @param sourceMethod  name of method that is being entered
    @param param1        the parameter of the method being entered

------------------------------------------------------------------------------
</pre>
*/
      public void entering(String sourceClass, String sourceMethod, Object param1) 
      {
         // Checked first so that no array or message is built when TRACE is off.
         if (!isLoggable(ODLLevel.TRACE)) 
         {
            return;
         }
         // The placeholder here is Formatter-style %s, not {0}.
         logp(ODLLevel.TRACE, sourceClass, sourceMethod, "ENTRY %s", new Object[]{param1});
      }

/**
<pre>
------------------------------------------------------------------------------

    entering()
    
    Log a method entry.
    <p>
    This is a convenience method that can be used to log entry
    to a method.  A LogRecord with message "ENTRY" and the appropriate 
    number of "%s" place holders, log level ODLLevel.TRACE,
    and the given sourceMethod, sourceClass, and parameters is logged.
    <p>
    For example:
    <pre>
    int p1 = 0;
    String p2 = "Hi!";
    entering("Calculator","add",new Object[] { new Integer(p1), p2});
    </pre>
    <p>
    @param sourceClass   name of class that issued the logging request
    @param sourceMethod  name of method that is being entered
    @param params        array of parameters to the method being entered

------------------------------------------------------------------------------
</pre>
*/
      @Override
      public void entering(String sourceClass, String sourceMethod, Object[] params) 
      {
         if (!isLoggable(ODLLevel.TRACE)) 
         {
            return;
         }
         String msg = "ENTRY";
         // Null parameters log a bare "ENTRY" with no placeholders.
         if (params == null) 
         {
            logp(ODLLevel.TRACE, sourceClass, sourceMethod, msg);
            return;
         }

         // One %s per parameter, e.g. two parameters give "ENTRY %s %s"; an empty array gives
         // "ENTRY".
         for (int i = 0; i < params.length; i++) 
         {
            msg = msg + " %s";
         }
         logp(ODLLevel.TRACE, sourceClass, sourceMethod, msg, params);
      }

/**
<pre>
------------------------------------------------------------------------------

    exiting()
    
    Log a method return.
    <p>
    This is a convenience method that can be used to log returning
    from a method.  A LogRecord with message "RETURN %s", log level ODLLevel.TRACE,
    and the given sourceMethod, sourceClass, and result object is logged.
    <p>
    @param sourceClass  name of class that issued the logging request
    @param sourceMethod the name of the method that is being exited
    @param result       Object that is being returned

------------------------------------------------------------------------------
</pre>
*/
      @Override
      public void exiting(String sourceClass, String sourceMethod, Object result) 
      {
         if (!isLoggable(ODLLevel.TRACE)) 
         {
            return;
         }
         // Wrapped so that a null or array result still counts as one parameter.
         logp(ODLLevel.TRACE, sourceClass, sourceMethod, "RETURN %s", new Object[]{result});
      }
   }
}
