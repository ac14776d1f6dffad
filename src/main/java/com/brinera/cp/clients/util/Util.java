package com.brinera.cp.clients.util;

import com.brinera.cp.clients.util.xml.XmlSupport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Utility class with misc functions on Strings, arrays, files and directories.
 */
public class Util
{
  
  /**
   * Character used to separate pathname components within a URL.
   */
  static final char URLSeparator = '/';
  
  /**
   * Return the position of the String within an array of Strings, or -1
   * if the String cannot be found. This is a case sensitive search.
   * <p>
   * @param table  the array of String to search.
   * @param token  the String to locate within the array.
   * @return The position of <code>token</code> in <code>table</code>,
   *         or -1 if not found.
   */
  public static int stringTableIndex(String[] table, String token)
  {
    int n = table.length;
    
    for (int i = 0; i < n; i++)
    {
      // token.equals is called on each element, so null entries in the table are allowed but a
      // null token is not.
      if (token.equals(table[i]))
      {
        return i;
      }
    }
    
    return -1;
  }
  
  /**
   * Extract an object with the given name from the array of NamedObject.
   * @param objs the array of NamedObject instances.
   * @param name the desired name.
   * @return the NamedObject with the desired name, or null if not found.
   * @see NamedObject
   */
  public static NamedObject getObject(NamedObject[] objs, String name)
  {
    NamedObject object;
    int n = objs.length;
    for (int i = 0; i < n; i++)
    {
      object = objs[i];
      // Only the first object with a matching name is returned, and the match is case sensitive.
      if (object.getName().equals(name))
      {
        return object;
      }
    }
    
    return null;
  }
  
  /**
   * Generate the file name from the filespec by stripping the file suffix 
   * (extension). This assumes that the file suffix is a '.' followed by
   * some non-slash characters.
   * @param filespec  the full file specification, with file name and suffix.
   * @return the file name (probably), or null if <code>filespec</code>
   *     was null.
   * @see java.io.File
   */
  public static String stripFileSuffix(String filespec)
  {
    if (filespec == null)
    {
      return null;
    }
    
    // Only the last '.' counts, so "a.tar.gz" gives "a.tar"; a dot in a directory name of a path
    // with no suffix is cut there too.
    int i = filespec.lastIndexOf('.');
    if (i < 0)
    {
      return filespec;
    }
    
    return filespec.substring(0, i);
  }
  
  /**
   * Read the UTF-8 file whose name is given and return its contents
   * as a String. Lines consisting only of white space are kept as
   * empty lines.
   * @param fn  the "filespec" of the file to read.
   * @return A String containing the contents of the file,
   *  <i>or</i> null if an error occurred.
   */
  public static String getFileContents(String fn)
  {
    StringBuffer sb = new StringBuffer();
    try
    {
      InputStreamReader isr = new InputStreamReader(new FileInputStream(fn), "UTF-8");
      BufferedReader br = new BufferedReader(isr);

      String s = br.readLine();
      while (s != null)
      {
        // A line with only white space is written as an empty line, and every line, including the
        // last, ends with '\n'.
        if (s.trim().length() > 0)
        {
          sb.append(s);
        }
        sb.append('\n');

        s = br.readLine();
      }
      br.close();
    }
    catch (Exception e)
    {
      Object[] messageArguments = new Object[1];
      messageArguments[0] = fn;
      System.out.println(buildString("UTIL_GETFILECONTENTS_FAILED", 
        messageArguments));
      return null;
    }

    return sb.toString();
  }
  
  /**
   * Write the String <code>s</code> to the file whose name is <code>fn</code>.
   * If the file already exists, it will be overwritten.
   * @param s   the String to write to the file.
   * @param fn  the "filespec" of the file to write.
   * @return True if the method completes successfully, or false otherwise.
   */
  public static boolean writeStringToFile(String s, String fn)
  {
    try
    {
      BufferedWriter fw = new BufferedWriter(
        new OutputStreamWriter(
          new FileOutputStream(fn),
          "UTF8"));
      fw.write(s);
      fw.close();
      return true;
    }
    catch (Exception e)
    {
      Object[] messageArguments = new Object[1];
      messageArguments[0] = fn;
      System.out.println(buildString("UTIL_PUTSTRING_FAILED", 
        messageArguments));
      return false;
    }
  }
  
