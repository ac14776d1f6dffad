/*
 * Table-ready set of ClassInstance objects whose column headers come from its contents rather than
 * from a fixed list.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.Header;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class InstanceSet extends TableableSet<ClassInstance> {
	public InstanceSet(ArrayList<ClassInstance> list) {
		super(list, ClassInstance.class);
	}
	public ArrayList<Header> getHeaders() {
		// With no instances the generic TableableSet headers are used; otherwise every row is
		// shown with the first instance's headers, even if later instances define different ones.
		if (list == null || list.isEmpty())
			return super.getHeaders();
		else {
			// headers are taken from the first instance
			ClassInstance instance = list.get(0);
			return instance.getHeaders();
		}
	}
}
