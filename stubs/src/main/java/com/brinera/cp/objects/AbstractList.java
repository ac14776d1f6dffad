/* Stand-in for the CP server's object model: a datum that is a list of data. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.List;

import java.util.ArrayList;

public abstract class AbstractList extends Datum implements List<Datum> {
    protected final ArrayList<Datum> items = new ArrayList<Datum>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.SET;
    }

    public ReadIterator<Datum> iterator() {
        return new ListReadIterator<Datum>(items);
    }

    public int size() {
        return items.size();
    }
}
