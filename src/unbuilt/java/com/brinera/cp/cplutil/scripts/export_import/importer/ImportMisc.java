/*
 * Parses two XML strings from the task's variables, removes whitespace-only text nodes, then walks
 * the new tree against the old one level by level and builds a text report of new, modified and
 * deleted nodes. Each old node that gets paired is detached from the old document, so the old
 * children left over after a level are the ones reported as deleted. Siblings are paired by leaf
 * name, by direct "name" and "path" key children, or by identical content, and one ignore rule
 * skips keys, ids and allocation elements. Each report entry shows the node under its chain of
 * ancestors.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer;

import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ImportMisc {

  /**
   * Compares 2 XML documents, omitting some elements.
   * The comparison of documents reports new, deleted and modified elements.
   * If the XML documents are equal, a message saying so is returned.
   */
  public static class CompareXmls implements VmSystemProcedure {
    /**
     * Carries the ignoreIds flag through the recursion, the ignore rule and text extraction.
     */
    private class EnvironmentVariable {
      private Boolean ignoreIds = false;
    };

    public Object invoke(VmTask task) {
      EnvironmentVariable vars = new EnvironmentVariable();

      VmTaskEnvironment env = task.getTaskEnvironment();

      String xmlOld = ((StringValue) env.getVariableValue("xmlOld"))
	      .getValue();
      String xmlNew = ((StringValue) env.getVariableValue("xmlNew"))
	      .getValue();
      vars.ignoreIds = ((BooleanValue) env.getVariableValue("ignoreIds"))
	      .getValue();

      try {
	DocumentBuilderFactory factory = DocumentBuilderFactory
		.newInstance();
	// Validation is off, and the parser drops element-content whitespace only when validating, so
	// whitespace-only text nodes are removed by normilizeXml instead.
	factory.setValidating(false);
	factory.setIgnoringElementContentWhitespace(false);
	// Without coalescing, CDATA sections stay separate CDATA_SECTION_NODE children, which the text
	// and printing code treat as their own case.
	factory.setCoalescing(false);
	// external entities and DTDs are not resolved
	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	Document docXmlOld = factory.newDocumentBuilder().parse(
		new InputSource(new StringReader(xmlOld)));
	Document docXmlNew = factory.newDocumentBuilder().parse(
		new InputSource(new StringReader(xmlNew)));

	Element rootXmlOld = docXmlOld.getDocumentElement();
	Element rootXmlNew = docXmlNew.getDocumentElement();

	// Must run before the comparison, because indentation text nodes would otherwise count as
	// children and break the child-count check in nodesEqualByEntireContent.
	normilizeXml(rootXmlOld);
	normilizeXml(rootXmlNew);

	// Only the roots' children are compared, so <a><x/></a> and <b><x/></b> come out equal.
	String result = compareChildNodes(rootXmlOld, rootXmlNew, vars);
	if ("".equals(result)) {
	  return new StringValue("Both xml documents are equal");
	} else {
	  return new StringValue(result);
	}

      } catch (SAXException e) {
	throw new UncheckedException("export-import.parserXMLError", e);
      } catch (ParserConfigurationException e) {
	throw new UncheckedException("export-import.XMLDocumentError", e);
      } catch (IOException e) {
	throw new UncheckedException("export-import.parserXMLError", e);
      }
    }

    /**
     * This function seeks differences in two documents and appends changes to
     * resulting String
     * 
     * @param rootXmlOld
     *          xml document trees' root
     * @param rootXmlNew
     *          xml document trees' root
     */
    private String compareChildNodes(Node rootXmlOld, Node rootXmlNew,
	    EnvironmentVariable vars) {
      // Both lists are live, so removing a paired old child shrinks childNodesOld at once. Later
      // lookups and processDeletedNodes therefore see only old nodes that no new child has
      // consumed.
      NodeList childNodesNew = rootXmlNew.getChildNodes();
      NodeList childNodesOld = rootXmlOld.getChildNodes();

      int countOfChildNodesNew = childNodesNew.getLength();

      StringBuilder result = new StringBuilder();

      // Each new child consumes at most one old child. Of two new siblings with the same name and
      // path, the second is paired with another old node or reported as new. Ignored children
      // consume nothing.
      for (int i = 0; i < countOfChildNodesNew; i++) {
	Node node = childNodesNew.item(i);
	Node nodeToCompare = getCorrespondingNode(node, childNodesOld);

	if (isIgnoredElements(node, vars)) {
	} else if (nodeToCompare != null) {
	  // A paired non-element node, such as a text node beside elements, is only consumed; its
	  // content is not compared.
	  if (node.getNodeType() == Node.ELEMENT_NODE) {

	    // Containers recurse with the old match first. Leaves compare their first text or CDATA
	    // child, so <v>1</v> against <v>2</v> yields one Modified entry showing the new node.
	    if (hasElementsInChildNodes(node)) {
	      result.append(compareChildNodes(nodeToCompare, node, vars));
	    } else {
	      String value = textValueOfNode(node, vars);
	      if (!value.equals(textValueOfNode(nodeToCompare, vars))) {
		result.append("Modified node:\n "
			+ getStringRepresentation(node));
	      }
	    }

	  }

	  // To skip duplicated (like two systems with identical path and name)
	  nodeToCompare.getParentNode().removeChild(nodeToCompare);
	} else {
	  // A new-document node with no match in the old document is reported as "New".
	  result.append("New node:\n " + getStringRepresentation(node));
	}

      }

      result.append(processDeletedNodes(childNodesOld, vars));

      return result.toString();
    }

    /**
     * Leaves, including text nodes, match the first old sibling of the same type and name,
     * whatever its content. Containers match the first old sibling with the same keys or the same
     * full content, and both tests are tried on each candidate in turn. A null result makes the
     * caller report a new node.
     */
    private Node getCorrespondingNode(Node node, NodeList nodeList) {
      if (!hasElementsInChildNodes(node)) {
	// given node contains no child elements
	for (int i = 0; i < nodeList.getLength(); i++) {
	  Node nodeToCheck = nodeList.item(i);

	  if ((node.getNodeType() == nodeToCheck.getNodeType())
		  && (node.getNodeName().equals(nodeToCheck.getNodeName()))) {
	    return nodeToCheck;
	  }
	}

      } else {
	for (int i = 0; i < nodeList.getLength(); i++) {
	  Node nodeToCheck = nodeList.item(i);
	  if (nodesEqualByIdenticalKeys(node, nodeToCheck)) {
	    return nodeToCheck;
	  }
	  if (nodesEqualByEntireContent(node, nodeToCheck)) {  
	    return nodeToCheck;
	  }
	}
      }

      return null;
    }

    /**
     * Gets text value of node and omits ID's if need
     */
    private String textValueOfNode(Node node, EnvironmentVariable vars) {
      // Yields the first child's value only if it is text or CDATA, so <v><x/>1</v> gives "". A
      // null node, or an id element with ignoreIds set, also gives "".
      if (node == null)
	return "";

      if (vars.ignoreIds == true && "id".equalsIgnoreCase(node.getNodeName())) {
	return "";
      }

      Node firstChild = node.getFirstChild();
      if (firstChild != null) {
	switch (firstChild.getNodeType()) {
	case Node.TEXT_NODE:
	case Node.CDATA_SECTION_NODE:
	  return firstChild.getNodeValue();
	default:
	  break;
	}
      }

      return "";
    }

    private boolean hasElementsInChildNodes(Node node) {
      if (node.hasChildNodes()) {
	NodeList childNodes = node.getChildNodes();
	for (int i = 0; i < childNodes.getLength(); i++) {
	  if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
	    return true;
	  }
	}

      }

      return false;
    }

    /**
     * Collects a line for the node (elements only) and one for each ancestor below the document,
     * then prints them root first with one more tab per level. For example, a value under system
     * under root becomes "\t<root>\n\t\t<system> with ...\n\t\t\t<value>x</value>\n" followed by
     * two more line breaks.
     */
    private String getStringRepresentation(Node node) {
      StringBuilder reslult = new StringBuilder();
      LinkedList<String> tempResultList = new LinkedList<String>();

      if (node.getNodeType() == Node.ELEMENT_NODE) {
	// print only first element

	reslult.append("<" + node.getNodeName() + ">");

	// Passing the element twice only tests that its direct "name" and "path" children exist, since
	// each key equals itself.
	if (hasSameIdenticalKeys((Element) node, (Element) node)) {
	  // print keys of element
	  Element element = (Element) node;

	  NodeList key = element.getElementsByTagName("path");
	  String val = firstChildValue(key.item(0));
	  reslult.append("with \"path\" = " + val);

	  key = element.getElementsByTagName("name");
	  val = firstChildValue(key.item(0));
	  reslult.append(" , \"name\" = " + val);
	}

	// print value if need
	if (node.hasChildNodes()) {

	  // Only the first child is shown: its text, its CDATA rewrapped, or "..." for anything else,
	  // such as a nested element.
	  Node currentNode = node.getFirstChild();

	  switch (currentNode.getNodeType()) {
	  case Node.TEXT_NODE:
	    reslult.append(currentNode.getNodeValue());
	    break;
	  case Node.CDATA_SECTION_NODE:
	    reslult.append("<![CDATA[" + currentNode.getNodeValue() + "]]>");
	    break;
	  default:
	    reslult.append("...");
	    break;
	  }

	  reslult.append("</" + node.getNodeName() + ">");

	}

	tempResultList.add(reslult.toString());
	reslult.delete(0, reslult.length());

      }

      // print parents chain
      Node currentNode = node.getParentNode();
      while (currentNode != null && currentNode.getNodeType() != Node.DOCUMENT_NODE) {
	reslult.append("<" + currentNode.getNodeName() + ">");

	if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
	  // print keys of element
	  Element element = (Element) currentNode;
	  if (hasSameIdenticalKeys(element, element)) {
	    NodeList key = element.getElementsByTagName("path");
	    String val = firstChildValue(key.item(0));
	    reslult.append(" with \"path\" = " + val);

	    key = element.getElementsByTagName("name");
	    val = firstChildValue(key.item(0));

	    reslult.append(" , \"name\" = " + val);
	  }
	}
	tempResultList.add(reslult.toString());
	reslult.delete(0, reslult.length());
	currentNode = currentNode.getParentNode();
      }

      String space = "\t";
      // Starting at the end reverses the list, whose first line is the node and whose last is the
      // topmost ancestor.
      ListIterator<String> iterator = tempResultList.listIterator(tempResultList.size());
      while (iterator.hasPrevious()) {
	reslult.append(space + iterator.previous() + "\n");
	space += "\t";
      }

      reslult.append("\n\n");
      return reslult.toString();
    }

    private String firstChildValue(Node node) {
      Node child = node.getFirstChild();
      return child == null ? "" : child.getNodeValue();
    }

    /**
     * Receives the old children left unconsumed after pairing.
     */
    private String processDeletedNodes(NodeList childNodesToCompare,
	    EnvironmentVariable vars) {
      StringBuilder result = new StringBuilder();
      for (int i = 0; i < childNodesToCompare.getLength(); i++) {
	Node node = childNodesToCompare.item(i);

	if (!isIgnoredElements(node, vars)) {
	  result.append("Deleted node:\n " + getStringRepresentation(node));
	}
      }

      return result.toString();
    }

    /**
     * If both elements have direct "name" and "path" children with identical
     * content, we consider that they have the same key
     * 
     */
    private boolean hasSameIdenticalKeys(Element node, Element nodeToCheck) {
      // getElementsByTagName searches all descendants in document order, so the first "name", and
      // then the first "path", must be a direct child or the keys do not count. A nested "name" in
      // an earlier sibling therefore hides a later direct one. Key contents must match exactly, so
      // "a" and "a " differ.
      NodeList keysInNode = node.getElementsByTagName("name");
      NodeList keyInNodeToCheck = nodeToCheck.getElementsByTagName("name");

      if (keysInNode.getLength() == 0 || keyInNodeToCheck.getLength() == 0) {
	return false;
      }

      // if it's "key"(child one level down)( in both cases)
      if (!keysInNode.item(0).getParentNode().equals(node)
	      || !keyInNodeToCheck.item(0).getParentNode().equals(nodeToCheck)) {
	return false;
      }
      // if both keys are "name" and equal
      if (!nodesEqualByEntireContent(keysInNode.item(0), keyInNodeToCheck.item(0))) {
	return false;
      }

      // and similar for "path"
      keysInNode = node.getElementsByTagName("path");
      keyInNodeToCheck = nodeToCheck.getElementsByTagName("path");

      if (keysInNode.getLength() == 0 || keyInNodeToCheck.getLength() == 0) {
	return false;
      }

      if (!keysInNode.item(0).getParentNode().equals(node)
	      || !keyInNodeToCheck.item(0).getParentNode().equals(nodeToCheck)) {
	return false;
      }
      if (!nodesEqualByEntireContent(keysInNode.item(0), keyInNodeToCheck.item(0))) {
	return false;
      }

      return true;
    }

    /**
     * Recursive function to compare two nodes and their children
     * 
     */
    private boolean nodesEqualByEntireContent(Node node, Node nodeToCheck) {
      // Attributes are not child nodes, so they are never compared. Children are compared pairwise
      // in order, so the same children in a different order make the nodes unequal.
      if (node.getNodeType() != nodeToCheck.getNodeType()) {
	return false;
      }

      if (!node.getNodeName().equals(nodeToCheck.getNodeName())) {
	return false;
      }

      if (node.getNodeValue() != null && nodeToCheck.getNodeValue() != null) {
	if (!node.getNodeValue().equals(nodeToCheck.getNodeValue())) { 
	  return false;
	} 
      }

      if (node.hasChildNodes() && nodeToCheck.hasChildNodes()) {
	NodeList childNodes = node.getChildNodes();
	NodeList childNodesToCheck = nodeToCheck.getChildNodes();

	if (childNodes.getLength() != childNodesToCheck.getLength()) {
	  return false;
	}

	// recursion
	for (int i = 0; i < childNodes.getLength(); i++) {
	  if (!nodesEqualByEntireContent(childNodes.item(i), childNodesToCheck
		  .item(i))) {
	    return false;
	  }
	}

      } else if (node.hasChildNodes() != nodeToCheck.hasChildNodes()) {
	return false;
      }

      return true;
    }

    /**
     * Function to compare to nodes by their key children
     * 
     */
    private boolean nodesEqualByIdenticalKeys(Node node, Node nodeToCheck) {
      // Only elements with children can match here, and only on equal keys. The rest of their
      // content may differ, so changes inside a keyed element surface as changes to its children
      // rather than as a deleted and a new element.
      if (node.getNodeType() != nodeToCheck.getNodeType()) {

	return false;
      }

      if (!node.getNodeName().equals(nodeToCheck.getNodeName())) {
	return false;
      }

      if (!node.hasChildNodes()) {
	return false;
      }

      if (node.getNodeType() == Node.ELEMENT_NODE) {
	// key is identified by the name and path elements together

	if (hasSameIdenticalKeys((Element) node, (Element) nodeToCheck)) {
	  return true;
	} else {
	  return false;
	}
      }

      return false;
    }

    /**
     * Key children are skipped once their parent has both keys, because they already served to
     * pair it. Instances, sources, instance and source are skipped in any letter case, and
     * non-elements are never skipped.
     */
    private boolean isIgnoredElements(Node node, EnvironmentVariable vars) {
      if (node.getNodeType() == Node.ELEMENT_NODE) {
	String nodeName = node.getNodeName();
	if (vars.ignoreIds == true && "id".equalsIgnoreCase(nodeName)) {
	  return true;
	}
	if ("name".equalsIgnoreCase(nodeName)
		|| "path".equalsIgnoreCase(nodeName)) {

	  Element parentNode = (Element) node.getParentNode();
	  if (parentNode != null
		  && hasSameIdenticalKeys(parentNode, parentNode)) {
	    return true;
	  }
	}

	if ("instances".equalsIgnoreCase(nodeName)
		|| "sources".equalsIgnoreCase(nodeName)
		|| "instance".equalsIgnoreCase(nodeName)
		|| "source".equalsIgnoreCase(nodeName)) {
	  // allocated entities are not compared
	  return true;
	}

      }
      return false;
    }

    /**
     * Removes non significant whitespaceses from xml document
     * 
     */
    private void normilizeXml(Node node) {
      // Removes text nodes made only of whitespace and recurses into other children that have
      // children; text such as " a " and CDATA sections stay. Removal waits until after the loop
      // because the child list is live, and deleting inside it would skip the next node.
      ArrayList<Node> nodesToDelete = new ArrayList<Node>();

      String patternStr = "[\\s]+";
      Pattern pattern = Pattern.compile(patternStr);

      if (node.hasChildNodes()) {
	NodeList childNodes = node.getChildNodes();
	for (int i = 0; i < childNodes.getLength(); i++) {
	  Node nodeToCheck = childNodes.item(i);

	  if (nodeToCheck.getNodeType() == Node.TEXT_NODE) {
	    String str = nodeToCheck.getNodeValue();

	    Matcher matcher = pattern.matcher(str);
	    boolean matchFound = matcher.matches();
	    if (matchFound) {
	      nodesToDelete.add(nodeToCheck);
	    }
	  } else {
	    if (nodeToCheck.hasChildNodes()) {
	      normilizeXml(nodeToCheck);
	    }
	  }
	}

      } else {
	if (node.getNodeType() == Node.TEXT_NODE) {
	  String str = node.getNodeValue();

	  Matcher matcher = pattern.matcher(str);
	  boolean matchFound = matcher.matches();
	  if (matchFound) {
	    nodesToDelete.add(node);
	  }
	}
      }

      Iterator<Node> iterator = nodesToDelete.iterator();
      while (iterator.hasNext()) {
	Node tempNode = (Node) iterator.next();
	if (tempNode.getParentNode() != null) {
	  tempNode.getParentNode().removeChild(tempNode);
	}

      }

    }

  }
}
