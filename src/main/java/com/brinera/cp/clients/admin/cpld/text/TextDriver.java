/*
 * Declares an empty public class with no fields or methods.
 */
package com.brinera.cp.clients.admin.cpld.text;

public class TextDriver
{
}
