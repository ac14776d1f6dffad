/* Stand-in for the CP server's object model: an instance of a reference class.
 * Not the real host. */
package com.brinera.cp.objects;

public class ReferenceInstance extends Instance {

}
