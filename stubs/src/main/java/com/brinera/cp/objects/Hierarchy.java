/* Stand-in for the CP server's object model: a hierarchy, a collection of members built from chains of classes.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.graph.ContextObject;
import com.brinera.cp.objects.interfaces.DomainComponent;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.objects.values.IdValue;
import java.util.ArrayList;
import java.util.LinkedList;

public class Hierarchy extends ExtendedCollection<SecureDatum, Object> implements ContextObject, DomainComponent, RelationshipHolder {
    protected final java.util.List<BaseMember> members = new java.util.ArrayList<BaseMember>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.HIERARCHY;
    }

    protected DataTypes.AttributeHierKind attributeHierKind;
    protected final java.util.ArrayList<LinkedList<Clazz>> chains = new java.util.ArrayList<LinkedList<Clazz>>();
    protected final java.util.ArrayList<LinkedList<ArrayList<IdValue>>> chainsForModel = new java.util.ArrayList<LinkedList<ArrayList<IdValue>>>();

    public ReadIterator<BaseMember> internalIterator() {
        return new ListReadIterator<BaseMember>(members);
    }

    public DataTypes.AttributeHierKind getAttributeHierKind() {
        return attributeHierKind;
    }

    public java.util.Collection<LinkedList<Clazz>> getChains() {
        return chains;
    }

    public java.util.Collection<LinkedList<ArrayList<IdValue>>> getChainsForModel() {
        return chainsForModel;
    }
}