  /**
   * Write the String <code>s</code> to the file object <code>fo</code>.
   * If the file already exists, it will be overwritten.
   * @param s   the String to write to the file.
   * @param fo  the file object referencing the file to write.
   * @return True if the method completes successfully, or false otherwise.
   * @see    java.io.File
   */
  public static boolean writeStringToFile(String s, File fo)
  {
    try
    {
      BufferedWriter fw = new BufferedWriter(
        new OutputStreamWriter(
          new FileOutputStream(fo),
          "UTF8"));
      fw.write(s);
      fw.close();
      
      return true;
    }
    catch (Exception e)
    {
      Object[] messageArguments = new Object[1];
      messageArguments[0] = fo.toString();
      System.out.println(buildString("UTIL_PUTSTRING_FAILED", 
        messageArguments));
      return false;
    }
  }
  
  /**
   * Write the String <code>s</code> to a new temporary file in
   * <code>datapath</code>.
   */
  public static boolean writeStringToTempFile(String s, String prefix, String suffix, String datapath)
  {
    try
    {
      // The file name comes from createTempFile, so each call creates a new file; that name is not
      // returned to the caller.
      File fo = File.createTempFile(prefix, suffix, new File(datapath));
      // The boolean returned by the write is ignored, so true only means the temp file was
      // created.
      writeStringToFile(s, fo);
      return true;
    }
    catch(Exception e)
    {
      Object[] messageArguments = new Object[1];
      messageArguments[0] = datapath;
      System.out.println(buildString("UTIL_WRITESTRING_FAILED", 
        messageArguments));
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Save an xml representation of a document to a temporary file in
   * <code>datapath</code> with a file name generated from
   * <code>prefix</code> and <code>suffix</code>
   * @param s  the xml document to save.
   * @param prefix the prefix to pass to File.createTempFile().
   * @param suffix the suffix to pass to File.createTempFile().
   * @param datapath the path to pass to File.createTempFile().
   * @return True if successful, false if not.
   */
  public static boolean writeXmlStringToTempFile(
    String s, 
    String prefix, 
    String suffix, 
    String datapath)
  {
    // A null document counts as success and writes nothing.
    if(s == null)
    {
      return true;
    }
    
    try
    {
      File fo = File.createTempFile(prefix, suffix, new File(datapath));
      Document doc = XmlSupport.getStringDocument(s);
      if(doc == null)
      {
        ResourceBundle resBundle = ResourceBundle.getBundle(
          "util", 
          Locale.getDefault());
  
        throw new Exception(resBundle.getString("UTIL_WRITEXMLSTRING_FAILED"));
      }
      
      XmlSupport.writeDocumentToFile(doc, fo);
      return true;
    }
    catch(Exception e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Generate a time_stamped file in <code>datapath</code> from the String 
   * <code>xml</code>. The file name will be constructed from the 
   * <code>prefix</code>, followed by the current time, followed by the 
   * <code>suffix</code>. If the string cannot be written as an xml
   * document, it is written to the file as plain text.
   * @param xml the string to transform into a file
   * @param prefix the start of the file name.
   * @param suffix the end of the file name.
   * @param datapath the directory of the file.
   * @return True if the method completes successfully, or false otherwise.
   */
  public static boolean xmlToDateFile(
    String xml, 
    String prefix, 
    String suffix, 
    String datapath)
  {
    if(xml == null)
    {
      return true;
    }
    
    File fo = null;;
    try
    {
      // The name holds only the 12-hour clock time, so two calls in the same second, or twelve
      // hours apart, target the same file.
      fo = new File(datapath + File.separator + prefix + getTinyTime() + suffix);
      Document doc = XmlSupport.getStringDocument(xml);
      if(doc == null)
      {
        ResourceBundle resBundle = ResourceBundle.getBundle(
          "util", 
          Locale.getDefault());
  
        throw new Exception(resBundle.getString("UTIL_WRITEXMLDATE_FAILED"));
      }
      
      XmlSupport.writeDocumentToFile(doc, fo);
      return true;
    }
    catch(Exception e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
      // On any failure, including XML that does not parse, the raw string is written as plain text
      // to the same file.
      return writeStringToFile(xml, fo);
    }
  }
  
  /**
   * Copy a text file from a source to a destination file. The input file
   * is assumed to be encoded in UTF-8, and the output is always UTF-8.
   * <p>
   * @param destFn the copy destination.
   * @param sourceFn the file to be copied.
   * @return True if successful, false if not.
   */
  public static boolean copyTextFile(String destFn, String sourceFn)
  {
    try
    {
      BufferedReader fr = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFn), "UTF-8"), 1024);
      BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFn), "UTF8"), 1024);
      String line = fr.readLine();
      while(line != null)
      {
        // Line endings are normalised to the platform separator by newLine().
        fw.write(line);
        fw.newLine();
        line = fr.readLine();
      }
      
