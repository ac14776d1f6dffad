/*
 * Mutable int box that lets getExceptionDetails return the error number through a parameter.
 */
package com.brinera.cp.clients.awb;

public class IntHolder {

    public int value ;


    public IntHolder()
    {

    }

    public IntHolder( int i )
    {
        this.value = i ;
    }
}
