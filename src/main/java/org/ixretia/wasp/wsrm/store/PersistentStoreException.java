/*
 * Signals that the persistent store is broken, extending ResourceOperationException so it can be
 * caught wherever that exception is handled.
 */
package org.ixretia.wasp.wsrm.store;

import org.ixretia.wasp.transaction.ResourceOperationException;

/**
 * Exception thrown in case when Persistent Store is broken.
 */
public class PersistentStoreException extends ResourceOperationException {

    public PersistentStoreException(String message) {
        super(message);
    }

    /**
     * Takes both a message and a reason, and passes them to the parent constructor.
     */
    public PersistentStoreException(String message, Throwable reason) {
        super(message, reason);
    }

    public PersistentStoreException(Throwable reason) {
        super(reason);
    }
}
