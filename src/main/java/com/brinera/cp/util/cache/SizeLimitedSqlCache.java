/*
 * Size-limited cache of statement lists; on reaching the limit, put evicts the least recently used
 * list and closes each of its non-null statements before adding the new entry.
 */
package com.brinera.cp.util.cache;

import com.brinera.cp.driver.adapters.sql.SQLStatement;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Same as the size-limited cache, but the statements of an evicted list are
 * explicitly closed
 *
 */

public class SizeLimitedSqlCache<KeyType> extends SizeLimitedCache<KeyType,LinkedList<SQLStatement>> {

  public SizeLimitedSqlCache(int maxSize) {
    super(maxSize);
  }
  
  public synchronized void put(KeyType key, LinkedList<SQLStatement> object) {
    if (cache.size() >= maxSize) {
      ObjectRef<KeyType,LinkedList<SQLStatement>> ref = lruList.getFirst();
      // Read before releaseObject so a strong local keeps the list alive for closing.
      LinkedList<SQLStatement> oldObj = ref.get();
      ref.releaseObject();
      ref.removeFromCache();
      if (oldObj != null) {
        Iterator<SQLStatement> it = oldObj.iterator();
        while (it.hasNext()) {
          SQLStatement statement = it.next();
          if (statement != null) {
            statement.close();
          }
        }
      }
    }
    // The eviction above brought the size below the limit, so the parent put evicts nothing more.
    super.put(key, object);
  }
  
}
