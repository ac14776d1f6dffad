package com.brinera.cp.clients.util.xml;

/**
 * An object that can render itself as XML.
 */
public interface XmlObject {
	
/**
 * The indent is the current tab prefix, so the object can line up its own output with the
 * surrounding document.
 */
public String toXml(String indent);

}
