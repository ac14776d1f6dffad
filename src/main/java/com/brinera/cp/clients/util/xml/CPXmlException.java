package com.brinera.cp.clients.util.xml;

import org.xml.sax.SAXParseException;

/**
 * Exception wrapping XML parse errors.
 */
public class CPXmlException extends Exception {

/**
 * Constructor wrapping <code>SAXParseException</code>
 */
public CPXmlException(SAXParseException ex) {
	// The parse exception becomes the cause, so its line and column stay reachable through
	// getCause().
	super(ex);
}
  
}
