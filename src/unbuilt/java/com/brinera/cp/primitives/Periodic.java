/*
 * Holds a phase within a cycle of period steps. Every arithmetic method builds a new Periodic,
 * whose constructor reduces the phase back into range.
 */
package com.brinera.cp.primitives;

public class Periodic {
	private int phase;

	private int period;

	// 0 <= phase < period
	public Periodic(int _phase, int _period) {
		assert (_period > 0);
		// Reduces a phase outside [0, period) into it. For example, 17 with period 5 gives 2, and
		// -1 gives 4.
		if (_phase >= _period || _phase < 0) {
			_phase = Math.floorMod(_phase, _period);
		}
		phase = _phase;
		period = _period;
	}

	int getPhase() {
		return phase;
	}

	int getPeriod() {
		return period;
	}

	/**
	 * With phase 3 and period 5, adding 4 gives 7, which reduces to 2.
	 */
	public Periodic add(int amount) {
		return new Periodic(phase + amount, period);
	}

	public Periodic subtract(int amount) {
		return new Periodic(phase - amount, period);
	}

	/**
	 * amount minus phase, then reduced: 1 - 3 with period 5 gives -2, which becomes 3.
	 */
	public Periodic subtractFrom(int amount) {
		return new Periodic(amount - phase, period);
	}

	public Periodic multiply(int amount) {
		return new Periodic(phase * amount, period);
	}

	public Periodic divide(int amount) {
		return new Periodic(phase / amount, period);
	}

	/**
	 * Plain integer quotient of the two phases; the periods play no part.
	 */
	public int divide(Periodic other) {
		return phase / other.phase;
	}

	public boolean equals(Object other) {
		if (other == null || !(other instanceof Periodic)) {
			return false;
		}

		Periodic another = (Periodic) other;
		return (period == another.period && phase == another.phase);
	}

	public String toString() {
		return "every " + period + " starting with" + phase;
	}
}
