/*
 * Level type for BPMA chains that adds nothing to its parent constructor.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class cpldEssbaseBpmaLevel extends cpldEssbaseLevel {
	cpldEssbaseBpmaLevel(CpldEssbaseBase _obj) {
		super(_obj);
	}
}
