package com.brinera.cp.clients.admin.dtclient.drillacross;

/**
 * Interface for actual functions that can be executed in the OLAP engine (e.g getChildren, getDescAll, etc).
 * Gives access to the type and outward view of a function.
 * 
 */
public interface dtOlapFunction
{
    /**
     * Returning the type of this function
     * @return Function type of this function
     */
    public dtOlapInstanceSet.olapFunctionType getFunctionType();
    
    /**
     * Returning the view of this function
     * @return View of this function which will have the same type as getFunctionType
     */
    public dtOlapFunctionView getFunctionView();
}
