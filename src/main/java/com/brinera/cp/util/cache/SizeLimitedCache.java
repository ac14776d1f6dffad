package com.brinera.cp.util.cache;

/**
 * Once the cache reaches its maximum size, the least recently used entry is
 * purged before a new one is added
 *
 */

public class SizeLimitedCache<KeyType, ObjectType> extends EntryUsageTimeoutCache<KeyType, ObjectType> {

  /**
   * maxSize is the number of entries kept before the least recently used one is evicted.
   */
  public SizeLimitedCache(int maxSize) {
    this.maxSize = maxSize;
  }
  
  /**
   * Empty on purpose, so entries never expire by time. The inherited reaper thread still wakes
   * every period and calls this.
   */
  protected synchronized void reap() {
    /* Override this method: we don't have a reaper. We control the cache */
  }
  
  /**
   * Evicts the head of lruList, which is the least recently used entry, before adding; with
   * maxSize 0 or less the list may be empty and getFirst throws.
   */
  public synchronized void put(KeyType key, ObjectType object) {
    if (cache.size() >= maxSize) {
      ObjectRef<KeyType, ObjectType> ref = lruList.getFirst();
      ref.releaseObject();
      ref.removeFromCache();
    }
    super.put(key, object);
  }
    
  protected int maxSize = 100;
}
