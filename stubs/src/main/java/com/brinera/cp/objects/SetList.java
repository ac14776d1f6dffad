/* Stand-in for the CP server's object model: a list of data a procedure returns (a list of sets
 * or of tuples). It is a set: its kind is SET, and results.server.TableFactory takes every SET as a Set.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.metadatum.Metadatum;

public class SetList extends Set {

    public SetList(Metadatum itemSpec) {
        super(itemSpec);
    }

    /** The item spec it was made with; made with none, that of its first item (a value's unit,
     * else the item's kind), or null while it is empty. */
    @Override
    public Metadatum getItemSpec() {
        if (itemSpec == null && !items.isEmpty()) {
            return Tuple.metadatumOf(items.get(0));
        }
        return itemSpec;
    }
}
