package com.brinera.cp.clients.util.xml;

import com.brinera.cp.clients.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helper methods on XML DOM Documents and Elements.
 */

public class XmlSupport

{
/** 
 * The singleton instance of the Document builder factory.
 */
static DocumentBuilderFactory m_factory = DocumentBuilderFactory.newInstance();
/**
 * Error handler shared by every DocumentBuilder this class hands out.
 */
static ParseHandler m_handler = new ParseHandler();

/** 
 * The singleton instance of the SAX factory.  Used for on - disk parses.
 */
static SAXParserFactory m_saxFactory = SAXParserFactory.newInstance();

/**
 * Header that is written ahead of every document and matched by exact text when parsing; a header
 * with double quotes or another encoding is not recognized as one.
 */
static final String XML_HEADER = "<?xml version='1.0' encoding='utf-8'?>";
static boolean DEBUG = false;

public static void setDebug(boolean debug) {
    DEBUG = debug;
    }

/** Returns a DocumentBuilder from the shared factory.
  * <br>
  * @return A DocumentBuilder, null if none could be configured.
  * @param validate True to set the document validator on
  * <br>
  */
protected static DocumentBuilder getDocBuilder(boolean validate) {
    // The system property is set on every call, but m_factory was created when the class loaded,
    // so it only affects factories made later with DocumentBuilderFactory.newInstance().
    System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    // The factory is shared, so this setting stays on it until the next call; a validating builder
    // and a non-validating one must each be obtained right before use.
    m_factory.setValidating(validate);
    // Feature names a parser does not support throw here; the builder is still made, without those
    // settings.
    try {
        // keep external entities out of parsed documents
        m_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        m_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
    catch (ParserConfigurationException e) {
        if (DEBUG)
            System.out.println(e.getMessage());
        }
    try {
        if (DEBUG)
            Util.log("Getting parser\n", "e:\\f1");
        // Every builder reports parse problems to the one shared m_handler.
        DocumentBuilder builder = m_factory.newDocumentBuilder();
        builder.setErrorHandler(m_handler);
        return builder;
        }
    catch (ParserConfigurationException e) {
        if (DEBUG)
            System.out.println(e.getMessage());
        return null;
        }
    } // getDocBuilder

/**
 * Returns a new SAX Parser for large on-disk XML files  
 * @return  SAXParser
 *          A new SAX parser.  Null if something goes wrong.
 */

protected static SAXParser getSAXParser() {
    // A factory that rejects these features still produces a parser; the failure is only printed
    // when DEBUG is on.
    try {
        // keep external entities out of parsed documents
        m_saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        m_saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
    catch (ParserConfigurationException | SAXException e) {
        if (DEBUG)
            System.out.println(e.getMessage());
        }
    try {
        return m_saxFactory.newSAXParser();
        }
    catch (ParserConfigurationException e) {
        if (DEBUG)
            System.out.println(e.getMessage());
        return null;
        }
    catch (SAXException e) {
        if (DEBUG)
            System.out.println(e.getMessage());
        return null;
        }
    }

/** 
 * Returns a newly created Document node, suitable for later population.
 * @return A newly created Document node, suitable for later population.
 */

public static Document newDocument() {
    DocumentBuilder docBuilder = getDocBuilder(false);
    if (docBuilder == null)
        return null;
    Document doc = docBuilder.newDocument();
    return doc;
    }

/** 
 * Returns a newly created Document node, suitable for later population.
 * @param tag The root node tag  
 * @return A newly created Document node, suitable for later population.
 */

public static Document newDocument(String tag) {
    DocumentBuilder docBuilder = getDocBuilder(false);
    if (docBuilder == null)
        return null;
    Document doc = docBuilder.newDocument();
    Element root = doc.createElement(tag);
    doc.appendChild(root);
    return doc;
    }

/**
 * Returns an XML document, obtained from the string.  
 * An XML header is prepended if the string does not start with one.
 * The document is "well-formed", but not validated.
 */
public static Document getStringDocument(String s) throws CPXmlException
{
DocumentBuilder docBuilder = getDocBuilder(false);
Document doc;
String sxml;

if (docBuilder == null)
	return null;
	
// Only this exact header counts; a string with any other XML declaration gets a second one
// prepended and then fails to parse.
if (s.startsWith(XML_HEADER))
	sxml = s;
else
	sxml = XML_HEADER + "\n" + s;
	
try 
{
	doc = docBuilder.parse(new InputSource(new StringReader(sxml)));
} catch (SAXParseException ex) {
	if (DEBUG)
            System.out.println(ex.getMessage());
        throw new CPXmlException(ex);
	} 
	catch (Exception e) 
	{
            if (DEBUG)
                System.out.println(e.getMessage());
            return null;
	}
	
return doc;
}

/**
 * Returns the root element an XML string.  
 * The element must refer to an XML file only, not an fragment of the same.
 * The document is "well-formed", but not validated.
 */

public static Element getStringElement(String s) throws CPXmlException {
	Document doc = getStringDocument(s);
	if (doc == null)
            return null;
	return doc.getDocumentElement();
    }


/** 
 * Returns a validated Document for a given XML string, as defined by the given DTD.
 * The string holds a complete XML snippet with a single root element,
 * optionally preceded by an XML header.
 */

public static Document getStringDocument(String s, String dtdFile) throws CPXmlException {
	Document doc;
	
	// Parsed once without validation to learn the root tag, which names the DOCTYPE built below;
	// malformed input throws CPXmlException here.
	doc = getStringDocument(s);
        if (doc == null)
            return null;
            
	DocumentBuilder docBuilder = getDocBuilder(true); // true means validate now
	String tag = doc.getDocumentElement().getTagName();
	String sxml;
	
	// Only the substring assignment is conditional; the DOCTYPE string below is built in every
	// case.
	if (s.startsWith(XML_HEADER))
		s = s.substring(XML_HEADER.length());
                // The DTD text is inlined as the internal subset. For root tag "a", the result
                // reads the header, a newline, "<!DOCTYPE a [" plus the DTD, "]>" and a newline,
                // and then the body.
                sxml = XML_HEADER + "\n" +"<!DOCTYPE "+ tag + " [" + Util.getFileContents(dtdFile) + "]>\n" + s;
        
        
        try {
            Document testDoc = docBuilder.parse(new InputSource(new StringReader(sxml)));
            return testDoc;
        } catch (Exception e) {
            if (DEBUG)
                System.out.println(e.getMessage());
            return null;
	}
    }

/** 
 * Returns a Document, obtained from an disk-based XML file.
 */
public static Document getFileDocument(String fileName) {
    BufferedInputStream is;
    Document doc;

    DocumentBuilder docBuilder = getDocBuilder(false);
    if (docBuilder == null)
        return null;
    // A parse failure skips close(), so the stream is left open on error.
    try {
        is = new BufferedInputStream(new FileInputStream(fileName));
        doc = docBuilder.parse(is);
        is.close();
        return doc;
        }
        
    catch (Exception e) {
        if (DEBUG)
            System.out.println(e.getMessage());
        return null;
        }
    } // getFileDocument


/** 
 * Returns the root element of a Document, obtained from an disk-based XML file.
 */
public static Element getFileElement(String file) {
    Document doc = getFileDocument(file);
    if (doc == null)
        return null;
    return doc.getDocumentElement();
} // getFileElement

/**
 * Adds all atributes of  a source Element to a target Element.
 * It is the caller's business to make sure the tags match.
 */
static void copyAttributes(Element source, Element target) {
    // Attribute names are copied by qualified name through setAttribute, with no namespace.
    NamedNodeMap attributes = source.getAttributes();
    if (attributes == null)
        return;
    int count = attributes.getLength();
    if (count == 0)
        return;
    for (int i=0; i < count; i++) {
        Attr attr = (Attr)attributes.item(i);
        String name = attr.getName();
        String value = attr.getValue();
        target.setAttribute(name, value);
        }
    }
    
/**
 * Returns a deep clone of the given source node.
 * Only Elements, CDATASections and Text nodes are cloned; other nodes give null.
 */

public static Node cloneNode(Node source, Document target) {
    if (source == null)
        return null;
    // Comments, processing instructions and other node types come back null and are left out of
    // the clone.
    if (source instanceof Element) { 
        Element enode = (Element)source;
        Element element = target.createElement(enode.getTagName());
        copyAttributes(enode, element);
        if (enode.hasChildNodes()) {
            Node child = source.getFirstChild();
            Node cloneChild;
            while (child != null) {
                cloneChild = cloneNode(child, target);
                if (cloneChild != null)
                    element.appendChild(cloneChild);
                child = child.getNextSibling();
                }
            }
        return element;
        }
    else if (source instanceof CDATASection) {
        String s = ((CDATASection)source).getData();
        CDATASection section = target.createCDATASection(s);
        return section;
        }
    else if (source instanceof Text) {
        String s = ((Text)source).getData();
        Text text = target.createTextNode(s);
        return text;
        }
    else return null;
    }
    
/**
 * Pulls the given node clear of all attributes and all children.
 */
static void clearElement(Element element) {
    NamedNodeMap attributes = element.getAttributes();
    if (attributes != null) {
        int count = attributes.getLength();
        Attr attr;
        // Always removes item 0, because the map shrinks after every removal; indexing by i would
        // skip every other attribute.
        for (int i=0; i < count; i++) {
            // the map is live, so the first entry is always the next one left
            attr = (Attr)attributes.item(0);
            element.removeAttributeNode(attr);
            }
        }
    Node child = element.getFirstChild();
    Node nextChild;
    // The next sibling is read before the removal, because a removed child has no siblings left.
    while (child != null) {
        nextChild = child.getNextSibling();
        element.removeChild(child);
        child = nextChild;
        }
    }

/**
 * Makes the target element as identical to the source as possible.
 * Will only work if both elements have the same name.
 */
 
public static boolean copyElement(Element source, Document doc, Element target)
{String stag;
 String ttag;
 Node child, cclone;

    stag = source.getTagName();
    ttag = target.getTagName();
    // Tags are compared by exact string; on a mismatch the target is left untouched.
    if (!stag.equals(ttag))
        return false;
    // The target is cleared first, so attributes found only on the target do not survive the copy.
    clearElement(target);
    copyAttributes(source, target);
   
    if (source.hasChildNodes()) {
        child = source.getFirstChild();
        while (child != null) {
            cclone = cloneNode(child, doc);
            if (cclone != null)
                target.appendChild(cclone);
            child = child.getNextSibling();
            }
        }
    return true;
    } // copyElement

/**
 * Create a child element of the given parent element, return the child element
 */

public static Element createChildElement(Element parent, String tag) {
    Element child = parent.getOwnerDocument().createElement(tag);
    parent.appendChild(child);
    return child;
    }

/**
 * Returns the unique node of the given name, null if there is none.
 */

public static Element getElement (Document doc, String tag) {
    NodeList elements = doc.getElementsByTagName(tag);
    // Zero matches and several matches both give null; the search covers the whole document.
    if (elements.getLength() != 1)
        return null;
    return (Element)elements.item(0);
    }

/**
 * Returns the unique virtual children of the given parent, of the given name.
 * Virtual children are the actual children, plus the grand-children.
 */
 
public static Element getElement (Element node, String tag) {
    if (node == null)
        return null;
    // getElementsByTagName searches every descendant, not only the direct children.
    NodeList elements = node.getElementsByTagName(tag);
    if (elements.getLength() != 1)
        return null;
    return (Element)elements.item(0);
    }

/**
 * Returns the first node of the given name with the specified attribute, null if there is none.
 */

public static Element getElement (Element node, String tag, String attribute, String value) {
    if (node == null)
        return null;
    NodeList elements = node.getElementsByTagName(tag);
    Element element;
    for (int i = 0; i < elements.getLength(); i++) {
        element = (Element)elements.item(i);
        String v = element.getAttribute(attribute);
        // Comparing with value first means a null value throws; a missing attribute reads as "",
        // so a value of "" matches elements that lack the attribute.
        if (value.equals(v))
            return element;
        }
    return null;
    }

/**
 * Returns the first descendant of the tag whose attributes all match; names and values are paired
 * by index, and an empty names array matches the first element of the tag.
 */
public static Element getElement (
    Element root, String tag, String[] names, String[] values) 
{
    if (root == null)
        return null;
    Element element;
    NodeList elements = root.getElementsByTagName(tag);
    for (int i = 0; i < elements.getLength(); i++) {
        element = (Element)elements.item(i);
        String v;
        boolean match = true;
        for (int j = 0; j < names.length; j++) {
            v = element.getAttribute(names[j]);
            // values must be at least as long as names; a missing attribute reads as "".
            if (! values[j].equals(v)) {
                match = false;
                break;
                }
            }
        if (match)
            return element;
        }
    return null;
    }

/**
 * Returns the text of the first child of the given tag;
 * "" if the first element does not have a child of the given tag;
 * "" if the first child does not have a child node of type Text.
 * Note:  this method is restricted to return the value of the first child 
 * of the give name.
 */

public static String getChildText(Element element, String tag) {
	NodeList nodes = element.getElementsByTagName(tag);
	for (int i =0; i < nodes.getLength(); i++)
		{
		  // Only direct children are taken; deeper matches from getElementsByTagName are skipped.
		  if (((Element)nodes.item(i)).getParentNode() == element) // Caution: don't want virtual children.
			{
			  return getElementText((Element)nodes.item(i));
			}
		}
	return "";
	}

/**
 * Returns the text of the first element of the given tag;
 * "" if the element has no such descendant;
 * "" if that element has no children.
 */

public static String getElementText(Element element, String tag) {
    Element target;
    NodeList nodes = element.getElementsByTagName(tag);
    if (nodes.getLength() > 0) {
        target = (Element)nodes.item(0);
        return getElementText(target);
        }
    return "";
    }

/**
 * Returns the trimmed data of the first child of the target Element,
 * which is expected to be a Text node.
 * If there are no children, returns "".
 */

public static String getElementText(Element element) {
    Text text;
	
	// The cast throws ClassCastException when the first child is an element or a comment; a CDATA
	// section passes, since it is a kind of Text.
	text = (Text)element.getFirstChild();
	if (text == null)
	    return ""; 
	return text.getData().trim();
    }
				
/**
 * Returns the first Text immediate-child of the first node of the given tag.
 * If there is none, returns null.
 * If there are no nodes of the tag, returns null.
 */

public static Text getTextNode(Document doc, String tag) {
    NodeList nodes = doc.getElementsByTagName(tag);
    Element element;
    Node child;
    if (nodes.getLength() > 0) {
        element = (Element)nodes.item(0);
        child = element.getFirstChild();
        while (child != null) {
            if (child instanceof Text)
                return (Text)child;
            else child = child.getNextSibling();
            }
        return null;
        }
    return null;
    }

/**
 * Returns null, not an empty array, when there are no Text children; CDATA sections are counted as
 * Text.
 */
public static Text[] getTextChildren(Element element) {
    Node child = element.getFirstChild();
    // Raw list; every entry added is a Text node, so the casts below hold.
    ArrayList vector = new ArrayList();
    while (child != null) {
        if (child instanceof Text)
            vector.add(child);
        child = child.getNextSibling();
        }
    if (vector.size() > 0) {
        Text[] texts = new Text[vector.size()];
        for (int i=0; i < vector.size(); i++)
            texts[i] = (Text)vector.get(i);
        return texts;
        }
    return null;
    }

/**
 * Returns all cdata immediately subsuming the given tag, where tag is either a leaf or a node.
 */

public static String[] getCDATA(String tag, Node node) {
	ArrayList buffer = new ArrayList();
	
     getCDATA(node, tag, buffer);
     String[] cdata = new String[buffer.size()];
     buffer.toArray(cdata);
     return cdata;
     }

/**
 * Helper to fill in the cdata array.
 */
 
static void getCDATA(Node node, String tag, ArrayList buffer) {
	Node child;
	Element parent;
	String data;
	
	// Only element children are descended; a CDATA section given directly, with no parent, is also
	// collected.
	if (node instanceof Element) {
		child = node.getFirstChild();
		while (child != null) {
			getCDATA(child, tag, buffer);
			child = child.getNextSibling();
			}
		} // node is an element
	else if (node instanceof CDATASection) {
		// The cast fails when the CDATA's parent is not an Element, for example a
		// DocumentFragment.
		parent = (Element)node.getParentNode();
		if (parent == null || parent.getTagName().equals(tag))  {
			data = ((CDATASection)node).getData();
			buffer.add(data);
			}
		} // node is an CDATASection
	}
	

/** 
 * Removes all whitespace-only Text nodes from the given node and its descendants.
 */

public static void purgeWhites(Node node) {
    String text;
    Node parent;
    
    if (node instanceof Text) {
        text = ((Text)node).getData();
        // A whitespace-only CDATA section is removed too, because CDATASection is a kind of Text.
        if (text.trim().length() == 0)
            {
              parent = node.getParentNode();
              // A detached Text node has a null parent, so this throws on it.
              parent.removeChild(node);
              }
        }
    else if (node instanceof Element) {
        Node next = node.getFirstChild();
        Node child;
        while (next != null) {
            child = next;
            next = child.getNextSibling();  // must do the next before the purge clobbers the child. 
            purgeWhites(child);
            }
        }
    }

/**
 * Every name must be present on the SAX attributes with an equal value; a missing name or a
 * differing value gives false. Names and values are paired by index.
 */
public static boolean match(Attributes attributes, String[] names, String[] values) {
    boolean match;
    for (int i=0; i < names.length; i++) {
        String name = names[i];
        String value = values[i];
        match = false;
        for (int k=0; k < attributes.getLength(); k++) {
            String aName = attributes.getLocalName(k);
            // The local name is empty when the parser is not namespace-aware, so the qualified
            // name is used instead.
            if (Util.isTrivial(aName))
                aName = attributes.getQName(k);
            if (!name.equals(aName))
                continue;
            String aValue = attributes.getValue(k);
            if (!value.equals(aValue))
                return false;
            match = true;
            break;
            }
        if (!match)
            return false;
        }
    return true;
    }
           
public static Element getElement (Document doc, String tag, String attribute, String value) {
    NodeList elements = doc.getElementsByTagName(tag);
    Element element;
    for (int i = 0; i < elements.getLength(); i++) {
        element = (Element)elements.item(i);
        String v = element.getAttribute(attribute);
        if (value.equals(v))
            return element;
        }
    return null;
    }
    
/**
 * Removes all nodes of the given tag below the root.
 * Nothing is removed if the root itself has the tag.
 */

public static void purge(Document document, String tag) 
{
    Element root = document.getDocumentElement();
    // A root with the tag is kept, because removing the document element would leave no root.
    if (root.getTagName().equals(tag))
        return;
    purge( root, tag);
    }

public static void purge(Element element) {
    Node child = element.getFirstChild();
    while (child != null) {
        element.removeChild(child);
        child = element.getFirstChild();
        }
    }

public static void purgea(Element element) {
    Node child = element.getFirstChild();
    while (child != null) {
        element.removeChild(child);
        child = element.getFirstChild();
        }
    NamedNodeMap attributes = element.getAttributes();
    // Reading item 0 each time works because the map is live and shrinks with every removal.
    while (attributes.getLength() > 0) {
        Attr attr = (Attr)attributes.item(0);
        element.removeAttributeNode(attr);
        }
    }

public static void purge(Element element, String tag) {
    Element child;
    Node next = element.getFirstChild();
    Node node;
    while (next != null) {
        node = next;  // fetch now, purge will pull the node before the next iteration
        next = node.getNextSibling();
        if (node instanceof Element) {
            child = (Element)node;
            String name = child.getTagName();
            // A removed element's subtree goes with it; only elements that survive are descended.
            if (name.equals(tag)) 
                {
                  element.removeChild(node);
                  }
            else purge(child, tag);
            }
        }
    }


public static void purge(Element parent, String tag, String name, String value) {
    Element child;
    Node next = parent.getFirstChild();
    Node node;
    while (next != null) {
        node = next;  // fetch now, purge will pull the node before the next iteration
        next = node.getNextSibling();
        if (node instanceof Element) {
            child = (Element)node;
            String ctag = child.getTagName();
            // A missing attribute reads as "", so a value of "" matches elements that lack the
            // attribute.
            String cval = child.getAttribute(name);
            if (ctag.equals(tag) && cval.equals(value)) 
                parent.removeChild(node);
            else purge(child, tag, name, value);
            }
        }
    }
	
public static void purge(Element parent, String tag, String[] names, String[] values) {
    Element child;
    Node next = parent.getFirstChild();
    Node node;
    String ctag;
    String value;
    boolean match;
    
    while (next != null) {
        node = next;  // fetch now, purge will pull the node before the next iteration
        next = node.getNextSibling();
        if (node instanceof Element) {
            child = (Element)node;
            ctag = child.getTagName();
            // Elements with a different tag are not descended here, so matches nested under them
            // are kept, unlike in the single-attribute purge.
            if (ctag.equals(tag)) {
                match = true;
                for (int j=0; j < names.length; j++) {
                    value = child.getAttribute(names[j]);
                    if (! value.equals(values[j])) {
                        match = false;
                        break;
                        }
                    }
                if (match) 
                    parent.removeChild(child);
                else purge(child, tag, names, values);
                }
            }
        }
    }


public static boolean empty(Element element) {
    // Text children, whitespace included, count as content, so an element holding only whitespace
    // is kept.
    if (element.getAttributes().getLength() > 0)
        return false;
    if (element.getFirstChild() != null)
        return false;
    return true;
    }

/**
 * Purges all tags without atributes, or children of any sort.
 * 
 */

public static void purgeEmpties(Element parent) {
    Element child;
    Node next = parent.getFirstChild();
    Node node;
    while (next != null) {
        node = next;  // fetch now, purge will pull the node before the next iteration
        next = node.getNextSibling();
        if (node instanceof Element) {
            child = (Element)node;
            // Children are purged first, so a parent whose only children were empty becomes empty
            // itself and is removed too.
            purgeEmpties(child);
            if (empty(child))
                parent.removeChild(node);
            }
        }
    }

/**
 * Writes a document tree to file as an XML file, preceded by an XML header.  
 */

public static boolean writeDocumentToFile(Document doc, File file) {
    BufferedWriter out;
    
    try {
        // The stream is not closed when a write throws, which leaves the file handle open.
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
        out.write(XML_HEADER);

        // A null doc yields a file holding only the header.
        if (doc != null)
            outNode(doc.getDocumentElement(), out, "", XmlTypes.XmlParseState.PARSE_END);
        
        out.flush();
        out.close();
        return true;
        }
    catch (IOException e) {
        System.out.println(e.getMessage());
        return false;
        }
    }

/**
 * Writes a document tree to the given XML file, preceded by an XML header.  
 */

public static boolean writeDocumentToFile(Document doc, String xmlFile) {
    BufferedWriter out;
    
    try {
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF8"));
        out.write(XML_HEADER);

        if (doc != null)
            outNode(doc.getDocumentElement(), out, "", XmlTypes.XmlParseState.PARSE_END);
        
        out.flush();
        out.close();
        return true;
        }
    catch (IOException e) {
        System.out.println(e.getMessage());
        return false;
        }
    }

/**
 * Fails through verifyAssertion when the DTD cannot be read; IO errors are printed and rethrown.
 */
public static void writeDocumentToFile(Document doc, String dtdFile, String xmlFile) throws Exception {
    BufferedWriter out;
    Element root = doc.getDocumentElement();
    String tag = root.getTagName();
    String dtd = Util.getFileContents(dtdFile);
    
    Util.verifyAssertion(dtd != null, "DTD file missing or corrupted");
    
    try {
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF8"));
        out.write(XML_HEADER);
        out.newLine();out.newLine();
        out.write("<!DOCTYPE " + tag + " [");
        out.newLine();
        out.write(dtd);
        out.write("]>");
        out.newLine();
        outNode(doc.getDocumentElement(), out, "", XmlTypes.XmlParseState.PARSE_END);
        out.flush();
        out.close();
        }
    catch (IOException e) {
        System.out.println(e.getMessage());
        throw e;
        }
    }
/**
 * Recursively dumps the given node to the given output stream.
 */

public static XmlTypes.XmlParseState outNode(Node node, BufferedWriter out, String indent,
                         XmlTypes.XmlParseState state)
    throws IOException
{
    String name;
    Node child;
    
    if (node instanceof Element) {
        Element element = (Element)node;
        name = element.getTagName();
        out.newLine();
        out.write(indent + "<" + name);

        NamedNodeMap attributes = element.getAttributes();
        if (attributes != null) {
            int count = attributes.getLength();
            Attr attr;
            for (int i=0; i < count; i++) {
                attr = (Attr)attributes.item(i);
                out.write(" " + attr.getName() + "='" + Util.xmlize(attr.getValue()) + "'");
                }
            }
            
        out.write(">");  

        // State tells the child text whether it continues a text run on the same line or starts a
        // new one.
        state = XmlTypes.XmlParseState.PARSE_START;

        child = node.getFirstChild();
        while (child != null) {
            state =outNode(child, out, indent + "\t", state);
            child = child.getNextSibling();
            }
            
	out.newLine();
	out.write(indent + "</" + name + ">");
            
	// After a closing tag, text that follows starts on a new line.
	return XmlTypes.XmlParseState.PARSE_END;
    } // is an element
    
    else if (node instanceof CDATASection) {
        String data = ((CDATASection)node).getData();
    
        // CDATA is trimmed and put on its own indented line, so leading and trailing whitespace is
        // lost on a round trip.
        data = data.trim();
        if (data.equals(""))
            return state;
            
        out.newLine();
        out.write(indent + "<![CDATA[");
        out.newLine();
        out.write( indent + "\t" + data);

        out.newLine();
        out.write(indent + "]]>");
            
        return XmlTypes.XmlParseState.PARSE_CDATA;
    } // is a CDATA section

    else if (node instanceof Text) {
        String text = ((Text)node).getData();
    
        text = text.trim();
        if (text.equals(""))
            return state;
        

        // Consecutive text nodes run together on one line; text after a tag or CDATA starts a new
        // line.
        if (state != XmlTypes.XmlParseState.PARSE_TEXT)
            out.newLine();
        // Text is escaped with xmlize, so '<' and '&' in text do not break the file.
        out.write(indent + Util.xmlize(text));
	    return XmlTypes.XmlParseState.PARSE_TEXT;
    } 
    else if (node instanceof Comment) {
        // comments are skipped
        return state;
    }
    else throw new IOException(); // unsupported node type
}

static void emit(String buffer, StringWriter out) { 
	 out.write(buffer);
}

public static String writeDocumentToString(Document doc) {
        return outNode(doc.getDocumentElement());
    } // writeDocumentToString

public static String writeDocumentToString(Document doc, String indent) {
        return outNode(doc.getDocumentElement(), indent);
    } // writeDocumentToString

public static String outNode(Node node) {
        StringWriter swOut = new StringWriter();
        try {
            outNode(node, swOut);
            }
        catch (IOException e) {
            if (DEBUG)
                System.out.println(e.getMessage());
            return null;
            }
        return swOut.toString();
    }
    
public static String outNode(Node node, String indent) {
        StringWriter swOut = new StringWriter();
        try {
            outNode(node, swOut, indent);
            }
        catch (IOException e) {
            if (DEBUG)
                System.out.println(e.getMessage());
            return null;
            }
        return swOut.toString();
    }

public static String outElementHead(Element element, String indent) {
        StringWriter swOut = new StringWriter();
        try {
            outElementHead(element, swOut, indent);
            }
        catch (IOException e) {
            if (DEBUG)
                System.out.println(e.getMessage());
            return null;
            }
        return swOut.toString();
    }
    
public static String outElementTail(Element element, String indent) {
        StringWriter swOut = new StringWriter();
        try {
            outElementTail(element, swOut, indent);
            }
        catch (IOException e) {
            if (DEBUG)
                System.out.println(e.getMessage());
            return null;
            }
        return swOut.toString();
    }
    
 
/**
 * Dumps the header of an element, including all its actual children.
 */

static void outElementHead(Element element, StringWriter out, String indent) throws IOException {
    if (indent == null)
        indent = "";
    String name = element.getTagName();
    emit(indent + "<" + name, out);

    NamedNodeMap attributes = element.getAttributes();
    if (attributes != null) {
        int count = attributes.getLength();
        Attr attr;
        for (int i=0; i < count; i++) {
            attr = (Attr)attributes.item(i);
            emit(" " + attr.getName() + "='" + Util.xmlize(attr.getValue()) + "'", out);
            }
        }
            
    emit (">\n", out);
    Node child;
    child = element.getFirstChild();
    while (child != null) {
        // Children are written in full, but no closing tag is written; outElementTail supplies it.
        outNode(child, out, indent + '\t');
        child = child.getNextSibling();
        }
	
    }

/**
 * Dumps the tail of an element.
 */

static void outElementTail(Element element, StringWriter out, String indent) throws IOException {
    if (indent == null)
        indent = "";
    String name = element.getTagName();
    emit(indent + "</" + name + ">\n", out);
    }

/**
 * Recursively dumps the given node to the given output stream.
 */

static void outNode(Node node, StringWriter out) throws IOException {
    String name;
    Node child;
    
    if (node instanceof Element) {
        Element element = (Element)node;
        name = element.getTagName();
        emit("<" + name, out);

        NamedNodeMap attributes = element.getAttributes();
        if (attributes != null) {
            int count = attributes.getLength();
            Attr attr;
            for (int i=0; i < count; i++) {
                attr = (Attr)attributes.item(i);
                emit(" " + attr.getName() + "='" + Util.xmlize(attr.getValue()) + "'", out);
                }
            }
            
        emit(">\n", out);  

        child = node.getFirstChild();
        while (child != null) {
            outNode(child, out);
            child = child.getNextSibling();
            }
        emit("</" + name + ">\n", out);
        }
    
    else if (node instanceof CDATASection) {
        String data = ((CDATASection)node).getData();
        // CDATA data is written verbatim; data containing "]]>" would end the section early.
        emit("<![CDATA[" + data + "]]>", out);
        emit("\n", out);
        }
    else if (node instanceof Text) {
        String text = ((Text)node).getData();
        // Each text node is escaped and ends with a newline, so whitespace is added on a round
        // trip.
        if (text != null) {
            text = Util.xmlize(text);
            emit(text, out);
            emit("\n", out);
            }
        }
    else if (node instanceof Comment) {
        // comments are skipped
        }
    else throw new IOException(); // unsupported node type
}

/**
 * Recursively dumps the given node to the given output stream.
 */

static void outNode(Node node, StringWriter out, String indent) throws IOException {
    String name;
    Node child;

    if (indent == null)
        indent = "";
        
    if (node instanceof Element) {
        Element element = (Element)node;
        name = element.getTagName();
        emit(indent + "<" + name, out);

        NamedNodeMap attributes = element.getAttributes();
        if (attributes != null) {
            int count = attributes.getLength();
            Attr attr;
            for (int i=0; i < count; i++) {
                attr = (Attr)attributes.item(i);
                emit(" " + attr.getName() + "='" + Util.xmlize(attr.getValue()) + "'", out);
                }
            }
            
        emit(">\n", out);  

        child = node.getFirstChild();
        while (child != null) {
            outNode(child, out, indent + '\t');
            child = child.getNextSibling();
            }
        emit(indent + "</" + name + ">\n", out);
        }
    
    else if (node instanceof CDATASection) {
        String data = ((CDATASection)node).getData();
        emit(indent + "<![CDATA[" + data + "]]>\n", out);
        }
    else if (node instanceof Text) {
        String text = ((Text)node).getData();
        emit(indent + Util.xmlize(text) + "\n", out);
        }
    else if (node instanceof Comment) {
        // comments are skipped
        }
    else throw new IOException(); // unsupported node type
}

/**
 * Envokes an on-disk SAX parse of a large file.
 */

public static boolean saxParse(String fileName, DefaultHandler handler) {
    SAXParser parser = getSAXParser();
    if (parser == null)
        return false;
    InputStream is = null;
    // The stream is closed on each exit path; runtime exceptions thrown by the handler are not
    // caught and leave it open.
    try {
        is = new FileInputStream(fileName);
        parser.parse(is, handler);
        }
    catch (SAXException e) {
        if (DEBUG)
            System.out.println(e.getMessage());

        try {
            if (is != null) 
                is.close();
            }
        catch (Exception ex) { ; }

        return false;
        }
    catch (IOException e) {
        if (DEBUG)
            System.out.println(e.getMessage());

        try {
            if (is != null) 
                is.close();
            }
        catch (Exception ex) { ; }

        return false;
        }
    try {
        if (is != null) 
            is.close();
        }
    catch (Exception e) { ; }
    return true;
    } // saxParse

/**
 * Returns a new element in the given document, having the given tag.
 * The element has a text child added to it.
 */
 
public static Element newElementWithText(Document doc, String tag, String text) {
	Element element = doc.createElement(tag);
	element.appendChild(doc.createTextNode(text));
	return element;
	}

/**
 * Packs an array of messages to an XML mess-pack
 */

public static String packMessages(String[] messages) {
    try {
        Document doc = newDocument("messages");
        Element root = doc.getDocumentElement();
        int n = messages.length;
        Element message;
        for (int i=0; i < n; i++) {
            message = doc.createElement("message");
            root.appendChild(message);
            message.setAttribute("text", messages[i]);
            }
        return writeDocumentToString(doc);
        }
    catch (Exception e) {
        // The fallback is a fixed pack of six empty messages, whatever the input length;
        // unpackMessages falls back to six empty strings in the same way.
        return "<messages><message text=''/><message text=''/>" +
               "<message text=''/><message text=''/>" +
               "<message text=''/><message text=''/></messages>";
        }
    }

public static String packMessages(String[] messages, String indent) {
    try {
        Document doc = newDocument("messages");
        Element root = doc.getDocumentElement();
        // The caught exceptions include a failed parse in getStringDocument, a null doc and a null
        // messages array; any of them yields an empty messages pair indented like the normal
        // output.
        int n = messages.length;
        Element message;
        for (int i=0; i < n; i++) {
            // Trivial messages are dropped, so the unpacked count can be smaller than
            // messages.length.
            if (Util.isTrivial(messages[i]))
                continue;
            message = doc.createElement("message");
            root.appendChild(message);
            message.setAttribute("text", messages[i]);
            }
        return writeDocumentToString(doc, indent);
        }
    catch (Exception e) {
        if (indent == null)
            indent = "";
        StringBuffer buffer = new StringBuffer(1024);
        buffer.append(indent); buffer.append("<messages>\n");
        buffer.append(indent); buffer.append("</messages>\n");
        return buffer.toString();
        }
    }

public static Element packMessages(Document doc, String[] messages) {
    Element root;
    try {
        root = doc.createElement("messages");
        int n = messages.length;
        Element message;
        for (int i=0; i < n; i++) {
            message = doc.createElement("message");
            root.appendChild(message);
            message.setAttribute("text", messages[i]);
            }
    return root;
        }
    catch (Exception e) { return null; }
    }

/**
 * Unpacks an array of messages from an XML mess-pack
 */

public static String[] unpackMessages(String pack) {
    try {
        Document doc = getStringDocument(pack);
        Element root = doc.getDocumentElement();
        NodeList list = root.getElementsByTagName("message");
        int n = list.getLength();
        String[] messages = new String[n];
        Element element;
        for (int i=0; i < n; i++) {
            element = (Element)list.item(i);
            messages[i] = element.getAttribute("text");
            }
        return messages;
        }
    catch (Exception e) {
        // Six empty strings, the same shape as the packMessages fallback.
        return new String[]{"", "", "", "", "", ""};
        }
    }

/**
 * Unpacks an XML mess-pack into the given array, if the message counts match
 */

public static void unpackMessages(String pack, String[] dest) {
    try {
        Document doc = getStringDocument(pack);
        Element root = doc.getDocumentElement();
        NodeList list = root.getElementsByTagName("message");
        int n = list.getLength();
        // A count mismatch leaves dest untouched; so does any parse failure.
        if (dest.length != n)
            return;
        Element element;
        for (int i=0; i < n; i++) {
            element = (Element)list.item(i);
            dest[i] = element.getAttribute("text");
            }
        return;
        }
    catch (Exception e) { return; }
    }

}
