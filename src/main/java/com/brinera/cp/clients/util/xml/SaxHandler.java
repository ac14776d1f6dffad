package com.brinera.cp.clients.util.xml;

import com.brinera.cp.clients.util.Util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for XML files.
 * The SAX parser is prepared using : <br>
 * <code>factory = SAXParserFactory.newInstance(); </code><br>
 * For simple parsing the setNamespaceAware(false) can be used. For
 * other parsing needs it may be necessary to get access to the namespace.<br>
 * <code>factory.setNamespaceAware(false);</code><br>
 * <code>SAXParser saxParser = factory.newSAXParser();</code><br>
 * <code>saxParser.parse(fileName, (DefaultHandler)handler);</code><br>
 * <p>
 * The parsing mode is selected by the constructor used.
 * The following types can be handled:<br>
 *	<b>SEARCH_ELEMENT</b> parsing the occurrences of an element by its tag name.
 *		If the tag name is found then the element is substituted by the object
 *		returned from the listener, if any. Non-matching elements are simply copied.
 *	<b>CLONE_ELEMENT</b> copies the first element matching the tag and attributes
 *		into a new DOM element.
 *	<b>REMOVE_ELEMENT</b> will prohibit elements matching the tag and attributes
 *		from being output.
 *	<b>APPEND_ELEMENT</b> will add the new data object before the closing tag of
 *		the root element.
 *	<b>CHANGE_ELEMENT</b> is rather a replace or substitute. The element tag and attribute(s)
 *		are matched and all contained data is discarded. The passed in data object is output
 *		instead.
 */
public class SaxHandler extends DefaultHandler implements XmlTypes {

static final String BRAC = "<";
String BRASH = "</";
static final String KET = ">";
static final String TAB = "\t";

// the current tabs
String m_indent = "";

// parsing
XmlParseState m_state;
SaxRequest m_type;

// the output writer
BufferedWriter m_out;

// supporting DOM data
Document m_document;
Element m_root;
Element m_element;

// the new data=insertion object
XmlObject m_xmlObject;

// the target/cloned tag
String m_tag;
// keys by which to match the tag
String[] m_keys;
// the values by which to match the tag
String[] m_values;

// source XML clone support
String m_sourceTag;
String m_targetTag;

// used to keep track of depth level
Stack m_stack;

String m_status;

public Element m_clone;

// callback for parsed elements
SaxListener m_listener;
boolean m_isNumeric;
int[] m_sizes;

/**
 * Constructor.
 * @param echo	filename to output to
 * @param tag the tag to look for
 * @param listener the object that will handle the parsed element data
 */
public SaxHandler(String echo,String tag,SaxListener listener) {

	m_type = SaxRequest.SAX_SEARCH_ELEMENT;
	m_tag = tag;
	m_listener = listener;
	// setup output stream (UTF-8 encoded)
	try {
		// If the file cannot be opened, m_out stays null and the first emit or newLine call throws
		// a NullPointerException instead of a SAXException.
		m_out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(echo), "UTF8"));
	}
	catch (IOException e)
	{
		// tough luck then
		System.out.println(e.getMessage());
		m_out = null;
	}

}
	
/**
 * Constructor for cloning a tag object to a copy of itself.
 */
public SaxHandler(String source,String[] tags,String[] values,String target,Document document) {

	// No output writer is opened in this mode; the result is only the DOM subtree held in m_clone.
	m_type = SaxRequest.SAX_CLONE_ELEMENT;
	m_sourceTag = source;
	m_targetTag = target;
	m_keys = tags;
	m_values = values;
	m_document = document;

}

/**
 * Constructor for doing a match and removal for a tag/attribute combination.
 * @param tag tag to look for
 * @param keys	attribute to key against
 * @param values attribute values to match
 * @param echo to output the data to
 */
public SaxHandler(String tag,String[] keys,String[] values,String echo) {

	m_type = SaxRequest.SAX_REMOVE_ELEMENT;
	// setup output stream
	try {
		m_out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(echo), "UTF8"));
	}
	catch (IOException e)
	{
		// tough luck then
		System.out.println(e.getMessage());
		m_out = null;
	}
	m_tag = tag;
	m_keys = keys;
	m_values = values;
	// create a new stack
	m_stack = new Stack();

}
	
