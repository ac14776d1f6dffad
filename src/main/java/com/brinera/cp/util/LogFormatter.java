package com.brinera.cp.util;

import com.brinera.cp.server.QueueableTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.MissingResourceException;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
<pre>
------------------------------------------------------------------------------
 
    LogFormatter

    This implementation of java.util.logging.Formatter prints log records with
    time, date, the session name of the current task (if any) and level,
    followed by the message and an optional stack trace.

------------------------------------------------------------------------------
</pre>
*/
public class LogFormatter extends Formatter 
{
   /**
    * One java.util.Formatter is reused for every record, which is why format is synchronized.
    */
   private java.util.Formatter formatter = new java.util.Formatter();

   public LogFormatter() 
   {
   }

/**
<pre>
------------------------------------------------------------------------------

    format()
    
    The format of a log record is as follows:
 
                <time> <date> [(<session name>)] <level> <message>

    For example:

               14:02:11 01/11/05 INFO    Repository started.

------------------------------------------------------------------------------
</pre>
*/
   public synchronized String format(LogRecord record) 
   {
      // A Formatter made without a destination writes to a StringBuilder, so the cast holds;
      // clearing it drops the last record.
      StringBuilder sb = (StringBuilder)formatter.out();
      sb.setLength(0);

      QueueableTask queueableTask = null;
      String className = record.getSourceClassName();
      if (className != null) {
        int ix = className.lastIndexOf('.');
        if (ix >= 0)
          className = className.substring(ix + 1);         
      } else
         className = "?";

      String methodName = record.getSourceMethodName();
      if (methodName == null)
         methodName = "?";

      queueableTask = QueueableTask.current();
      if (queueableTask == null) 
      {
         // %< reuses the same millis for each date part; the level is padded to 7 characters so
         // that messages line up.
         formatter.format("%tT %<tm/%<td/%<ty %-7s ", record.getMillis(), 
                                                       record.getLevel().getLocalizedName());
      }
      else 
      {
         formatter.format("%tT %<tm/%<td/%<ty (%s) %-7s ", record.getMillis(), 
                                                          queueableTask.getSession().getName(),
                                                          record.getLevel().getLocalizedName());
      }

      String message;
      // Only FINE and higher are looked up in the record's bundle; FINER and FINEST messages are
      // used as given.
      if ((record.getLevel().intValue() >= Level.FINE.intValue()) && 
          (record.getResourceBundle() != null))
      {
          try {
              message = record.getResourceBundle().getString(record.getMessage());
          } catch (MissingResourceException e) {
              // If we don't have a message, that's OK - just pass the parameters through
              message = record.getMessage();
          }
      }
      else
      {
         message = record.getMessage();
      }

      // Convert MessageFormat-style {n} placeholders for java.util.Formatter; a message without
      // parameters is plain text, so its '%' signs are escaped
      if (message != null )
        formatter.format(Localization.toFormatterPlaceholders(record.getParameters() == null ? message.replace("%", "%%") : message), record.getParameters());
      formatter.format("%n");

      if (record.getThrown() != null)
      {
         StringWriter sw = new StringWriter();
         record.getThrown().printStackTrace(new PrintWriter(sw));
         formatter.format("   -------------- Exception --------------%n");
         formatter.format("   %s", sw.toString());
         // printStackTrace ends with a line break, so this closing line starts on its own line.
         formatter.format("   ----------------------------------------%n");
         try
         {
            sw.close();
         } 
         catch (IOException eat) 
         {
         }
      }
      // The String is a copy, so reusing the buffer on the next call leaves it unchanged.
      return formatter.out().toString();
   }
}
