/* Stand-in for the CP server's VM: the type of value a node is run for. Not the real host. */
package com.brinera.cp.vm;

public class VmValueType {
    public static final VmValueType VM_VALUE_TYPE_NONE = new VmValueType("none");

    private final String name;

    private VmValueType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
