package com.brinera.cp.util.cache;

/**
 * abstract class for objects that will expire after some amt of time
 *
 */

public abstract class TimeLimitedCache<KeyType, ObjectType> implements Cache<KeyType, ObjectType> {
  
  /**
   * Return the number of milliseconds between scans of the cache.
   * This is also initial timeout period: our thread starts at random time between 0 and period
   */
  protected abstract long getReapPeriod();
  
  /**
   * Find all objects which should be removed. 
   * I heartily suggest that this be synchronized.
   */
  protected abstract void reap();
  
  /**
   * Starts the reaper on first call, once the subclass is built, so it never reads a reap period
   * or list that is not yet set.
   */
  protected synchronized ReaperThread getReaper() {
    if (reaper == null)
      reaper = ReaperThread.create(this);
    return reaper;
  }
  
  /**
   * Each cache gets its own daemon thread. The thread keeps a reference to the cache, so while the
   * thread runs the cache is never garbage collected.
   */
  private static class ReaperThread extends Thread {

    private ReaperThread(TimeLimitedCache<?,?> cache) {
      this.cache = cache;
    }
    
    /**
     * A random first delay between 0 and one period spreads the scans of many caches apart.
     */
    public void run() {
      pause((long)(Math.random()*cache.getReapPeriod()));
      while (true) {
        pause(cache.getReapPeriod());
        cache.reap();
      }
    }

    /**
     * An interrupt only ends the current wait early; the loop goes on.
     */
    private void pause(long t) {
      try {
        synchronized(this) {
          wait(t);
        }
      } catch (InterruptedException  e) {
        /* Sit tight */
      } 
    }
    
    private static ReaperThread create(TimeLimitedCache<?,?> cache) {
      ReaperThread reaper = new ReaperThread(cache);
      reaper.setDaemon(true);
      reaper.start();
      return reaper;
    }
    
    private TimeLimitedCache<?,?> cache;
  }
  
  /**
   * Started by getReaper, which the first put calls.
   */
  private ReaperThread reaper;
  
}
