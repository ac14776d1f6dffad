package com.brinera.cp.cplutil.scripts.export_import.importer;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;

/**
 * The class-container for CPL-scripts
 * which is returned by
 * the {@link Importable#importObjects} method
 * and is used for generating the CPL-scripts of importing.<br>
 * <p><b>Note:</b><br>
 * for details see the description of {@link ResultFlow} class</p>
 * <br>
 */
public class Result {

    /**
     * Array of CPL-script strings.<br>
     * The size of array depends on amount of flows.
     */
    private String[] cplScriptFlows = new String[3];

    /**
     * Default constructor.<br>
     * It fills all elements of the array of CPL-scripts with empty strings
     */
    public Result(){
        // Every flow starts as "" rather than null, so appendFlowScript can concat without a null
        // check on the stored value.
        for (ResultFlow flow: ResultFlow.values()) setCplScriptFlows(flow, "");
    }

    /**
     * Method appends the CPL-script of creating objects, modification of them and of modification of instances to separate CPL-scripts<br>
     *
     * @param flow {@link ResultFlow} The CPL-flow, to which this or that script should be added
     * @param script CPL-script, which corresponds to the given flow
     */
    public void appendFlowScript(ResultFlow flow, String script){

        // A null script is rejected; an empty one is allowed and leaves the flow unchanged.
        if (script == null) throw new ImportException("CPLUtil.ImportObject.NullImportResult",
                flow.toString());

        switch (flow){
        // The array index for each flow matches its flow number (0, 1, 2); adding a ResultFlow
        // constant needs a new case here, or it reaches default and throws.
        case CREATE_OBJECT: cplScriptFlows[0] = cplScriptFlows[0].concat(script); break;
        case MODIFY_OBJECT: cplScriptFlows[1] = cplScriptFlows[1].concat(script); break;
        case MODIFY_INSTANCE: cplScriptFlows[2] = cplScriptFlows[2].concat(script); break;
        default:
            throw new ImportException ("CPLUtil.ImportObject.UnknownImportingFlow",
                        flow.toString(), flow.getFlowNumber());
        }
    }

    /**
     * Appends each non-empty flow of another Result to the matching flow of this one, keeping
     * flows separate.
     */
    public void appendAllFlows(Result result){
        if (result == null) throw new ImportException("CPLUtil.ImportObject.NullImportResult",
                "<< all flows >>");
        for (ResultFlow flow: ResultFlow.values()){
            if (!"".equals(result.getCplScriptFlow(flow)))
                appendFlowScript(flow, result.getCplScriptFlow(flow));
        }
    }

    /**
     * Returns "" for a flow nothing was appended to, never null.
     */
    public String getCplScriptFlow(ResultFlow flow){
        switch (flow){
        case CREATE_OBJECT: return cplScriptFlows[0];
        case MODIFY_OBJECT: return cplScriptFlows[1];
        case MODIFY_INSTANCE: return cplScriptFlows[2];
        default:
            throw new ImportException ("CPLUtil.ImportObject.UnknownImportingFlow",
                        flow.toString(), flow.getFlowNumber());
        }
    }

    public String getCreateFlow(){
    	return cplScriptFlows[0];
    }
    
    /**
     * Replaces a flow's script rather than appending to it.
     */
    public void setCplScriptFlows(ResultFlow flow, CharSequence script){

        if (script == null) throw new ImportException ("CPLUtil.ImportObject.NullImportResult",
                flow.toString());

        switch (flow){
        case CREATE_OBJECT : cplScriptFlows[0] = script.toString(); break;
        case MODIFY_OBJECT : cplScriptFlows[1] = script.toString(); break;
        case MODIFY_INSTANCE : cplScriptFlows[2] = script.toString(); break;
        default :
            throw new ImportException ("CPLUtil.ImportObject.UnknownImportingFlow",
                    flow.toString(), flow.getFlowNumber());
        }
   	}
		
}
