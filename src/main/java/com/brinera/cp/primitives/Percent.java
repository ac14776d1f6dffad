/*
 * Holds a percentage as a plain fraction, so 0.25 prints as "25.0%". Every arithmetic method
 * returns a new Percent and leaves its operands unchanged; dividing by another Percent gives a
 * bare ratio.
 */
package com.brinera.cp.primitives;

/**
 * 
 * Double based representation of percent
 *   
 */
public class Percent implements java.io.Serializable {
    private static final long serialVersionUID = -8929025766373350923L;

    public double percent;
    
    public Percent(double _percent) {
        percent = _percent;
    }
    
    public Percent add(Percent value) {
        return new Percent(percent + value.percent);
    }
             
    public Percent subtract(Percent value) {
        return new Percent(percent - value.percent);
    }
         
    public Percent multiply(double value) {
        return new Percent(percent * value);
    }
        
    public Percent divide(double value) {
        return new Percent(percent / value);
    }
    
    public double divide(Percent value) {
        return percent / value.percent;
    }

    /**
     * Uses plain < and > tests, so a NaN value matches neither branch and yields 0.
     */
    public int compare(Percent other) {
        if (percent < other.percent) {
            return -1;
        } else if (percent > other.percent) {
            return 1;
        } else {
            return 0;
        }
    }
    
    public String toString() {
        return percent * 100 + "%";
    }
    
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof Percent) {
            Percent other = (Percent) obj;
            // Exact double comparison, so results of differing rounding paths can be unequal.
            return percent == other.percent;
        } else {
            return false;
        }
    }
    
    public int hashCode() {
        return Double.valueOf(percent).hashCode();
    }
}
