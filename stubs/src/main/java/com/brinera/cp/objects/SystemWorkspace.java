/* Stand-in for the CP server's object model: the system workspace, with the root folder, the
 * void unit and value and the boolean constants. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.TupleValue;

import java.util.HashMap;
import java.util.Map;

public class SystemWorkspace {
    /** The root folder; its name is the root separator \ of paths (see NamedDatum.getPath()). */
    public static final Folder ROOT_FOLDER = new Folder("\\", null, DataTypes.FolderType.SYSTEM);

    private static final Map<String, Workspace> WORKSPACES = new HashMap<String, Workspace>();
    private static CompositeUnit voidUnit;
    private static TupleValue voidValue;
    private static final BooleanValue TRUE = new BooleanValue(true);
    private static final BooleanValue FALSE = new BooleanValue(false);

    public static Folder getRootFolder() {
        return ROOT_FOLDER;
    }

    /** The built-in unit with no components. */
    public static synchronized CompositeUnit VOID() {
        if (voidUnit == null) {
            voidUnit = new CompositeUnit("void", null, new UnitSignature(), null);
        }
        return voidUnit;
    }

    /** The value of the void unit: what a procedure with nothing to return gives. */
    public static synchronized TupleValue VOID_VALUE() {
        if (voidValue == null) {
            voidValue = new TupleValue(VOID());
        }
        return voidValue;
    }

    public static Value BOOLEAN_TRUE() {
        return TRUE;
    }

    public static Value BOOLEAN_FALSE() {
        return FALSE;
    }

    /** The workspace of that name; this stand-in makes it the first time it is asked for. */
    public static synchronized Workspace fetchWorkspace(String name) {
        Workspace workspace = WORKSPACES.get(name);
        if (workspace == null) {
            workspace = new Workspace(name);
            WORKSPACES.put(name, workspace);
        }
        return workspace;
    }
}
