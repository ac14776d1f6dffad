/* Stand-in for the CP server's object model: the user name and password of a connection.
 * Not the real host. */
package com.brinera.cp.objects;

public class LoginInfo {
    private final String userName;
    private final String password;

    public LoginInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
