package com.brinera.cp.clients.admin.dtclient.rt;

public class dtRuntimeIntersectionRT {
    String dim = "";
    String instanceId = "";
    String value = "";
    int level = 0;
    int gen = 0;
    String[] values;
    
    /**
     * Creates an empty runtime intersection.
    */
    public dtRuntimeIntersectionRT() {
    }
    
    
    /**
     * Creates a runtime intersection from the given intersection info and member name. */
    public dtRuntimeIntersectionRT(String intersectionInfo, String memberName) {
        // A cluster UID starts with the separator, so split yields an empty first element and the
        // dim, instance id and value are at indexes 1 to 3. Example: "#~h#~c#~v" gives dim h,
        // instance id c, value v, and memberName is ignored.
        if (intersectionInfo.contains("#~")) // Cluster UID
        {
            String[] cuidData = intersectionInfo.split("#~");
            setDim(cuidData[1]);
            setInstanceId(cuidData[2]);
            setValue(cuidData[3]);
        } else if (intersectionInfo.contains(";")) // EMC
        {
            // An EMC string gives dim and instance id, while the value comes from memberName;
            // "h;c" with "m" gives dim h, instance id c, value m.
            String[] emcData = intersectionInfo.split(";");
            setDim(emcData[0]);
            setInstanceId(emcData[1]);
            setValue(memberName);
        } else // Simple dim id
        {
            setDim(intersectionInfo);
            setValue(memberName);
        }
    }
    
    
    /*
     * Sets the label of the runtime intersection.
     *
     * @param m_dim the label of the runtime intersection
     */
    public void setDim(String m_dim) {
        dim = m_dim;
    }
    
    
    /**
     * Sets the instance id of the runtime intersection. */
    public void setInstanceId(String m_instanceId) {
        instanceId = m_instanceId;
    }
    
    
    /**
     * Sets the value of the runtime intersection.  */
    public void setValue(String m_value) {
        value = m_value;
        // Setting a single value also replaces values with a one-element array, so
        // getActualArgString always sees the two kept in step.
        values = new String[1];
        values[0] = m_value;
    }
    
    
    /**
     * Sets the values of the runtime intersection.  */
    public void setValues(String[] m_values) {
        // An empty array leaves the previous single value in place while values becomes empty.
        if (m_values.length > 0)
            value = m_values[0];
        values = m_values;
        
    }
    
    
    /*
     * Sets the level of the runtime intersection.
     *
     * @param m_level the level of the runtime intersection
     */
    public void setLevel(int m_level) {
        level = m_level;
    }
    
    
    /**
     * Sets the gen of the runtime intersection.
     *
     * @param m_gen the gen of the runtime intersection */
    public void setGen(int m_gen) {
        gen = m_gen;
    }
    
    
    /*
     * Gets the label of the runtime intersection.Returns:  label of the runtime intersection
     */
    public String getDim() {
        return dim;
    }
    
    
    /*
     * Gets the instance id of the runtime intersection.Returns:  instance id of the runtime intersection
     */
    public String getInstanceId() {
        return instanceId;
    }
    
    
    /**
     * Gets the value of the runtime intersection. Returns:  value of the runtime intersection. */
    public String getValue() {
        return value;
    }
    
    
    /**
     * Get the values of the runtime intersection.
     */
    public String[] getValues() {
        return values;
    }
    
    
    /**
     * Gets the level of the runtime intersection. Returns:  level of the runtime intersection */
    public int getLevel() {
        return level;
    }
    
    
    /**
     * Gets the gen of the runtime intersection. Returns:
     * gen of the runtime intersection.
     */
    public int getGen() {
        return gen;
    }
    
    
    /**
     * Gets the runtime intersection as a drill actual argument string. Returns:
     * the drill actual argument built from dim, class id, values, level and gen
     */
    public String getActualArgString() {
        String strValues = "";
        // Values are joined with ", ", each wrapped in $(( and ))$; two values a and b give
        // "$((a))$, $((b))$". This loop fails if values was never set.
        for (int index = 0; index < values.length; index++) {
            if (strValues.length() != 0)
                strValues += ", ";
            
            strValues += "$((" + values[index] + "))$";

        }
        
        // An empty instance id is written as the literal null rather than an empty string.
        String cpl =
            " \\'system'\\'ess'\\'drillactualarg' :<< " +
            "'dim' = " + dim + ", " + "'class id' = " + ((instanceId.equals("") ? "null" :
                                                          instanceId)) + ", " +
            "'value' = $((" + value + "))$" + ", " +
            "'values' = unit: \\'string[]': { " + strValues + " }, " +
            "'level' = " + level + ", " +
            "'gen' = " + gen + ">>";
        return cpl;
    }

    // for testing purposes
    public static void main(String[] argv) {

        String CUID = "#~hierarchyId#~classId#~classValue";
        String emc = "hierarchyId;classId";
        String emc2 = "hierarchyId";

        dtRuntimeIntersectionRT dtri1 = new dtRuntimeIntersectionRT(CUID, "");
        System.out.println(dtri1.getDim());
        System.out.println(dtri1.getInstanceId());
        System.out.println(dtri1.getValue());

        dtRuntimeIntersectionRT dtri2 =
            new dtRuntimeIntersectionRT(emc, "myMemberName");
        System.out.println(dtri2.getDim());
        System.out.println(dtri2.getInstanceId());
        System.out.println(dtri2.getValue());

        dtRuntimeIntersectionRT dtri3 =
            new dtRuntimeIntersectionRT(emc2, "myMemberName");
        System.out.println(dtri3.getDim());
        System.out.println(dtri3.getInstanceId());
        System.out.println(dtri3.getValue());
    }
}
