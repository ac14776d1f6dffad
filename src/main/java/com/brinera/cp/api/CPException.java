package com.brinera.cp.api;

import com.brinera.cp.transport.ErrorInfo;
import com.brinera.cp.util.Localization;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Thrown whenever a CPL level error occurs.
 * 
 * Each error has an internal error code and a set of parameters.
 * Customer facing applications should not use the toString() method and rather call the getLocalizedMessage() method.
 * 
 * Applications that are not customer-facing (e.g. test applications) may find the toString() method convenient
 * but it may provide information not available in other locales that may thus confuse the human operator.
 * 
 */
public class CPException extends Exception {

	/**
	 * The message passed to super is a localization key, such as "api.CPException.networkError",
	 * not readable text. getLocalizedMessage turns it into text.
	 */
	private static final long serialVersionUID = 1157718065007680212L;
	
	private Object[] parameters;

	private String localizedMessage;

	/**
	 * The key alone is stored and parameters stay null; the IOException is kept as the cause, and
	 * ClientMain looks at that cause to decide whether to reconnect.
	 */
	CPException(IOException e) {
		super("api.CPException.networkError", e);
	}
	
	protected CPException(String message) {
		super(message);
	}
	
	CPException(String message, Object[] parameters) {
		super(message);
		this.parameters = parameters;
	}

	CPException(String message, Throwable cause, Object[] parameters) {
		super(message, cause);
		this.parameters = parameters;
	}
	
	
	
	
	/**
	 * A non-null localizedMessage, for example one that came from the server, is returned as is
	 * instead of being looked up locally.
	 */
	CPException(String message, Throwable cause, Object[] parameters,
			String localizedMessage) {
		super(message, cause);
		this.parameters = parameters;
		this.localizedMessage = localizedMessage;
	}

	/**
	 * Builds a cause chain in array order: element 0 becomes the outer exception, and each later
	 * element becomes the cause of the one before. An empty array returns null, and throwing null
	 * gives a NullPointerException.
	 */
	static CPException createFromErrorInfo(ErrorInfo[] errorInfo) {
		CPException last = null;
		for (int i=errorInfo.length-1; i>=0; --i) {
			CPException next = new CPException(errorInfo[i].getMessageKey(), last, errorInfo[i].getParameters(), errorInfo[i].getLocalizedMessage());
			last = next;
		}
		return last;
	}
		
	public Object[] getParameters() {
			return parameters;
	}

	/**
	 * Replaces the parameters and recomputes the message at once, so that it wins over any earlier
	 * or server-supplied text.
	 */
	public void refreshExceptionMessage(Object[] newParams) {
		parameters = newParams;
		localizedMessage = Localization.getLocalizedExceptionMessage(getMessage(), parameters);
	}

	@Override
	public String getLocalizedMessage() {
		if (localizedMessage != null)
			return localizedMessage;
		else
			return Localization.getLocalizedExceptionMessage(getMessage(), parameters);
	}
	
	/**
	 * Prints only the localized message, plus a lone String parameter if there is one. No stack
	 * frames and no causes are printed; ClientMain.report walks the causes itself.
	 */
	@Override
	public void printStackTrace(PrintStream s) {
		s.println(getLocalizedMessage());
		
		if (parameters != null) {
			if (parameters.length == 1 && parameters[0] instanceof String)
				s.println((String)parameters[0]);
		}
	}
}
