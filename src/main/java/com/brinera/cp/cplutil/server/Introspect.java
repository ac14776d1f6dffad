package com.brinera.cp.cplutil.server;

import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.server.TableFactory;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

/**
 * The introspection task accepts a Set of CPL objects, introspects it, and
 * writes the introspected value to the task's writer as a table result.
 *
 * If the supplied set holds units, rules or classes and is a singleton set
 * (a set of cardinality 1), then the single introspected tuple is written
 * instead of the whole set.
 */
public class Introspect implements VmSystemProcedure
{
    /**
     * Reads the "set" task variable, introspects it and writes the result to the task's writer;
     * always returns the void value.
     */
    public Object invoke(VmTask task)
    {
        VmTaskEnvironment env = task.getTaskEnvironment();
        Set set = (Set)env.getVariableValue("set");
        
        Value value = introspectSet(set);
        
        // automatically use the single tuple if given a 1-object set of
        // units, rules or classes
        try
        {
            Metadatum spec = set.getItemSpec();
            // There is no default branch, so for any other object kind the whole introspected set
            // is written.
            switch (spec.getObjectKind())
            {
            case UNIT:
            case RULE:
            case CLASS:
                if (set.size() == 1)
                {
                    // For a one-item set of units, rules or classes, the component tagged "0" of
                    // the introspected tuple replaces the whole value.
                    value = ((TupleValue)value).getComponent("0");
                }
            }
        
            TableResult result = TableFactory.createResult(value);
            task.getWriter().write(result);
        }
        catch (Exception e)
        {
            System.out.println("introspection failed");
        }
        
        // Returned whether or not the write above succeeded.
        return SystemWorkspace.VOID_VALUE();
    }

    protected Value introspectSet(Set set)
    {
        return CplIntrospection.objectToValue(set);
    }
}
