/*
 * Holds a connection, source and element name together with the CPL expression that addresses the
 * element, and fills in either side from the other. The three-name constructor builds the
 * expression. The expression constructor asks the server for the element and then its source to
 * recover the names.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.SourceElementEntity;
import com.brinera.cp.results.client.SourceEntity;

public class CpldHelperConnectionSourceElement 
{
	// Builds an expression of the form
	// \<connectionName>::<sourceName>.<elementName>
	// (the connection name is used as-is if it already starts with \ or ')
	// or, without a connection name,
	// <sourceName>.<elementName>
		
	public CpldHelperConnectionSourceElement(String _connectionName, String _sourceName, String _elementName)
	{
		// The fields are set first because the getters used below read them back.
		connectionName = _connectionName; 
		sourceName = _sourceName; 
		elementName = _elementName; 
		
		String fExpr = "";  
		if (connectionName != null)
		{
			// A name starting with \ or ' is treated as already in expression form and used
			// unchanged. Otherwise it is prefixed with \ and passed through CpldUtil.CAT.
			if (connectionName.startsWith("\\") || connectionName.startsWith("'"))
			    fExpr = getConnectionName(); 
			else 
				fExpr = "\\" + CpldUtil.CAT(getConnectionName()); 
			fExpr += "::"; 
		}
			
		// Example: connection c, source s, element e give \ + CAT(c) + :: + CAT(s) + . + CAT(e); a
		// null connection gives just CAT(s) + . + CAT(e).
		fExpr += CpldUtil.CAT(getSourceName()) + "." + CpldUtil.CAT(getElementName());  
		setFullElementExpression(fExpr);
	}
	
	public CpldHelperConnectionSourceElement(cpld _cpldInst, String _fullElementExpression) throws CPException
	{
		// if we get a full element expression we resolve all parts from it 
		fullElementExpression = _fullElementExpression; 
		
		// The names are not parsed from the expression: the element is fetched by its .id, then
		// its source by id, so the expression must resolve on the server.
		String id = _fullElementExpression + ".id"; 
		SourceElementEntity e = LanguageInterface.fetchSourceElementById(_cpldInst.getSession(), _cpldInst.getConnection(), id); 
		setElementName(e.getName()); 
		String srcId = e.getSourceName(); // gets srcId here 
		SourceEntity se = LanguageInterface.fetchSourceById(_cpldInst.getSession(), _cpldInst.getConnection(), srcId); 
		setSourceName(se.getName()); 
		setConnectionName(se.getConnectionName());
	}
		
	  String connectionName; 
	  String sourceName;
	  String elementName; 
		
	  String fullElementExpression; 
	
	  public String getConnectionName() {
		return connectionName;
	  }
	  /**
	   * The setters are package-private and never rebuild fullElementExpression, so changing a
	   * name afterwards leaves the expression unchanged.
	   */
	  void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	  }
	  public String getElementName() {
		return elementName;
	  }
	  void setElementName(String elementName) {
		this.elementName = elementName;
	  }
	  public String getFullElementExpression() {
		return fullElementExpression;
	  }
	  void setFullElementExpression(String fullElementExpression) {
	    this.fullElementExpression = fullElementExpression;
	  }
	  public String getSourceName() {
		return sourceName;
	  }
	  void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	  }	 
	  
	  void print()
	  {
		  // Writes the expression and the three names to standard output, one per line.
		  System.out.println("CpldHelperConnectionSourceElement->" + "\n" + 
				  		   "  fullElementExpression:" + getFullElementExpression() + "\n" + "  ==" + "\n" + 
						   "  connectionName:" + getConnectionName() + "\n" +
						   "  sourceName:" + getSourceName() + "\n" + 
						   "  elementName:" + getElementName()
		                    ); 
	  }
}
