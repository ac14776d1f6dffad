package com.brinera.cp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The lock of MemoryStorage: readers share it, a writer has it alone, and an unlock may come from
 * another thread (an iterator closed by the finalizer).
 */
public class ListLockTest {

    private static Thread writer(final ListLock lock, final CountDownLatch written) {
        Thread t = new Thread() {
            public void run() {
                lock.writelock();
                written.countDown();
                lock.writeunlock();
            }
        };
        t.start();
        return t;
    }

    @Test
    public void aWriterWaitsForAllReaders() throws Exception {
        final ListLock lock = new ListLock();
        lock.readlock();
        lock.readlock();
        CountDownLatch written = new CountDownLatch(1);
        Thread t = writer(lock, written);
        lock.readunlock();
        assertFalse(written.await(200, TimeUnit.MILLISECONDS));
        // the last reader lets go from another thread
        Thread closer = new Thread() {
            public void run() {
                lock.readunlock();
            }
        };
        closer.start();
        assertTrue(written.await(5, TimeUnit.SECONDS));
        t.join();
        closer.join();
    }

    @Test
    public void theWriterMayWriteAgainAndReadWhileOthersWait() throws Exception {
        final ListLock lock = new ListLock();
        lock.writelock();
        lock.writelock();
        lock.readlock();
        lock.readunlock();
        final CountDownLatch read = new CountDownLatch(1);
        Thread reader = new Thread() {
            public void run() {
                lock.readlock();
                read.countDown();
                lock.readunlock();
            }
        };
        reader.start();
        lock.writeunlock();
        assertFalse(read.await(200, TimeUnit.MILLISECONDS));
        lock.writeunlock();
        assertTrue(read.await(5, TimeUnit.SECONDS));
        reader.join();
    }
}
