/* Stand-in for the CP server's VM: the variables a procedure is called with. Not the real host. */
package com.brinera.cp.vm;

import java.util.HashMap;
import java.util.Map;

public class VmTaskEnvironment {
    private final Map<String, Object> variables = new HashMap<String, Object>();

    public Object getVariableValue(String name) {
        return variables.get(name);
    }

    public void setVariableValue(String name, Object value) {
        variables.put(name, value);
    }
}
