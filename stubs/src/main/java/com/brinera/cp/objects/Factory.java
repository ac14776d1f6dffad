/* Stand-in for the CP server's object model: the factory a task makes and finds objects with,
 * relative to its current folder. Objects are found in the built-in units and in the in-memory
 * catalog. Paths are CPL's: \'folder'\'name', or a plain name in the current folder.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.options.CompositeUnitOptions;
import com.brinera.cp.objects.options.ReferenceOptions;

import java.util.ArrayList;
import java.util.HashSet;

public class Factory {
    private Folder currentFolder = SystemWorkspace.ROOT_FOLDER;
    /** While in temp mode: the ids in the catalog when it started. */
    private HashSet<Id> tempModeBaseline;

    public Folder getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(Folder folder) {
        this.currentFolder = folder == null ? SystemWorkspace.ROOT_FOLDER : folder;
    }

    public SecureDatum fetchObject(Id id) {
        return Catalog.getInstance().getObject(id);
    }

    /** The object of that kind at path (relative to the current folder unless it starts with \),
     * or null. */
    public Datum fetchObject(DatumKind kind, String path) {
        ArrayList<String> parts = splitPath(path);
        if (parts.isEmpty()) {
            return null;
        }
        String name = parts.remove(parts.size() - 1);
        Folder folder = path.trim().startsWith("\\") ? SystemWorkspace.ROOT_FOLDER : currentFolder;
        for (String part : parts) {
            folder = (Folder) folder.find(part, DatumKind.FOLDER);
            if (folder == null) {
                return null;
            }
        }
        if (folder == SystemWorkspace.ROOT_FOLDER && (kind == DatumKind.UNIT || kind == null)) {
            Unit builtIn = builtInUnit(name);
            if (builtIn != null) {
                return builtIn;
            }
        }
        return folder.find(name, kind);
    }

    private static Unit builtInUnit(String name) {
        if ("void".equals(name)) {
            return SystemWorkspace.VOID();
        }
        boolean array = name.endsWith("[]");
        String base = array ? name.substring(0, name.length() - 2) : name;
        for (PrimitiveType type : PrimitiveType.values()) {
            if (type.name().equalsIgnoreCase(base)) {
                return array ? type.getArrayUnit() : type.getUnit();
            }
        }
        return null;
    }

    /** The folder at path from the root (\'a'\'b' or a/b), or null. */
    public Folder fetchFolderFromPath(String path) {
        Folder folder = SystemWorkspace.ROOT_FOLDER;
        for (String part : splitPath(path)) {
            folder = (Folder) folder.find(part, DatumKind.FOLDER);
            if (folder == null) {
                return null;
            }
        }
        return folder;
    }

    /** The names in a path: \'a'\'b' gives a, b; a plain a/b also does. */
    static ArrayList<String> splitPath(String path) {
        ArrayList<String> parts = new ArrayList<String>();
        if (path == null) {
            return parts;
        }
        String p = path.trim();
        if (p.indexOf('\'') >= 0) {
            int i = 0;
            while ((i = p.indexOf('\'', i)) >= 0) {
                int end = p.indexOf('\'', i + 1);
                if (end < 0) {
                    break;
                }
                parts.add(p.substring(i + 1, end));
                i = end + 1;
            }
        } else {
            for (String part : p.split("[/\\\\]")) {
                if (part.length() > 0) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    public Set createSet(Metadatum itemSpec) {
        return new Set(itemSpec);
    }

    /** A set of the data in items. */
    public Set createSet(Metadatum itemSpec, java.util.Collection items) {
        Set set = new Set(itemSpec);
        for (Object item : items) {
            set.items.add((Datum) item);
        }
        return set;
    }

    public SetList createSetList() {
        return new SetList(null);
    }

    public SetList createSetList(Metadatum itemSpec) {
        return new SetList(itemSpec);
    }

    /** Adds to set every saved object of that kind in folder or below it, and returns set. */
    public Set getAllObjectsByKind(Folder folder, DatumKind kind, Set set) {
        for (SecureDatum object : Catalog.getInstance().getObjects()) {
            if (object.getObjectKind() == kind && isIn(object, folder)) {
                set.items.add(object);
            }
        }
        return set;
    }

    private static boolean isIn(SecureDatum object, Folder folder) {
        if (folder == null || folder == SystemWorkspace.ROOT_FOLDER) {
            return true;
        }
        if (!(object instanceof NamedDatum)) {
            return false;
        }
        for (Folder f = ((NamedDatum) object).getFolder(); f != null; f = f.getFolder()) {
            if (f == folder) {
                return true;
            }
        }
        return false;
    }

    public CompositeUnit createCompositeUnit(CompositeUnitOptions options) {
        return new CompositeUnit(options.name, currentFolder, options.signature, null);
    }

    public Reference createReference(ReferenceOptions options) {
        return new Reference(options.name, currentFolder, options.referencedObject);
    }

    /** From now until stopTempMode, objects saved are temporary. */
    public void startTempMode() {
        tempModeBaseline = new HashSet<Id>();
        for (SecureDatum object : Catalog.getInstance().getObjects()) {
            tempModeBaseline.add(object.getId());
        }
    }

    /** Takes out of the catalog the objects saved since startTempMode. */
    public void stopTempMode() {
        if (tempModeBaseline == null) {
            return;
        }
        for (SecureDatum object : Catalog.getInstance().getObjects()) {
            if (!tempModeBaseline.contains(object.getId())) {
                Catalog.getInstance().remove(object.getId());
            }
        }
        tempModeBaseline = null;
    }
}
