package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;
import java.util.Iterator;

import org.garnetor.util.LongSet;

/**
 * Store for unconfirmed messages transmitted from Source.
 */
public interface SourceMessageStore extends MessageStore {

    /**
     * Save new pending transmitted message.
     */
    void insert(String sequenceId,
            long messageNumber, Externalizable message, Externalizable metadata,
            long timeToReschedule, boolean active)
            throws PersistentStoreException;

    /**
     * Select metadata of the given messages of the sequence.
     */
    Iterator selectMetadata(String sequenceId, LongSet ids, ClassLoader loader)
            throws PersistentStoreException;

    /**
     * Set next time of rescheduling message.
     */
    public void updateTimeToReschedule(String sequenceId, long messageNumber,
            long timeToReschedule)
            throws PersistentStoreException;

    /**
     * Delete the acknowledged messages of the input sequence
     * or delete the not-acknowledged messages of the output sequence.
     */
    void delete(String sequenceId, LongSet ids)
            throws PersistentStoreException;

    /**
     * Clear active status on all non-blocked messages.
     */
    public void clearActive(String sequenceId)
            throws PersistentStoreException;

}

/* vim: set ts=4 et: */
