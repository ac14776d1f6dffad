/* Stand-in for the CP server's object model: a set, a list of data with a metadatum for its
 * items. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ListWriteAccessor;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.List;
import com.brinera.cp.objects.metadatum.Metadatum;

import java.util.ArrayList;

public class Set extends NamedDatum implements List<Datum> {
    protected final ArrayList<Datum> items = new ArrayList<Datum>();
    protected Metadatum itemSpec;

    public Set(Metadatum itemSpec) {
        this.itemSpec = itemSpec;
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.SET;
    }

    public Metadatum getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(Metadatum itemSpec) {
        this.itemSpec = itemSpec;
    }

    public ReadIterator<Datum> iterator() {
        return new ListReadIterator<Datum>(items);
    }

    public WriteAccessor<Datum> write_accessor() {
        return new ListWriteAccessor<Datum>(items);
    }

    public int size() {
        return items.size();
    }

    /** The signature of the tuples in the set: every tag of its tuples, in first-seen order. */
    public TupleSignature getItemTupleSignature() {
        TupleSignature signature = new TupleSignature();
        for (Datum item : items) {
            if (item instanceof Tuple) {
                signature.addAll(((Tuple) item).getTupleSignature());
            }
        }
        return signature;
    }
}
