package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.cpld.metric.RelatedAnalysis;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.clients.admin.helper.cpldStatic;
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

/**
 * 
 * This class represents the LDM classes.
 * The cpldClass object holds
 * <UL>
 * <LI>Its name</LI>
 * <LI>Its id</LI>
 * <LI>Info field</LI>
 * <LI>Properties</LI>
 * <LI>List of super classes and associated classes</LI>
 * <LI>Its owner connection id</LI>
 * </UL>
 * 
 * @see cpldProperty
 * <P>
 * The function <I>print</I> is only meant for debugging.
 * 
 */

public class cpldClass extends CpldBase {
	String unit;
    ArrayList<cpldProperty> properties;
    ArrayList<cpldProperty> propertiesDyn;
    ArrayList<ClassEntityReference> superClasses;
    ArrayList<ClassEntityReference> associations;
    ArrayList<RelatedAnalysis> analysis;
    ArrayList<String> refClassIds;
    ArrayList<OrderingRelationship> orderings;
    String colName;
    String tblName;
    String connId;
    ArrayList<CpldBinding> colExprBindList;
    ArrayList<String> strExprBindList;
    String uri;
    String expr;
    private boolean isTextMeasure = false;
    private boolean ignoreFolder = false;
    cpldStatic.ModifyClassSpecificOp modifySpecificOp;

    public cpldClass() {
        this(null, null, null);
    }

    /**
     * Constructor of cpldClass with minimum parameters..
     * 
     * @param pName
     *            the name of the new class.
     *@param pInfo
     *            the info of the new class.
     *@param pUnit
     *            the unit of the new class.
     */
    public cpldClass(String pName, String pInfo, String pUnit) {
        setName(pName);
        setInfo(pInfo);
        unit = pUnit;
        properties = new ArrayList<cpldProperty>();
        propertiesDyn = new ArrayList<cpldProperty>();
        superClasses = new ArrayList<ClassEntityReference>();
        associations = new ArrayList<ClassEntityReference>();
        colExprBindList = new ArrayList<CpldBinding>();
        strExprBindList = new ArrayList<String>();
        refClassIds = new ArrayList<String>();
        // Every new class starts with no class-specific operation pending.
        updateSpecificOp(cpldStatic.ModifyClassSpecificOp.NONE);
    }

    /**
     * Sets a collection of Related Analysis. Each item in this array represents
     * an analysis connection to which this class object is physically connected.
     * 
     * @param analysis
     *            An array of Related Analysis objects
     */
    public void setRelatedAnalysis(ArrayList<RelatedAnalysis> analysis) {
        this.analysis = analysis;
    }


    /**
     * Gets an array of Related Analysis. Each item in this array represents an
     * analysis connection to which this class object is physically connected to.
     * 
     * @return The list of Related Analysis objects.
     */
    public ArrayList<RelatedAnalysis> getRelatedAnalysis() {
        return this.analysis;
    }

    /**
     * Sets the class-specific operation to perform after an add/update.
     */
    public void updateSpecificOp(cpldStatic.ModifyClassSpecificOp opType) {
        modifySpecificOp = opType;
    }

    void resetUpdateSpecificOp() {
        updateSpecificOp(cpldStatic.ModifyClassSpecificOp.NONE);
    }

    /**
     * Retrieves the class-specific operation set previously.
     */
    cpldStatic.ModifyClassSpecificOp getUpdateSpecificOp() {
        return modifySpecificOp;
    }

