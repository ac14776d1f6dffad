/*
 * Declares four value kinds, STATIC, CLASS, COMPONENT and BOTH, with no methods.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public
enum CpldPropertyValueKind
{
    STATIC,
    CLASS,
    COMPONENT,
    BOTH,
    ;
}
