/* Stand-in for the maker's ODL logging library (oracle.core.ojdl.logging.context): the user
 * context interface, with the one method the code implements. Not the real library. */
package oracle.core.ojdl.logging.context;

public interface UserContext {

    String getUserName();
}
