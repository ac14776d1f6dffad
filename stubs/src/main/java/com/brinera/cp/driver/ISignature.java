/* Stand-in for the CP server's query driver: the layout of a record. Not the real host. */
package com.brinera.cp.driver;

public interface ISignature {
}
