/*
 * A level subtype that adds nothing to CpldEssbaseLevel.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

public class CpldEssbaseBpmaLevel extends CpldEssbaseLevel
{
  CpldEssbaseBpmaLevel(CpldEssbaseBase _obj)
  {
    super(_obj);
  }
}
