/*
 * Wraps a string so equality and hashing follow its text, and equal strings match as keys; a null
 * string makes toString, equals and hashCode throw.
 */
package com.brinera.cp.primitives;

public class Categorical {
	public String string;

	public Categorical(String _string) {
		string = _string;
	}

	public String toString() {
		return string.toString();
	}

	public boolean equals(Object object) {
		if (!(object instanceof Categorical))
			return false;
		Categorical value = (Categorical) object;
		return string.equals(value.string);
	}

	public int hashCode(){
		return string.hashCode();
	}
}
