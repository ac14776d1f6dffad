/*
 * Collects every catalog object reachable from the root folder, grouped by kind, and returns them
 * as one set of sets. getAllObjects calls getAllObjectsByKind once for each of 21 kinds, in a
 * fixed order starting with FOLDER and ending with REFERENCE. It removes the root folder from the
 * FOLDER set before that set is kept. Kinds that end up with no objects are left out of the
 * result.
 */
package com.brinera.cp.cplutil.server;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.List;

import java.util.ArrayList;

public class ObjectHelper
{
    /**
     * Searches from SystemWorkspace.ROOT_FOLDER and returns whatever the factory returns.
     */
    public static Set getAllObjectsByKind(Factory factory, DatumKind kind)
    {
        Folder folder = SystemWorkspace.ROOT_FOLDER;
        // A new empty set, typed by the kind's metadatum, is passed in as the third argument so
        // the factory has a set of the right item type for this kind.
        return factory.getAllObjectsByKind(folder,
                kind,
                factory.createSet(kind.getMetadatum()));
    }

    public static Set getAllObjects(Factory factory)
    {
        // Holds only the non-empty per-kind sets, in the order the kinds are queried below; this
        // order becomes the order of the result.
        ArrayList<Set> all = new ArrayList<Set>();
        Set set = null;

        // FOLDER
        set = getAllObjectsByKind(factory, DatumKind.FOLDER);

        // workaround: we do not want to see the "root" folder object
        ReadIterator<Datum> iterator = set.iterator();
        // The try/finally closes the iterator even if the cast or the removal throws.
        try
        {
            while(iterator.hasNext() )
            {
                // The cast assumes every item in the FOLDER set is a Folder.
                Folder folder = (Folder)iterator.next(); 
                if(folder.equals(SystemWorkspace.ROOT_FOLDER))
                {
                    // A write accessor is opened only once the root folder is found, and the inner
                    // finally closes it even when the remove fails.
                    WriteAccessor writer = set.write_accessor();
                    try
                    {
                        writer.remove((List)folder);
                    }
                    finally
                    {
                        writer.close();
                    }
                    // The loop stops at the first match, so the iterator is not advanced after the
                    // set has been changed.
                    break;
                }
            }
        }
        finally
        {
            iterator.close();           
        }
        
        // If the root folder was the only folder, its removal leaves size 0 and FOLDER is left out
        // of the result entirely.
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // UNIT
        set = getAllObjectsByKind(factory, DatumKind.UNIT);
        // The same size check repeats for each kind below, so a kind with no objects never appears
        // as an empty member set.
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // PRIVILEGE
        set = getAllObjectsByKind(factory, DatumKind.PRIVILEGE);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // ROLE
        set = getAllObjectsByKind(factory, DatumKind.ROLE);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // USER
        set = getAllObjectsByKind(factory, DatumKind.USER);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // CONNECTION
        set = getAllObjectsByKind(factory, DatumKind.CONNECTION);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // CLASS
        set = getAllObjectsByKind(factory, DatumKind.CLASS);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // HIERARCHY
        set = getAllObjectsByKind(factory, DatumKind.HIERARCHY);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // CATEGORY
        set = getAllObjectsByKind(factory, DatumKind.CATEGORY);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // DATASET
        set = getAllObjectsByKind(factory, DatumKind.DATASET);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // ALIASSET
        set = getAllObjectsByKind(factory, DatumKind.ALIASSET);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // FACTSET
        set = getAllObjectsByKind(factory, DatumKind.FACTSET);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // TWINSET
        set = getAllObjectsByKind(factory, DatumKind.TWINSET);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // FORM
        set = getAllObjectsByKind(factory, DatumKind.FORM);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // GROUP
        set = getAllObjectsByKind(factory, DatumKind.GROUP);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // PERMISSION
        set = getAllObjectsByKind(factory, DatumKind.PERMISSION);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // AUTHORITY
        set = getAllObjectsByKind(factory, DatumKind.AUTHORITY);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // REPORT
        set = getAllObjectsByKind(factory, DatumKind.REPORT);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // PROCEDURE
        set = getAllObjectsByKind(factory, DatumKind.PROCEDURE);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // PACKAGE
        set = getAllObjectsByKind(factory, DatumKind.PACKAGE);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // REFERENCE
        set = getAllObjectsByKind(factory, DatumKind.REFERENCE);
        if (set != null && set.size() > 0)
        {
            all.add(set);
        }

        // The outer set is typed by the SET metadatum and its items are the collected per-kind
        // sets; if every kind is empty, it is built from an empty list.
        return factory.createSet(DatumKind.SET.getMetadatum(), all);
    }
}
