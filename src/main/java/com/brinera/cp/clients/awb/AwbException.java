/*
 * Wraps failures from the awb client layer in a checked exception carrying a numeric error code
 * and a short dev string. Each constructor first runs init on a throwable, which captures the file
 * and line of its outermost stack frame, its localized message and its printed stack trace. The
 * constructor then sets the code. A plain Throwable gets GENERIC_ERROR, an explicit type maps
 * directly, and a CPException message is scanned for the word duplicate. getLocalizedMessage and
 * getExceptionDetails read the captured fields back out, and setErrorNumber can replace the code
 * afterwards.
 */
package com.brinera.cp.clients.awb;

import com.brinera.cp.api.CPException;
import com.brinera.cp.util.Localization;

import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.core.ojdl.logging.ODLLogger;

public class AwbException extends Exception {

  private static ODLLogger logger = Localization.getLogger(AwbException.class);
	/**
   *  No Error.
   */
  public static final int SUCCESS  = 0;
	
    /**
     *  Error categories with their error numbers.
     */
    public static enum ExceptionType 
    {                                   
        /**
         * Codes run consecutively from 100 to 113; getType returns the number. Three of the four
         * constructors also take toString, the constant name, as the dev string.
         */
        NOT_CONNECTED(100),                 // No Connection Established
        INVALID_SESSION_TOKEN(101),         // Session Token Not Valid
        INVALID_FOLDER_ID(102),             // Folder Identifier Parm Not Valid
        INVALID_OBJECT_TYPE(103),           // Object Type Parameter Not Valid
        INVALID_DATE(104),                  // Date String Parameter Not Valid
        INVALID_OBJECT_PROPERTIES(105),     // Obj Properties Parm Not Valid
        INVALID_OBJECT_ID(106),             // Obj Id Parameter Not Valid
        INVALID_RELATIONSHIP_TYPE(107), 
        ATTEMPT_DELETE_NON_EMPTY_FOLDER(108), 
        DELETE_REFERENCED_OBJECT(109), 
        DUPLICATE_NAME(110), 
        DEPENDENCY_EXISTS(111),
        DEPENDENCY_DOES_NOT_EXIST(112),
        GENERIC_ERROR(113);                 // Generic exception

        
        private final int type;
        
        ExceptionType(int type)
        {
            this.type = type;
        }
        public int getType() 
        {
            return type;
        } 
    };

  private int errorNumber = 0;
	private int lineNumber = 0;
	private String fileName = null;
	private String description = null;
	private String devString = null;
	private String stackTraceString = null;
	
  /**
   * t becomes the cause, so getLocalizedMessage starts with t's message; the code is fixed at 113
   * with dev string GENERIC_ERROR.
   */
  AwbException(Throwable t)
  {
      super(t);

      init(t);
      errorNumber = ExceptionType.GENERIC_ERROR.getType();
      devString = ExceptionType.GENERIC_ERROR.toString();
      
  }
  
    
  AwbException(CPException e)
  {
    super(e);
    
    init(e);
    
    // Case-sensitive substring test. A message such as duplicate name X gives code 110
    // (DUPLICATE_NAME), while Duplicate name X falls through to 113.
    if (e.getMessage().indexOf("duplicate") > -1)
    {
        errorNumber = ExceptionType.DUPLICATE_NAME.getType();
        devString = ExceptionType.DUPLICATE_NAME.toString();
    }
    else
    {
        //default - generic error
        errorNumber = ExceptionType.GENERIC_ERROR.getType();
        devString = ExceptionType.GENERIC_ERROR.toString();
    }
  }

	/**
	 * Creates a fresh Throwable named after the type only to feed init, so the stack data is this
	 * constructor's own call chain. It is not made the cause, so getCause() stays null and
	 * getLocalizedMessage begins with an empty message. devString keeps the class name that init
	 * set.
	 */
	AwbException(ExceptionType type)
	{
    Throwable t = new Throwable(type.toString());
      
    init(t);

	  errorNumber = type.getType();
	}

  /**
   * Explicit classification of any throwable. For example, t with DEPENDENCY_EXISTS gives code 111
   * and dev string DEPENDENCY_EXISTS.
   */
  AwbException(Throwable t, ExceptionType type)
  {
    super(t);

    init(t);
    
    errorNumber = type.getType();
    devString = type.toString();
    
  }
	
	private void init(Throwable t)
	{
		StringWriter os = new StringWriter();
    StackTraceElement[] stackTrace = t.getStackTrace();

    // Uses the last array element, the outermost frame of t's stack, not element 0, where t was
    // created.
    this.lineNumber = stackTrace[stackTrace.length-1].getLineNumber();
    this.fileName = stackTrace[stackTrace.length-1].getFileName();

    this.description = t.getLocalizedMessage();
		
    // Default dev string. Constructors that know an ExceptionType overwrite it after init returns,
    // so init has to run before they set it.
    devString = this.getClass().getName();
      
		// Prints the whole trace of t into memory so getExceptionDetails can return it as one
		// string.
		t.printStackTrace(new PrintWriter(os));
		stackTraceString = os.toString();
		
	}

	/**
	 * @see java.lang.Throwable#getLocalizedMessage()
	 * 
	 * Combines the message of the cause, if any, with the error code and dev string.
	 * 
	 */
	@Override
	public String getLocalizedMessage() 
	{
      
      String message = "";
      if (this.getCause() != null)
      {
          message = this.getCause().getLocalizedMessage();
      }
      
      // For a cause message boom and code 113, this yields boom, a newline, then Error code: 113(
      // GENERIC_ERROR ).
      return message + "\nError code: " + errorNumber + "( " + devString + " )";
	}

	/**
	 * @return the errorNumber
	 */
	public int getErrorNumber() 
	{
		return errorNumber;
	}

	/**
	 * @param errorNumber the errorNumber to set
	 */
	public void setErrorNumber(int errorNumber) 
	{
		this.errorNumber = errorNumber;
	}
	
	
    /**
     * Copies the captured fields into holders supplied by the caller. Each null holder is skipped,
     * so a caller passes only the holders it wants filled. The line number is given back as its
     * decimal string.
     */
    public void getExceptionDetails(IntHolder ErrorNumber, 
                                    StringHolder LineNumber,
                                    StringHolder FileName,
                                    StringHolder Description,
                                    StringHolder DevString,
                                    StringHolder StackTrace )
    {
        if ( ErrorNumber != null )
            ErrorNumber.value = errorNumber ;

        if ( LineNumber != null )
            LineNumber.value  = Integer.toString( lineNumber );

        if ( FileName != null )
            FileName.value    = fileName ;

        if ( Description != null )
            Description.value = description ;

        if ( DevString != null )
            DevString.value   = devString ;

        if ( StackTrace != null )
            StackTrace.value  = stackTraceString ;

    }

        
    
}
