/*
 * Holds a cached object through a soft reference, optionally pinned by a strong field, and drops
 * its key from the owning cache once the garbage collector clears it. All instances share one
 * reference queue. A single daemon thread drains that queue and calls removeFromCache and then
 * destroy on each cleared reference.
 */
package com.brinera.cp.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class ObjectReference<KeyType,ObjectType> extends SoftReference<ObjectType> {
   /**
    * Must stay above monitor: static fields initialize in textual order, so the queue already
    * exists when create receives it.
    */
   private static ReferenceQueue<Object> collectedQueue=new ReferenceQueue<>();
   private Cache<KeyType, ObjectType> cache;
   private KeyType key;
   /**
    * While set, this keeps the referent strongly reachable, so the soft reference is not cleared;
    * releaseObject drops it.
    */
   private ObjectType hardRef;
   private static GarbageMonitor monitor=GarbageMonitor.create(collectedQueue);;

   protected ObjectReference(Cache<KeyType,ObjectType> cache,KeyType key,ObjectType obj,boolean persistance) {
      super(obj,collectedQueue);
      if (persistance)
         this.hardRef=obj;
      this.key=key;
      this.cache=cache;
   }

   protected KeyType getKey() {
      return key;
   }

   protected synchronized void releaseObject() {
      hardRef=null;
   }

   protected void removeFromCache() {
      cache.remove(key);
   }

   protected void destroy() {
      this.cache=null;
      this.key=null;
      this.hardRef=null;
   }

   public String toString() {
      return get().toString();
   }

   private static class GarbageMonitor extends Thread {
      private ReferenceQueue queue;

      private GarbageMonitor(ReferenceQueue queue) {
         this.queue=queue;
      }

      public void run() {
         while (true) {
            try {
               ObjectReference ref=(ObjectReference)queue.remove();
               // Must run before destroy, because destroy nulls the cache and key this call uses.
               ref.removeFromCache();
               ref.destroy();
            } catch (InterruptedException e) {
                // Don't care
            } catch (Exception e) {
                // Don't care
            }
         }
      }

      private static GarbageMonitor create(ReferenceQueue queue) {
          GarbageMonitor mon=new GarbageMonitor(queue);
          mon.setDaemon(true);
          mon.start();
          return mon;
      }

   }
}
