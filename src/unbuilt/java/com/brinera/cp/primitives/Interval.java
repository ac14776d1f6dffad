/*
 * Walks long values one step at a time from start toward end, stopping before end; call reset
 * first, because the constructor leaves the cursor at 0.
 */
package com.brinera.cp.primitives;

public class Interval {
	private long start;

	private long end;

	private long current;

	public Interval(long start, long end) {
		assert (end - start > 0);
		this.start = start;
		this.end = end;
		current = 0;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public void reset() {
		this.current = start;
	}

	public boolean hasNext() {
		return (current != end);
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
}
