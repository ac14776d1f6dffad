package com.brinera.cp.util;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.Record;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.Datum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

/**
 * Represents in-memory storage for a collection of Datum elements.
 * The elements can be looked up by their key, or iterated over.
 * 
 * Access is guarded by a lock: an iterator holds a read lock and a
 * write accessor holds a write lock until they are closed.
 *
 * @param <T> type of object to store
 * @param <C> type of key to reference elements in storage
 */
abstract public class MemoryStorage<T extends Datum, C >  {
    /**
     * Iterator over the storage that holds a read lock until it is closed.
     */
    protected class MemoryIterator implements ReadIterator<T> {

        private boolean isClosed = false;
        private Iterator<T> iterator;
        private StackTraceElement[] trace;
        

        public MemoryIterator(Iterator<T> iterator) {
            // The assert only runs with assertions enabled, so the creation stack is captured only
            // then; otherwise trace stays null and a leak report carries no creation site.
            assert (trace = Thread.currentThread().getStackTrace()) != null;
            this.iterator = iterator;
            // The read lock is taken in the constructor, so every MemoryIterator must be closed
            // exactly once or writers stay blocked.
            lock.readlock();
        }
        
        public void close() {
            // Guarded so a second close, or a close after finalize, never releases the read lock
            // twice.
            if (!isClosed ) {
                lock.readunlock();
            }
            isClosed = true;
        }
        
        /**
         * From java.util.Iterator.
         * 
         * @return <b>true</b> if the iteration has more elements.  
         */
        public boolean hasNext() {
            // Use after close is rejected, because the underlying iterator is no longer protected
            // by the lock.
            if (!isClosed) {
                return iterator.hasNext();
            }
            throw new IllegalStateException();
        }

        /**
         * From java.util.Iterator.
         * 
         * @return the next element in the iteration.  
         */
        public T next() {
            if (!isClosed) {
                return iterator.next();
            }
            throw new IllegalStateException();
        }

        @Override
        public void finalize() {
            // Reaching finalize while still open means the caller never closed the iterator; the
            // lock is logged and released here as a last resort.
            if ( !isClosed ) {
                printErrorMessage(trace);
                close();
            }
        }
        
    }
       
    /**
     * Write accessor that holds the write lock until it is closed.
     */
    protected class MemoryAccessor implements WriteAccessor<T> {
        
        private boolean isClosed = false;
        private StackTraceElement[] trace;


        public MemoryAccessor() {
            // As in the iterator, the creation stack is recorded only when assertions are enabled.
            assert (trace =  Thread.currentThread().getStackTrace())!= null;
            lock.writelock();
         }
        
        public void close() {
            // The write lock is released before update() runs, so the index rebuild happens
            // outside the write lock.
            if (!isClosed) {
                lock.writeunlock();
                update();
            }
            isClosed = true;
        }        
    
        public T append(T obj) {
            return add(obj);
        }

        @Override
        public void finalize() {
            // An unclosed accessor would hold the write lock indefinitely; finalize logs where it
            // was created and releases it.
            if ( !isClosed ) {
                printErrorMessage(trace);
                close();
            }
        }

    @Override
    public void remove(com.brinera.cp.objects.interfaces.List<T> list) {
        // The source list's iterator holds its own lock, so it is closed in finally even if a
        // removal throws.
        ReadIterator<T> iter = list.iterator();
        try {
            while (iter.hasNext() ) {
                remove(iter.next());
            }
        } finally {
            iter.close();
        }
    }

    public void removeAll() {
        clear();
    }

    @Override
    public void remove(T obj) {
        dropObject(obj);
    }

    /**
     * Elements are cast to T without a check, so the list must contain only T instances or the
     * caller gets a ClassCastException.
     */
    public void transfer(com.brinera.cp.objects.interfaces.List list) {
        ReadIterator<? extends Datum> source = list.iterator();
        try {
            while (source.hasNext()) {
                // The unchecked cast is not verified at runtime because of erasure; a wrong type
                // surfaces later, where the element is used as T.
                append((T)source.next());
            }
        } finally {
            source.close();
        }
    }
    }

    private final ListLock lock = new ListLock();
    private static ODLLogger logger = Localization.getLogger(MemoryStorage.class);
    
    
    /**
     * Initializes new storage, creating structure locally.
     */
    public MemoryStorage() {
        // initializeStorage() runs from the superclass constructor, before subclass field
        // initializers, so implementations must not depend on their own initialized fields.
        initializeStorage();
    }
    
    /**
     * Subclasses must implement this to construct the storage.
     */
    protected abstract void initializeStorage();
    
    /**
     * Initializes the storage with the contents of an array. 
     * Each element of the array is added to the collection.
     * 
     * @param elements source array
     */
    public MemoryStorage(List<T> elements) {
        initializeStorage();
        for (int i = 0; i < elements.size(); i++) {
            // add() is called on a subclass whose constructor has not run yet; no lock is taken
            // here.
            add(elements.get(i));
        }
    }

    /**
     * Sees if there is an index on a particular key. It is
     * possible for sub classes to not implement indexes in memory. 
     * @return return <b>true<b> if an index exists. 
     */
    abstract protected boolean isKeyIndexed();
    
    /**
     * Adds an element to the storage.
     * 
     * @param obj element to be added
     */
    abstract public T add(T obj);
    
    /**
     * Removes an element from the storage.
     * 
     * @param name key of the element to remove
     */    
    public void drop(C name) {
        assert name != null;
        // If no element has the key, get() may return null, and dropObject then receives that
        // null.
        dropObject(get(name));
    }


    /**
     * Finds an element by its key.
     * 
     * @param key key to search for
     */
    abstract public T get(C key);

    
    /**
     * Gets the number of elements in the storage.
     * 
     * @return number of elements
     */
    public abstract int size();

    
    /**
     * Create an iterator which the caller <b>must</b>
     * close when done with it.
     * 
     * @return an open iterator over the storage
     */
    public abstract ReadIterator<T> iterator();

    
    /**
     * Creates a write accessor which the caller <b>must</b>
     * close when done.
     * 
     * @return  write accessor
     */
    public WriteAccessor<T> write_accessor() {
        return new MemoryAccessor();
    }


    @SuppressWarnings({ "deprecation", "unchecked" })
    public static void printErrorMessage(StackTraceElement[] trace) {

        Exception e = new Exception();
        if (trace != null) {
            e.setStackTrace(trace);
        }
        // The exception is created only to carry the recorded stack into the log; with assertions
        // off the trace is null.
        logger.log(Level.SEVERE, "MemoryStorage.FinalizeOnOpenIterator", e);
    }
        
    /**
     * Removes all the elements from the storage.
     */
    public void clear() {
        // Removal happens while this iterator holds the read lock, so dropObject must not require
        // the write lock or it may block against itself.
        ReadIterator<T> iter = iterator();
        try {
            while ( iter.hasNext() ) {
                dropObject(iter.next());
            }

        } finally {
            iter.close();
        }
    }
    

    /**
     * Removes the element from the storage.
     */
    public abstract void dropObject(T object);


    public void update(T object, Record record) {}

    /**
     * Creates or rebuilds an index of the storage. This must be called by
     * any method that changes the contents of the storage.
     */
    abstract protected void update();

    public abstract ArrayList<T> toArray();
    
}
