/*
 * Wraps a string as a categorical value whose text, equality and hash code all come from that
 * string, so two instances holding equal strings act as the same key.
 */
package com.brinera.cp.primitives;

public class Categorical
{
    /**
     * Public and mutable; if null, toString and hashCode throw NullPointerException.
     */
    public String string;
    
    public Categorical( String _string )
    {
        this.string = _string;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString()
    {
    	return this.string.toString();
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object object )
	{
		if (object == this)
		{
			return true;
		}
		
        else if (object instanceof Categorical)
        {
        	Categorical value = (Categorical)object;
        	return this.string.equals( value.string );
        }
        
        return false;
	}

	@Override
	public int hashCode()
	{
		return this.string.hashCode();
	}
}
