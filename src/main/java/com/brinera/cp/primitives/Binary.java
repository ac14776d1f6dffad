/*
 * Wraps a byte array so that equality and hashing compare contents through Arrays.equals and
 * Arrays.hashCode rather than array identity, letting byte sequences serve as value keys; toString
 * decodes the bytes with the platform default charset.
 */
package com.brinera.cp.primitives;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A sequence of bytes of arbitrary length. 
 */
public final class Binary implements Serializable
{
    private static final long serialVersionUID = 9002809776224341561L;
    
    /**
     * Public and stored without copying, so changing the array after the object is used as a hash
     * key changes its hash code.
     */
    public byte[] binary;
    
    public Binary( byte[] binary )
    {
        assert binary != null;
        this.binary = binary;
    }

    public Binary() {
    	this.binary = new byte[] {};
	}
    
    @Override
    public String toString()
    {
    	return new String( this.binary );
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object object )
	{
		// Checked before the identity test, so a holder with a null array is unequal even to
		// itself.
		if (this.binary == null )
		{
    		return false;	
    	}
		
    	else if ( object == this )
		{ 
			return true;
		}
		
        else if (object instanceof Binary)
        {
        	Binary value = (Binary)object;
        	return Arrays.equals( this.binary, value.binary );
        }
        
        return false;
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(this.binary);
	}
}
