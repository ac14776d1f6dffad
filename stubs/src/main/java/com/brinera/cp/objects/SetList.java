/* Stand-in for the CP server's object model: a list of data a procedure returns (a list of sets
 * or of tuples). Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ListWriteAccessor;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.List;
import com.brinera.cp.objects.metadatum.Metadatum;

import java.util.ArrayList;

public class SetList extends Datum implements List<Datum> {
    protected final ArrayList<Datum> items = new ArrayList<Datum>();
    private final Metadatum itemSpec;

    public SetList(Metadatum itemSpec) {
        this.itemSpec = itemSpec;
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.SET;
    }

    public Metadatum getItemSpec() {
        return itemSpec;
    }

    public ReadIterator<Datum> iterator() {
        return new ListReadIterator<Datum>(items);
    }

    public WriteAccessor<Datum> write_accessor() {
        return new ListWriteAccessor<Datum>(items);
    }
}
