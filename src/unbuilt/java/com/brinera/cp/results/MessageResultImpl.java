/*
 * Holds one message string set at construction and returns it unchanged.
 */
package com.brinera.cp.results;

public class MessageResultImpl implements MessageResult{

    private String message;

    public MessageResultImpl(String _message){message=_message;}

    public String getMessage(){
        return message;
    }
}
