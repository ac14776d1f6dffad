package com.brinera.cp.clients.util.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Error handler of the DocumentBuilders that XmlSupport hands out: warnings
 * are passed over, errors and fatal errors end the parse, so that callers get
 * them as a <code>SAXParseException</code>.
 */
public class ParseHandler implements ErrorHandler {

public void warning(SAXParseException ex) {
    if (XmlSupport.DEBUG)
        System.out.println(ex.getMessage());
    }

/**
 * Rethrowing makes even recoverable errors end the parse, instead of letting the parser carry on
 * past them.
 */
public void error(SAXParseException ex) throws SAXParseException {
    throw ex;
    }

public void fatalError(SAXParseException ex) throws SAXParseException {
    throw ex;
    }
}
