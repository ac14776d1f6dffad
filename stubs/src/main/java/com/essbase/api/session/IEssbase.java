/* Stand-in for the maker's OLAP server Java API (com.essbase.api.session.IEssbase: an API session;
 * Home.create opens one for the given API version, which the stand-in does not check). The session
 * holds nothing: servers are datasource.InMemoryOlapServer objects kept by name. Not the real library. */
package com.essbase.api.session;

import com.essbase.api.base.EssException;

public interface IEssbase {

    void signOff() throws EssException;

    class Home {

        private Home() {
        }

        public static IEssbase create(String version) throws EssException {
            return new Session();
        }

        private static class Session implements IEssbase {

            /** Nothing is held by the session, so there is nothing to release. */
            public void signOff() {
            }
        }
    }
}
