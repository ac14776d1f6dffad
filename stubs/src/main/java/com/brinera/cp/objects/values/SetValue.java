/* Stand-in for the CP server's object model: a set of values. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.Value;

import java.util.ArrayList;
import java.util.List;

public class SetValue extends Value {
    private final ArrayList<Value> items = new ArrayList<Value>();

    public SetValue(List<Value> items) {
        this.items.addAll(items);
    }

    @Override
    public ArrayList<Value> getValue() {
        return items;
    }
}
