/*
 * Compares two XML documents given as script variables and returns a text report of the nodes that
 * were modified, added or deleted. invoke parses both strings into DOM trees and strips
 * whitespace-only text with normilizeXml. It then passes the two root elements to
 * compareChildNodes, which walks the children of the new tree, pairs each with an old sibling
 * through getCorrespondingNode, and recurses into paired elements that have element children.
 * Paired old nodes are removed as they are consumed, so the old document is changed during the
 * comparison and whatever is left is reported as deleted. Elements with direct "name" and "path"
 * children are paired by those keys, and some element names are skipped entirely.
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

import javax.xml.XMLConstants;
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
     * Compares two xml documents and reports modified, deleted and new nodes.
     */
    public static class CompareXmls implements VmSystemProcedure {

        /**
         * Used to store script environment variables (for convenience).
         */
        private static class EnvironmentVariable {

            /**
             * Whether or not to ignore properties of some elements called "id".
             */
            private Boolean ignoreIds = false;
        }

        /**
         * Reads the script variables "xmlOld", "xmlNew" and "ignoreIds", then returns the report
         * as a StringValue; parser problems are turned into an UncheckedException carrying a
         * message key.
         */
        @Override
        public Object invoke(final VmTask task) {
            final EnvironmentVariable vars = new EnvironmentVariable();
            final VmTaskEnvironment env = task.getTaskEnvironment();

            String xmlOld = ((StringValue) env.getVariableValue("xmlOld")).getValue();
            String xmlNew = ((StringValue) env.getVariableValue("xmlNew")).getValue();
            vars.ignoreIds = ((BooleanValue) env.getVariableValue("ignoreIds")).getValue();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Whitespace text and CDATA sections are kept as separate nodes here;
                // whitespace-only text is removed later by normilizeXml, and CDATA stays apart
                // from neighbouring text, so a value such as a<![CDATA[b]]> yields only "a" in
                // textValueOfNode.
                factory.setValidating(false);
                factory.setIgnoringElementContentWhitespace(false);
                factory.setCoalescing(false);
                // no external entities or DTDs are resolved from the compared documents
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // A new builder is created for each document, so the two parses share no builder
                // state.
                Document docXmlOld = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlOld)));
                Document docXmlNew = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlNew)));
                Element rootXmlOld = docXmlOld.getDocumentElement();
                Element rootXmlNew = docXmlNew.getDocumentElement();
                // Without this step, the indentation text between elements would be paired and
                // consumed like real content, and leftover text nodes would make the old and new
                // lists differ in length inside nodesEqualByEntireContent.
                normilizeXml(rootXmlOld);
                normilizeXml(rootXmlNew);
                // The two root elements themselves are never compared by name or value; only their
                // subtrees are.
                String result = compareChildNodes(rootXmlOld, rootXmlNew, vars);
                // An empty report means no node was modified, added or deleted outside the ignored
                // elements, so a fixed message is returned instead.
                if ("".equals(result)) {
                    return new StringValue("Both xml documents are equal");
                } else {
                    return new StringValue(result);
                }
            } catch (SAXException e) {
                // SAX and I/O failures share one message key, and a parser configuration failure
                // has its own.
                throw new UncheckedException("export-import.parserXMLError", e);
            } catch (ParserConfigurationException e) {
                throw new UncheckedException("export-import.XMLDocumentError", e);
            } catch (IOException e) {
                throw new UncheckedException("export-import.parserXMLError", e);
            }
        }

        /**
         * Builds the report for one level: each child of the new node is paired with a child of
         * the old node, reported as modified or new, and the old children left over are reported
         * as deleted. The matched old nodes are detached from their parent, so calling it twice on
         * the same old tree gives a different result.
         */
        private String compareChildNodes(final Node rootXmlOld, final Node rootXmlNew,
                                         final EnvironmentVariable vars) {
            NodeList childNodesNew = rootXmlNew.getChildNodes();
            NodeList childNodesOld = rootXmlOld.getChildNodes();
            int countOfChildNodesNew = childNodesNew.getLength();
            StringBuilder result = new StringBuilder();
            Node nodeToCompare = null;
            // childNodesOld is a live list, so each removal below shrinks it and later lookups see
            // only the old nodes not yet paired.
            for (int i = 0; i < countOfChildNodesNew; i++) {
                Node node = childNodesNew.item(i);
                // The lookup runs before the ignore check because ignored nodes need no pairing;
                // when no partner is found, a non-ignored node is reported as new.
                nodeToCompare = getCorrespondingNode(node, childNodesOld);
                if (!isIgnoredElements(node, vars)) {
                    if (nodeToCompare != null) {
                        // Matched nodes that are not elements, such as text or comments, are not
                        // compared; they only consume their old partner.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            if (hasElementsInChildNodes(node)) {
                                // The old partner is passed first, matching the parameter order,
                                // so the roles stay the same at every depth.
                                result.append(compareChildNodes(nodeToCompare, node, vars));
                            } else {
                                // Leaf elements are compared by their first text or CDATA child
                                // only; for example, <v>1</v> against <v>2</v> appends a "Modified
                                // node" entry, while a changed attribute is not seen.
                                String value = textValueOfNode(node, vars);
                                if (!value.equals(textValueOfNode(nodeToCompare, vars))) {
                                    result.append("Modified node:\n " + getStringRepresentation(node));
                                }
                            }
                        }
                        // Removing the matched old node consumes it, so a later sibling with the
                        // same name pairs with the next old node, and whatever old nodes remain
                        // afterwards are reported as deleted.
                        nodeToCompare.getParentNode().removeChild(nodeToCompare);
                    } else {
                        result.append("New node:\n " + getStringRepresentation(node));
                    }
                }

            }
            // Only old children left unmatched after the loop reach this call: they were deleted.
            result.append(processDeletedNodes(childNodesOld, vars));
            return result.toString();
        }

        /**
         * Returns the first node in nodeList that pairs with node, or null. Leaves pair by node
         * type and name alone, so their values can differ and still be reported as modified.
         * Elements with element children pair only by equal "name"/"path" keys or fully equal
         * content; a changed composite without keys therefore shows up as one new node and one
         * deleted node.
         */
        private Node getCorrespondingNode(final Node node, final NodeList nodeList) {
            if (hasElementsInChildNodes(node) == false) {
                // Because consumed old nodes are removed, two new <item> leaves pair with the
                // first and then the second remaining old <item> in document order.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node nodeToCheck = nodeList.item(i);
                    if (node.getNodeType() == nodeToCheck.getNodeType()) {
                        if (node.getNodeName().equals(nodeToCheck.getNodeName())) {
                            return nodeToCheck;
                        }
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
         * Returns an empty string for null, for an "id" element when ids are ignored, and when the
         * first child is missing or is neither text nor CDATA, so these cases all compare as
         * equal.
         */
        private String textValueOfNode(final Node node, final EnvironmentVariable vars) {
            if (node == null) {
                return "";
            } else if (vars.ignoreIds && "id".equalsIgnoreCase(node.getNodeName())) {
                return "";
            }
            final Node firstChild = node.getFirstChild();
            if (firstChild != null) {
                switch (firstChild.getNodeType()) {
                    case Node.TEXT_NODE:
                    case Node.CDATA_SECTION_NODE:
                        return firstChild.getNodeValue();
                    default:
                        // IGNORE
                        break;
                }
            }
            return "";
        }

        /**
         * Gives an empty string when the node has no children; otherwise it returns whatever the
         * first child's node value is.
         */
        private String firstChildValue(final Node node) {
            final Node firstChild = node.getFirstChild();
            return firstChild == null ? "" : firstChild.getNodeValue();
        }

        /**
         * True when at least one direct child is an element; text and comment children alone count
         * as a leaf.
         */
        private boolean hasElementsInChildNodes(final Node node) { // TODO ONLY FOR ELEMENT NODES ?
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
         * Formats a node together with its ancestors as an indented path, outermost ancestor
         * first. For <c>x</c> inside <b> inside <a>, the list is filled as [<c>x</c>, <b>, <a>]
         * and read back in reverse, giving "\t<a>", "\t\t<b>" and "\t\t\t<c>x</c>" on three lines,
         * followed by a blank line. Elements with "path" and "name" keys also show those key
         * values.
         */
        private String getStringRepresentation(final Node node) {
            StringBuilder reslult = new StringBuilder();
            Node currentNode;
            LinkedList<String> tempResultList = new LinkedList<String>();
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                reslult.append("<" + node.getNodeName() + ">");
                Element element = (Element) node;
                if (hasSameIdenticalKeys(element, element)) { // when keys exist in element, put them in the string

                    NodeList key = element.getElementsByTagName("path");
                    // The value is taken from the first child of the first "name" and "path"
                    // descendants, empty when there is none; hasSameIdenticalKeys only guarantees
                    // that they exist and are direct children.
                    String val = firstChildValue(key.item(0));
                    reslult.append("with \"path\" = " + val);

                    key = element.getElementsByTagName("name");
                    val = firstChildValue(key.item(0));
                    reslult.append(" , \"name\" = " + val);

                }
                if (node.hasChildNodes()) {
                    currentNode = node.getFirstChild();
                    switch (currentNode.getNodeType()) {
                        // The bitwise OR of the two constants evaluates to 3, which is the value
                        // of TEXT_NODE, so only a text first child is appended as it is; an
                        // element first child falls to the default "...".
                        case (Node.ELEMENT_NODE | Node.TEXT_NODE) : {
                            reslult.append(currentNode.getNodeValue());
                            break;
                        }
                        case (Node.CDATA_SECTION_NODE) : {
                            reslult.append("<![CDATA[" + currentNode.getNodeValue() + "]]>");
                            break;
                        }
                        default : {
                            reslult.append("...");
                            break;
                        }
                    }
                    // The closing tag is written only when the node has children, so an empty
                    // element appears as just its opening tag.
                    reslult.append("</" + node.getNodeName() + ">");
                }
                tempResultList.add(reslult.toString());
                reslult.delete(0, reslult.length());
            }
            // Ancestors are added up to, but not including, the document node; a node that is not
            // an element, such as text, contributes only its ancestors.
            currentNode = node.getParentNode();
            while (currentNode != null && currentNode.getNodeType() != Node.DOCUMENT_NODE) {
                reslult.append("<" + currentNode.getNodeName() + ">");
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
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
            StringBuilder space = new StringBuilder("\t");
            // The list iterator starts past the last entry so the walk runs backwards from the
            // outermost ancestor, adding one more tab at each level.
            ListIterator<String> iterator = tempResultList.listIterator(tempResultList.size());
            while (iterator.hasPrevious()) {
                reslult.append(space + iterator.previous() + "\n");
                space.append("\t");
            }
            reslult.append("\n\n");
            return reslult.toString();
        }

        /**
         * Receives only the old children that were not paired, because compareChildNodes removed
         * the paired ones from this live list before the call.
         */
        private String processDeletedNodes(final NodeList childNodesToCompare, final EnvironmentVariable vars) {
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
         * True when both elements have a direct "name" child and a direct "path" child, and each
         * pair is equal by entire content. Passing the same element twice therefore only tests
         * that both keys are present as direct children.
         */
        private boolean hasSameIdenticalKeys(Element node, Element nodeToCheck) {
            NodeList keysInNode;
            NodeList keyInNodeToCheck;

            keysInNode = node.getElementsByTagName("name");
            keyInNodeToCheck = nodeToCheck.getElementsByTagName("name");
            // getElementsByTagName searches all descendants in document order, so if a nested
            // "name" comes before the direct one, item(0) has another parent and the check fails.
            if (keysInNode.getLength() != 0 && keyInNodeToCheck.getLength() != 0
                    && keysInNode.item(0).getParentNode().equals(node) && keyInNodeToCheck.item(0).getParentNode().equals(nodeToCheck)
                    && nodesEqualByEntireContent(keysInNode.item(0), keyInNodeToCheck.item(0)) == true) {

                keysInNode = node.getElementsByTagName("path");
                keyInNodeToCheck = nodeToCheck.getElementsByTagName("path");
                if (keysInNode.getLength() != 0 && keyInNodeToCheck.getLength() != 0
                        && keysInNode.item(0).getParentNode().equals(node) && keyInNodeToCheck.item(0).getParentNode().equals(nodeToCheck)
                        && nodesEqualByEntireContent(keysInNode.item(0), keyInNodeToCheck.item(0)) == true) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        /**
         * Deep equality over node type, name, value and the ordered list of child nodes.
         * Attributes are not child nodes in the DOM, so they do not take part in the comparison.
         */
        private boolean nodesEqualByEntireContent(Node node, Node nodeToCheck) {
            boolean returnedValue;

            if ((node.getNodeType() != nodeToCheck.getNodeType())) {
                return false;
            } else if (!(node.getNodeName().equals(nodeToCheck.getNodeName()))) {
                return false;
            } else {
                // Element nodes have a null value, so the value test only applies to nodes such as
                // text and CDATA, and for elements the children decide the result.
                if (node.getNodeValue() != null && nodeToCheck.getNodeValue() != null) {
                    if (!(node.getNodeValue().equals(nodeToCheck.getNodeValue()))) {
                        return false;
                    }
                }
                if (node.hasChildNodes() && nodeToCheck.hasChildNodes()) {
                    NodeList childNodes = node.getChildNodes();
                    NodeList childNodesToCheck = nodeToCheck.getChildNodes();
                    if (childNodes.getLength() != childNodesToCheck.getLength()) {
                        return false;
                    }
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        returnedValue = nodesEqualByEntireContent(childNodes.item(i), childNodesToCheck.item(i));
                        if (returnedValue == false) {
                            return false;
                        }
                    }
                } else if (node.hasChildNodes() != nodeToCheck.hasChildNodes()) {
                    return false;
                }
                return true;
            }
        }

        /**
         * True only for two elements with the same name that both carry equal "name" and "path"
         * keys; leaves and nodes that are not elements never pair this way.
         */
        private boolean nodesEqualByIdenticalKeys(Node node, Node nodeToCheck) {
            if (node.getNodeType() == nodeToCheck.getNodeType()) {
                if (node.getNodeName().equals(nodeToCheck.getNodeName())) {
                    if (node.hasChildNodes()) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            if (hasSameIdenticalKeys((Element) node, (Element) nodeToCheck) == true) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {     /* Node simple for example : <description/> */
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return false;
        }

        /**
         * Check whether the element belongs to an ignorable element or not.
         *
         * @param node the element, which will be checked
         * @param vars the flags of script environment variables
         * @return a value indicating whether the element belongs to an ignorable element or not
         */
        private boolean isIgnoredElements(final Node node, final EnvironmentVariable vars) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                final String nodeName = node.getNodeName();
                if (vars.ignoreIds && "id".equalsIgnoreCase(nodeName)) {
                    return true;
                } else if ("name".equalsIgnoreCase(nodeName) || "path".equalsIgnoreCase(nodeName)) {
                    final Element parentNode = (Element) node.getParentNode();
                    if (parentNode != null && hasSameIdenticalKeys(parentNode, parentNode)) {
                        return true;
                    }
                } else if ("instances".equalsIgnoreCase(nodeName) || "sources".equalsIgnoreCase(nodeName)
                           || "instance".equalsIgnoreCase(nodeName) || "source".equalsIgnoreCase(nodeName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Recursively removes text nodes that consist only of whitespace, which the regex must
         * match in full; non-empty text with other characters, CDATA and comments are kept.
         */
        private void normilizeXml(final Node node) {
            Node tempNode;
            String patternStr = "[\\s]+";
            boolean matchFound;
            Pattern pattern = Pattern.compile(patternStr);

            // Removal is postponed until after the loop because removing from the live child list
            // while indexing it would shift the next sibling into the current index and skip it.
            ArrayList<Node> nodesToDelete = new ArrayList<Node>();
            if (node.hasChildNodes()) {
                NodeList childNodes = node.getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node nodeToCheck = (Node) childNodes.item(i);
                    if (nodeToCheck.getNodeType() == Node.TEXT_NODE) {
                        String str = nodeToCheck.getNodeValue();
                        Matcher matcher = pattern.matcher(str);
                        matchFound = matcher.matches();
                        if (matchFound == true) {
                            nodesToDelete.add(nodeToCheck);
                        }
                    } else if (nodeToCheck.hasChildNodes()) {
                        normilizeXml(nodeToCheck);
                    }
                }
            } else {
                // Only a childless text node passed in directly reaches this branch; the element
                // roots passed from invoke always take the first branch or do nothing.
                if (node.getNodeType() == Node.TEXT_NODE) {
                    String str = node.getNodeValue();
                    Matcher matcher = pattern.matcher(str);
                    matchFound = matcher.matches();
                    if (matchFound == true) {
                        nodesToDelete.add(node);
                    }
                }
            }
            Iterator<Node> iterator = nodesToDelete.iterator();

            while (iterator.hasNext()) {
                tempNode = iterator.next();
                if (tempNode.getParentNode() != null) {
                    tempNode.getParentNode().removeChild(tempNode);
                }
            }
        }

    }
}
