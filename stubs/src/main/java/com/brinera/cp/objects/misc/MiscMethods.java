/* Stand-in for the CP server's object model: naming helpers. Not the real host. */
package com.brinera.cp.objects.misc;

import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.NamedDatum;

public class MiscMethods {

    /** The kind and the qualified name, e.g. class \'sales'\'Product'. */
    public static String createQualifiedXName(NamedDatum object) {
        return object.getObjectKind().getName() + " " + object.getQualifiedName();
    }

    /** The kind of data source the connection reaches: its protocol. */
    public static String getConnectionType(Connection connection) {
        return connection.getProtocol();
    }
}
