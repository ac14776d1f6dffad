/* Stand-in for the maker's OLAP server Java API (com.essbase.api.session.IEssbase: an API session;
 * Home.create opens one for the given API version, which the stand-in does not check). The session
 * holds nothing: signOn takes any login and provider and answers the datasource.InMemoryOlapServer
 * kept under the server's name. Not the real library. */
package com.essbase.api.session;

import com.essbase.api.base.EssException;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.datasource.InMemoryOlapServer;

public interface IEssbase {

    IEssOlapServer signOn(String userName, String password, boolean passwordIsToken, String userNameAs,
            String providerUrl, String olapSvrName) throws EssException;

    void signOff() throws EssException;

    class Home {

        private Home() {
        }

        public static IEssbase create(String version) throws EssException {
            return new Session();
        }

        private static class Session implements IEssbase {

            public IEssOlapServer signOn(String userName, String password, boolean passwordIsToken, String userNameAs,
                    String providerUrl, String olapSvrName) {
                // Any login succeeds here, while a real sign-on throws EssException when the login
                // fails.
                return InMemoryOlapServer.get(olapSvrName);
            }

            /** Nothing is held by the session, so there is nothing to release. */
            public void signOff() {
            }
        }
    }
}
