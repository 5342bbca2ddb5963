/*
 * Answers management queries over one output and one input message store, and resolves each
 * message's endpoint through the sequence store of the same side. Every query and delete goes
 * through match, which walks both stores under each store's own lock and returns the stored
 * entries themselves. Selects turn these into copies with their messages deserialized, while
 * deletes only count them. Messages are removed one at a time, so a sequence whose messages are
 * all deleted keeps an empty map in its store.
 */
package org.ixretia.wasp.wsrm.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ixretia.wasp.wsrm.store.MemoryMessageStore.Entry;
import org.ixretia.wasp.wsrm.store.SequenceStore.SequenceData;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;

/**
 * Management view of the in-memory message stores. A message's endpoint is the endpoint path of
 * its sequence in that side's sequence store. The memory store keeps no instances, so
 * deleteForAnyInstance deletes as delete does.
 */
public class MemoryMessageStoreManagement implements MessageStoreManagement {

    /**
     * In both arrays, index 0 is output and index 1 is input; match relies on the same index
     * naming the same side.
     */
    private final MemoryMessageStore[] stores;
    private final MemorySequenceStore[] sequenceStores;

    public MemoryMessageStoreManagement(MemorySourceMessageStore output,
            MemoryDestinationMessageStore input, MemorySequenceStore outputSequences,
            MemorySequenceStore inputSequences) {
        stores = new MemoryMessageStore[] {output, input};
        sequenceStores = new MemorySequenceStore[] {outputSequences, inputSequences};
    }

    /**
     * Walks the output, then the input messages and returns those that match, removing them when
     * delete is set. A null argument doesn't filter. With unstoredInput, input messages whose
     * sequence is not stored match whatever the endpoint.
     */
    private List<Entry> match(String endpoint, String sequenceId, long from, long to,
            String prefix, boolean unstoredInput, boolean delete) {
        List<Entry> matched = new ArrayList<Entry>();
        for (int side = 0; side < stores.length; side++) {
            synchronized (stores[side]) {
                for (Map.Entry<String, TreeMap<Long, Entry>> messages
                        : stores[side].sequences.entrySet()) {
                    String id = messages.getKey();
                    // Called while this message store's lock is held, so the message store is
                    // locked before its sequence store.
                    SequenceData sequence = sequenceStores[side].getSequence(id);
                    // With unstoredInput, as deleteByPrefix passes it, input messages whose
                    // sequence is missing from the input sequence store pass whatever the path.
                    // Output messages still need a stored sequence with that path.
                    boolean anyEndpoint = endpoint == null
                            || side == 1 && unstoredInput && sequence == null;
                    // A sequence id matches either the store key or the stored sequence's wire id,
                    // so asking for urn:wire-out-1 finds the messages of out-1. The prefix is
                    // always checked against the store key.
                    if (!(anyEndpoint
                            || sequence != null && endpoint.equals(sequence.getEndpointPath()))
                            || !(sequenceId == null || sequenceId.equals(id)
                            || sequence != null && sequenceId.equals(sequence.getWireId()))
                            || !(prefix == null || id.startsWith(prefix))) {
                        continue;
                    }
                    Iterator<Entry> entries = messages.getValue().values().iterator();
                    while (entries.hasNext()) {
                        Entry entry = entries.next();
                        // Both bounds are inclusive; full-range callers pass Long.MIN_VALUE and
                        // Long.MAX_VALUE.
                        if (entry.messageNumber >= from && entry.messageNumber <= to) {
                            matched.add(entry);
                            if (delete) {
                                // Removing through the iterator lets the walk go on; the entry
                                // stays in the result so the caller can count it.
                                entries.remove();
                            }
                        }
                    }
                }
            }
        }
        return matched;
    }

    private static List<Entry> read(List<Entry> entries, ClassLoader loader)
            throws PersistentStoreException {
        List<Entry> records = new ArrayList<Entry>();
        for (Entry entry : entries) {
            // A single failure throws, and no records are returned.
            records.add(entry.read(loader));
        }
        return records;
    }

    public int clear() {
        // Removes every message in both stores and returns how many there were.
        return match(null, null, Long.MIN_VALUE, Long.MAX_VALUE, null, false, true).size();
    }

    public int deleteForAnyInstance(String sequenceID) {
        return deleteByEndpoint(null, sequenceID, null);
    }

    public int delete(String sequenceID, String endpoint) {
        // Here the sequence id comes first, but in deleteByEndpoint it comes second.
        return deleteByEndpoint(endpoint, sequenceID, null);
    }

    public int delete(String sequenceId, long from, long to, String prefix) {
        // Behaves exactly as deleteByPrefix with the same four arguments.
        return deleteByEndpoint(null, sequenceId, from, to, prefix);
    }

    public int deleteByPrefix(String endpointPath, String prefix) {
        return match(endpointPath, null, Long.MIN_VALUE, Long.MAX_VALUE, prefix, true, true).size();
    }

    public int deleteByPrefix(String sequenceId, long from, long to, String prefix) {
        return deleteByEndpoint(null, sequenceId, from, to, prefix);
    }

    public int deleteByEndpoint(String endpoint, String sequenceId, long from, long to,
            String prefix) {
        return match(endpoint, sequenceId, from, to, prefix, false, true).size();
    }

    public int deleteByEndpoint(String endpoint, String sequenceId, String prefix) {
        return deleteByEndpoint(endpoint, sequenceId, Long.MIN_VALUE, Long.MAX_VALUE, prefix);
    }

    public Iterator select(ClassLoader classLoader) {
        try {
            return read(match(null, null, Long.MIN_VALUE, Long.MAX_VALUE, null, false, false),
                    classLoader).iterator();
        } catch (PersistentStoreException e) {
            // The Iterator form declares no checked exception, so a failed read leaves as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public Collection select(String endpoint, String prefix, ClassLoader classLoader)
            throws PersistentStoreException {
        return read(match(endpoint, null, Long.MIN_VALUE, Long.MAX_VALUE, prefix, false, false),
                classLoader);
    }

    public Collection select(String sequenceId, long from, long to, String prefix,
            ClassLoader classLoader) throws PersistentStoreException {
        return read(match(null, sequenceId, from, to, prefix, false, false), classLoader);
    }
}
