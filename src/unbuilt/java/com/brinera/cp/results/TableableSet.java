/*
 * A TableableObject holding a list of T together with the element class, which is used to create
 * elements by reflection. getHeaders reports a single NESTED column named list when the elements
 * are themselves sets. Otherwise it reports the headers of a freshly created element, or an empty
 * list if creation throws.
 */
package com.brinera.cp.results;

import java.util.ArrayList;
import java.util.Iterator;

public class TableableSet<T extends TableableObject> extends TableableObject {

    protected ArrayList<T> list;
    Class clazz;

    protected TableableSet(Class clazz) {
        this.clazz = clazz;
    }

    public TableableSet(ArrayList<T> list, Class clazz) {
        this.list = list;
        this.clazz = clazz;
    }

    private boolean isNested() {
        return TableableSet.class.isAssignableFrom(clazz);
    }

    @Override
    public ArrayList<Header> getHeaders() {
        try {

            if (isNested()) {
                ArrayList<Header> headers = new ArrayList<>();
                headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "list", ""));
                return headers;
            } else {
                T t = (T) clazz.newInstance();
                return t.getHeaders();
            }

        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public Iterator<T> getIterator() {
        // A set built with the protected constructor has no list, so it yields an empty iterator.
        if (list == null) {
            return new ArrayList<T>().iterator();
        }
        return list.iterator();
    }

    public ArrayList<T> getList() {
        return list;
    }

    @Override
    public TableableObject generate(String tag) {
        T t = null;
        try {

            t = (T) clazz.newInstance();

        } catch (Exception e) {
        }
        list.add(t);
        return t;
    }
}