/**
 * Constructor for appending an element.
 * @param element the object to insert at the end of the tag stream
 * @param echo	filename to output to
 */
public SaxHandler(XmlObject element,String echo) {

	m_type = SaxRequest.SAX_APPEND_ELEMENT;
	// create a new stack
	m_xmlObject = element;
	m_stack = new Stack();

	// setup output stream
	try {
		m_out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(echo), "UTF8"));
	}
	catch (IOException e)
	{
		// tough luck then
		System.out.println(e.getMessage());
		m_out = null;
	}
		
}
	/**
 * Constructor for substitution of a tag/attribute combination.
 * @param tag tag to look for
 * @param keys	attribute to key against
 * @param values attribute values to match
 * @param element data object to insert
 * @param echo	filename to output to
 */
public SaxHandler(String tag,String[] keys,String[] values,XmlObject element,String echo) {

	m_type = SaxRequest.SAX_CHANGE_ELEMENT;
	m_tag = tag;
	m_xmlObject = element;
	m_keys = keys;
	m_values = values;
	// create a new stack
	m_stack = new Stack();
		
	// setup output stream
	try {
		m_out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(echo), "UTF8"));
	}
	catch (IOException e)
	{
		// tough luck then
		System.out.println(e.getMessage());
		m_out = null;
	}

}

/**
 * Flushing after each line means a failed parse still leaves everything written so far in the
 * file.
 */
private void newLine() throws SAXException {
	
	try {
		m_out.newLine();
		m_out.flush();
	}		
	catch (IOException e) {
		ResourceBundle resBundle = ResourceBundle.getBundle("util",Locale.getDefault());
		throw new SAXException(resBundle.getString("SAXHANDLER_IO_ERROR"));
	}
	
}

