/* Stand-in for the CP server's object model: anything the catalog or a script holds. Not the real host. */
package com.brinera.cp.objects;

public interface Datum {
}
