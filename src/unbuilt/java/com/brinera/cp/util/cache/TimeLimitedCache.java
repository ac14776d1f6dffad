/*
 * Abstract cache base that starts one daemon thread per instance. The thread first waits a random
 * fraction of getReapPeriod, then loops forever, waiting a full period and calling reap.
 */
package com.brinera.cp.util.cache;

public abstract class TimeLimitedCache<KeyType,ObjectType> implements Cache<KeyType,ObjectType> {
   /**
    * Created during field initialization, so getReapPeriod and reap can run on the reaper thread
    * before a subclass constructor finishes.
    */
   private ReaperThread reaper=ReaperThread.create(this);

   protected abstract long getReapPeriod();

   protected abstract void reap();

   private static class ReaperThread extends Thread {
      private TimeLimitedCache cache;

      private ReaperThread(TimeLimitedCache cache) {
         this.cache=cache;
      }

      public void run() {
         // For a 60000 ms period, the first wait is somewhere from 0 to 59999 ms, which staggers
         // the first reap.
         pause((long)(Math.random()*cache.getReapPeriod()));
         while (true) {
            pause(cache.getReapPeriod());
            cache.reap();
         }
      }

      private void pause(long timeout) {
         try {
            synchronized (this) {
               // wait needs this monitor held; a timeout of zero waits with no limit, and an
               // interrupt just ends the pause early.
               wait(timeout);
            }
         } catch (InterruptedException e) {
            // Don't worry
         }
      }

      private static ReaperThread create(TimeLimitedCache cache) {
          ReaperThread reaper=new ReaperThread(cache);
          reaper.setDaemon(true);
          reaper.start();
          return reaper;
      }

   }

}
