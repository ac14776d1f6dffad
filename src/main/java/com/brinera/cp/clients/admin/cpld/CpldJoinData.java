/*
 * Holds the description of a join between two sources: both source entities, the element used on
 * each side, the join type, the join expression and a tag. Constructors that take CpldSource
 * unwrap each one to its SourceEntity, those that omit the expression build a simple one through
 * Minischema, and those that omit the tag build one with makeTag. The shorter constructors
 * delegate to the full ones, so all field assignment happens in the three-argument-complete forms.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.SourceEntity;

public class CpldJoinData {

	SourceEntity primarySource, foreignSource;
	
	String primaryElement, foreignElement, type, expression, tag;
	
	
	/**
	 * Leaves every field null; package code can fill the fields directly.
	 */
	CpldJoinData(){
	}
	
	
	public CpldJoinData(String tag, CpldSource primarySource,
			String primaryElement, CpldSource foreignSource,
			String foreignElement, String type, String expression) {
		super();
		// Unwraps the CpldSource through its source.source chain; a null argument throws
		// NullPointerException here.
		this.primarySource = primarySource.source.source;
		this.primaryElement = primaryElement;
		this.foreignSource = foreignSource.source.source;
		this.foreignElement = foreignElement;
		this.type = type;
		this.expression = expression;
		this.tag = tag;
	}



	public CpldJoinData(String tag, CpldSource primarySource,
			String primaryElement, CpldSource foreignSource,
			String foreignElement, String type) {
		super();
		this.primarySource = primarySource.source.source;
		this.primaryElement = primaryElement;
		this.foreignSource = foreignSource.source.source;
		this.foreignElement = foreignElement;
		this.type = type;
		
		// Generate the expression
		this.expression = Minischema.generateSimpleJoinExpression(this.primarySource,
	    		primaryElement, this.foreignSource, foreignElement);
	
				
		this.tag = tag;
	}



	public CpldJoinData(CpldSource primarySource, String primaryElement,
			CpldSource foreignSource, String foreignElement, String type,
			String expression) {
		// The tag is computed before delegating because a constructor call must be the first
		// statement.
		this(makeTag(primarySource.getId(), foreignSource.getId()), 
				primarySource, primaryElement, foreignSource, foreignElement, type, expression);
	}
	
	public CpldJoinData(CpldSource primarySource, String primaryElement,
			CpldSource foreignSource, String foreignElement, String type) {
		this(makeTag(primarySource.getId(), foreignSource.getId()), 
				primarySource, primaryElement, foreignSource, foreignElement, type);
	}


	// Constructors taking SourceEntity objects directly
	
	public CpldJoinData(String tag, SourceEntity primarySource, String primaryElement, SourceEntity foreignSource,
			String foreignElement, String type, String expression) {
		super();
		this.primarySource = primarySource;
		this.primaryElement = primaryElement;
		this.foreignSource = foreignSource;
		this.foreignElement = foreignElement;
		this.type = type;
		this.expression = expression;
		this.tag = tag;
	}

	public CpldJoinData(SourceEntity primarySource, String primaryElement, SourceEntity foreignSource,
			String foreignElement, String type, String expression) {
		this(makeTag(primarySource.getId(), foreignSource.getId()), 
				primarySource, primaryElement, foreignSource, foreignElement, type, expression);
	}
	
	
	
	/**
	 * Concatenates both ids and the current millisecond with no separator, for example ids "A1"
	 * and "B2" at 1000 ms give "A1B21000"; two calls for the same pair within one millisecond
	 * produce the same tag.
	 */
	static String makeTag(String id1, String id2){
		return id1+id2+System.currentTimeMillis();
	}

}
