package com.brinera.cp.cplutil.server.catalogexploration;

import com.brinera.cp.vm.VmTask;

/**
 * An interface to invoke catalog exploration examples
 * using the CPL Virtual Machine
 *
 */
public interface CatalogExploration
{
   /**
    * method used to invoke catalog exploration example using VM
    * **/
	Object invoke(VmTask vmtask);
}
