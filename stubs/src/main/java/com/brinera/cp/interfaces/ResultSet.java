/* Stand-in for the CP server's interfaces: the result set a drill-through Java method fills, row
 * by row. Its members are the public methods of its implementer in the project, TabletResultSet
 * (the real interface is not visible from the code). Not the real host. */
package com.brinera.cp.interfaces;

public interface ResultSet {
    void addTag(String tag, Class clazz);

    void setValue(String tag, boolean value);

    void setValue(String tag, int value);

    void setValue(String tag, long value);

    void setValue(String tag, double value);

    void setValue(String tag, String value);

    void addRecord();

    void close();
}
