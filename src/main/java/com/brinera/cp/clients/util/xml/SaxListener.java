package com.brinera.cp.clients.util.xml;

import org.xml.sax.Attributes;

// notify a listener that a tag of interest has been hit;
// a returned object replaces the element in the output
public interface SaxListener {

/**
 * Return null to keep the element as it stands, or return an object whose XML replaces the whole
 * element and its content.
 */
XmlObject elementFound(String tag,Attributes attributes);

}
