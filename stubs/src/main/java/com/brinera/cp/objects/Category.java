/* Stand-in for the CP server's object model: a category, a list of hierarchies.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.DomainComponent;

public class Category extends NamedDatum implements DomainComponent {
    protected final java.util.List<Hierarchy> items = new java.util.ArrayList<Hierarchy>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.CATEGORY;
    }

    public ReadIterator<Hierarchy> iterator() {
        return new ListReadIterator<Hierarchy>(items);
    }
}
