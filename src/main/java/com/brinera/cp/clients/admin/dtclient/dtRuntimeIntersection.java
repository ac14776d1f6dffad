/*
 * Holds one runtime intersection: a dim, an instance id, a value with its list of values, a level
 * and a gen. The constructor parses it from one of three string formats, and getActualArgString
 * renders it as an argument expression string; main prints the fields parsed from one sample of
 * each format.
 */
package com.brinera.cp.clients.admin.dtclient;

import java.util.ArrayList;

public class dtRuntimeIntersection
{
    String 					dim      = "";
    String 					instanceId = "";
    String 					value    = "";
    int					    level    = 0;
    int					    gen      = 0;
    ArrayList<String> 		values;
    
	public dtRuntimeIntersection() {
	}
	
	/**
	 * With #~, the leading #~ makes the first split part empty: #~h#~c#~v gives dim h, instance id
	 * c and value v, and memberName is ignored. With ; the input h;c gives dim h, instance id c
	 * and value memberName. Otherwise the whole string is the dim, and the instance id stays "".
	 * #~ is tested first, so input holding both delimiters is parsed the first way.
	 */
	public dtRuntimeIntersection(String intersectionInfo, String memberName) {
		if (intersectionInfo.contains("#~")) {
			String[] cuidData = intersectionInfo.split("#~");
					
			setDim(cuidData[1]);
			setInstanceId(cuidData[2]);
			setValue(cuidData[3]);
		} else if (intersectionInfo.contains(";")) {
			String[] emcData = intersectionInfo.split(";");
						
			setDim(emcData[0]);
			setInstanceId(emcData[1]);
			setValue(memberName);
		} else {
			setDim(intersectionInfo);
			setValue(memberName);
		}
	}
	
	public void setDim(String m_dim) {
		dim = m_dim;
	}
	
	public void setInstanceId(String m_instanceId) {
		instanceId = m_instanceId;
	}

	/**
	 * Replaces values with a one-element list, so value and values stay in step.
	 */
	public void setValue(String m_value) {
		value = m_value;
		values = new ArrayList<String>();
		values.add(m_value);
	}

	/**
	 * Keeps the caller's list; an empty list updates values but leaves the old value.
	 */
	public void setValues(ArrayList<String> m_values) {
		if(m_values.size() > 0) {
			this.value = m_values.get(0);
		}
		this.values = m_values;
	}
	   
    public void setLevel(int m_level) {
    	level = m_level;
    }

    public void setGen(int m_gen) {
    	gen = m_gen;
    }

    public String getDim() {
    	return dim;
    }

    public String getInstanceId() {
    	return instanceId;
    }

    public String getValue() {
    	return value;
    }

    public ArrayList<String> getValues() {
    	return values;
    }

    public int getLevel() {
    	return level;
    }

    public int getGen() {
    	return gen;
    }
    
    /**
     * Requires values to be set by setValue or setValues. Each value is wrapped as $((item))$ and
     * joined with ", ", so [a, b] becomes $((a))$, $((b))$. An empty instance id is written as
     * null.
     */
    public String getActualArgString() {
    	String strValues = "";
    	for(String item : this.values) {
    		if (strValues.length() != 0) 
    			strValues += ", ";
    		strValues += "$(("+item+"))$";
    	}

    	String cpl = " \\'system'\\'dtr'\\'drillactualarg' :<< 'dim' = "						 +
				dim																												+
				", 'class id' = "																								+
				(instanceId.equals("") ? "null" : instanceId)																	+
				", 'value' = $(("																								+
				value																							                               	+
				"))$" +
				", 'values' = unit: \\'string[]\': { "																			+
				strValues																										+
				" }, "																											+
				"'level' = "																									+
				level																											+
				", 'gen' = "																									+
				gen																												+
				">>";

    	return cpl;
    }
    
    public static void main(String[] argv) {
    	     String CUID = "#~hierarchyId#~classId#~classValue";    		
    	     String emc = "hierarchyId;classId";
    	     String emc2 = "hierarchyId";
    	     
    	     dtRuntimeIntersection dtri1 = new dtRuntimeIntersection(CUID, "");
    	     System.out.println(dtri1.getDim());
    	     System.out.println(dtri1.getInstanceId());
    	     System.out.println(dtri1.getValue());
    	     
    	     dtRuntimeIntersection dtri2 = new dtRuntimeIntersection(emc, "myMemberName");
   	         System.out.println(dtri2.getDim());
	         System.out.println(dtri2.getInstanceId());
	         System.out.println(dtri2.getValue());
	         
    	     dtRuntimeIntersection dtri3 = new dtRuntimeIntersection(emc2, "myMemberName");
  	         System.out.println(dtri3.getDim());
	         System.out.println(dtri3.getInstanceId());
	         System.out.println(dtri3.getValue());
	}    
}
