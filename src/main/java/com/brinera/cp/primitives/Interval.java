/*
 * Steps a cursor one unit at a time from start toward end, upward when start is below end and
 * downward otherwise, with end itself never returned. The cursor begins at 0 and only reset moves
 * it to start, so for Interval(2, 5) reset then next until hasNext fails yields 2, 3, 4.
 */
package com.brinera.cp.primitives;

public class Interval implements java.io.Serializable {
    private static final long serialVersionUID = -1175711352092308779L;

    private long start;

    private long end;

    private long current;

    public Interval(long start, long end) {
        // Checked only when assertions are enabled.
        assert end - start > 0;
        this.start = start;
        this.end = end;
        this.current = 0;
    }
    
    public long getStart() {
        return start;
    }
    
    public long getEnd() {
        return end;
    }
    
    public void reset() {
        current = start;
    }
    
    public boolean hasNext() {
        // True until current has reached end.
        return current != end;
    }
    
    public long next() {
        if (start < end) {
            return current++;
        } else {
            return current--;
        }
    }
    
    public String toString() {
        return start + ".." + end;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof Interval) {
            Interval other = (Interval) obj;
            // The cursor position is part of equality, so equal bounds at different positions
            // differ.
            return start == other.start && end == other.end
                    && current == other.current;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Long.valueOf(Long.valueOf(start).hashCode() ^ Long.valueOf(end).hashCode() ^ Long
                .valueOf(current).longValue()).hashCode();
    }
}
