/*
 * Models a smart list as two column bindings: a value column and an id column marked with the
 * property "textID". The cpldClass constructor sorts the class's bindings into these two slots,
 * and convertToCpldClass goes the other way, building a class with unit "string", a static
 * isSmartList property set to true, a dynamic integer textID property and bindings built from both
 * columns. The two setters adjust each binding's property so that a later conversion and reload
 * put it back in the same slot.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.helper.cpldStatic;

import java.util.ArrayList;
import java.util.Iterator;

public class cpldSmartList extends CpldBase
{
	CpldBinding valueCol;
	CpldBinding idCol;
	private static String textID = "textID";
	protected static String isSmartList = "isSmartList";
	
	public cpldSmartList()
	{
		this(null, null);
	}
	
	public cpldSmartList(String pName, String pInfo) {
		setName(pName);
		setInfo(pInfo);
		valueCol = null;
		idCol = null;
    }
    
	/**
	 * When several regular bindings exist, the last one becomes valueCol; non-regular bindings
	 * whose property is not textID are ignored.
	 */
	public cpldSmartList(cpldClass cc){
		setName(cc.getName());
		setInfo(cc.getInfo());
		setId(cc.getId());
		setFolder(cc.getFolder());
		valueCol = null;
		idCol = null;
		ArrayList<CpldBinding> clBindList = cc.getColExpressionBindingList();
		
		if(clBindList != null)
		{
			Iterator<CpldBinding> bindIter = clBindList.iterator();
			while(bindIter.hasNext())
			{
				CpldBinding currBind = bindIter.next();
				if(currBind.isRegularBinding())
				{
					valueCol = currBind;
				}
				else
				{
					if(currBind.getProperty().equals(textID))
					{
						idCol = currBind;
					}
				}
			}
		}
    }
	/**
	 * Every smart list reports the unit "string", both in print and in the converted class.
	 */
	private String getUnit()
	{
		return "string";
	}
	
	public CpldBinding getValueCol() {
		return valueCol;
	}
	/**
	 * Clears the property on the binding passed in, which changes that object itself.
	 */
	public void setValueCol(CpldBinding _valueCol) {
		if(_valueCol != null) {
			_valueCol.setProperty(null);
		}
		this.valueCol = _valueCol;
	}
	
	public CpldBinding getIdCol() {
		return idCol;
	}
	
	/**
	 * Marks the binding passed in with textID, which is what the cpldClass constructor looks for
	 * when choosing idCol.
	 */
	public void setIdCol(CpldBinding _idCol) {
		if(_idCol != null) {
			_idCol.setProperty(textID);
		}
		this.idCol = _idCol;
	}
	
	public void print() {
		System.out.println("cpldSmartList->\n\tName:"+getName()+"\tId:"+getId()+"\tInfo:"+getInfo()+"\tUnit:"+getUnit()+"\tFolder:"+getFolder());
	}
	
	public cpldClass convertToCpldClass() {
	
		cpldClass convClass = new cpldClass();
		convClass.setName(getName());
		convClass.setInfo(getInfo());

		convClass.setUnit(getUnit());

		convClass.setFolder(getFolder());
		
		/*
		   property isSmartList Boolean set True
		 */
		
		ArrayList<cpldProperty> staticProps = new ArrayList<>();
		cpldProperty isSLProp = new cpldProperty(isSmartList);
		isSLProp.setBoolValue(true);
		staticProps.add(isSLProp);
		convClass.setProperties(staticProps);
		
		/*
		dynamic property textID Integer
		*/
		
		ArrayList<cpldProperty> dynamicProps = new ArrayList<>();
		
		cpldProperty textIDProp = new cpldProperty(textID);
		textIDProp.setType(cpldStatic.MetadataDataType.INTEGER);
		dynamicProps.add(textIDProp);
		
		convClass.setPropertiesDynamic(dynamicProps);
		
		ArrayList<CpldBinding> bindArray = new ArrayList<>();
		
		if(valueCol != null) {
			// New binding objects are built from the stored columns rather than adding valueCol
			// and idCol themselves.
			CpldBinding valBinding = new CpldBinding(valueCol);		
			bindArray.add(valBinding);
		}
		if(idCol != null)
		{
			CpldBinding idBinding = new CpldBinding(idCol);
			// Sets textID on the new id binding directly, since the source binding can be stored
			// through the constructor or setIdCol.
			idBinding.setProperty(textID);
			bindArray.add(idBinding);
		}
		convClass.setColExpressionBindingList(bindArray);
		convClass.updateSpecificOp(cpldStatic.ModifyClassSpecificOp.NONE);
		
		return convClass;
	}

}
