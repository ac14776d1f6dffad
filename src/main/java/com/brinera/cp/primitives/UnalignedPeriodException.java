/*
 * Unchecked error raised when a period's duration in milliseconds is not a whole multiple of its
 * resolution.
 */
package com.brinera.cp.primitives;

import com.brinera.cp.server.UncheckedException;

public class UnalignedPeriodException extends UncheckedException 
{
 	public UnalignedPeriodException()
 	{
 		super("primitives.UnalignedPeriodException");
 	}

}
