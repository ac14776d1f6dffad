package com.brinera.cp.datasources.export.essbase;

import com.brinera.cp.objects.Connection;
import com.essbase.api.base.EssException;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.session.IEssbase;

/**
 * Signs on to the OLAP server of an OLAP connection, whose URI is
 * essbase://server[:port][/application.database].
 */
public class EssbaseSigner {
	private static final String SCHEME = "essbase://";

	/**
	 * Signs on through the session ess, with the connection's login, to the OLAP
	 * server named by the connection's URI (its server[:port] part).
	 * 
	 * @throws EssException if the URI names no OLAP server or the sign-on fails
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
		return ess.signOn(connection.getLoginInfo().getUserName(), connection.getLoginInfo().getPassword(), false, null,
				"embedded", server.trim());
	}
}
