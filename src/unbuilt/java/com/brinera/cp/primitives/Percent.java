/*
 * Holds a percentage as a fraction, and each arithmetic method returns a new object; toString
 * scales by 100, so 0.25 prints as 25.0%.
 */
package com.brinera.cp.primitives;

public class Percent {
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

	/**
	 * Returns the ratio of two percentages as a plain number.
	 */
	public double divide(Percent value) {
		return percent / value.percent;
	}

	/**
	 * NaN compares as 0 against anything, because both tests are false.
	 */
	public int compare(Percent other) {
		if (percent < other.percent) {
			return -1;
		} else if (percent > other.percent) {
			return +1;
		} else {
			return 0;
		}
	}

	public String toString() {
		return (percent * 100.0) + "%";
	}
}
