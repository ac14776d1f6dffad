/*
 * Wraps one property set describing a backward lineage link to a BPMA data source, as
 * LinBpmaHierarchyBWLinks.getDataSources builds for each entry of its dataSources array. The link
 * reports itself as backward and not main, with kind BPMA_DATASOURCE. Its getters read named
 * properties from the holder passed to the superclass constructor. getSource and
 * getExpressionString both read the exprString property, so they return the same value.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;

/** Represents a backward link to a BPMA data source
 *  
 */
public class LinBackwardBpmaDataSourceLink extends LineageLink {

    /** XML tag to retrieve the binding */
    private static final String BINDING_TAG = "binding";
    
    /** XML tag to retrieve the expression id */
    private static final String EXPRESSION_TAG = "expression";
    
    /** XML tag to retrieve expression string */
    private static final String EXPRSTRING_TAG = "exprString";
    
    LinBackwardBpmaDataSourceLink(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.BPMA_DATASOURCE;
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
        // Writes one tab-separated line to standard output, calling each getter afresh; a null
        // getter result is printed as the text null by string concatenation.
        System.out.println("ClassDataSourceDep->\t"
                +"BindingId:"+getBinding()
                +"\tExpressionId:"+getExpressionId()
                +"\tExpressionString:"+getExpressionString()
                );
    }
}
