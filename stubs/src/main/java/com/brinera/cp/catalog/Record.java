/* Stand-in for the CP server's catalog: the stored fields of one catalog object, by tag, laid
 * out by its signature. Not the real host. */
package com.brinera.cp.catalog;

import com.brinera.cp.driver.ISignature;

import java.util.HashMap;
import java.util.Map;

public class Record {
    private final Signature signature;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Record(ISignature signature) {
        this.signature = (Signature) signature;
    }

    public Signature getSignature() {
        return signature;
    }

    public Object getValue(String tag) {
        return values.get(tag);
    }

    public void setValue(String tag, Object value) {
        values.put(tag, value);
    }
}
