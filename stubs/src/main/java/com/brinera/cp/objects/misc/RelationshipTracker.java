/* Stand-in for the CP server's object model: the objects related to a named datum, by kind of
 * relationship. Not the real host. */
package com.brinera.cp.objects.misc;

import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.RelationshipHolder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class RelationshipTracker {
    private final Map<DataTypes.RelationshipKind, ArrayList<RelationshipHolder>> relationships =
            new EnumMap<DataTypes.RelationshipKind, ArrayList<RelationshipHolder>>(DataTypes.RelationshipKind.class);
    private final ArrayList<Clazz> subClasses = new ArrayList<Clazz>();
    private final ArrayList<Unit> subUnits = new ArrayList<Unit>();
    private final ArrayList<RelationshipHolder> associations = new ArrayList<RelationshipHolder>();

    public synchronized java.util.Collection<RelationshipHolder> getRelationships(DataTypes.RelationshipKind kind) {
        ArrayList<RelationshipHolder> list = relationships.get(kind);
        return list == null ? new ArrayList<RelationshipHolder>() : new ArrayList<RelationshipHolder>(list);
    }

    /** Those of the relationships of that kind that are objects of datumKind. */
    public java.util.Collection<RelationshipHolder> getRelationships(DataTypes.RelationshipKind kind, DatumKind datumKind) {
        ArrayList<RelationshipHolder> result = new ArrayList<RelationshipHolder>();
        for (RelationshipHolder holder : getRelationships(kind)) {
            if (holder.getObjectKind() == datumKind) {
                result.add(holder);
            }
        }
        return result;
    }

    public java.util.Collection<Clazz> getSubClasses() {
        return subClasses;
    }

    public java.util.Collection<Unit> getSubUnits() {
        return subUnits;
    }

    public java.util.Collection<RelationshipHolder> getAssociations() {
        return associations;
    }
}
