/*
 * Keeps received messages in the base store's sorted maps, as entries that start pending and carry
 * a marked flag. setMarked and delete each act on one message, found by sequence id and number.
 */
package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;

import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement.PersistentDestinationMessageData;

/**
 * In-memory store of the messages that a Destination received. The record time is the time when
 * the message was received.
 */
public class MemoryDestinationMessageStore extends MemoryMessageStore
        implements DestinationMessageStore {

    /** Stored inbound message, with its marked flag. */
    static class DestinationEntry extends Entry implements PersistentDestinationMessageData {
        /**
         * False until setMarked; copies taken earlier by select keep the value they had.
         */
        boolean marked;

        DestinationEntry(String sequenceId, long messageNumber, Externalizable message,
                boolean blocked, long timeWhenReceived) throws PersistentStoreException {
            // Received messages always enter as PENDING, and the receive time becomes the entry's
            // time.
            super(sequenceId, messageNumber, message, PENDING, blocked, timeWhenReceived);
        }

        public long getTimeWhenReceived() {
            return time;
        }

        public boolean isMarked() {
            return marked;
        }
    }

    public synchronized void insert(String sequenceId, long messageNumber, Externalizable message,
            boolean blocked, long timeWhenReceived) throws PersistentStoreException {
        put(new DestinationEntry(sequenceId, messageNumber, message, blocked, timeWhenReceived));
    }

    public synchronized void setMarked(String sequenceId, long messageNumber) {
        Entry entry = get(sequenceId, messageNumber);
        // An unknown sequence or message number is ignored.
        if (entry != null) {
            ((DestinationEntry) entry).marked = true;
        }
    }

    public synchronized void delete(String sequenceId, long messageNumber) {
        // For an unknown sequence this removes from an empty map and does nothing; messageNumber
        // boxes to Long, matching the map's keys. The sequence's map stays, even when it becomes
        // empty.
        messages(sequenceId).remove(messageNumber);
    }
}
