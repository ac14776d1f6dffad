/*
 * Extends Handle's id and name with an element, a tag, an element id, an ArgumentKind and an
 * xName, all set by the constructor and left public for direct access.
 */
package com.brinera.cp.results;

import java.io.Serializable;

public class ArgumentHandle extends Handle implements Serializable{
	static final long serialVersionUID = 4960772736108005519L;

	public enum ArgumentKind {NONE, CLASS, PROPERTY, SOURCE, ELEMENT};
	public String tag;
	public String element;
	public String elementId;
	public ArgumentKind kind;
	public String xName;
	
	public ArgumentHandle (String id, String name, String element, String tag, String elementId, ArgumentKind kind, String xName) {
		super (id, name);
		this.elementId = elementId;
		this.element = element;
		this.tag = tag;
		this.kind = kind;
		this.xName = xName;
	}
	
}
