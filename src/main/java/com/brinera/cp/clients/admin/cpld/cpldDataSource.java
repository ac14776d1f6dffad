/*
 * Empty class with no fields or methods of its own.
 */
package com.brinera.cp.clients.admin.cpld;

public class cpldDataSource {

}
