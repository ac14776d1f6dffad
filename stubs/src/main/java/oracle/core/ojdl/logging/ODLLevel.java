/* Stand-in for the maker's ODL logging library (oracle.core.ojdl.logging): ODLLevel as a
 * java.util.logging.Level. Only the level the code uses; TRACE is given FINER's value (the level
 * java.util.logging uses for entering/exiting). Not the real library. */
package oracle.core.ojdl.logging;

import java.util.logging.Level;

public class ODLLevel extends Level {

    private static final long serialVersionUID = 1L;

    public static final ODLLevel TRACE = new ODLLevel("TRACE", Level.FINER.intValue());

    protected ODLLevel(String name, int value) {
        super(name, value);
    }
}
