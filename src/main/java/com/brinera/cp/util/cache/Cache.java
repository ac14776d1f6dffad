package com.brinera.cp.util.cache;

/**
 * Interface to which all Cache must conform.
 */
public interface Cache<KeyType, ObjectType> {
  /**
   * Get the object specified by a key
   * @param key Key of object sought in cache
   * @return object if in cache, null otherwise
   */
  ObjectType get(KeyType key);

  /**
   * Put the object in the cache, associated with the given key.
   * @param key the key associated with the object
   * @param object the object to cache
   */
  void put(KeyType key, ObjectType object);

  /**
   * Remove any object associated with the given key
   * @param key the key associated with the object
   */
  void remove(KeyType key);

  /**
   * Remove all entries in the cache (don't flush anything persistant, of
   * course!)
   */
  void flush();

  /**
   * Return the number of entries in the cache
   * @return the number of entries in the cache
   */
  int entries();
}
