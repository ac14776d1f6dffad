/*
 * Holds a service code, a method code and their serializable argument as one serializable object,
 * so an asynchronous task request can be passed or stored as a unit. The fields are set only by
 * the constructor.
 */
package com.brinera.cp.transport;

import java.io.Serializable;

public class AsynchronousTaskParameters implements Serializable
{
   private static final long serialVersionUID = -950090874028567663L;

   private int service;
   private int method;
   private Serializable parameters;

   public AsynchronousTaskParameters(int service, int method, Serializable parameters)
   {
     this.service = service;
     this.method = method;
     this.parameters = parameters;
   }

   public int getService()
   {
      return service;
   }

   public int getMethod()
   {
      return method;
   }

   public Serializable getParameters()
   {
      return parameters;
   }

}
