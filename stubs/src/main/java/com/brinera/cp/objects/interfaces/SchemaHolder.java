/* Stand-in for the CP server's object model: an object with a schema. Not the real host. */
package com.brinera.cp.objects.interfaces;

import com.brinera.cp.objects.Schema;

public interface SchemaHolder {

    Schema getSchema();
}