      fr.close();
      fw.close();
      return true;
    }
    catch(Exception e)
    {
      Object[] messageArguments = new Object[2];
      messageArguments[0] = sourceFn;
      messageArguments[1] = destFn;
      System.out.println(buildString("UTIL_COPYTEXTFILE_FAILED",
        messageArguments));
      return false;
    }
  }
  
  /**
   * Append the source file to the open destination BufferedWriter
   * <p>
   * @param sourceFn the file to be appended.
   * @param dest the BufferedWriter for the append destination.
   * @return False if there is an error and the entire file is not appended, true
   * if appended successfully
   */
  public static boolean appendFile(String sourceFn, BufferedWriter dest)
  {
    try
    {
      BufferedReader fr = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFn), "UTF-8"));
      String line = fr.readLine();
      while(line != null)
      {
        dest.write(line);
        dest.newLine();
        line = fr.readLine();
      }
      
      // The destination stays open; the caller owns and closes it.
      fr.close();
      return true;
    }
    catch(Exception e)
    {
      Object[] messageArguments = new Object[1];
      messageArguments[0] = sourceFn;
      System.out.println(buildString("UTIL_APPENDFILE_FAILED",
        messageArguments));
      return false;
    }
  }
  
  /**
   * Capitalize the first character of the String <code>s</code>.
   * @param s the String to be capitalized, surrounding blanks will
   *          be stripped off before capitalization.
   * @return The capitalized String. 
   */
  public static String capitalize(String s)
  {
    if(s == null)
    {
      return null;
    }
    
    // The result is trimmed even when no character changes case.
    s = s.trim();
    if(s.length() == 0)
    {
      return s;
    }
    
    StringBuffer sb = new StringBuffer(s);
    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
    return sb.toString();
  }
  
  /**
   * Make the first character of the String <code>s</code>
   * lower case, after stripping surrounding blanks.
   * @param s the object name to be decapitalized
   * @return The decapitalized object name
   */
  public static String decapitalize(String s)
  {
    if(s == null)
    {
      return null;
    }
    
    s = s.trim();
    if(s.length() == 0)
    {
      return s;
    }
    
    StringBuffer sb = new StringBuffer(s);
    sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
    return sb.toString();
  }
    
  /**
   * Checks to see if a String is trivial, ie. it is null, the length is
   * zero, or the String consists of only white space.
   */
  public static boolean isTrivial(String s)
  {
    if(s == null)
    {
      return true;
    }
    
    if(s.length() == 0)
    {
      return true;
    }
    
    // isBlank is true for an empty string too, so the length check above only short-cuts.
    return isBlank(s);
  }
  
  /**
   * Determines if the given string is empty or consists only of whitespace
   */
  public static boolean isBlank(String s)
  {
    // The argument must not be null; unlike isTrivial, there is no null check here.
    for( int i = 0; i < s.length(); i++ ) 
    {
      if( !Character.isWhitespace( s.charAt( i ) ) ) 
      {
        return false;
      }
    }
    
    return true;
  }
  
  
  /**
   * Determines if the given string consists only of letters and digits
   */
  public static boolean isAlphanumeric(String s)
  {
    if(s == null)
    {
      return false;
    }
    
    for( int i = 0; i < s.length(); i++ ) 
    {
      char symbol = s.charAt( i );
      if( !Character.isLetterOrDigit(symbol)) 
      {
        return false;
      }
    }
    
    return true;
  }  
  
  /**
   * Return a String with all instances of <code>what</code> replaced
   * with <code>with</code>.
   * @param inputString the String containing the search characters.
   * @param what        the search characters.
   * @param with        the replacement characters.
   * @return a String with the replacements made.
   */
  public static String replaceString(String inputString, String what, String with)
  {
    // Any null argument returns the input unchanged.
    if ((inputString == null) || (what == null) || (with == null))
    {
      return inputString;
    }
  
    StringBuffer sb = new StringBuffer(inputString);

    int i = sb.toString().indexOf(what);
    int len = what.length();
    int inc = with.length() - len + 1;
    while(i >= 0)
    {
      sb.replace(i, i+len, with);
      i = sb.toString().indexOf(what, i+inc);
    }

    return sb.toString();
  }
  
  /**
   * Append a String to a String array.
   * <p>
   * @param body the input String array
   * @param tail the String to be appended.
   * @return the input array with the append.
   */
  public static String[] append(String[] body, String tail)
  {
    if(tail == null)
    {
      return body;
    }
    
    if(body == null)
    {
      String[] chain = new String[1];
      chain[0] = tail;
      return chain;
    }
    
    // A new array is always built; the input array is never modified.
    String[] chain = new String[body.length+1];
    System.arraycopy(body, 0, chain, 0, body.length);
    chain[body.length] = tail;
    
    return chain;
  }
  
  /**
   * Append a String array to an array of String arrays.
   * <p>
   * @param body the input array of String arrays
   * @param tail the String array to be appended.
   * @return the input array with the append.
   * @see #append(String[], String)
   */
  public static String[][] append(String[][] body, String[] tail)
  {
    if(tail == null)
    {
      return body;
    }
    
    if(body == null)
    {
      String[][] chain = new String[1][];
      chain[0] = tail;
      return chain;
    }
    
    String[][] chain = new String[body.length+1][];
    System.arraycopy(body, 0, chain, 0, body.length);
    chain[body.length] = tail;
    
    return chain;
  }
  
  /**
   * Prepend an integer to the input int array.
   * @param head the integer to be prepended.
   * @param body the int array to prepend to.
   * @return the body array with head prepended.
   */
  public static int[] prepend(int head, int[] body)
  {
    // A null body is treated as empty, so prepend(5, null) gives {5}.
    if(body == null)
    {
      body = new int[0];
    }
    
    int[] chain = new int[1+body.length];
    chain[0] = head;
    System.arraycopy(body, 0, chain, 1, body.length);
    return chain;
  }
  
  /**
   * Append an integer to the input int array.
   * @param body the int array to append the integer to.
   * @param tail the integer to be appended.
   * @return the body array with tail appended.
   */
  public static int[] append(int[] body, int tail)
  {
    if(body == null)
    {
      body = new int[0];
    }
    
    int[] chain = new int[body.length+1];
    System.arraycopy(body, 0, chain, 0, body.length);
    chain[body.length] = tail;
    return chain;
  }
  
  /**
   * Append the contents of the tail array to the input int array.
   * @param body the int array to append to.
   * @param tail the array to append.
   * @return the body array with tail appended.
   */
  public static int[] append(int[] body, int[] tail)
  {
    if(body == null)
    {
      body = new int[0];
    }
    
    if(tail == null)
    {
      tail = new int[0];
    }
    
    int[] chain = new int[body.length+tail.length];
    System.arraycopy(body, 0, chain, 0, body.length);
    System.arraycopy(tail, 0, chain, body.length, tail.length);
    return chain;
  }
  
  /**
   * Break up a string into its component tokens, separated by 
   * white space.
   * @param source the string to be tokenized.
   * @return a String array with each element containing a token.
   */
  public static String[] tokenize(String source)
  {
    // A null source throws; an all-blank source gives an empty array.
    StringTokenizer tokenizer = new StringTokenizer(source);
    
    String[] tokens = new String[tokenizer.countTokens()];
    for(int i = 0; i < tokens.length; i++)
    {
      tokens[i] = tokenizer.nextToken();
    }
    
    return tokens;
  }
  
  /**
   * Use indexOf to extract a value from a String. The value extracted
   * is the substring of <code>string</code> that begins after <code>key</code>.
   * Leading and trailing blanks are not removed.
   * <p>
   * @param string the String to parse.
   * @param key    the lookup key.
   * @return The substring of <code>string</code> following <code>key</code>
   *         up to the next blank space.
   */
  public static String value(String string, String key)
  {
    // Example: value("a=1 b=2", "b=") gives "2". Only the first occurrence of key is used.
    int v = string.indexOf(key) + key.length();
    int b = string.indexOf(' ', v);
    return b < 0 ? string.substring(v) : string.substring(v, b);
  }
  
  /**
   * Copy the elements of a Vector into a String array.
   * @param vector the vector with entries to retrieve.
   * @return A String array with elements retrieved from <code>vector</code>,
   *         or null if any element is not a String.
   */
  public static String[] stringArray(Vector vector)
  {
    String[] buffer = new String[vector.size()];
    Object object;
    
    for(int i = 0; i < buffer.length; i++)
    {
      object = vector.get(i);
      // A single non-String element makes the whole result null, not a partial array.
      if(!(object instanceof String))
      {
        return null;
      }
      
      buffer[i] = (String)object;
    }
    
    return buffer;
  }
  
  /**
   * Convert the array of integer positions into an ordinal.
   * @param sizes     the array of storage dimension sizes.
   * @param positions the array of positions along the storage 
   *                   dimensions specified by sizes.
   * @return The ordinal, ie. the position in a vector that is 
   *         equivalent to the set of positions in a multidimension
   *         array.
   */
  public static int ordinal(int[] sizes, int[] positions)
  {
    int o = 0;
    int factor = 1;
    
    for(int i = 0; i < positions.length; i++)
    {
      // Positions are weighted with the first dimension varying fastest. For example sizes {3,4}
      // and positions {2,1} give 2*1 + 1*3 = 5.
      o += positions[i] * factor;
      factor *= sizes[i];
    }
    
    return o;
  }
  
  /**
   * Extract the array of integer positions specified by the ordinal.
   * This method is an inverse for the ordinal method. It is assumed
   * that <code>sizes</code>.length == <code>pos</code>.length.
   * <p>
   * @param ordinal   the ordinal index into the vector.
   * @param sizes     the dimension of the matrix.
   * @param pos       the array of dimension indices into the matrix.
   */
  public static void positions(int ordinal, int[] sizes, int[] pos)
  {
    for(int i = 0; i < sizes.length; i++)
    {
      // This undoes ordinal: 5 with sizes {3,4} gives 5%3 = 2, then (5-2)/3 = 1, and 1%4 = 1, so
      // pos is {2,1}.
      pos[i] = ordinal % sizes[i];
      ordinal = (ordinal - pos[i]) / sizes[i];
    }
  }
  
  /**
   * Format and return the current system time.
   * @return the current time string.
   */
  public static String getCurrentTime()
  {
    SimpleDateFormat format = new SimpleDateFormat(
      "MM/dd/yyyy hh:mm:ss a, z",
      Locale.getDefault());
    
    return format.format(new Date());
  }
  
  /**
   * Format and return the current system time, taking out the
   * harmful slashes and colons.
   * @return the current time string.
   */
  public static String getDateTime()
  {
    // Dots replace slashes and colons so the result can be used in a file name; hours are on a
    // 12-hour clock with no AM/PM marker.
    SimpleDateFormat format = new SimpleDateFormat("MM.dd.hh.mm.ss");
    return format.format(new Date());
  }
  
  /**
   * Format and return the current system time, without trivial characters.
   * @return the current time string.
   */
  public static String getTinyDateTime()
  {
    SimpleDateFormat format = new SimpleDateFormat("MMddhhmmss");
    return format.format(new Date());
  }
  
  /**
   * Format and return the current system time, without the date
   * @return the current time string.
   */
  public static String getTinyTime()
  {
    SimpleDateFormat format = new SimpleDateFormat("hhmmss");
    return format.format(new Date());
  }
  
  /**
   * Throw a RuntimeException if the expression <code>e</code> is false.
   * <p>
   * @param e  the boolean expression to test.
   */
  public static final void verifyAssertion(boolean e)
  {
    if(!e)
    {
      ResourceBundle resBundle = ResourceBundle.getBundle(
        "util", 
        Locale.getDefault());
  
      throw new RuntimeException(
        resBundle.getString("UTIL_INTERNAL_LOGIC_ERROR"));
    }
  }
  
  /**
   * Throw a RuntimeException if the expression <code>e</code> is false.
   * <p>
   * @param e  the boolean expression to test.
   * @param message the error message.
   */
  public static final void verifyAssertion(boolean e, String message)
  {
    if(!e)
    {
      Object[] messageArguments = new Object[1];
      messageArguments[0] = message;
      throw new RuntimeException(buildString("UTIL_ABNORMAL_CONDITION_MESSAGE", 
        messageArguments));
    }
  }
  
  /**
   * Return the file system path name equivalent of a path that is
   * presented as a URL pathname. On the URL, the directory separators
   * are forward slashes, where on a Windows system the separator is
   * a backward slash. So presumably, we should take URL path names
   * and immediately convert them to path names.
   * <p>
   * @param path the path name presented as a URL.
   * @return the path name as it appears on this system.
   */
  public static String urlPathToPath(String path)
  {
    if(path == null)
    {
      return null;
    }
    
    String separator = File.separator;
    StringBuffer buffer = new StringBuffer(path.length());
    int start = 0;
    // Every '/' is replaced by the platform separator, so "a/b/c" becomes "a\b\c" on Windows and
    // is unchanged on Unix.
    int index = path.indexOf(URLSeparator);
    while(index >= 0)
    {
      buffer.append(path.substring(start, index));
      buffer.append(separator);
      start = index + 1;
      index = path.indexOf(URLSeparator, start);
    }
    
    buffer.append(path.substring(start));
    return buffer.toString();
  }
  
  /**
   * Simple log file routine that doesn't fail.
   */
  public static void log(String what, String where)
  {
    try
    {
      // The file is overwritten, not appended to, on every call.
      BufferedWriter fw = new BufferedWriter(
        new OutputStreamWriter(
          new FileOutputStream(where),
          "UTF8"));
      fw.write(what);
      fw.flush();
      fw.close();
    }
    catch(Exception e)
    {
    }
  }
  
  /**
   * Format a time interval in seconds into something more readable by users.
   */
  public static String formatTime(int duration)
  {
    StringBuffer buffer = new StringBuffer();
    
    if(duration < 0)
    {
      // The sign is written once, and the magnitude is formatted from here on.
      buffer.append('-');
      duration = -duration;
    }
    
    if(duration < 60)
    {
      buffer.append(duration);
      buffer.append('s');
      return buffer.toString();
    }
    
    int minutes = duration / 60;
    if(minutes < 60)
    {
      buffer.append(minutes);
      buffer.append('m');
      
      buffer.append(duration % 60);
      buffer.append('s');
      return buffer.toString();
    }
    
    int hours = minutes / 60;
    buffer.append(hours);
    buffer.append('h');
    
    // Example: 3725 seconds gives "1h2m5s"; 125 seconds gives "2m5s"; 45 gives "45s".
    buffer.append(minutes - 60 * hours);
    buffer.append('m');
    
    buffer.append(duration % 60);
    buffer.append('s');
    return buffer.toString();
  }
  
  /**
   * Tests to see if the String is an integer.
   */
  public static boolean isInteger(String s)
  {
    try
    {
      // Values beyond the int range, and null, report false.
      Integer.parseInt(s);
      return true;
    }
    catch(Exception e)
    {
      return false;
    }
  }
  
  /**
   * Pack messages into a single-element array for transfer.
   */
  public static String[] deflateMessages(String[] messages)
  {
    return new String[]{XmlSupport.packMessages(messages)};
  }
  
  /**
   * Unpack messages packed by deflateMessages.
   */
  public static String[] inflateMessages(String[] messages)
  {
    if(messages == null)
    {
      // A null or empty input is passed on to unpackMessages as null, so it gives the same result
      // as an absent message.
      return XmlSupport.unpackMessages(null);
    }
    
    if(messages.length == 0)
    {
      return XmlSupport.unpackMessages(null);
    }
    
    return XmlSupport.unpackMessages(messages[0]);
  }  
  
  /**
   * Unpack messages packed by deflateMessages into <code>dest</code>.
   */
  public static void inflateMessages(
    String[] messages, 
    String[] dest)
  {
    if(messages == null)
    {
      return;
    }
    
    if(messages.length == 0)
    {
      return;
    }
    
    XmlSupport.unpackMessages(messages[0], dest);
  }
  
  /**
   * Return the rounded value of x according to decimal places d.
   * <p>
   * @param x the value to round
   * @param d the number of decimal places
   * @return the rounded value
   */
  public static double round(double x, int d)
  {
    double multi = Math.pow(10, d);
    // Math.rint rounds halves to even, so round(1.25, 1) gives rint(12.5) = 12, which is 1.2.
    return Math.rint(x * multi) / multi;
  }
  
  /**
   * Return the rounded value of x according to decimal places d.
   * <p>
   * @param x the value to round
   * @param d the number of decimal places
   * @return the rounded value
   */
  public static float round(float x, int d)
  {
    float multi = (float)Math.pow(10, d);
    return (float)Math.rint(x * multi) / multi;
  }
  
  /**
   * Return the index of a distribution that is hosting a value
   * that is being rolled by the die <code>dieRoll</code>.
   * It is assumed that the supplied distribution has strictly
   * increasing values for each bucket.
   * @param distribution A strictly increasing distribution of values.
   * @param dieRoll      A value between 0 and 1.
   * @return the bucket range index wherein <code>dieRoll</code> falls.
   */
  public static int index(double[] distribution, double dieRoll)
  {
    for(int i = 0; i < distribution.length; i++)
    {
      // Each bucket's upper bound is inclusive. For example {0.2, 0.5, 1.0} with 0.3 gives 1, and
      // a roll above the last bound gives the array length.
      if(dieRoll <= distribution[i])
      {
        return i;
      }
    }
    
    return distribution.length;
  }
  
  /**
   * Return the index of a distribution that is hosting a value
   * that is being rolled by the die <code>dieRoll</code>.
   * It is assumed that the supplied distribution has strictly
   * increasing values for each bucket.
   * @param distribution A strictly increasing distribution of values.
   * @param dieRoll      A value between 0 and 1.
   * @return the bucket range index wherein <code>dieRoll</code> falls.
   */
  public static int index(float[] distribution, float dieRoll)
  {
    for(int i = 0; i < distribution.length; i++)
    {
      if(dieRoll <= distribution[i])
      {
        return i;
      }
    }
    
    return distribution.length;
  }
  /**
   * Detect a line in the BufferedReader that contains the 
   * string <code>token</code>. If found, return that line, 
   * otherwise return "".
   * <p>
   * @param reader the BufferedReader to search.
   * @param token the string to search for.
   * @return The first line in the reader that contains <code>token</code>,
   *   or "" if not found, or null if an error occurred.
   */
  public static String detect(BufferedReader reader, String token)
  {
    try
    {
      String line = reader.readLine();
      while(line != null)
      {
        if(line.indexOf(token) >= 0)
        {
          // Reading stops at the matching line, so the reader is left just after it.
          return line;
        }
        
        line = reader.readLine();
      }
      
      return "";
    }
    catch(Exception e)
    {
      return null;
    }
  }
  
  /**
   * A crude method to display objects.
   * <p>
   * @param object the object to display. This routine handles
   *    String, int[], double[] and Object[] input.
   */
  public static void print(Object object)
  {
    if(object instanceof String)
    {
      System.out.print(" "+(String)object);
    }
    else if(object instanceof int[])
    {
      int buffer[] = (int[])object;
      for(int i = 0; i < buffer.length; i++)
      {
        System.out.print(" "+buffer[i]);
      }
    }
    else if(object instanceof double[])
    {
      double buffer[] = (double[])object;
      for(int i = 0; i < buffer.length; i++)
      {
        System.out.print(" "+buffer[i]);
      }
    }
    else if(object instanceof Object[])
    {
      Object[] buffer = (Object[])object;
      for(int i = 0; i < buffer.length; i++)
      {
        print(buffer[i]);
      }
    }
    
    System.out.println();
  }
  
  /**
   * Build a single String out of an int[]. The ints are separated
   * by a space.
   */
  public static String intArray2String(int[] items)
  {
    if(items == null || items.length == 0)
    {
      return "";
    }
    
    String s = String.valueOf(items[0]);
    
    for(int i = 1; i < items.length; i++)
    {
      // Example: {1,2,3} gives "1 2 3", which string2IntArray turns back into the same array.
      s = s + " " + String.valueOf(items[i]);
    }
    
    return s;
  }
  
  /**
   * Build a single int[] out of a String. The String contains
   * integer values separated by space.
   */
  public static int[] string2IntArray(String s)
  {
    StringTokenizer tokenizer = new StringTokenizer(s);
    
    int[] items = new int[tokenizer.countTokens()];
    for(int i = 0; i < items.length; i++)
    {
      String token = tokenizer.nextToken();
      items[i] = Integer.parseInt(token);
    }
    
    return items;
  }
  
  /**
   * Subset determines whether an integer array <code>x</code> is a 
   * subset of another integer array <code>y</code>, assuming that 
   * the arrays are sorted in the same ordering, and <code>x</code>
   * assumes the ordering in <code>y</code>.<br>
   * So, for instance, <br>
   * <pre>
   *   subset({2}, {1,2,3}) = true
   *   subset({1,2}, {1,2,3}) = true
   *   subset({1,3}, {1,2,3}) = true
   *   subset({2,1}, {1,2,3}) = false
   *   subset({2,3}, {1,2,3}) = true
   *   subset({1,2,3}, {1,2,3,4}) = true
   *   subset({1,2,3}, {1,2,3}) = true
   *   subset({1,2,3}, {1,2}) = false
   *   subset({1,2,3}, {2,3}) = false
   *   subset({2,1,3}, {1,3,2}) = false
   *   subset({3,2,1}, {1,2,3}) = false
   * </pre> <p>
   * @param x the supposed subset.
   * @param y the supposed superset.
   * @return true if x is a subset of y, and false otherwise.
   */
  public static boolean subset(int[] x, int[] y)
  {
    // A longer x can never be contained in y.
    if(x.length > y.length)
    {
      return false;
    }
    
    int a = 0;
    for(int i = 0; (a < x.length) && (i < y.length); i++)
    {
      // Both arrays are taken as ascending: once y has passed x[a] without a match, x[a] cannot
      // occur later.
      if(x[a] < y[i])
      {
        return false;
      }
            
      if(x[a] == y[i])
      {
        a++;
      }
    }

    return a == x.length;
  }
  /**
   * Given the key to a  message template (e.g. "UTIL_INTERNAL_LOGIC_ERROR")
   * and its associated message pattern (or template), and the bits of information
   * to substitute into that template (messageArguments) this routine 
   * constructs the message.
   * 
   * @param resBundleKey key to the resourceBundle's message format String
   * @param messageArguments bits of information for substitution into the 
   *             resourceBundleKey's message string
   * 
   * @return a possibly localized formatted message, or "" if an error occurred
   */
  private static String buildString(String resBundleKey, Object[] messageArguments)
  {
    String message = "";
    try
    {
      // get messages from the resourceBundle for the default locale
      ResourceBundle resBundle = ResourceBundle.getBundle("util", 
        Locale.getDefault());
      // get the message String based on messageKey
      MessageFormat formatter = new MessageFormat("");
      // A missing bundle or key is caught below and gives "", so callers may print an empty line.
      formatter.applyPattern(resBundle.getString(resBundleKey));
      // fill in place holders with messageArguments data
      message = formatter.format(messageArguments);
    } 
    catch (Exception e)
    {
    }
    return message;
  }
  
  
 /************************************************************************************
  * xmlize
  ************************************************************************************/
  
  static final String[] SYMBOLS =     {"&", ">", "<"};
  /**
   * "&" must be escaped first, otherwise the ampersands in "&gt;" and "&lt;" would be escaped a
   * second time.
   */
  static final String[] NEW_SYMBOLS = {"&amp;", "&gt;", "&lt;"};
  
  /**
   * Return a String with the characters '&amp;', '&gt;' and '&lt;'
   * replaced by their xml entities.
   * @param inputString the String to escape.
   * @return the escaped String, or null if <code>inputString</code> was null.
   */
  public static String xmlize(String inputString)
  {
    if(inputString == null)
    {
      return null;
    }
    
    if(inputString.length() == 0)
    {
      return inputString;
    }
    
    int n = SYMBOLS.length;
    StringBuffer sb = new StringBuffer(inputString);

    int len, i;
    for(int j = 0; j < n; j++)
    {
      len = SYMBOLS[j].length();
      i = sb.toString().indexOf(SYMBOLS[j]);
      while(i >= 0)
      {
        sb.replace(i, i+len, NEW_SYMBOLS[j]);
        // The search resumes past the inserted entity, so the text just inserted is not matched
        // again.
        i = sb.toString().indexOf(SYMBOLS[j], i+len);
      }
    }

    return sb.toString();
  }
}
