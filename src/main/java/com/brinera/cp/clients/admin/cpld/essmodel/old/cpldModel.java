/*
 * Declares an empty class with no fields or methods.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class cpldModel	{
}
