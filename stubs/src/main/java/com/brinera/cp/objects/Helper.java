/* Stand-in for the CP server's object model: helpers to make units and to read a catalog object
 * as a record of its signature's fields. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Record;
import com.brinera.cp.catalog.Signature;

import java.lang.reflect.Method;

public class Helper {
    public Helper() {
    }

    public static ArrayUnit createArrayUnit(String name, Unit itemUnit) {
        return new ArrayUnit(name, null, itemUnit, null);
    }

    public static CompositeUnit createCompositeUnit(String name, UnitSignature signature) {
        return new CompositeUnit(name, signature);
    }

    /** The datum's fields by the tags of its class's signature (static getSignature()), each read
     * with the getter of that name (getTag or isTag); tags with no getter are left unset. A class
     * with no signature gives an empty record. */
    public static Record toRecord(Datum datum) {
        Signature signature = signatureOf(datum.getClass());
        if (signature == null) {
            signature = new Signature(datum.getObjectKind());
        }
        Record record = new Record(signature);
        for (String tag : signature.getTags()) {
            Object value = read(datum, tag);
            if (value != null) {
                record.setValue(tag, value);
            }
        }
        return record;
    }

    private static Signature signatureOf(Class<?> clazz) {
        try {
            Method method = clazz.getMethod("getSignature");
            Object signature = method.invoke(null);
            return signature instanceof Signature ? (Signature) signature : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object read(Datum datum, String tag) {
        String suffix = Character.toUpperCase(tag.charAt(0)) + tag.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method getter = datum.getClass().getMethod(prefix + suffix);
                return getter.invoke(datum);
            } catch (NoSuchMethodException e) {
                // try the next form
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
