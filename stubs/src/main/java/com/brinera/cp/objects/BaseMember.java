/* Stand-in for the CP server's object model: a member of a hierarchy with its parents, children and base instances.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;

import java.util.ArrayList;

public class BaseMember extends Member {
    protected final ArrayList<BaseMember> parents = new ArrayList<BaseMember>();
    protected final ArrayList<Instance> base = new ArrayList<Instance>();
    protected final ArrayList<Member> children = new ArrayList<Member>();
    protected Datum container;

    public ReadIterator<BaseMember> getParents() {
        return new ListReadIterator<BaseMember>(parents);
    }

    public ReadIterator<Instance> getBase() {
        return new ListReadIterator<Instance>(base);
    }

    /** The hierarchy or class the member is in. */
    public Datum getContainer() {
        return container;
    }

    /** The position of child among this member's children, or -1. */
    public int getIndex(Member child) {
        return children.indexOf(child);
    }
}
