/*
 * Serializable snapshot of an asynchronous task's state: a completion flag, a failure flag and a
 * progress value, all fixed at construction.
 */
package com.brinera.cp.transport;

import java.io.Serializable;

public class AsynchronousTaskStatus implements Serializable
{
   private static final long serialVersionUID = -6539662089136300709L;

   private boolean complete;
   private boolean failed;
   private float progress;

   public AsynchronousTaskStatus( boolean complete, boolean failed, float progress )
   {
      this.complete = complete;
      this.failed = failed;
      this.progress = progress;
   }

   public boolean hasCompleted()
   {
      return complete;
   }

   public boolean hasFailed()
   {
      return failed;
   }

   public float getProgress()
   {
      return progress;
   }
   
   public boolean isDone()
   {
     // A failed task counts as done even when the completion flag is false.
     return complete || failed;
   }

}
