/*
 * Keeps a phase within a repeating cycle of period steps. Every arithmetic method builds a new
 * Periodic from the raw result, and the constructor wraps it back into range, so with period 7 and
 * phase 5, add(4) gives 9, stored as 2.
 */
package com.brinera.cp.primitives;

public class Periodic implements java.io.Serializable {
    private static final long serialVersionUID = -3101648450020625654L;

    private int phase;

    private int period;

    public Periodic(int _phase, int _period) {
        // Checked only with assertions enabled; a zero period makes floorMod throw
        // ArithmeticException for any phase.
        assert _period > 0;
        // Reduced into the range [0, period) when the phase is outside it.
        if (_phase >= _period || _phase < 0)
            _phase = Math.floorMod(_phase, _period);
        phase = _phase;
        period = _period;
    }
    
    int getPhase() {
        return phase;
    }
    
    int getPeriod() {
        return period;
    }

    public Periodic add(int amount) {
        return new Periodic(phase + amount, period);
    }

    public Periodic subtract(int amount) {
        return new Periodic(phase - amount, period);
    }

    public Periodic subtractFrom(int amount) {
        return new Periodic(amount - phase, period);
    }

    public Periodic multiply(int amount) {
        return new Periodic(phase * amount, period);
    }

    public Periodic divide(int amount) {
        return new Periodic(phase / amount, period);
    }

    public int divide(Periodic other) {
        // Plain integer quotient of the two phases, not wrapped; throws ArithmeticException when
        // the other phase is 0.
        return phase / other.phase;
    }

    public boolean equals(Object other) {
        if (other == null || !(other instanceof Periodic))
            return false;
        Periodic another = (Periodic) other;
        return (period == another.period) && (phase == another.phase);
    }

    public int hashCode() {
        return Integer.valueOf(period).hashCode() * 10000 + Integer.valueOf(phase).hashCode();
    }

    public String toString() {
        return "every " + period + " starting with" + phase;
    }
}
