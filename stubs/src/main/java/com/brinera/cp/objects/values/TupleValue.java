/* Stand-in for the CP server's object model: a tuple value, the tagged component values of a
 * composite unit. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public class TupleValue extends Value {
    private final CompositeUnit unit;
    private final LinkedHashMap<String, Value> components = new LinkedHashMap<String, Value>();

    public TupleValue(CompositeUnit unit) {
        this.unit = unit;
    }

    public TupleValue(CompositeUnit unit, Map<String, Value> components) {
        this.unit = unit;
        if (components != null) {
            this.components.putAll(components);
        }
    }

    @Override
    public CompositeUnit getUnit() {
        return unit;
    }

    public UnitSignature getUnitSignature() {
        return unit.getUnitSignature();
    }

    /** The components set, tag to value (not a copy). */
    public Map<String, Value> getValue() {
        return components;
    }

    /** Whether a component of that tag has been set. */
    public boolean hasComponent(String tag) {
        return components.containsKey(tag);
    }

    public Value getComponent(String tag) {
        return components.get(tag);
    }

    public void setComponent(String tag, Value value) {
        components.put(tag, value);
    }

    /** The number of components its unit declares, or of those set if there are more. */
    public int getComponentCount() {
        int declared = unit == null ? 0 : unit.getUnitSignature().getComponentCount();
        return Math.max(declared, components.size());
    }

    public boolean allNullValues() {
        for (Value value : components.values()) {
            if (value != null) {
                return false;
            }
        }
        return true;
    }

    /** CPL's form: << 'tag' = value , ... >>. */
    @Override
    public String toExpressionString() {
        StringBuilder sb = new StringBuilder("<< ");
        boolean first = true;
        for (Map.Entry<String, Value> entry : components.entrySet()) {
            if (!first) {
                sb.append(" , ");
            }
            first = false;
            Value value = entry.getValue();
            sb.append('\'').append(entry.getKey()).append("' = ")
                    .append(value == null ? "null" : value.toExpressionString());
        }
        return sb.append(" >>").toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TupleValue && components.equals(((TupleValue) o).components);
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }
}
