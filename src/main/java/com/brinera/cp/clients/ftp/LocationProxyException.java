/*
 * Checked exception for location proxy failures; its constructors pass the message and cause to
 * Exception, so callers must catch or declare it.
 */
package com.brinera.cp.clients.ftp;

public class LocationProxyException extends Exception
{

    public LocationProxyException()
    {
        super();
    }


    public LocationProxyException(String message)
    {
        super( message );
    }


    public LocationProxyException(String message, Throwable cause)
    {
        super( message, cause );
    }


    public LocationProxyException(Throwable cause)
    {
        super( cause );
    }

}
