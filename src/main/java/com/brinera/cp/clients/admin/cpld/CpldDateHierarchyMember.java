/*
 * Holds one level of a date hierarchy: the target class name, a level code, and a function name
 * chosen from that code.
 */
package com.brinera.cp.clients.admin.cpld;

public class CpldDateHierarchyMember {
    String targetClassName;
    String type;
    String functionName;

    public String getTargetClassName() {
        return targetClassName;
    }

    public void setTargetClassName(String targetClassName) {
        this.targetClassName = targetClassName;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Matches the code against Y, Q, M and D ignoring case, so "q" selects quarterAsString. Any
     * other code leaves functionName as it was. The type must not be null, since
     * compareToIgnoreCase is called on it.
     */
    public void setType(String type) {
        this.type = type;
        if (type.compareToIgnoreCase("Y")==0){
            setFunctionName("year");
        }else if(type.compareToIgnoreCase("Q")==0){
            setFunctionName("quarterAsString");
        }else if(type.compareToIgnoreCase("M")==0){
            setFunctionName("monthShortName");
        }else if(type.compareToIgnoreCase("D")==0){
            setFunctionName("weekdayShortName");
        }
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
