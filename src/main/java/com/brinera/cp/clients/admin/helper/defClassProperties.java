/*
 * Subclass of defProperties with no additions; its property list starts and stays empty.
 */
package com.brinera.cp.clients.admin.helper;

public class defClassProperties extends defProperties
{


}
