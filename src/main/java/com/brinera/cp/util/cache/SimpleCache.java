/*
 * Maps keys to soft references in a synchronized map, with no size or time limit.
 */
package com.brinera.cp.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A basic cache.
 *
 */
public class SimpleCache<KeyType, ObjectType> implements Cache<KeyType, ObjectType> {

  public synchronized ObjectType get(KeyType key) {
    ObjectReference<KeyType, ObjectType> ref = cache.get(key);
    if (ref != null) {
      // Returns null once the collector has cleared an unpinned object, even while the map still
      // holds the entry until the monitor thread removes it.
      return ref.get();
    } else {
      return null;
    }
  }

  /**
   * Entries put this way are unpinned, so the collector may drop them under memory pressure.
   */
  public void put(KeyType key, ObjectType object) {
    put(key, object, false);
  }

  public synchronized void put(KeyType key, ObjectType object, boolean persistance) {
    ObjectReference<KeyType, ObjectType> reference = new ObjectReference<KeyType, ObjectType>(this, key, object, persistance);
    cache.put(key, reference);
  }

  public synchronized void remove(KeyType key) {
    cache.remove(key);
  }

  public synchronized int entries() {
    return cache.size();
  }
  
  public synchronized void flush() {
    cache.clear();
  }
  
  private Map<KeyType,ObjectReference<KeyType, ObjectType>> cache = new HashMap<KeyType,ObjectReference<KeyType, ObjectType>>(4086);
  
  
  

}
