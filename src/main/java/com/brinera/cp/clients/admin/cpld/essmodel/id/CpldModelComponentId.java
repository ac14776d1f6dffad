/*
 * Common base for model id parts, each of which renders itself as a CPL string.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

import com.brinera.cp.api.CPException;

public abstract class CpldModelComponentId
{
  public abstract String toCplString() throws CPException;
}
