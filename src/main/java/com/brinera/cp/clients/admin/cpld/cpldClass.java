/*
 * Models a class definition: identity from the base class, a unit string that also marks the
 * class's kind, static and dynamic property lists, related-class references, orderings and
 * expression bindings. The ClassEntity constructor makes two passes that depend on their order.
 * First, static property values are converted into cpldProperty objects typed by their descriptor
 * unit, and the special range and expression properties are collected. Then element properties
 * become typed dynamic properties, and each binding becomes a CpldBinding, using the collected
 * values to build text-range items. Unit values "number", "class" and "string" are the markers
 * read by isClassAMeasure and isClassARefClass and written by setClassAsTextMeasure.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.cpld.metric.RelatedAnalysis;
import com.brinera.cp.clients.admin.helper.CpldStatic;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.EntityProperty;
import com.brinera.cp.results.client.OrderingRelationship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

      public class cpldClass extends CpldBase 
      {
	/**
	 * Also used as the kind marker: "number" is a measure, "class" a reference class and "string"
	 * a text measure. Each setter overwrites the others.
	 */
	String unit;
	ArrayList<cpldProperty> properties;		//static properties
	ArrayList<cpldProperty> propertiesDyn;	//dynamic properties
	ArrayList<ClassEntityReference> superClasses; 
	ArrayList<ClassEntityReference> associations;
	/**
	 * Left null by every constructor; only setRelatedAnalysis fills it.
	 */
	ArrayList<RelatedAnalysis> analysis;
	ArrayList<String> refClassIds;
        /**
         * Left null by the three-argument constructor; set from the entity or through
         * setOrderings.
         */
        ArrayList<OrderingRelationship> orderings;
        
	String colName;
        String tblName;
	String connId;
	ArrayList<CpldBinding> colExprBindList;	// Column Expression
	ArrayList<String> strExprBindList;
	/**
	 * Set only through setExpression; it is separate from the expressions held by each binding.
	 */
	String expr;
	
	//flag to indicate whether class is textmeasure or not
	private boolean isTextMeasure = false;

    private boolean ignoreFolder = false;
    
	/**
	 * Starts as NONE through the three-argument constructor, which every other constructor chains
	 * to.
	 */
	CpldStatic.ModifyClassSpecificOp modifySpecificOp;

	public cpldClass()
	{
		this(null, null, null);
	}

	/**
	 * Allocates every list the add methods rely on, except analysis and orderings.
	 */
	public cpldClass(String pName, String pInfo, String pUnit)
	{
		setName(pName);
		setInfo(pInfo);
		unit = pUnit;
		properties = new ArrayList<cpldProperty>();
		propertiesDyn = new ArrayList<cpldProperty>();
		superClasses = new ArrayList<ClassEntityReference>();
		associations = new ArrayList<ClassEntityReference>();
		colExprBindList = new ArrayList<CpldBinding>();
	    strExprBindList = new ArrayList<String>();
	    refClassIds = new ArrayList<String> (); 
	    updateSpecificOp(CpldStatic.ModifyClassSpecificOp.NONE);
	}
	
	//methods related to relatedAnalysis
	public void setRelatedAnalysis(ArrayList<RelatedAnalysis> analysis)
	{
	  this.analysis = analysis;
	}
	
	public ArrayList<RelatedAnalysis> getRelatedAnalysis()
	{
	  return(this.analysis);
	}
	
	// methods to be used to work with modify specific operations...
	/** 
	* <p> Update the classes with the type of operation being requested on it...
	* 
	*/
	public void updateSpecificOp (CpldStatic.ModifyClassSpecificOp opType)
	{
		modifySpecificOp = opType;
	}
	
	/** 
	* <p> Reset development class to default.
	* 
	*/
	void resetUpdateSpecificOp (){
		updateSpecificOp (CpldStatic.ModifyClassSpecificOp.NONE);
	}
	
	/** 
	* <p> get type of operation specified on the development class.
	* 
	* @return modifySpecificOp
	*/
	CpldStatic.ModifyClassSpecificOp getUpdateSpecificOp (){
		return (this.modifySpecificOp);
	}
	
	
	/* builds the class from a ClassEntity: static properties, element properties and bindings */
	public cpldClass(ClassEntity ce)
	{
		// Chaining first allocates the lists and sets the operation to NONE, so the entity's
		// values only need to override them.
		this(ce.getName(), ce.getInfo(), ce.getUnit());
		setId(ce.getId());
		setFolder(ce.getFolder());
		// Entity lists replace the empty defaults only when present, so these two lists are
		// non-null right after construction.
		if (ce.getSuperClasses()!=null)
			superClasses = ce.getSuperClasses();
		if (ce.getAssociations()!=null)
			associations = ce.getAssociations();
		// Both property lists are reset to empty before the passes below fill them.
		propertiesDyn = new ArrayList<cpldProperty>();
		properties = new ArrayList<cpldProperty>();	
                orderings = ce.getOrderings();
		// Each one is filled during the static-property pass and read in the binding pass. It
		// stays null if its property is absent, or, for the arrays, if the property was not a
		// string set.
		String[] fromArray=null;
		String[] toArray=null;
		String[] labelArray=null;
		String bindExpr=null;
		
		//handle static properties in the CLASS
		HashMap<String, PropertyValue> props = ce.getStaticProperties();
		if (props!=null)
		{
			Iterator<Map.Entry<String, PropertyValue>> iterator = props.entrySet().iterator();
			while (iterator!=null && iterator.hasNext())
			{
				Map.Entry<String, PropertyValue> entry = iterator.next();
				PropertyValue pv = entry.getValue();
				String tag = entry.getKey();
				// A null value is skipped entirely, so no property is added for that key.
				if(pv!=null)
				{
					PropertyDescriptor d = pv.getDescriptor();
					cpldProperty prp = new cpldProperty(tag);
					// Units are compared case-insensitively. "integer" is parsed with new Integer,
					// which throws NumberFormatException on non-numeric text. "boolean" goes
					// through Boolean.valueOf, so "TRUE" gives true and "yes" gives false. Any
					// other unit keeps the string form.
					if (pv.isScalar())
					{
						if (d.getUnit().equalsIgnoreCase("integer"))
						{
							Integer ii = new Integer(pv.getPropertyValue().toString());
							prp.setIntValue(ii);
						}
						else if (d.getUnit().equalsIgnoreCase("boolean"))
						{
							Boolean bb = Boolean.valueOf(pv.getPropertyValue().toString());
							prp.setBoolValue(bb);
						}
						else
							prp.setValue(pv.getPropertyValue().toString());
					}
					else if (pv.isTuple())
					{
						// Only the tuple's first element is used, typed by that element's own
						// descriptor; an empty tuple leaves the property with no value.
						Iterator<PropertyValue> iter = pv.getPropertyIterator();
						if(iter.hasNext())
						{
							PropertyValue pvv = iter.next();
							PropertyDescriptor dd = pvv.getDescriptor();
							if (dd.getUnit().equalsIgnoreCase("integer"))
							{
								Integer ii = new Integer(pvv.getPropertyValue().toString());
								prp.setIntValue(ii);
							}
							else if (dd.getUnit().equalsIgnoreCase("boolean"))
							{
								Boolean bb = Boolean.valueOf(pvv.getPropertyValue().toString());
								prp.setBoolValue(bb);
							}
							else
								prp.setValue(pvv.getPropertyValue().toString());
						}
					}
					else if (pv.isSet())
					{
						// Only a unit of string[], with or without surrounding single quotes, is
						// converted: for example, a three-element set becomes a three-entry string
						// array typed STRINGARRAY. Other set units leave the property without a
						// value.
						if(d.getUnit().equalsIgnoreCase("string[]") || (d.getUnit().equalsIgnoreCase("'string[]'")))
						{
							PropertyValue[] propArray = (PropertyValue[])pv.getPropertyValue();
							String[] strArray = new String[propArray.length];
							for(int i=0; i<propArray.length;i++)
							{
								strArray[i] = propArray[i].getPropertyValueString();
							}
							prp.setStringArray(strArray);
							prp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
						}
					}
					
			
					//---set the __from, __to, __label properties
					if (prp.getName().equalsIgnoreCase("__fromPrp"))
						fromArray = prp.getStringArray();
					else if (prp.getName().equalsIgnoreCase("__toPrp"))
						toArray = prp.getStringArray();
					else if (prp.getName().equalsIgnoreCase("__labelPrp"))
						labelArray = prp.getStringArray();
					else if (prp.getName().equalsIgnoreCase("__bindExprPrp"))
						bindExpr = prp.getValue();
					
					addProperty(prp);
				}
			}
		}	
		
		//handle Element Properties for the CLASS
		ArrayList<EntityProperty> epl = ce.getElementProperties();
		// The entity must return a non-null list here; otherwise the loop throws
		// NullPointerException.
		for(int i=0; i<epl.size(); i++)
		{
			EntityProperty ep = epl.get(i);
			// Element properties get only a type (BOOL, INTEGER, or STRING as the fallback) and no
			// value.
			cpldProperty prp = new cpldProperty(ep.getTag());
			if(ep.getUnit().equalsIgnoreCase("boolean"))
				prp.setType(CpldStatic.MetadataDataType.BOOL);
			else if(ep.getUnit().equalsIgnoreCase("integer"))
				prp.setType(CpldStatic.MetadataDataType.INTEGER);
			else
				prp.setType(CpldStatic.MetadataDataType.STRING);
			
			
			addPropertyDynamic(prp);
		}
		
		//handle bindings for the CLASS
		ArrayList<BindingRelationship> mapl = ce.getBindings();
		for(int i=0; (mapl!=null && i<mapl.size()); i++)
		{
		    BindingRelationship map = mapl.get(i);
		    // The expression is passed to the constructor and then set again through
		    // setExpression.
		    CpldBinding bind = new CpldBinding(map.getExpressionString());
		    String expr = map.getExpressionString();

		    bind.setExpression(expr);
		    bind.setFilter(map.getFilterString());
		    bind.setContext(map.getContextString());
		    bind.setId(map.getId());
		    bind.setName(map.getName());
			bind.setProperty(map.getProperty());
			
			 // A non-caption binding becomes a text-range binding when a __fromPrp array exists.
			 // Each index m pairs fromArray[m], toArray[m] and labelArray[m], so from {"0","10"},
			 // to {"9","19"} and labels {"Low","High"} give two items. The to and label arrays
			 // need at least as many entries as from. If either is null, the list stays empty, yet
			 // the expression is still replaced and the class is still marked a text measure.
			 if ((bind.isCaptionBinding()) == false  && fromArray!=null){

					ArrayList<CpldTxtRangeItem> txtMsrList = new ArrayList<CpldTxtRangeItem>();
					for(int m = 0; m < fromArray.length; m++) {
						if(toArray!=null && labelArray!=null) {
						txtMsrList.add(new CpldTxtRangeItem(fromArray[m], toArray[m], labelArray[m]));
						}
					}
				    // Replaces the expression set above with the one from __bindExprPrp, which may
				    // be null.
				    bind.setExpression(bindExpr);
					bind.setTxtRangeItems(txtMsrList);
					//this is a s/d mapping, hence set it as a text measure
					setClassAsTextMeasure();
				}
		    // Every binding is kept, whether or not it was converted.
		    colExprBindList.add(bind);
		}
	}

	public void setUnit(String pUnit)
	{
		unit = pUnit;
	}
	public String getUnit()
	{
		return(unit);
	}
	public void setClassAsMeasure()
	{
		unit = "number";
	}
	public boolean isClassAMeasure()
	{
		// The comparison is exact and case-sensitive, unlike the unit checks in the constructor; a
		// null unit gives false.
		return (getUnit() != null && getUnit().compareTo("number") == 0);
	}
	public void setClassAsRefClass()
	{
		unit = "class";
	}
	public boolean isClassARefClass()
	{
		return (getUnit() != null && getUnit().compareTo("class") == 0);
	}
	public void setColName(String pName)
	{
		colName = pName;
	}
	public String getColName()
	{
		return(colName);
	}
	public void setTableName(String pName)
	{
		tblName = pName;
	}	
	public String getTableName()
	{
		return(tblName);
	}
	
        public ArrayList<OrderingRelationship>getOrderings()
	{
		return(orderings);
	}
        
        public ArrayList<CpldOrderingRule> makeCpldOrderingRules()
        {
            // Converts the stored orderings on request; a null orderings list is passed on as it
            // is.
            return( CpldOrderingRule.makeCpldOrderingRules(orderings) );
        }

	public void setOrderings(ArrayList<CpldOrderingRule> cpldOrderingRules)
	{
                // Stores the converted base orderings, so getOrderings returns
                // OrderingRelationship objects rather than the rules passed in.
                orderings =  CpldOrderingRule.makeBaseOrderings(cpldOrderingRules);
	}

	public void setColExpressionBindingList(ArrayList<CpldBinding> exprList)
	{
		colExprBindList = exprList;
	}	
	public ArrayList<CpldBinding> getColExpressionBindingList()
	{
		return(colExprBindList);
	}
	public void addColExpressionBinding(CpldBinding o)
	{
		colExprBindList.add(o);
	}
	public void setStringExpressionBindingList(ArrayList<String> exprList)
	{
		strExprBindList = exprList;
	}
	public ArrayList<String> getStringExpressionBindingList()
	{
		return(strExprBindList);
	}
	public void addStringExpressionBinding(String o)
	{
		strExprBindList.add(o);
	}
	void setConnName(String pName)
	{
	}
	public String getConnName()
	{
		return null;
	}
	public void setConnId(String pId)
	{
		connId = pId;
	}	
	public String getConnId()
	{
		return(connId);
	}
	
	public void setExpression(String _expr)
	{
		expr = _expr;
	}	
	public String getExpression()
	{
		return(expr);
	}
	
	public void addProperty(cpldProperty pPrp)
	{
		properties.add(pPrp);
	}
	public ArrayList<cpldProperty> getProperties()
	{
		return(properties);
	}
	public void setProperties(ArrayList<cpldProperty> pPrpList)
	{
		properties = pPrpList;
	}
	//---dynamic properties
	public void addPropertyDynamic(cpldProperty pPrp)
	{
		propertiesDyn.add(pPrp);
	}
	public ArrayList<cpldProperty> getPropertiesDynamic()
	{
		return(propertiesDyn);
	}
	public void setPropertiesDynamic(ArrayList<cpldProperty> pPrpList)
	{
		propertiesDyn = pPrpList;
	}

	public void addSuperClass(ClassEntityReference sclass)
	{
		superClasses.add(sclass);
	}
	public void setSuperClasses(ArrayList<ClassEntityReference> pList)
	{
		superClasses = pList;
	}
	public ArrayList<ClassEntityReference> getSuperClasses()
	{
		return(superClasses);
	}
	public void addAssociationClass(ClassEntityReference sclass)
	{
		associations.add(sclass);
	}
	public ArrayList<ClassEntityReference> getAssociations()
	{
		return(associations);
	}
	public void setAssociations(ArrayList<ClassEntityReference> pList)
	{
		associations = pList;
	}	

	public ArrayList<String> getRefClassIds ()
	{
		return (refClassIds);
	}

	public void setRefClassIds (ArrayList<String> pList)
	{
		refClassIds = pList;
	}
	
	public void print()
	{
		System.out.println("cpldClass->\n"+
				"\tName:"+getName()+
				"\tId:"+getId()+
				"\tInfo:"+getInfo()+
				"\tUnit:"+getUnit()+
				"\tFolder:"+getFolder());
		if(superClasses!=null && superClasses.size()>0)
			System.out.println("\tSuperClasses->");
		for(int i=0;(superClasses!=null && i<superClasses.size());i++)
		{
			System.out.println("\t\tID"+superClasses.get(i).getId()+
					"\tName"+superClasses.get(i).getName()+
					"\tPath"+superClasses.get(i).getPath());
		}
		if(properties!=null && properties.size()>0)
			System.out.println("\tStatic Properties->");
		for(int i=0;(properties!=null && i<properties.size());i++)
		{
			cpldProperty aPrp = properties.get(i);
			aPrp.print();
		}
		//dynamic properties
		if(propertiesDyn!=null && propertiesDyn.size()>0)
		System.out.println("\tDynamic Properties->");
			
		for(int i=0;(propertiesDyn!=null && i<propertiesDyn.size());i++)
		{
			cpldProperty aPrp = propertiesDyn.get(i);
			aPrp.print();
		}
		
		System.out.println("\td.s.mapping-> ");
		// The binding list is read without a null check, so it must be non-null when print runs.
		for(int i=0; i<getColExpressionBindingList().size(); i++)
		{
			CpldBinding o = getColExpressionBindingList().get(i);
		    o.print();
		}
	
		if(associations!=null && associations.size()>0)
			System.out.println("\tAssociations->");
		for(int i=0;(associations!=null && i<associations.size());i++)
		{
			System.out.println("\t\tID"+associations.get(i).getId()+
					"\tName"+associations.get(i).getName()+
					"\tPath"+associations.get(i).getPath());
		}
}

	public boolean isTextMeasure() {
		return isTextMeasure;
	}
	
	/**
	 * Setting the unit to "string" makes isClassAMeasure and isClassARefClass false. Nothing in
	 * this class clears the flag.
	 */
	public void setClassAsTextMeasure() {
		isTextMeasure = true;
		unit = "string";
	}
	
	/**
	 * Only the presence of a static property named exactly isSmartList counts. Its value is
	 * ignored, and dynamic properties are not searched.
	 */
	public boolean isSmartList() {
		boolean retVal = false;
		String slProp = "isSmartList";
		if (properties != null) 
		{
			Iterator<cpldProperty> propIter = properties.iterator();
			while (propIter.hasNext()) 
			{
				cpldProperty currProp = propIter.next();
				if (currProp.getName().equals(slProp))
				{
						return true;
				}
			}
		}
		return retVal;
	}

    public boolean isIgnoreFolder() {
        return ignoreFolder;
    }

    public void setIgnoreFolder(boolean ignoreFolder) {
        this.ignoreFolder = ignoreFolder;
    }
    
    /**
     * Builds a backslash-rooted path, applying CpldUtil.CAT to the name, and to the folder only
     * when the folder lacks a leading backslash. A folder of "" or "\" gives a backslash followed
     * by the name; "\a" gives \a\ followed by the name; "a" gives \, CAT("a"), \ and then the
     * name. A null folder throws NullPointerException.
     */
    public String getFullName()
	{
		String _folder = getFolder();
		if (_folder.equals(""))
		{
			return "\\"+CpldUtil.CAT(getName());
		}
		if (_folder.equals("\\"))
		{
			return _folder + CpldUtil.CAT(getName());
		}
		if (_folder.startsWith("\\"))
		{
			return _folder + "\\" + CpldUtil.CAT(getName());
		}
		
		return "\\" +CpldUtil.CAT(_folder) + "\\" + CpldUtil.CAT(getName());
	}

	/**
	 * @return true if the class has a sysDepRedirect property with a non-null value
	 */
    public boolean isRedirected() {
        
		// The properties list must be non-null. The search stops at the first sysDepRedirect
		// match, ignoring case, so later duplicates are never checked.
		Iterator<cpldProperty> propIter = properties.iterator();
		while (propIter.hasNext()) 
		{
			cpldProperty currProp = propIter.next();
			if (currProp.getName().equalsIgnoreCase("sysDepRedirect"))
			{
				String redirect = currProp.getValue();
				if(redirect == null) {
					return false;
				}
				return true;
			}
		}
		
		return false;
	}    
        
}
