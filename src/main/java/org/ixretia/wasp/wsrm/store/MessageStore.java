package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;
import java.util.Iterator;

/**
 * Common base interface for both SourceMessageStore and DestinationMessageStore.
 */
public interface MessageStore {

    /** Source only: message stored, not active. */
    int INITIAL = 0;

    /** Destination only: message received, not yet taken for processing. */
    int PENDING = 1;

    /** Both: message taken for (re)transmission or processing. */
    int ACTIVE = 2;

    /**
     * Message record with time.
     * Returned by the optimized select().
     */
    interface MessageRecord {

        /**
         * Message.
         *
         * @return message
         */
        Externalizable getMessage();

        /**
         * Get time when message received value.
         *
         * @return time when message received value
         */
        long getTime();

    }

    /**
     * Select all messages for all sequences.
     *
     * @param state - INITIAL is reserved for SourceMessageStore only,
     *              PENDING for DestinationMessageStore only, ACTIVE for both
     * @param loader null means current classloader
     * @return null if error occurred, empty iterator if no messages found
     * @throws PersistentStoreException if store is broken
     */
    Iterator select(int state, ClassLoader loader)
            throws PersistentStoreException;

    /**
     * Optimized select of only message.
     *
     * @param sequenceId input/output sequence ID
     * @param messageNumber message id
     * @param loader null means current classloader
     * @return null only if message can not be found (e.g. was deleted
     *         just before select was called)
     * @throws PersistentStoreException if store is broken
     */
    Externalizable select(String sequenceId, long messageNumber,
            ClassLoader loader) throws PersistentStoreException;

    /**
     * Select message.
     *
     * @param sequenceId input/output sequence ID
     * @param messageNumber message id
     * @param loader null means current classloader
     * @return message -- never return null
     * @throws PersistentStoreException if store is broken
     */
    Externalizable selectMessage(String sequenceId, long messageNumber,
            ClassLoader loader) throws PersistentStoreException;

    /**
     * Set the specified message to active state.
     */
    public void setActive(String sequenceId, long messageNumber)
            throws PersistentStoreException;

    /**
     * Remove all messages associated with sequence.
     */
    void deleteAll(String sequenceId) throws PersistentStoreException;

    /**
     * Set blocked status for the whole sequence.
     */
    void setBlocked(String sequenceId, boolean blocked)
            throws PersistentStoreException;
}

/* vim: set ts=4 et: */
