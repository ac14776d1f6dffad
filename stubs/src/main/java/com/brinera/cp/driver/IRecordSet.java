/* Stand-in for the CP server's query driver: a set of records a data source returns, read one
 * record at a time. Not the real host. */
package com.brinera.cp.driver;

import com.brinera.cp.driver.util.DriverException;

public interface IRecordSet {
    boolean hasMore();

    IRecord nextRecord() throws DriverException;

    ISignature getSignature();

    /** Makes the record set deliver its fields in the layout of the header. */
    void adaptSignature(HeaderSignature headerSignature);

    void close();
}
