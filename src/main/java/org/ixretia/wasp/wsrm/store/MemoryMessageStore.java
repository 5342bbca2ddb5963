/*
 * Holds each message as bytes from Java serialization, taken when the message is put, in a map
 * sorted by sequence id and then by message number. Reads never hand out a stored entry: select
 * clones it and deserializes the bytes with the given class loader, so callers get fresh objects
 * each time. Every public method locks the store, and the management view locks the same object
 * while it walks the sequences field directly. Subclasses add the insert methods and their own
 * entry types.
 */
package org.ixretia.wasp.wsrm.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement.PersistentMessageData;

/**
 * Base of the in-memory message stores: messages kept serialized, by sequence id, then message
 * number, and read back with the caller's class loader at each select.
 */
public abstract class MemoryMessageStore implements MessageStore {

    /**
     * A stored message. Selects return a copy made by read, with the message read back.
     */
    static class Entry implements MessageRecord, PersistentMessageData, Cloneable {
        final String sequenceId;
        final long messageNumber;
        /**
         * A snapshot taken at construction; later changes to the caller's message object don't
         * reach the store.
         */
        final byte[] data;
        /**
         * Null on stored entries; only the copies made by read set it.
         */
        Externalizable message;
        /**
         * Holds a state constant such as ACTIVE; each subclass picks the starting value.
         */
        int state;
        boolean blocked;
        /**
         * The subclass gives this its meaning: the receive time or the time to reschedule.
         */
        long time;

        Entry(String sequenceId, long messageNumber, Externalizable message, int state,
                boolean blocked, long time) throws PersistentStoreException {
            this.sequenceId = sequenceId;
            this.messageNumber = messageNumber;
            this.data = serialize(message);
            this.state = state;
            this.blocked = blocked;
            this.time = time;
        }

        Entry read(ClassLoader loader) throws PersistentStoreException {
            try {
                // Object.clone makes a shallow copy. It shares data but takes the state, blocked
                // and time values as they are now, so later changes to the stored entry don't
                // reach the copy.
                Entry copy = (Entry) clone();
                copy.message = (Externalizable) deserialize(data, loader);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new PersistentStoreException(e);
            }
        }

        public Externalizable getMessage() {
            return message;
        }

        public long getTime() {
            return time;
        }

        public String getSequenceId() {
            return sequenceId;
        }

        public long getMessageNumber() {
            return messageNumber;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public boolean isActive() {
            return state == ACTIVE;
        }
    }

    /** Messages by sequence id, then message number. */
    final Map<String, TreeMap<Long, Entry>> sequences = new TreeMap<String, TreeMap<Long, Entry>>();

    static byte[] serialize(Object object) throws PersistentStoreException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buffer);
            out.writeObject(object);
            // Closing flushes the stream's buffer; without it, toByteArray could miss the end of
            // the object.
            out.close();
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new PersistentStoreException(e);
        }
    }

    static Object deserialize(byte[] data, final ClassLoader loader) throws PersistentStoreException {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // With no loader, the stream's default class lookup is used. Otherwise classes
                    // come from the caller's loader and are not initialized, so the message class
                    // only has to be visible to that loader.
                    return loader == null ? super.resolveClass(desc)
                            : Class.forName(desc.getName(), false, loader);
                }
            };
            return in.readObject();
        } catch (IOException e) {
            throw new PersistentStoreException(e);
        } catch (ClassNotFoundException e) {
            throw new PersistentStoreException(e);
        }
    }

    synchronized void put(Entry entry) throws PersistentStoreException {
        TreeMap<Long, Entry> messages = sequences.get(entry.sequenceId);
        if (messages == null) {
            messages = new TreeMap<Long, Entry>();
            sequences.put(entry.sequenceId, messages);
        }
        // A second message with the same number throws and leaves the first entry in place.
        if (messages.containsKey(entry.messageNumber)) {
            throw new PersistentStoreException("Message " + entry.messageNumber
                    + " of sequence " + entry.sequenceId + " is already stored");
        }
        messages.put(entry.messageNumber, entry);
    }

    synchronized Entry get(String sequenceId, long messageNumber) {
        return messages(sequenceId).get(messageNumber);
    }

    synchronized Map<Long, Entry> messages(String sequenceId) {
        TreeMap<Long, Entry> messages = sequences.get(sequenceId);
        // An unknown sequence gives an empty read-only map, so callers can look up or iterate
        // without a null check. A known sequence gives the live map, which callers change.
        return messages == null ? Collections.<Long, Entry>emptyMap() : messages;
    }

    public synchronized Iterator select(int state, ClassLoader loader) {
        List<Entry> records = new ArrayList<Entry>();
        try {
            for (Map<Long, Entry> messages : sequences.values()) {
                for (Entry entry : messages.values()) {
                    // Results come in order of sequence id and then number, since both maps are
                    // TreeMaps.
                    if (entry.state == state) {
                        records.add(entry.read(loader));
                    }
                }
            }
        } catch (PersistentStoreException e) {
            // If any one message can't be read back, the whole result is null rather than a
            // shorter list.
            return null;
        }
        return records.iterator();
    }

    public synchronized Externalizable select(String sequenceId, long messageNumber,
            ClassLoader loader) throws PersistentStoreException {
        Entry entry = get(sequenceId, messageNumber);
        // Deserializes the stored bytes directly, without copying the entry; a missing message
        // gives null.
        return entry == null ? null : (Externalizable) deserialize(entry.data, loader);
    }

    public synchronized Externalizable selectMessage(String sequenceId, long messageNumber,
            ClassLoader loader) throws PersistentStoreException {
        Externalizable message = select(sequenceId, messageNumber, loader);
        // A message stored as null also reads back as null here, so it is reported as not stored
        // too.
        if (message == null) {
            throw new PersistentStoreException("Message " + messageNumber + " of sequence "
                    + sequenceId + " is not stored");
        }
        return message;
    }

    public synchronized void setActive(String sequenceId, long messageNumber) {
        Entry entry = get(sequenceId, messageNumber);
        if (entry != null) {
            entry.state = ACTIVE;
        }
    }

    public synchronized void deleteAll(String sequenceId) {
        // Drops the sequence's whole map; an unknown id does nothing.
        sequences.remove(sequenceId);
    }

    public synchronized void setBlocked(String sequenceId, boolean blocked) {
        // Copies already returned by select keep their old blocked value.
        for (Entry entry : messages(sequenceId).values()) {
            entry.blocked = blocked;
        }
    }
}
