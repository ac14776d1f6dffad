/*
 * Wraps one property set describing a backward lineage link to a data source, as
 * LinClassBWLinks.getDataSources and LinDataSetBWLinks.getDataSources build for each entry of
 * their dataSources arrays. It uses the same tags and getters as LinBackwardBpmaDataSourceLink. It
 * differs only in reporting kind DATASOURCE, and it is backward and not main.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;

/** Represents a backward link to a data source
 *  
 */
public class LinBackwardDataSourceLink extends LineageLink {

    /** XML tag to retrieve the binding */
    private static final String BINDING_TAG = "binding";
    
    /** XML tag to retrieve the expression id */
    private static final String EXPRESSION_TAG = "expression";
    
    /** XML tag to retrieve expression string */
    private static final String EXPRSTRING_TAG = "exprString";
    
    LinBackwardDataSourceLink(PropertiesHolder _holder) {
        super(_holder);
    }

    @Override
    public boolean isForwardLink() {
        return false;
    }

    @Override
    public boolean isBackwardLink() {
        return true;
    }

    @Override
    public boolean isMainLink() {
        return false;
    }

    @Override
    public LineageTypes.LineageKind getLinkKind() {
        return LineageTypes.LineageKind.DATASOURCE;
    }
    
    public String getConnection() {
    	return null;
    }    
        

    public String getBinding() {
        return holder.getPropertyDisplayValue(BINDING_TAG);
    }
    
    public String getExpressionId() {
        return holder.getPropertyDisplayValue(EXPRESSION_TAG);
    }
    
    public String getLogicalElem() {
    	return null;
    }    
    
    /**
     * Reads exprString, the same property as getExpressionString, so both return the same value.
     */
    public String getSource() {
        return holder.getPropertyDisplayValue(EXPRSTRING_TAG);
    }    
    
    public String getExpressionString() {
        return holder.getPropertyDisplayValue(EXPRSTRING_TAG);
    }
    
    public ArrayList<String> getSourceComponents() {
    	return null;
    }    

    /** To print the link content */
    public void print() {
        // Writes one tab-separated line to standard output; a null getter result is printed as the
        // text null.
        System.out.println("ClassDataSourceDep->\t"
                +"BindingId:"+getBinding()
                +"\tExpressionId:"+getExpressionId()
                +"\tExpressionString:"+getExpressionString()
                );
    }
}
