package com.brinera.cp.clients.util.xml;

/**
 * Types for SAX based XML parsing: the parse states and the
 * kinds of parsing requests.
 */
public interface XmlTypes {

/**
 * PARSE_START means a tag was just opened, PARSE_TEXT means text was written, and PARSE_SKIP means
 * output is suspended.
 */
public enum XmlParseState {PARSE_START, PARSE_END, PARSE_CDATA, PARSE_TEXT, PARSE_SKIP};
/**
 * SAX_ECHO and SAX_STORE_DATA cannot be selected by any SaxHandler constructor.
 */
public enum SaxRequest {SAX_SEARCH_ELEMENT, SAX_CLONE_ELEMENT,
				SAX_REMOVE_ELEMENT, SAX_APPEND_ELEMENT, SAX_CHANGE_ELEMENT,
				SAX_STORE_DATA, SAX_ECHO};

}
