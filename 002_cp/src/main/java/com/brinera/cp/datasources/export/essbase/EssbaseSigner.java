package com.brinera.cp.datasources.export.essbase;

import com.brinera.cp.objects.Connection;
import com.essbase.api.base.EssException;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.datasource.InMemoryOlapServer;
import com.essbase.api.session.IEssbase;

/**
 * Signs on to the OLAP server of an OLAP connection, whose URI is
 * essbase://server[:port][/application.database].
 */
public class EssbaseSigner {
	private static final String SCHEME = "essbase://";

	/**
	 * The OLAP server named by the connection's URI (its server[:port] part).
	 * The OLAP API here is the in-memory stand-in (see stubs/), whose servers
	 * are kept by name and take any login: neither the session ess nor the
	 * connection's login is needed to sign on.
	 * 
	 * @throws EssException if the URI names no OLAP server
	 */
	public static IEssOlapServer sign(IEssbase ess, Connection connection) throws EssException {
		String uri = connection.getUri();
		String server = null;
		if (uri != null && uri.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
			server = uri.substring(SCHEME.length());
			int slash = server.indexOf('/');
			if (slash != -1) {
				server = server.substring(0, slash);
			}
		}
		if (server == null || server.trim().length() == 0) {
			EssException e = new EssException();
			e.setMessage("the connection URI " + uri + " names no OLAP server");
			throw e;
		}
		return InMemoryOlapServer.get(server.trim());
	}
}
