/* Stand-in for the CP server's object model: a named datum kept in a folder of the catalog.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.misc.RelationshipTracker;

import java.util.ArrayList;

public abstract class NamedDatum extends SecureDatum {
    protected String name;
    protected Folder folder;
    protected String info;
    protected final NamedDatumStats stats = new NamedDatumStats();
    protected final RelationshipTracker relationships = new RelationshipTracker();

    protected NamedDatum() {
    }

    protected NamedDatum(String name, Folder folder) {
        this.name = name;
        this.folder = folder;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isNamed() {
        return true;
    }

    public Folder getFolder() {
        return folder;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public NamedDatumStats getStats() {
        return stats;
    }

    public RelationshipTracker getRelationships() {
        return relationships;
    }

    /** The path tokens from this object up: its name, the names of its folders up to the root,
     * then the root separator "\\" (e.g. b in folder a gives [b, a, \\]). An object in no folder
     * (a built-in unit) gives [name, null]; the root folder gives [\\]. */
    public ArrayList<String> getPath() {
        ArrayList<String> path = new ArrayList<String>();
        if (folder == null) {
            if (this == SystemWorkspace.ROOT_FOLDER) {
                path.add("\\");
            } else {
                path.add(name);
                path.add(null);
            }
            return path;
        }
        path.add(name);
        for (Folder f = folder; f != SystemWorkspace.ROOT_FOLDER && f != null; f = f.getFolder()) {
            path.add(f.getName());
        }
        path.add("\\");
        return path;
    }

    /** The name with its folder path, each part quoted as CPL does: \'a'\'b'; an object in no
     * folder is its quoted name alone. */
    public String getQualifiedName() {
        ArrayList<String> path = getPath();
        if (path.size() == 2 && path.get(1) == null) {
            return "'" + name + "'";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = path.size() - 2; i >= 0; i--) {
            sb.append("\\'").append(path.get(i)).append('\'');
        }
        return sb.length() == 0 ? "\\" : sb.toString();
    }

    @Override
    public String toExpressionString() {
        return getQualifiedName();
    }

    /** Stores the object in the catalog; an object not yet saved gets its id here. */
    public void save() {
        Catalog.getInstance().store(this);
    }

    /** For the catalog: gives the object the id it is stored under. */
    public void assignId(Id id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return getObjectKind() + " " + getQualifiedName();
    }
}
