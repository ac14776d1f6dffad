/* Stand-in for the CP server's query driver: the column tags a query expects, which a record set
 * adapts its records to. Not the real host. */
package com.brinera.cp.driver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeaderSignature implements ISignature {
    private final ArrayList<String> tags;

    public HeaderSignature(String... tags) {
        this.tags = new ArrayList<String>(Arrays.asList(tags));
    }

    public List<String> getTags() {
        return tags;
    }
}
