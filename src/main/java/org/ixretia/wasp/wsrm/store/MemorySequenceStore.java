/*
 * Maps each sequence id to its SequenceData in insertion order, and answers lookups by id, wire
 * id, create-sequence message id and endpoint path by walking that map. It returns the stored
 * objects themselves. The management view walks and deletes from the sequences map directly, under
 * this store's lock.
 */
package org.ixretia.wasp.wsrm.store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory sequence store, one instance for each direction: sequences by id, in the order
 * inserted.
 */
public class MemorySequenceStore implements InputSequenceStore, OutputSequenceStore {

    /**
     * Putting an existing key again into a LinkedHashMap keeps its first position, so updates
     * don't change the order.
     */
    final Map<String, SequenceData> sequences = new LinkedHashMap<String, SequenceData>();

    public synchronized void insertSequence(SequenceData sequence) throws PersistentStoreException {
        // Insert needs a new id and update needs an existing one; each throws otherwise and leaves
        // the map unchanged.
        if (sequences.containsKey(sequence.getIdPK())) {
            throw new PersistentStoreException("Sequence " + sequence.getIdPK()
                    + " is already stored");
        }
        sequences.put(sequence.getIdPK(), sequence);
    }

    public synchronized void updateSequence(SequenceData sequence) throws PersistentStoreException {
        if (!sequences.containsKey(sequence.getIdPK())) {
            throw new PersistentStoreException("Sequence " + sequence.getIdPK() + " is not stored");
        }
        sequences.put(sequence.getIdPK(), sequence);
    }

    public synchronized SequenceData getSequence(String seqId) {
        return sequences.get(seqId);
    }

    public synchronized SequenceData getSequenceFromWireId(String wireId) {
        for (SequenceData sequence : sequences.values()) {
            // If two sequences share a wire id, the one inserted first wins.
            if (wireId.equals(sequence.getWireId())) {
                return sequence;
            }
        }
        return null;
    }

    public synchronized SequenceData getSequenceFromCreateSequenceMessageId(String id) {
        for (SequenceData sequence : sequences.values()) {
            // Only SequenceRecord carries this id, so other kinds of SequenceData never match.
            if (sequence instanceof SequenceRecord
                    && id.equals(((SequenceRecord) sequence).getCreateSequenceMessageId())) {
                return sequence;
            }
        }
        return null;
    }

    public synchronized List findSequences(String endpointPath) {
        List<SequenceData> found = new ArrayList<SequenceData>();
        for (SequenceData sequence : sequences.values()) {
            // Returns a new list in insertion order; an unknown path gives an empty list.
            if (endpointPath.equals(sequence.getEndpointPath())) {
                found.add(sequence);
            }
        }
        return found;
    }

    public synchronized SequenceData findSequence(String id) {
        return getSequence(id);
    }

    public synchronized String findSequenceOwner(String id) {
        SequenceData sequence = getSequence(id);
        // Null when the id isn't stored.
        return sequence == null ? null : sequence.getEndpointPath();
    }

    public synchronized void removeSequence(String sequenceId) {
        sequences.remove(sequenceId);
    }

    public synchronized String[] findSequenceIDs(String endpointPath) {
        List found = findSequences(endpointPath);
        String[] ids = new String[found.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((SequenceData) found.get(i)).getIdPK();
        }
        return ids;
    }
}