    /**
     * Constructor of cpldClass with the ClassEntity.
     * 
     * @param ce the class entity.
     */
    public cpldClass(ClassEntity ce) {
    	this(ce.getName(), ce.getInfo(), ce.getUnit());
        this.setId(ce.getId());
        this.setFolder(ce.getFolder());
        if(ce.getSuperClasses()!=null)
        	this.superClasses = ce.getSuperClasses();
        if( ce.getAssociations()!=null)
        	this.associations = ce.getAssociations();
        // These lists are replaced even though the delegated constructor already created them;
        // superclasses and associations keep the fresh empty lists unless the entity supplies
        // non-null ones.
        this.propertiesDyn = new ArrayList<cpldProperty>();
        this.properties = new ArrayList<cpldProperty>();
        // The orderings are taken from the entity as given and may be null.
        orderings = ce.getOrderings();
        
        String fromArray[] = null;
        String toArray[]   = null;
        String labelArray[] = null;
        String bindExpr = null;
        
        HashMap<String,PropertyValue> props = ce.getStaticProperties();
		if(props != null) {
			Iterator<Map.Entry<String, PropertyValue>> iterator = props.entrySet().iterator();
			while (iterator != null && iterator.hasNext()) {
				Map.Entry<String, PropertyValue> entry = iterator.next();
				PropertyValue pv = (PropertyValue)entry.getValue();
				String tag = (String)entry.getKey();
				// A null value is skipped entirely, so no property of that name is added.
				if(pv == null)
					continue;
				PropertyDescriptor d = pv.getDescriptor();
				cpldProperty prp = new cpldProperty(tag);
				if(pv.isScalar()){
					// The descriptor unit decides how the value is parsed; a value that is not a
					// decimal integer makes the Integer constructor throw NumberFormatException,
					// while any text other than "true" (ignoring case) becomes false.
					if(d.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_INTEGER)){
						Integer ii = new Integer(pv.getPropertyValue().toString());
						prp.setIntValue(ii);
					}
					else if(d.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_BOOLEAN)){
		            	Boolean bb = new Boolean(pv.getPropertyValue().toString());
		            	prp.setBoolValue(bb);
					}
					else {
						prp.setValue(pv.getPropertyValue().toString());
					}
				}
				else if(pv.isTuple()){
					Iterator<PropertyValue> iter = pv.getPropertyIterator();
					// Only the first element of a tuple is read; later elements are ignored, and
					// an empty tuple leaves the property with just its name.
					if(iter.hasNext()){
						PropertyValue pvv = (PropertyValue)iter.next();
						PropertyDescriptor dd = pvv.getDescriptor();
						if(dd.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_INTEGER)){
			            	Integer ii = new Integer(pvv.getPropertyValue().toString());
			            	prp.setIntValue(ii);
						}
						else if(dd.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_BOOLEAN)){
			            	Boolean bb = new Boolean(pvv.getPropertyValue().toString());
			            	prp.setBoolValue(bb);
						}
						else {
							prp.setValue(pvv.getPropertyValue().toString());
						}
					}
				}
                else if(pv.isSet() && (d.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_STRINGARRAY) ||
                      d.getUnit().equalsIgnoreCase("'" + cpldStatic.CPL_TYPE_STRINGARRAY + "'"))){
                      PropertyValue[] propArray = (PropertyValue[])pv.getPropertyValue();
                      String[] strArray = new String[propArray.length];
                      for(int i=0;i<propArray.length;i++){
						  strArray[i] = ((PropertyValue)propArray[i]).getPropertyValueString();
					  }
                      prp.setStringArray(strArray);
                      prp.setType(cpldStatic.MetadataDataType.STRINGARRAY);
                       
               }
               // The four special names are matched case-insensitively, and each match remembers
               // its value for the binding step below; the property is still added to the static
               // list like any other.
               if (prp.getName().equalsIgnoreCase("__fromPrp")){
          	    	  fromArray = prp.getStringArray();
          	  }
          	  else if (prp.getName().equalsIgnoreCase("__toPrp")){
          	    	  toArray = prp.getStringArray();
          	  }
          	  else if (prp.getName().equalsIgnoreCase("__labelPrp")){
          	    	  labelArray = prp.getStringArray();
          	  }
          	  else if (prp.getName().equalsIgnoreCase("__bindExprPrp")){
          	    	  bindExpr = prp.getValue();
          	  }
               this.addProperty(prp);
            }
		}
        
        ArrayList<EntityProperty> epl = ce.getElementProperties();
        // Unlike the static properties and bindings, the element property list is not checked for
        // null, so a null list makes this constructor throw NullPointerException.
        for( int i=0;i<epl.size();i++ ){
        	EntityProperty ep = epl.get(i);
        	cpldProperty prp = new cpldProperty( ep.getTag() );
        	// Dynamic properties carry only a name and a type; a unit that is neither boolean nor
        	// integer maps to the string type.
        	if(ep.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_BOOLEAN))
        		prp.setType(cpldStatic.MetadataDataType.BOOL);
        	else if(ep.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_INTEGER))
        		prp.setType(cpldStatic.MetadataDataType.INTEGER);
        	else 
        		prp.setType(cpldStatic.MetadataDataType.STRING);
        	this.addPropertyDynamic(prp);
        }
        

        ArrayList<BindingRelationship> mapl = ce.getBindings();
        // The null check sits in the loop condition so that a missing binding list simply adds no
        // bindings.
        for( int i=0; mapl != null && i<mapl.size();i++ ){
        	BindingRelationship map = mapl.get(i);
        	CpldBinding bind = new CpldBinding(map.getExpressionString());
        	String expr = map.getExpressionString();
        	bind.setExpression(expr);
        	bind.setFilter(map.getFilterString());
        	bind.setContext(map.getContextString());
        	bind.setId(map.getId());
        	bind.setName(map.getName());
        	bind.setProperty(map.getProperty());
 
        	// Text-range items are built only when the entity carried a "__fromPrp" string-array
        	// property; the "__toPrp" and "__labelPrp" arrays are indexed by the same position, so
        	// each must be at least as long as the from array or this loop throws
        	// ArrayIndexOutOfBoundsException.
        	if(!bind.isCaptionBinding() && fromArray != null){
        		ArrayList<CpldTxtRangeItem> txtMsrList = new ArrayList<CpldTxtRangeItem>();
        		for(int m=0; m < fromArray.length; m++){
        			 txtMsrList.add(new CpldTxtRangeItem(fromArray[m],
                                     toArray[m], labelArray[m]));
        		}
        		// For a text-range binding the expression read from the "__bindExprPrp" property
        		// replaces the one taken from the binding itself, and may be null if that property
        		// was absent.
        		bind.setExpression(bindExpr);
        		bind.setTxtRangeItems(txtMsrList);
        		// Marking the class as a text measure also overwrites the unit copied from the
        		// entity with the string unit, so the unit passed to the constructor is lost for
        		// these classes.
        		setClassAsTextMeasure();
        	}
        	this.colExprBindList.add(bind);
        }
    }

    public void setUnit(String pUnit) {
        unit = pUnit;
    }

    public String getUnit() {
        return unit;
    }

    /** This utility function must be called to set the type of class being created 
    as a measure class.
    */
    public void setClassAsMeasure()
    {
        this.unit = cpld.MEASUREUNIT;
    }

    /** Returns true if this class object is set as a measure class.*/
    public boolean isClassAMeasure()
    {
        // The unit is compared exactly, including case; a null unit is never a measure.
        if(this.getUnit() != null && this.getUnit().compareTo(cpld.MEASUREUNIT) == 0)
            return true;
        else
            return false;
    }
    /** This utility function must be called to set the type of class being created 
    as a refdim class.
    */
    public void setClassAsRefClass()
    {
        this.unit = "class";
    }

    /** Returns true if this class object is set as a refdim class.*/
    public boolean isClassARefClass()
    {
        // The reference class marker is the literal unit "class", compared exactly;
        // setClassAsRefClass writes the same literal.
        if(this.getUnit() != null && this.getUnit().compareTo("class") == 0)
            return true;
        else
            return false;
    }

    /** Sets the column name corresponding to this class.*/
    public void setColName(String pName){
       colName = pName;
    }

    /** Gets the corresponding column name of this class.*/
    public String getColName(){
       return colName;
    }

    /** Sets the table name of this class.*/
    public void setTableName(String pName){
       tblName = pName;
    }

    /** Gets the table name associated with this class.*/
    public String getTableName(){
       return tblName;
    }

    /** Gets the ordering relationships of this class.*/
    public ArrayList<OrderingRelationship> getOrderings(){
       return orderings;
    }

    /** Gets the array of ordering rules for this class. */
    public ArrayList<CpldOrderingRule> makeCpldOrderingRules() {
          // The rules are rebuilt from the stored ordering relationships on every call, so changes
          // to the returned list do not reach this class unless passed back through setOrderings.
          return CpldOrderingRule.makeCpldOrderingRules(orderings);
    }

    /** Sets the Ordering rules for this class.*/
    public void setOrderings(ArrayList<CpldOrderingRule> cpldOrderingRules){
          // The rules are converted to base ordering relationships here; getOrderings returns that
          // converted form.
          orderings = CpldOrderingRule.makeBaseOrderings(cpldOrderingRules);
    }

    /** Sets the Attribute-data source binding for this class.*/
    public void setColExpressionBindingList(ArrayList<CpldBinding> exprList){
          colExprBindList = exprList;
    }

    /** Gets the Attribute-data source binding for this class.*/
    public ArrayList<CpldBinding> getColExpressionBindingList(){
          return colExprBindList;
    }

    /**Adds an Attribute-data source binding for this class.*/
    public void addColExpressionBinding(CpldBinding o){
       colExprBindList.add(o);
    }
    
    /** Sets the Attribute-data source binding for this class as an expression string.*/
    public void setStringExpressionBindingList(ArrayList<String> exprList){
       strExprBindList = exprList;
    }

    /** Gets the Attribute-data source binding for this class as an expression string.*/
    public ArrayList<String> getStringExpressionBindingList(){
       return strExprBindList;
    }

    /** Add an Attribute-data source binding for this class as an expression string.*/
    public void addStringExpressionBinding(String o){
       strExprBindList.add(o);
    }

    /** Does nothing. Use setConnId.*/
    void setConnName(String pName) {
    }

    /** Always returns null. Use getConnId.*/
    public String getConnName() {
       return null;
    }

    /** Sets the connection id associated with this class.*/
    public void setConnId(String pId){
       connId = pId;
    }

    /** Gets the connection id associated with this class.*/
    public String getConnId(){
       return connId;
    }

    /** The uri of this class. Nothing in this class sets this field;
     * it should be treated as a read-only value.*/
    public String getUri(){
       return uri;
    }

    /**
    * sets the expression of the measure class.
    */
    public void setExpression(String _expr){
       expr = _expr;
    }

    /**
    * gets the expression associated with a measure class.
    */
    public String getExpression(){
       return expr;
    }

    /** This function will add a property to this object.*/
    public void addProperty(cpldProperty pPrp) {
        properties.add( pPrp );
    }

    /**
     * This function will return an array of properties associated with this object.
     * @return An array of cpldProperty objects.
    */
     public ArrayList<cpldProperty> getProperties() {
        return properties;
     }

    /**
     * This function will set an array of properties to this object.
     * All existing static properties will be overwritten.
    */
     public void setProperties(ArrayList<cpldProperty> pPrpList) {
         this.properties = pPrpList;
     }


    /** This function will add a dynamic property to this object.*/
    public  void addPropertyDynamic(cpldProperty pPrp) {
        propertiesDyn.add( pPrp );
    }

    /**This function will return all dynamic properties of this object.*/
    public ArrayList<cpldProperty> getPropertiesDynamic() {
        return propertiesDyn;
    }

    /** This function will set an array of properties to this object.
     * All existing dynamic properties will be overwritten. */
    public void setPropertiesDynamic(ArrayList<cpldProperty> pPrpList) {
        this.propertiesDyn = pPrpList;
    }

    /** This function will add a superclass representation to this object.*/
    public  void addSuperClass(ClassEntityReference sclass) {
        superClasses.add(sclass);
    }

    /**This function will return all superclass representations to this object.*/
    public ArrayList<ClassEntityReference> getSuperClasses() {
        return superClasses;
    }

    /**This function will set an array of superclasses to this object.*/
    public void setSuperClasses(ArrayList<ClassEntityReference> pList) {
        superClasses = pList;
    }

   /**This function will add an association class to this object.*/
    public void addAssociationClass(ClassEntityReference sclass) {
        associations.add(sclass);
    }

    /**This function will return all association classes related to this object.*/
    public ArrayList<ClassEntityReference> getAssociations() {
        return associations;
    }

    /**This function will add an array of associations to this object.*/
    public void setAssociations(ArrayList<ClassEntityReference> pList) {
        associations = pList;
    }

    /** Gets the list of fact table IDs to associate this
        class with. (Useful for dimension classes) */
    public ArrayList<String> getRefClassIds()
    {
        return this.refClassIds;
    }
    
    /** Sets the list of fact table IDs to associate this
        class with. (Useful for dimension classes) */
    public void setRefClassIds(ArrayList<String> pList)
    {
        this.refClassIds = pList;
    }


    /**
     * This function  will write the information contained in the properties
     * and associations to standard output.
     */
    public void print() {
       System.out.println("cpldClass->\n\tName:" + getName() + "\tId:" + getId() + "\tInfo:" + getInfo() +
                           "\tUnit:" + getUnit() + "\tFolder:" + getFolder());
       if (superClasses != null && superClasses.size() > 0)
           System.out.println("\tSuperClasses->");
       for (int i=0; superClasses != null && i<superClasses.size(); i++) {
           System.out.println("\t\tID" + superClasses.get(i).getId() + "\tName" +
                superClasses.get(i).getName() + "\tPath" + superClasses.get(i).getPath());
       }
       if (properties != null && properties.size() > 0)
           System.out.println("\tStatic Properties->");
       for (int i=0; properties != null && i<properties.size();i++) {
           cpldProperty aPrp = (cpldProperty)properties.get(i);
           aPrp.print();
       }
       if (propertiesDyn != null && propertiesDyn.size() > 0)
           System.out.println("\tDynamic Properties->");
       for (int i=0; propertiesDyn != null && i<propertiesDyn.size();i++) {
           cpldProperty aPrp = (cpldProperty)propertiesDyn.get(i);
           aPrp.print();
       }
       System.out.println("\td.s.mapping-> ");
       // Unlike the other lists, the binding list is not checked for null before printing.
       for (int i=0; i<getColExpressionBindingList().size(); i++) {
            CpldBinding o = (CpldBinding) getColExpressionBindingList().get(i);
            o.print();
       }
       if (associations != null && associations.size() > 0)
           System.out.println("\tAssociations->");
       for (int i=0; associations != null && i<associations.size(); i++) {
           System.out.println("\t\tID" + associations.get(i).getId() + "\tName" +
                associations.get(i).getName() + "\tPath" + associations.get(i).getPath());
       }

    }

    public boolean isTextMeasure() {
        return isTextMeasure;
    }

    /**
    This utility function must be called to set the type of class being created 
    as a Text Measure class.
    */
    public void setClassAsTextMeasure()
    {
        this.isTextMeasure = true;
        // The text-measure flag is never cleared here, so a later setUnit call can change the unit
        // while isTextMeasure still returns true.
        this.unit  = cpld.STRINGUNIT;
    }

    /**
     * Checks to see if the class is a smart list by checking for the presence
     * of the prop "isSmartList" in the properties of this class.
     * 
     * @return True - if it is a smart list. False - otherwise.
     */
	 public boolean isSmartList() {
		 boolean retVal = false;
		 String slProp = "isSmartList";
		 if (null != this.properties) {
			 Iterator<cpldProperty> propIter = this.properties.iterator();
			 while (propIter.hasNext()) {
				 cpldProperty currProp = propIter.next();
				 // The name is matched exactly and case-sensitively, unlike the case-insensitive
				 // checks in isRedirected and the constructor; the property's value is not
				 // examined.
				 if (currProp.getName().equals(slProp)) {
					 retVal = true;
					 break;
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
     * utility method to return the full name of class given the folder and name
     * @return foldername \ classname
     */
    public String getFullName()
    {
    	// The folder must not be null; the Object.equals call below would otherwise throw
    	// NullPointerException.
    	String _folder = getFolder();
    	
    	// With an empty folder the result is a backslash followed by the name, for example folder
    	// "" and name "Sales" give "\" then CAT of "Sales".
    	if (_folder.equals(""))
    		return "\\" + CpldUtil.CAT(getName());
    	
    	// A root folder of one backslash already supplies the separator, so no second one is
    	// added.
    	if (_folder.equals("\\"))
    		return _folder + CpldUtil.CAT(getName());
    	
    	// A folder that already starts with a backslash is used as is, without being passed
    	// through CpldUtil.CAT; a folder without a leading backslash is passed through CAT and
    	// given one.
    	if (_folder.startsWith("\\"))
    		return _folder + "\\" + CpldUtil.CAT(getName());
    	else
			return "\\" + CpldUtil.CAT(_folder) +
					"\\" + CpldUtil.CAT(getName());
    }
    
	/** Returns true if a "sysDepRedirect" property with a non-null value is present. */
	public boolean isRedirected() {
		// Only the first property named "sysDepRedirect", ignoring case, counts: if its value is
		// null the result is false even when a later one has a value. A null property list throws
		// NullPointerException here.
		Iterator<cpldProperty> propIter = this.properties.iterator();
		 while (propIter.hasNext()) {
			 cpldProperty currProp = propIter.next();
			 if (currProp.getName().equalsIgnoreCase("sysDepRedirect")) {
				 String redirect = currProp.getValue();
				 if(redirect == null) return false;
				 else return true;				 
			 }
		 }
		 return false;
	}
	
}
