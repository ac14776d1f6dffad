/*
 * Lists the classes in the folder named cal through the cpld instance's session and connection,
 * and wraps each one as a cpldClass.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;

public class CpldTimeActions {
	private cpld cpldInstance;

	CpldTimeActions(cpld _cpld) {
		this.cpldInstance = _cpld;
	}

	/**
	 * A null result from fetchClasses yields an empty list; a CPException is rethrown unchanged.
	 */
	public ArrayList<cpldClass> getTimeClasses() throws CPException {
		String calFolderName = "cal";
		ArrayList<cpldClass> cpldList = new ArrayList<cpldClass>();
		try {
			ArrayList<ClassEntity> l = LanguageInterface.fetchClasses(
			                               cpldInstance.getSession(),
			                               cpldInstance.getConnection(),
			                               calFolderName);
			for (int i = 0; l != null && i < l.size(); i++) {
				cpldClass obj = new cpldClass(l.get(i));
				cpldList.add(obj);
			}
		} catch (CPException e) {
			throw e;
		}
		return cpldList;
	}

}
