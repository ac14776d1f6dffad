/*
 * Holds a cached object through a soft reference, optionally pinned by a strong field so the
 * collector cannot clear it. Every instance registers on one shared queue; when the collector
 * clears an unpinned object, a single daemon thread takes the reference off that queue, removes
 * its key from the owning cache and drops its fields. A pinned object can be cleared only after
 * releaseObject drops the pin.
 */
package com.brinera.cp.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * cache to object. if the object cannot be removed, then the contents should be 
 * permanently retained
 *
 */
public class ObjectReference<KeyType, ObjectType> extends SoftReference<ObjectType> {

  protected ObjectReference(Cache<KeyType, ObjectType> cache, KeyType key, ObjectType obj, boolean persistance) {
    super(obj, collectedQueue);
    if (persistance) {
      hardRef = obj;
    }
    this.key = key;
    this.cache = cache;
  }

  protected KeyType getKey() {
    return key;
  }
  
  protected ObjectType getObjectType() {
    return hardRef;
  }

  /**
   * Drops the pin; the object is then only softly reachable through this reference and may be
   * collected and queued.
   */
  protected synchronized void releaseObject() {
    hardRef = null;
  }
  
  protected void removeFromCache() {
    cache.remove(key);
  }
  
  protected void destroy() {
    cache = null;
    key = null;
    hardRef = null;
  }
  
  public String toString() {
    Object object = get();
    if (object == null) {
      return "null";
    } else {
      return object.toString();
    }
  }
  
  private Cache<KeyType, ObjectType> cache;
  private KeyType key;
  private ObjectType hardRef;
  
  private static class GarbageMonitor extends Thread {
    private ReferenceQueue<?> queue;
    
    
    private GarbageMonitor(ReferenceQueue<?> queue) {
      this.queue = queue;
    }
    
    public void run() {
      while (true) {
        try {
          // queue.remove blocks until the collector enqueues a cleared reference; any exception,
          // interrupts included, is swallowed and the loop waits again.
          ObjectReference<?, ?> ref = (ObjectReference<?, ?>)queue.remove();
          ref.removeFromCache();
          ref.destroy();
        } catch (InterruptedException ie) {
        } catch (Exception e) {
          /* Loop */
        }
      }
    }
    
    private static GarbageMonitor create(final ReferenceQueue<?> queue) {
      GarbageMonitor mon = new GarbageMonitor(queue);
      mon.setDaemon(true);
      mon.start();
      return mon;
    }
    
    
  }

  private static ReferenceQueue<Object> collectedQueue = new ReferenceQueue<Object>();
  /**
   * Created during class initialization, so the monitor thread starts the first time the class is
   * used.
   */
  private static GarbageMonitor monitor = GarbageMonitor.create(collectedQueue);
}
