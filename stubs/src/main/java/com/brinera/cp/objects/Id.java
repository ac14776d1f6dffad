/* Stand-in for the CP server's object model: the id of a catalog object (kind, workspace, object
 * number, auxiliary number). Object number 0 is "none": an object not yet saved. Its display form,
 * also its CPL literal, is @kind#workspace#object#aux@ (the kind by its number, DatumKind.getId()),
 * which IdValue(String) reads back. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.enums.DatumKind;

import java.io.Serializable;

public final class Id implements Serializable {
    private static final long serialVersionUID = 1L;

    private final DatumKind datumKind;
    private final int workspace;
    private final long objectId;
    private final long auxId;

    public Id(DatumKind datumKind, int workspace, long objectId, long auxId) {
        this.datumKind = datumKind == null ? DatumKind.NONE : datumKind;
        this.workspace = workspace;
        this.objectId = objectId;
        this.auxId = auxId;
    }

    /** The id of an object of this kind that is not saved yet. */
    public static Id none(DatumKind kind) {
        return new Id(kind, 0, 0, 0);
    }

    /** Reads the form toDisplayString() writes. */
    public static Id parse(String text) {
        String s = text == null ? "" : text.trim();
        if (s.length() < 2 || !s.startsWith("@") || !s.endsWith("@")) {
            throw new IllegalArgumentException("not an id: " + text);
        }
        String[] parts = s.substring(1, s.length() - 1).split("#", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an id: " + text);
        }
        return new Id(DatumKind.getKindByID(Byte.parseByte(parts[0])), Integer.parseInt(parts[1]),
                Long.parseLong(parts[2]), Long.parseLong(parts[3]));
    }

    public boolean isNone() {
        return objectId == 0;
    }

    public DatumKind getDatumKind() {
        return datumKind;
    }

    public int getWorkspace() {
        return workspace;
    }

    public long getObjectId() {
        return objectId;
    }

    public long getAuxId() {
        return auxId;
    }

    /** The folder of the object with this id, or null if it is not in the catalog or not named. */
    public Folder getFolder() {
        SecureDatum object = Catalog.getInstance().getObject(this);
        return object instanceof NamedDatum ? ((NamedDatum) object).getFolder() : null;
    }

    public String toDisplayString() {
        return "@" + datumKind.getId() + "#" + workspace + "#" + objectId + "#" + auxId + "@";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Id)) {
            return false;
        }
        Id other = (Id) o;
        return datumKind == other.datumKind && workspace == other.workspace
                && objectId == other.objectId && auxId == other.auxId;
    }

    @Override
    public int hashCode() {
        return ((datumKind.hashCode() * 31 + workspace) * 31 + (int) (objectId ^ (objectId >>> 32))) * 31
                + (int) (auxId ^ (auxId >>> 32));
    }

    @Override
    public String toString() {
        return toDisplayString();
    }
}
