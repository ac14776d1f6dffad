package com.brinera.cp.util;

import com.brinera.cp.server.UncheckedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * This handler can define the size of the log file before the file is rotated. 
 * Also the number of log files can be defined before a very old file is deleted.
 * 
 * The file names are rotated as follow.
 * server.log
 * server.log.1
 * server.log.2
 * ...
 * server.log.<count>
 * 
 * <count> indicates the oldest file and will be deleted when a new file needs to be created.
 * Every new file creates gets pushed on top (server.log.1 will be the youngest file)
 */
public class LoggerFileHandler extends StreamHandler
{
   /**
    * Read once when the class loads; a null charset leaves StreamHandler on the platform default
    * encoding.
    */
   private static String charset = PropertyManager.getProperty("server.charset");
   
   class LoggerOutputStream extends FileOutputStream {
      
      public LoggerOutputStream (String name) throws FileNotFoundException {
         // Appends, so a restart continues the existing file rather than truncating it.
         super (name, true);
      }
      
      public void write (byte b[], int off, int len) throws IOException {
         synchronized (this) {
            super.write (b, off, len);
         }
      }
      
      public void write (byte b[]) throws IOException {
         synchronized (this) {
            super.write (b);
         }
      }
      
      public void write (int b) throws IOException {
         synchronized (this) {
            super.write (b);
         }
      }
   }// LoggerOutputStream
   
   private static String logFilename = System.getenv("HYPERION_HOME") == null ? 
       "./server.log"
   :
      System.getenv("HYPERION_HOME") + "/logs/esbstudio" + "/server.log"; 
   
   /**
    * Shared by every handler instance; only the first constructor reads the logger.* properties
    * and opens it.
    */
   private static FileOutputStream logStream;
   /**
    * 10 * 1024 * 1024 = 10,485,760 bytes. The size is checked before each record, so a file ends
    * somewhat past the limit.
    */
   private static long limit = 10 * 1024 * 1024;// log file limited to 10M	
   private static int count = 10;// number of files to keep
   private FileOutputStream currentStream;// stream this handler currently writes to
   
   public LoggerFileHandler () 
   {

      if (logStream == null) 
      {// process the configuration on first construction only
							
         String property = PropertyManager.getProperty("logger.file");
         if (property != null) 
         {
            System.out.println("The log file location has been overwritten by logger.file option. New log file location is:");
            System.out.println(property);
            logFilename = property;
         }
         
         property = PropertyManager.getProperty("logger.limit");
         if (property != null) 
         {
            try 
            {
               // A value that isn't a number leaves the default in place.
               Long value = new Long(property);
               limit = value.longValue();
            }
            catch (Exception ignore) 
            {
            }
         }
         
         property = PropertyManager.getProperty("logger.count");
         if (property != null) 
         {
            try 
            {
               Integer value = new Integer(property);
               // A value that isn't a number leaves the default of 10 files.
               count = value.intValue();
            }
            catch (Exception ignore) 
            {
            }
         }
         
         try 
         {	
            File logFile = new File(logFilename);
            if(logFile != null && logFile.getParentFile() != null && !logFile.getParentFile().exists())
            {
               System.out.println("Creating directory for the log file:");
               System.out.println(logFile.getParentFile().getAbsolutePath());
               logFile.getParentFile().mkdirs();
            }
				      	
            logStream = new LoggerOutputStream(logFilename);
            System.out.println("Log file location is:");
            System.out.println(logFile.getAbsolutePath());
         }
         catch (IOException e) 
         {
            throw new UncheckedException("Cannot initialize logger", e);
         }
      }
				
      super.setOutputStream(logStream);
    	
      currentStream = logStream;
      LogManager manager = LogManager.getLogManager();
      String cname = getClass().getName();
      // Level and formatter come from the logging configuration under this class name; Level.parse
      // throws NullPointerException when the level is missing.
      setLevel(Level.parse(manager.getProperty(cname + ".level")));

      Class clz; 
      try {
         // The formatter class must be on the system class path; a failure is printed, and the
         // handler keeps the formatter StreamHandler gave it.
         clz = ClassLoader.getSystemClassLoader().loadClass(manager.getProperty(cname + ".formatter"));
         setFormatter((Formatter) clz.newInstance()); 
      } 
      catch (ClassNotFoundException e1) 
      {
         e1.printStackTrace();
      } 
      catch (SecurityException e1) 
      {
         e1.printStackTrace();
      } 
      catch (InstantiationException e1) 
      {
         e1.printStackTrace();
      } 
      catch (IllegalAccessException e1) 
      {
         e1.printStackTrace();
      }
    	
      setFilter(null);
    	
      try 
      {
         setEncoding(charset);
      } 
      catch (SecurityException e) 
      {
         e.printStackTrace();
      } 
      catch (UnsupportedEncodingException e) 
      {
         e.printStackTrace();
      }
   } // LoggerFileHandler()
		
   public void publish(LogRecord record) {
      // serialize rotation and writing across all handler instances
      synchronized (logFilename) {
         // check, if a maximum size exists rotate when size is exceeded.
         try {
	    // With count 10: .10 is deleted, .9 becomes .10, and so on down to .1 becoming .2; then
	    // server.log becomes .1 and a fresh file is opened.
	    if (limit <= logStream.getChannel().size()) 
              {

                logStream.close();
                File dest = new File(logFilename+ "." + count);
                for (int index = count-1; index > 0; --index) 
                {
                   if (dest.exists()) 
			dest.delete();
                   File src = new File(logFilename + "." + index);
                   if (src.exists()) 
			src.renameTo(dest);
                     dest = src;
                 }
                 File src = new File(logFilename);
                 src.renameTo(dest);
                 logStream = new LoggerOutputStream(logFilename);
                 currentStream = logStream;

                 super.setOutputStream(logStream);

               }
          } 
          catch (IOException ex) 
          {
          }

          if (currentStream != logStream) {
             // another instance rotated the file, switch to the new stream
             currentStream = logStream;
             super.setOutputStream(logStream);
          }
          super.publish(record);
          // Flushed at once so that the channel size seen by the next check includes this record.
          flush();
       }
     }
}
