package com.brinera.cp.util;

/**
 * Read/write lock of a MemoryStorage: any number of readers, or one writer.
 * 
 * A lock is not tied to the thread that took it: an open iterator or write
 * accessor may be closed (and so unlocked) by another thread, e.g. the
 * finalizer. The thread that holds the write lock may take it again and may
 * also read; each lock call must be matched by one unlock call. A reader must
 * not ask for the write lock while it still reads, or it waits for itself.
 */
public class ListLock {
    private int readers = 0;
    private int writes = 0;
    /**
     * writes counts the nested writelock calls of writer; writer is null whenever writes is 0.
     */
    private Thread writer = null;

    /**
     * Waits until no other thread writes, then takes a read lock.
     */
    public synchronized void readlock() {
        // The writer may read while it writes, so it does not wait for itself.
        while (writes > 0 && writer != Thread.currentThread()) {
            waitForUnlock();
        }
        readers++;
    }

    /**
     * Gives back a read lock.
     */
    public synchronized void readunlock() {
        if (readers == 0) {
            throw new IllegalStateException("read unlock without a read lock");
        }
        readers--;
        if (readers == 0) {
            // Only writers wait on readers, and they need the count at zero.
            notifyAll();
        }
    }

    /**
     * Waits until nobody reads and no other thread writes, then takes the
     * write lock.
     */
    public synchronized void writelock() {
        Thread current = Thread.currentThread();
        // Readers don't block a thread that already writes, since it may take read locks after its
        // write lock.
        while ((writes > 0 && writer != current) || (writes == 0 && readers > 0)) {
            waitForUnlock();
        }
        writer = current;
        writes++;
    }

    /**
     * Gives back the write lock (once for each writelock).
     */
    public synchronized void writeunlock() {
        if (writes == 0) {
            throw new IllegalStateException("write unlock without a write lock");
        }
        writes--;
        if (writes == 0) {
            writer = null;
            // Wakes readers and writers alike; each rechecks its own condition.
            notifyAll();
        }
    }

    private void waitForUnlock() {
        try {
            wait();
        } catch (InterruptedException e) {
            // The lock call fails rather than return without the lock; the
            // interrupt stays set for the caller to see.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while waiting for a storage lock", e);
        }
    }
}
