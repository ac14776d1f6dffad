package com.brinera.cp.cplutil.scripts.export_import.importer;

/**
 * The enumerating of the the CPL-script flows.<br>
 * Each flow corresponds to one of three actions must be done in the repository:
 * <ul>
 * <li> creating of new object(s) - corresponds to {@link #CREATE_OBJECT} flow;
 * <li> modification of existing object(s) - corresponds to {@link #MODIFY_OBJECT} flow;
 * <li> modification of instances of imported objects - corresponds to {@link #MODIFY_INSTANCE} flow.
 * </ul>
 */
public enum ResultFlow {
    /**
     * The object&nbsp;of&nbsp;this&nbsp;class corresponds to the CPL-script responsible
     * for creation of new object(s)
     */
    CREATE_OBJECT(0),

    /**
     * The object&nbsp;of&nbsp;this&nbsp;class corresponds to the CPL-script responsible
     * for modification of existing object(s)
     */
    MODIFY_OBJECT(1),

    /**
     * The object&nbsp;of&nbsp;this&nbsp;class corresponds to the CPL-script responsible for
     * modification of instances of objects, which were imported earlier
     */
    MODIFY_INSTANCE(2);



    /**
     * The default constructor, which sets the flow number to certain&nbsp;value
     * in the Enum&nbsp;constants.
     *
     * @param flowNumber INTEGER flow index
     */
    ResultFlow(int flowNumber){
        // The number equals the array index used by Result for this flow and also the declaration
        // order, which ClientSideImporter relies on when it walks values().
        this.flowNumber = flowNumber;
    }
    private int flowNumber;

    /**
     * The getter method that return the index of exact flow enum&nbsp;constant.
     * @return INTEGER flow number
     */
    public int getFlowNumber(){
        return flowNumber;
    }
}