private void emit(String data) throws SAXException {
	
	try {
		m_out.write(data);
	}		
	catch (IOException e) {
		ResourceBundle resBundle = ResourceBundle.getBundle("util",Locale.getDefault());
		throw new SAXException(resBundle.getString("SAXHANDLER_IO_ERROR"));
	}
	
}
	
	// whether the current request type writes document output
	boolean typeIsValid() {
		
		boolean isOk = false;
		
		// SAX_CLONE_ELEMENT builds DOM nodes and writes no file, so the XML header and the close
		// are skipped for it. SAX_ECHO is also left out, so it gets no header even though
		// startElement writes for it.
		if (
				(m_type == SaxRequest.SAX_SEARCH_ELEMENT) ||
				(m_type == SaxRequest.SAX_REMOVE_ELEMENT) ||
				(m_type == SaxRequest.SAX_APPEND_ELEMENT) ||
				(m_type == SaxRequest.SAX_CHANGE_ELEMENT) ||
				(m_type == SaxRequest.SAX_STORE_DATA) ) isOk = true;
		
		return isOk;
		
	}

	/**
	 * Handles the start of the document.
	 */
	public void startDocument() throws SAXException {
		
		if (typeIsValid()) {
			m_indent = "";
			emit("<?xml version='1.0' encoding='utf-8'?>");
			// PARSE_END means no element is open yet, so the first text chunk gets no extra line
			// break.
			m_state = XmlParseState.PARSE_END;
        }
		
	}
		
	/**
	 * Handles the end of the document.
	 */
	public void endDocument() throws SAXException {
	
		if (typeIsValid()) {
			
	        try {
	            if (m_out != null)
	            	m_out.close(); 
	        }
	        catch (IOException e) {
	            throw new SAXException(e.getMessage());
	        }
		}
	        
	}

	/**
	 * Content callback. Handles the start of an element by echoing the tag
	 * automatically.
	 */
	public void startElement (String namespaceURI,String simpleName,String qualifiedName,
		Attributes attributes)
		throws SAXException 
	{
		
		// use the qualified name if the namespace aware in parser has not been set
		if (simpleName.length() == 0)
			simpleName = qualifiedName;

		// Every case that opens a tag adds one tab to m_indent, and endElement strips one tab
		// again. These must stay paired, or substring(1) fails on an empty indent.
		switch (m_type) {
			case SAX_ECHO :
				newLine();
				emit(m_indent + BRAC + simpleName);
				emitAttributes(attributes);
				emit(KET);
				m_indent += TAB;
				m_state = XmlParseState.PARSE_START;
				break;
			case SAX_SEARCH_ELEMENT :
				if (simpleName.equals(m_tag)) {
					// try to get access to the XML object to output
					XmlObject object = m_listener.elementFound(m_tag,attributes);
					if (object != null) {
						// the callback has returned something, update the tag
						newLine();
						emit(object.toXml(m_indent));
						// suspend output until the next end tag
						m_state = XmlParseState.PARSE_SKIP;
					}
					else {
						newLine();
						emit(m_indent + BRAC + simpleName);
						emitAttributes(attributes);
						emit(KET);
						m_indent += TAB;
						m_state = XmlParseState.PARSE_START;
					}
				} 
				else if (m_state!= XmlParseState.PARSE_SKIP) {
					// just echo
					newLine();
					emit(m_indent + BRAC + simpleName);
					emitAttributes(attributes);
					emit(KET);
					m_indent += TAB;
					m_state = XmlParseState.PARSE_START;
				}
				break;
			case SAX_CLONE_ELEMENT:
				// Once a clone is under way, every nested element is copied, whatever its tag.
				// m_element walks back up in endElement until it leaves the clone root.
				if (m_element != null) {
					// create the child element and attach it
					Element child = m_document.createElement(simpleName);
					m_element.appendChild(child);
					m_element = child;
					// copy attributes if any
					if (attributes != null) {
						for (int t=0; t<attributes.getLength(); t++) {
							String name = getAttributeName(attributes,t);
							String value = attributes.getValue(t);
							child.setAttribute(name,value);
						}
					}
				}
				else if ( (m_clone == null) &&
						simpleName.equals(m_sourceTag) ) {
					// check for identifier attribute hit
					if (XmlSupport.match(attributes,m_keys,m_values)) {
						m_element = m_document.createElement(m_sourceTag);				
						m_clone = m_element;
						// copy attributes if any
						if (attributes != null) {
							for (int t=0; t<attributes.getLength(); t++) {
								String name = getAttributeName(attributes,t);
								String value = attributes.getValue(t);
								m_clone.setAttribute(name,value);
							}
						}
					}
				}
				break;
			case SAX_REMOVE_ELEMENT:
				// The stack depth counts the open elements inside the removed subtree. When it
				// empties again, output resumes.
				if (!m_stack.empty())
					// already suspended further output
					m_stack.push(simpleName);
				else if (
						simpleName.equals(m_tag) &&
					XmlSupport.match(attributes,m_keys,m_values) ) {
					m_stack.push(m_tag);
				}
				else {
					// start output
					newLine();
					emit(m_indent + BRAC + simpleName);
					// parse attributes if any
					if (attributes != null) {
						for (int t=0; t<attributes.getLength(); t++) {
							String name = getAttributeName(attributes,t);
							// just output the data
							emit(" " + name + "='" + escape(attributes.getValue(t)) + "'");
						}
					}
					emit(KET);
					m_indent += TAB;
					m_state = XmlParseState.PARSE_START;
				}
				break;
			case SAX_APPEND_ELEMENT:
				// push it anyway
				m_stack.push(simpleName);
				// echo
				newLine();
				emit(m_indent + BRAC + simpleName);
				// parse attributes if any
				if (attributes != null) {
					for (int t=0; t<attributes.getLength(); t++) {
						String name = getAttributeName(attributes,t);
						// just output the data
						emit(" " + name + "='" + escape(attributes.getValue(t)) + "'");
					}
				}
				emit(KET);
				m_indent += TAB;
				m_state = XmlParseState.PARSE_START;
				break;
			case SAX_CHANGE_ELEMENT:
				if (simpleName.equals(m_tag)) {
					// always push
					m_stack.push(simpleName);
					// echo the data instead if hit
					if (XmlSupport.match(attributes,m_keys,m_values)) {
						newLine();
						emit(m_xmlObject.toXml(m_indent));
						// suspend output until the next end tag
						m_state = XmlParseState.PARSE_SKIP;
					}
					else {
						// start new output
						newLine();
						emit(m_indent + BRAC + simpleName);
						// parse attributes if any
						emitAttributes(attributes);
						emit(KET);
						m_indent += TAB;
						m_state = XmlParseState.PARSE_START;
					}
				} 
				else if (m_state!= XmlParseState.PARSE_SKIP) {
					// just echo
					newLine();
					emit(m_indent + BRAC + simpleName);
					// parse attributes if any
					emitAttributes(attributes);
					emit(KET);
					m_indent += TAB;
					m_state = XmlParseState.PARSE_START;
				}
				break;
			case SAX_STORE_DATA:
				// nothing to handle here
				break;
			default :
				ResourceBundle resBundle = ResourceBundle.getBundle("util",Locale.getDefault());
				throw new SAXException(resBundle.getString("SAXHANDLER_UNKNOWN_PARSING_TYPE"));
		}
		
	}

	/**
	 * Content callback.
	 */
	public void endElement (String namespaceURI,String simpleName,String qualifiedName)
		throws SAXException 
	{
		
		// use the qualified name if the namespace aware in parser has not been set
		if (simpleName.length() == 0)
			simpleName = qualifiedName;

		switch (m_type) {
			case SAX_SEARCH_ELEMENT :
				if (m_state == XmlParseState.PARSE_SKIP) {
					if (simpleName.equals(m_tag))
						m_state = XmlParseState.PARSE_END;
				}
				else {
					// Only unskipped elements added a tab, so the indent is removed only here,
					// outside PARSE_SKIP.
					m_indent = m_indent.substring(1);
					newLine();
					emit(m_indent + BRASH + simpleName + KET);
					m_state = XmlParseState.PARSE_END;
				}
				break;
			case SAX_CLONE_ELEMENT :
				if (m_element != null){ 
					// go to the parent and reset it as the current element
					m_element = (Element)m_element.getParentNode();
				}
				break;
			case SAX_REMOVE_ELEMENT:
				if (m_stack.empty()) {
					// just close it
					m_indent = m_indent.substring(1);
					newLine();
					emit(m_indent + BRASH + simpleName + KET);
					m_state = XmlParseState.PARSE_END;
				} 
				else {
					// pop the stack if done
					m_stack.pop();
				}
				break;
			case SAX_APPEND_ELEMENT:
				// pop the stack if done
				m_stack.pop();
				if (m_stack.empty()) {
					// append the data
                    try {
						newLine();
                        // The appended object is written just before the root's closing tag, at
                        // the root's indent plus one tab.
                        m_out.write(m_xmlObject.toXml(m_indent));
                    }
                    catch (IOException e) {
                        throw new SAXException(e.getMessage());
                    }
					// append closing tag
					newLine();
					// This has no indent prefix, because the root's closing tag starts at the left
					// margin.
					emit(BRASH + simpleName + KET);
				} 
				else {
					m_indent = m_indent.substring(1);
					newLine();
					emit(m_indent + BRASH + simpleName + KET);
					m_state = XmlParseState.PARSE_END;
				}
				break;
			case SAX_CHANGE_ELEMENT:
				// check whether to reset the ignore flag
				if (m_state!= XmlParseState.PARSE_SKIP || m_stack.empty()) {
					m_indent = m_indent.substring(1);
					newLine();
					emit(m_indent + BRASH + simpleName + KET);
					m_state = XmlParseState.PARSE_END;
				}
				if (simpleName.equals(m_tag)) {
					// done
					m_stack.pop();
					if (m_state == XmlParseState.PARSE_SKIP)
						m_state = XmlParseState.PARSE_END;
				}
				break;
			case SAX_STORE_DATA:
				// just close it
				newLine();
				m_indent = m_indent.substring(1);
				emit(m_indent + BRASH + simpleName + KET);
				m_state = XmlParseState.PARSE_END;
				break;
			default :
				ResourceBundle resBundle = ResourceBundle.getBundle("util",Locale.getDefault());
				throw new SAXException(resBundle.getString("SAXHANDLER_UNKNOWN_PARSING_TYPE"));
		}
		
	}

	/**
	* Handles character arrays.
	*/
	public void characters(char[] ch,int start, int length) throws SAXException {
     
		// Content callback. Non-empty text is output unless it is
		// inside a skipped or removed element.

		String theData = new String( ch, start, length );
		switch (m_type) {
			case SAX_SEARCH_ELEMENT:
				if (m_state == XmlParseState.PARSE_SKIP)
					return;
				// Text is trimmed and whitespace-only chunks are dropped. A parser may split text
				// into several calls, so one text run can be written as several indented pieces.
				theData = theData.trim();
				if (theData.length() != 0) {
					if (m_state == XmlParseState.PARSE_START)
						newLine();
					emit(m_indent + escape(theData));
					m_state = XmlParseState.PARSE_TEXT;
				}
				break;
			case SAX_CLONE_ELEMENT:
				if (m_element != null) {
					// Text, including whitespace between elements, is copied untrimmed into the
					// clone.
					Node node = m_document.createTextNode(theData);
					m_element.appendChild(node);
				}
				break;
			case SAX_REMOVE_ELEMENT:
				// just echo
				if (m_stack.empty()) {
					theData = theData.trim();
					if (theData.length() != 0) {
						if (m_state == XmlParseState.PARSE_START)
							newLine();
						emit(m_indent + escape(theData));
						m_state = XmlParseState.PARSE_TEXT;
					}
				}
				break;
			case SAX_CHANGE_ELEMENT:
				// skip replaced content, otherwise fall through and echo
				if (m_state == XmlParseState.PARSE_SKIP)
					return;
			// This has no break, so SAX_CHANGE_ELEMENT text outside a skipped element runs into
			// the echo code of SAX_APPEND_ELEMENT.
			case SAX_APPEND_ELEMENT:
				// just echo
				theData = theData.trim();
				if (theData.length() != 0) {
					if (m_state == XmlParseState.PARSE_START)
						newLine();
					emit(m_indent + escape(theData));
					m_state = XmlParseState.PARSE_TEXT;
				}
				break;
			case SAX_STORE_DATA:
				// just echo
				theData = theData.trim();
				if (theData.length() != 0) {
					if (m_state == XmlParseState.PARSE_START)
						newLine();
					emit(m_indent + escape(theData));
					m_state = XmlParseState.PARSE_TEXT;
				}
				break;
			default :
				ResourceBundle resBundle = ResourceBundle.getBundle("util",Locale.getDefault());
				throw new SAXException(resBundle.getString("SAXHANDLER_UNKNOWN_PARSING_TYPE"));
		}
	
	}

	private void emitAttributes(Attributes attributes) throws SAXException {
		
		// parse attributes if any
		if (attributes != null) {
			for (int t=0; t<attributes.getLength(); t++) {
				String name = getAttributeName(attributes,t);
				// just output the data
				emit(" " + name + "='" + escape(attributes.getValue(t)) + "'");
			}
		}
		
	}

	private static String escape(String data) {
		return data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("'", "&apos;").replace("\"", "&quot;");
	}

	private void replace(Attributes attributes,String attribute,String newValue) throws SAXException {

		// parse attributes if any
		for (int t=0; t<attributes.getLength(); t++) {
			String name = getAttributeName(attributes,t);
			if (name.equals(attribute))
				emit(" " + attribute + "='" + newValue + "'");
			else
				// just output the data
				emit(" " + name + "='" + escape(attributes.getValue(t)) + "'");
		}
	
	}
	
	/**
	 * The attribute and newValue arrays are matched by index. newValue must be at least as long as
	 * attribute.
	 */
	private void replace(Attributes attributes,String[] attribute,String[] newValue) throws SAXException {

		// parse attributes if any
		for (int t=0; t<attributes.getLength(); t++) {
			String name = getAttributeName(attributes,t);
			boolean foundIt = false;
			for (int c=0; c<attribute.length; c++) {
				if (name.equals(attribute[c])) {
					emit(" " + name + "='" + newValue[c] + "'");
					foundIt = true;
					break;
				}
			}
			if (!foundIt)
				// just output the data
				emit(" " + name + "='" + escape(attributes.getValue(t)) + "'");
		}
	
	}
	
	private void emitText(String data) throws SAXException {

		data = data.trim();
		if (data.length() == 0)
			return;
			
		if (m_state == XmlParseState.PARSE_START)
			newLine();
		emit(m_indent + data);
		m_state = XmlParseState.PARSE_TEXT;

	}
	
 	/**
 	 * A non-namespace-aware parser may leave the local name empty, so the qualified name is used
 	 * then.
 	 */
 	private static String getAttributeName(Attributes attrs,int index) {
    	String name = attrs.getLocalName(index);
		if (Util.isTrivial(name))
		    name = attrs.getQName(index);
		return name;
	}
}
