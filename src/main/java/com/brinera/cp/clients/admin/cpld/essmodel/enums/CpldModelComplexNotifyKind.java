/*
 * Declares a single notification kind, ALIASTABLES, with no other members.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public
enum CpldModelComplexNotifyKind
{
    ALIASTABLES;
}
