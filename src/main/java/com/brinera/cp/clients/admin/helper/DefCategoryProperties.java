/*
 * Adds no defaults of its own, so its property list starts empty.
 */
package com.brinera.cp.clients.admin.helper;

public class DefCategoryProperties extends DefProperties 
{
}
