package com.brinera.cp.cplutil;

import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.vm.VmUtil;

/**
 * Holds one return status created on construction and gathers error messages into it.
 */
public class CplReturnStatus {
    /**
     * Gets the return status
     */
    
    public Datum getReturnStatus(){
        return cplReturnStatus;
    }
    
    
    /**
     * Return status created by the util procedure; messages are added to it
     */
    private Datum cplReturnStatus;
    
    public CplReturnStatus(){
        // Created through the util procedure so it has the layout addSysMessageKey expects.
        cplReturnStatus = (Datum) VmUtil.runProcedure("util", "createReturnStatus", new String[0], new Datum[0]);
    }
    
    /** 
     * Add system message from the message catalog
     * @param key - message key identifier from the message catalog
     * @param params - parameter to be plugged into message
     */
    public void addSysMessageKey(String key, String... params) {
        // Parameters are appended in order, so their positions match placeholders in the catalog
        // message.
        SetValue msgParams = new SetValue(PrimitiveType.STRING.getArrayUnit());
        WriteAccessor<Value> access = msgParams.write_accessor();
        try {
            for (String param : params) {
                access.append(new StringValue(param));
            }
        } finally {
            // The accessor is closed even if appending fails, before the set is handed to the
            // procedure.
            access.close();
        }
        VmUtil.runProcedure("util","addSysMessageKey", 
                new String[] { "messageKey", "messageParams", "isError", "status" }, 
                new Datum[] { new StringValue(key), msgParams, new BooleanValue(true), cplReturnStatus });
    }
}
