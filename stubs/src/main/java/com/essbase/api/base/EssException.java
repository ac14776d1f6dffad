/* Stand-in for the maker's OLAP server Java API (com.essbase.api.base.EssException: the checked
 * exception of every API call; its message is the one given to setMessage). Not the real library. */
package com.essbase.api.base;

public class EssException extends Exception {

    private static final long serialVersionUID = 1L;

    private String message;

    public EssException() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
