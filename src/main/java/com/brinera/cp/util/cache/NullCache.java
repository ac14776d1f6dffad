/*
 * Cache that stores nothing: put and remove do nothing, get always returns null and entries always
 * reports zero.
 */
package com.brinera.cp.util.cache;

public class NullCache<KeyType, ObjectType> implements Cache<KeyType, ObjectType> {

  public ObjectType get(KeyType key) {
    return null;
  }

  public void put(KeyType key, ObjectType object) {
  }

  public void remove(KeyType key) {
  }

  public void flush() {
  }

  public int entries() {
    return 0;
  }
  
}
