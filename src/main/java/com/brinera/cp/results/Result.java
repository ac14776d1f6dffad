package com.brinera.cp.results;

import java.io.Serializable;

/**
 * abstract root object
 */
public interface Result extends Serializable
{
}
