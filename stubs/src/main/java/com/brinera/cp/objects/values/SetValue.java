/* Stand-in for the CP server's object model: a set value, an ordered list of values of the item
 * unit of its array unit. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ListWriteAccessor;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.interfaces.List;

import java.util.ArrayList;

public class SetValue extends Value implements List<Value> {
    private final ArrayUnit unit;
    private final ArrayList<Value> items = new ArrayList<Value>();

    public SetValue(ArrayUnit unit) {
        this.unit = unit;
    }

    public SetValue(ArrayUnit unit, java.util.List<Value> items) {
        this.unit = unit;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public ArrayUnit getUnit() {
        return unit;
    }

    /** The items themselves (not a copy). */
    public java.util.List<Value> getValue() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public int getSize() {
        return items.size();
    }

    public Value getItem(int index) {
        return items.get(index);
    }

    public boolean contains(Value value) {
        return items.contains(value);
    }

    public void appendItem(Value value) {
        items.add(value);
    }

    public ReadIterator<Value> iterator() {
        return new ListReadIterator<Value>(items);
    }

    public WriteAccessor<Value> write_accessor() {
        return new ListWriteAccessor<Value>(items);
    }

    /** CPL's form: { item , item }. */
    @Override
    public String toExpressionString() {
        StringBuilder sb = new StringBuilder("{ ");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(" , ");
            }
            Value item = items.get(i);
            sb.append(item == null ? "null" : item.toExpressionString());
        }
        return sb.append(" }").toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SetValue && items.equals(((SetValue) o).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
