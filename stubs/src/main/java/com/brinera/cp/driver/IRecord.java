/* Stand-in for the CP server's query driver: one record of a record set. Not the real host. */
package com.brinera.cp.driver;

public interface IRecord {
}
