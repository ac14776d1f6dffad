/* Stand-in for the CP server's object model: when a named datum was made (the real type's name is
 * not known: it is the result of getStats()). Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.values.DateTimeValue;
import com.brinera.cp.primitives.DateTime;

public class NamedDatumStats {
    private final DateTimeValue creationDate = new DateTimeValue(new DateTime(System.currentTimeMillis()));

    public DateTimeValue getCreationDate() {
        return creationDate;
    }
}
