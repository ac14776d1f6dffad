/*
 * Declares two bucket constants, STRUCTURE and SETTINGS, with no mapping or methods.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public
enum CpldModelPropertyBucketType
{
    STRUCTURE,
    SETTINGS
    ;
}
