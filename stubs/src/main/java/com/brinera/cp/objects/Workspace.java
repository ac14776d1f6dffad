/* Stand-in for the CP server's object model: a workspace, which holds the CPL packages loaded
 * into it by name. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.vm.VmPackage;

import java.util.LinkedHashMap;
import java.util.Map;

public class Workspace extends NamedDatum {
    private final Map<String, VmPackage> packages = new LinkedHashMap<String, VmPackage>();

    public Workspace(String name) {
        super(name, null);
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.PACKAGE;
    }

    public synchronized void addVmPackage(String name, VmPackage vmPackage) {
        packages.put(name, vmPackage);
    }
}
