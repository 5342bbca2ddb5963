package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;

/**
 * Store for messages received at Destination.
 */
public interface DestinationMessageStore extends MessageStore {

    /**
     * Save new pending received message.
     */
    void insert(String sequenceId, long messageNumber, Externalizable message,
            boolean blocked, long timeWhenReceived)
            throws PersistentStoreException;

    /**
     * Mark message as received from client.
     */
    void setMarked(String sequenceId, long messageNumber)
            throws PersistentStoreException;

    /**
     * Delete the acknowledged message.
     */
    void delete(String sequenceId, long messageNumber)
            throws PersistentStoreException;
}
