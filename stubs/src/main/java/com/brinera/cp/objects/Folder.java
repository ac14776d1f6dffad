/* Stand-in for the CP server's object model: a folder of the catalog. Its items are the saved
 * objects whose folder it is. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.List;

import java.util.ArrayList;

public class Folder extends NamedDatum implements List<NamedDatum> {
    private final DataTypes.FolderType type;

    public Folder(String name, Folder parent, DataTypes.FolderType type) {
        super(name, parent);
        this.type = type;
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.FOLDER;
    }

    public DataTypes.FolderType getType() {
        return type;
    }

    /** The saved objects in this folder. */
    public ReadIterator<NamedDatum> iterator() {
        ArrayList<NamedDatum> items = new ArrayList<NamedDatum>();
        for (SecureDatum object : Catalog.getInstance().getObjects()) {
            if (object instanceof NamedDatum && ((NamedDatum) object).getFolder() == this) {
                items.add((NamedDatum) object);
            }
        }
        return new ListReadIterator<NamedDatum>(items);
    }

    /** The saved object of this folder with that name and kind (any kind if kind is null), or null. */
    public NamedDatum find(String name, DatumKind kind) {
        ReadIterator<NamedDatum> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                NamedDatum item = iterator.next();
                if (name.equals(item.getName()) && (kind == null || item.getObjectKind() == kind)) {
                    return item;
                }
            }
            return null;
        } finally {
            iterator.close();
        }
    }
}
