package com.brinera.cp.results;

import java.io.Serializable;

/**
 * A class that implements an "odometer" over an n-dimensional shape,
 * such as the cells of an OLAP cube.
 * Note: This implementation limits the size and the biggest ordinal
 * to what fits into an int.
 */
 
public class Odometer implements Serializable {

	protected int size;
	protected int[] sizes;
	protected int[] weights;
	protected int[] positions;
	
	static final long serialVersionUID = -997526004235800091L;
	

	/**
	 * Creates an odometer at the initial position (0, ..., 0); the first
	 * axis varies fastest when incrementing.
	 */
	public Odometer(int[] sizes) {

		this.sizes = sizes;
		
		int n = sizes.length;

		weights = new int[n];

		int weight = 1;

		for (int i = 0; i < n; ++i) {

			weights[i] = weight;
			weight *= sizes[i];

		}

		size = weight;
		
		positions = new int[n];	
		
	}

	public int getOrdinal() {
			
		int n = sizes.length;
		
		int ordinal = 0;
		
		for (int i = 0; i < n; ++i) {
			
			int pos = positions[i];
			
			// Any negative position, as set by next past the end, yields -1.
			if (pos < 0)
				return -1;
			
			ordinal += pos * weights[i];
			
		}
		
		return ordinal;
		
	}
	
	public void setOrdinal(int ordinal) {
		
		int n = sizes.length;
		
		// Peels off the slowest axis first: ordinal 17 with weights {1,3,12} gives positions
		// {2,1,1}.
		for (int i = n-1; i >= 0; --i) {
			
			positions[i] = ordinal / weights[i];
			ordinal = ordinal % weights[i];
			
		}
		
	}

	/**
	 * Does the odometer hold valid data?
	 */
	public boolean hasData() {
		
		int ordinal = getOrdinal();
		
		if (ordinal < 0)
			return false;
		
		return ordinal < size;
	}

	/**
	 * Is the odometer at the end position?
	 */
	public boolean isAtEnd() {
		
		int ordinal = getOrdinal();
		
		if (ordinal < 0)
			return false;
		
		// Also true for an empty shape, where size-1 is -1.
		return ordinal >= size - 1;
		
	}

	/**
	 * Moves past the last cell by setting every position to -1, so hasData becomes false.
	 */
	public void next() {
		
		int ordinal = getOrdinal();
		
		if (ordinal < size - 1)
			
			setOrdinal(ordinal + 1);
		
		else {
	
			int n = sizes.length;
			
			for (int i = 0; i < n; ++i)
				positions[i] = -1;
			
		}
  	}

	
	public void reset() {
		
		int n = sizes.length;
		
		for (int i = 0; i < n; ++i)
			positions[i] = 0;
		
	}
	
	/**
	 * Returns the live array; writing to it moves the odometer.
	 */
	public int[] getPositions(){
		
		return positions;
		
	}
	
	public int getAxesCount() {
		return sizes.length;
	}
	
	public int getCellCount() {
		return size;
	}
	
}
