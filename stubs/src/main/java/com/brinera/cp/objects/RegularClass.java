/* Stand-in for the CP server's object model: a class whose instances hold values.
 * Not the real host. */
package com.brinera.cp.objects;

public class RegularClass extends Clazz {

}
