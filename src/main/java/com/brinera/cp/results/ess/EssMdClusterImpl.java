/*
 * Stores one Essbase cluster as one member array per dimension and builds each tuple by taking one
 * member from each array at the positions an Odometer holds. The Odometer is built from the array
 * lengths and acts as the cursor for next, hasNext and reset. The copy flag chooses between a new
 * array for each tuple and one reused buffer.
 */
package com.brinera.cp.results.ess;

import com.essbase.api.base.EssException;
import com.essbase.api.dataquery.IEssMdCluster;
import com.essbase.api.dataquery.IEssMdMember;
import com.brinera.cp.results.Odometer;

import java.io.Serializable;

public class EssMdClusterImpl implements IEssMdCluster, Serializable {
    private static final long serialVersionUID = -3273694614955961060L;

    Odometer odometer;
    IEssMdMember[][] cluster;
    IEssMdMember[] buffer;

    public EssMdClusterImpl(IEssMdMember[][] cluster, boolean copyFlag) {
        // The arrays are kept by reference, not copied.
        this.cluster = cluster;

        int n = cluster.length;
        // Each entry is one dimension's member count, so dimensions of 2 and 3 members give sizes
        // {2, 3}.
        int[] sizes = new int[n];

        for (int i = 0; i < n; i++)
            sizes[i] = cluster[i].length;

        odometer = new Odometer(sizes);

        setCopyFlag(copyFlag);
    }

    // without the copy flag, tuples are returned in a shared buffer
    public void setCopyFlag(boolean flag) {
        // Turning the flag off allocates the buffer once, sized to the dimension count, and
        // turning it on drops the buffer; getCopyFlag derives the state from whether the buffer
        // exists.
        if (!flag && buffer == null)
            buffer = new IEssMdMember[cluster.length];
        else if (flag && buffer != null)
            buffer = null;
    }

    public boolean getCopyFlag() {
        return buffer == null;
    }

    public int getTupleCount() throws EssException {
        return odometer.getCellCount();
    }

    public int getDimensionCount() throws EssException {
        return odometer.getAxesCount();
    }

    public IEssMdMember[] getAllTupleMembers() throws EssException {
        int n = odometer.getAxesCount();
        int positions[] = odometer.getPositions();

        // With a buffer, each call overwrites the same array, so a caller that keeps a tuple must
        // copy it before the next call.
        if (buffer == null) {
            IEssMdMember[] tuple = new IEssMdMember[n];

            for (int i = 0; i < n; i++)
                tuple[i] = cluster[i][positions[i]];

            return tuple;
        } else {
            for (int i = 0; i < n; i++)
                buffer[i] = cluster[i][positions[i]];

            return buffer;
        }
    }

    public void next() {
        odometer.next();
    }

    public boolean hasNext() {
        return odometer.hasData();
    }

    public boolean isAtEnd() {
        return odometer.isAtEnd();
    }

    public void reset() {
        odometer.reset();
    }

    public IEssMdMember[] getAllTupleMembers(int i) throws EssException {
        // This acts on the odometer that next, hasNext and reset also use.
        odometer.setOrdinal(i);

        int n = odometer.getAxesCount();
        int positions[] = odometer.getPositions();

        if (buffer == null) {
            IEssMdMember[] tuple = new IEssMdMember[n];

            // The parameter i is reused as the loop counter once the ordinal is set.
            for (i = 0; i < n; i++)
                tuple[i] = cluster[i][positions[i]];

            return tuple;
        } else {
            for (i = 0; i < n; i++)
                buffer[i] = cluster[i][positions[i]];

            return buffer;
        }
    }

    public IEssMdMember[] getAllDimensionMembers(int i) throws EssException {
        // Returns the stored array for dimension i itself.
        return cluster[i];
    }
}
