package com.brinera.cp.util.cache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Entries which have not been used for a fixed amt of time are purged from the cache
 *
 */

public class EntryUsageTimeoutCache<KeyType, ObjectType> extends TimeLimitedCache<KeyType, ObjectType> {
  
  /**
   * Reading an entry marks it used and moves it to the tail of lruList, so the head is always the
   * entry idle longest.
   */
  public synchronized ObjectType get(KeyType key) {
    ObjectRef<KeyType, ObjectType> ref = cache.get(key);
    ObjectType object = null;
    if (ref != null) {
      object = ref.get();
      ref.objectUsed();
      lruList.remove(ref);
      lruList.addLast(ref);
    }
    return object;
  }
  
  /**
   * The new entry goes to the tail as the most recently used; putting an existing key replaces
   * its list node, so the map and the list keep only the newest. The first put starts the reaper.
   */
  public synchronized void put(KeyType key, ObjectType object) {
    getReaper();
    ObjectRef<KeyType, ObjectType> reference = new ObjectRef<KeyType, ObjectType>(this, key, object);
    ObjectRef<KeyType, ObjectType> old = cache.put(key, reference);
    if (old != null) {
      lruList.remove(old);
    }
    lruList.addLast(reference);
  }

  public synchronized void remove(KeyType key) {
    ObjectRef<KeyType, ObjectType> ref = cache.remove(key);
    if (ref != null) {
      lruList.remove(ref);
    }
  }

  public synchronized int entries() {
    return cache.size();
  }
  
  public synchronized void flush() {
    cache.clear();
    lruList.clear();
  }
  
  protected long getReapPeriod() {
    return scanEveryMillis;
  }
  
  /**
   * Called from the reaper thread every scanEveryMillis (100 s). Only the head is tested, and the
   * scan stops at the first live entry, which is sound because lruList is kept in last-used order.
   */
  protected synchronized void reap() {
    boolean done = lruList.size() == 0;
    while (!done) {
      ObjectRef<KeyType, ObjectType> ref = lruList.getFirst();
      if (ref.timedOut(entryTimeoutMillis)) {
        ref.releaseObject();
        // removeFromCache calls back into remove on this cache, which also unlinks the list node;
        // that works because the lock is already held by this thread.
        ref.removeFromCache();
        done = (lruList.size() == 0);
      } else {
        done = true;
      }
    }
  }

  protected Map<KeyType,ObjectRef<KeyType, ObjectType>> cache = new HashMap<KeyType,ObjectRef<KeyType, ObjectType>>(89);
  protected LinkedList<ObjectRef<KeyType, ObjectType>> lruList = new LinkedList<ObjectRef<KeyType, ObjectType>>();
  
  private long scanEveryMillis = 100000;
  /**
   * Entries idle more than 10 s are dropped, but only on a scan, so an entry can live up to about
   * 110 s.
   */
  private long entryTimeoutMillis = 10000;
  
  
  
  /**
   * A reference that always holds a hard link to the object, so the garbage collector cannot take
   * it while it is cached.
   */
  protected static class ObjectRef<KType, ObjType> extends ObjectReference<KType,ObjType> {
    protected ObjectRef(Cache<KType,ObjType> cache, KType key, ObjType obj) {
      super(cache, key, obj, true);
      lastUsedTime = System.currentTimeMillis();
    }

    protected synchronized boolean timedOut(long t) {
      return ((System.currentTimeMillis() - lastUsedTime) > t);
    }
    
    public void objectUsed() {
      lastUsedTime = System.currentTimeMillis();
    }
    
    protected synchronized long getLastUsedTime() {
      return lastUsedTime;
    }
    
    private long lastUsedTime = 0L;

  }
  
}
