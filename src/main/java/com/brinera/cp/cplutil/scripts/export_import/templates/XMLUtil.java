package com.brinera.cp.cplutil.scripts.export_import.templates;

import com.brinera.cp.server.UncheckedException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers for the export templates and the import XML. Every helper takes a null node and then
 * gives null.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * Parses the class path resource of the given name or, when the name is null, the given XML
	 * text. No external entity or DTD is read.
	 */
	public static Document initializeDOM(String resourceName, String xml) {
		// Declared outside the try so the finally block can close it. Only the resource stream
		// needs closing; the string reader holds no outside resource.
		InputStream stream = null;
		try {
			InputSource source;
			// The resource name takes precedence; the XML text is read only when the name is null.
			if (resourceName != null) {
				stream = XMLUtil.class.getClassLoader().getResourceAsStream(resourceName);
				if (stream == null) {
					throw new UncheckedException("export-import.parserXMLError", new FileNotFoundException(resourceName));
				}
				source = new InputSource(stream);
			} else {
				source = new InputSource(new StringReader(xml));
			}
			// A new factory is made per call, so the features set below apply only to this parse.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			// Features must be set before newDocumentBuilder, because a builder takes the
			// factory's settings when it is made. A parser that does not recognise one of these
			// features makes setFeature throw ParserConfigurationException, which is reported
			// below as XMLDocumentError.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(source);
		} catch (SAXException e) {
			// Every failure becomes an UncheckedException. Parse and read errors share one message
			// key, and parser configuration errors have another.
			throw new UncheckedException("export-import.parserXMLError", e);
		} catch (IOException e) {
			throw new UncheckedException("export-import.parserXMLError", e);
		} catch (ParserConfigurationException e) {
			throw new UncheckedException("export-import.XMLDocumentError", e);
		} finally {
			// Runs on success and on failure. A failure to close is ignored, because by then the
			// document is already built or another exception is already on its way.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// nothing more is read from it
				}
			}
		}
	}

	/**
	 * Returns the child elements of the first element of the given name, in document order: an
	 * empty list when it has none, null when the document has no such element.
	 */
	public static ArrayList<Node> getElements(Document document, String tagName) {
		if (document == null) {
			return null;
		}
		// getElementsByTagName searches the whole document, at any depth and in document order, so
		// the first match may be a nested element. item(0) gives null when there is no match.
		Node element = document.getElementsByTagName(tagName).item(0);
		if (element == null) {
			return null;
		}
		ArrayList<Node> elements = getChildrenElements(element);
		// Turns "no child elements" into an empty list, so that null keeps meaning "no such
		// element".
		return elements == null ? new ArrayList<Node>() : elements;
	}

	public static String getName(Node node) {
		return node == null ? null : node.getNodeName();
	}

	/**
	 * Returns the child elements of the node in document order, or null when it has none.
	 */
	public static ArrayList<Node> getChildrenElements(Node node) {
		if (node == null) {
			return null;
		}
		ArrayList<Node> elements = new ArrayList<Node>();
		NodeList children = node.getChildNodes();
		for (int index = 0; index < children.getLength(); index++) {
			// Only element nodes count; text, whitespace, comments and processing instructions are
			// skipped.
			if (children.item(index).getNodeType() == Node.ELEMENT_NODE) {
				elements.add(children.item(index));
			}
		}
		// Gives null rather than an empty list, so callers test for null, unlike with
		// getChildrenByName.
		return elements.isEmpty() ? null : elements;
	}

	/**
	 * Returns the text and CDATA directly in the node, joined as they stand: "" when the node holds
	 * only elements, null when it holds nothing at all (an empty element).
	 */
	public static String getElementValue(Node node) {
		// hasChildNodes is false both for "<a/>" and for "<a></a>".
		if (node == null || !node.hasChildNodes()) {
			return null;
		}
		StringBuilder value = new StringBuilder();
		NodeList children = node.getChildNodes();
		for (int index = 0; index < children.getLength(); index++) {
			Node child = children.item(index);
			// Only direct text and CDATA children count, not comments or text inside child
			// elements. The result is not trimmed.
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				value.append(child.getNodeValue());
			}
		}
		return value.toString();
	}

	/**
	 * Returns the first child element of the given name, or null.
	 */
	public static Node getFirstChildByName(Node node, String tagName) {
		List<Node> children = getChildrenByName(node, tagName);
		return children == null || children.isEmpty() ? null : children.get(0);
	}

	/**
	 * Returns the child elements of the given name in document order; the list is empty when there
	 * are none.
	 */
	public static List<Node> getChildrenByName(Node node, String tagName) {
		if (node == null) {
			return null;
		}
		ArrayList<Node> elements = new ArrayList<Node>();
		NodeList children = node.getChildNodes();
		for (int index = 0; index < children.getLength(); index++) {
			Node child = children.item(index);
			// getNodeName includes any namespace prefix, so "p:a" does not match "a".
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(tagName)) {
				elements.add(child);
			}
		}
		// Gives an empty list, not null, when nothing matches; null comes only from a null node.
		return elements;
	}
}
