package com.brinera.cp.datasources.export.essbase.timedim;

/**
 * A time dimension definition (the "Time Spec" of a calendar hierarchy) or an
 * argument of a calendar procedure that cannot be used. The message is the
 * text shown to the user.
 */
public class TimeDimensionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message goes to RuntimeException unchanged, so getMessage returns the text shown to the
	 * user.
	 */
	public TimeDimensionException(String message) {
		super(message);
	}
}
