/*
 * Holds raw bytes in a public serializable array; the no-argument constructor starts with an empty
 * array.
 */
package com.brinera.cp.primitives;

import java.io.Serializable;

public class Binary implements Serializable{

	private static final long serialVersionUID = 9002809776224341561L;
	public byte[] binary;

	public Binary(byte[] binary) {
		assert (binary != null);
		this.binary = binary;
	}
	
	public Binary() {
		binary = new byte[0];
	}

	/**
	 * Decodes the bytes with the platform default charset.
	 */
	public String toString() {
		return new String(binary);
	}
}
