/*
 * Stores sent messages that are not yet acknowledged, each with its metadata serialized alongside
 * it, in the base store's sorted maps. Messages enter as ACTIVE or INITIAL and are never blocked
 * at first. clearActive sets unblocked active messages back to INITIAL, and delete drops the
 * message numbers it is given.
 */
package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement.PersistentSourceMessageData;

/**
 * In-memory store of the messages that a Source transmitted and that are not yet acknowledged.
 * The record time is the time to reschedule.
 */
public class MemorySourceMessageStore extends MemoryMessageStore implements SourceMessageStore {

    /** Stored outbound message, with its metadata kept serialized too. */
    static class SourceEntry extends Entry implements PersistentSourceMessageData {
        /**
         * Written at insert; only copies made by read fill the metadata field.
         */
        final byte[] metadataData;
        Serializable metadata;

        SourceEntry(String sequenceId, long messageNumber, Externalizable message,
                Externalizable metadata, long timeToReschedule, boolean active)
                throws PersistentStoreException {
            // blocked always starts false here; only setBlocked on the base store changes it.
            super(sequenceId, messageNumber, message, active ? ACTIVE : INITIAL, false,
                    timeToReschedule);
            this.metadataData = serialize(metadata);
        }

        Entry read(ClassLoader loader) throws PersistentStoreException {
            // The base copy already has the message; the metadata is added with the same loader.
            SourceEntry copy = (SourceEntry) super.read(loader);
            copy.metadata = (Serializable) deserialize(metadataData, loader);
            return copy;
        }

        public long getTimeToReschedule() {
            return time;
        }

        public Serializable getMetadata() {
            return metadata;
        }
    }

    public synchronized void insert(String sequenceId, long messageNumber, Externalizable message,
            Externalizable metadata, long timeToReschedule, boolean active)
            throws PersistentStoreException {
        put(new SourceEntry(sequenceId, messageNumber, message, metadata, timeToReschedule,
                active));
    }

    public synchronized Iterator selectMetadata(String sequenceId, LongSet ids, ClassLoader loader)
            throws PersistentStoreException {
        List<Object> metadata = new ArrayList<Object>();
        for (Entry entry : messages(sequenceId).values()) {
            // Follows message-number order and skips numbers in ids that aren't stored. The result
            // holds the metadata alone, without the message numbers.
            if (ids.contains(entry.messageNumber)) {
                metadata.add(deserialize(((SourceEntry) entry).metadataData, loader));
            }
        }
        return metadata.iterator();
    }

    public synchronized void updateTimeToReschedule(String sequenceId, long messageNumber,
            long timeToReschedule) {
        Entry entry = get(sequenceId, messageNumber);
        if (entry != null) {
            // A missing message is ignored.
            entry.time = timeToReschedule;
        }
    }

    public synchronized void delete(String sequenceId, LongSet ids) {
        Iterator<Entry> entries = messages(sequenceId).values().iterator();
        while (entries.hasNext()) {
            // Example: with messages 1 and 2 stored and ids holding 1, only message 2 stays.
            if (ids.contains(entries.next().messageNumber)) {
                entries.remove();
            }
        }
    }

    public synchronized void clearActive(String sequenceId) {
        for (Entry entry : messages(sequenceId).values()) {
            // Blocked messages stay ACTIVE, and messages in other states are left alone.
            if (entry.state == ACTIVE && !entry.blocked) {
                entry.state = INITIAL;
            }
        }
    }
}
