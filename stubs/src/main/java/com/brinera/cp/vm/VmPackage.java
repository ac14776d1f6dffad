/* Stand-in for the CP server's VM: a CPL package loaded into a workspace, kept as its source
 * (this stand-in does not compile CPL). Not the real host. */
package com.brinera.cp.vm;

public class VmPackage {
    private static final String LOCAL_PACKAGE_NAME = "local";

    private final String packageName;
    private final String source;

    public VmPackage(String packageName, String source) {
        this.packageName = packageName;
        this.source = source;
    }

    /** The name packages loaded from a local file get. */
    public static String getLocalPackageName() {
        return LOCAL_PACKAGE_NAME;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSource() {
        return source;
    }
}
