/*
 * Exposes an argument signature as property descriptors, together with an expression holding the
 * restrictions on those arguments.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.PropertyDescriptor;

import java.util.ArrayList;

public interface Family
{
  public ArrayList<PropertyDescriptor> getArgumentSignature();
  public ExpressionStructure getArgumentRestrictions();
}
