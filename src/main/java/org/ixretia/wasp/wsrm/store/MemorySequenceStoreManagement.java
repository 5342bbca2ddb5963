/*
 * Answers management queries over one input and one output sequence store. Every call goes through
 * match, which picks the stores from the direction, filters each sequence by endpoint path, id, id
 * prefix and wire id, and returns the matched SequenceData objects themselves. Deletes remove them
 * from the store's map under that store's lock and return the count. The constructor takes the
 * input store first.
 */
package org.ixretia.wasp.wsrm.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.wsrm.store.SequenceStore.SequenceData;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement;

/**
 * Management view of the in-memory input and output sequence stores. A sequence's id is its
 * getIdPK(); wireId filters the input sequences by wire id, uri the output ones.
 */
public class MemorySequenceStoreManagement implements SequenceStoreManagement {

    private final MemorySequenceStore input;
    private final MemorySequenceStore output;

    public MemorySequenceStoreManagement(MemorySequenceStore input, MemorySequenceStore output) {
        this.input = input;
        this.output = output;
    }

    /**
     * Walks the stores that the direction names, input first, and returns the sequences that
     * match, removing them when delete is set. When wireId or uri is given, an input sequence must
     * have the wire id wireId and an output sequence the wire id uri. Any other null argument
     * doesn't filter.
     */
    private List<SequenceData> match(String endpointPath, SequenceDirection direction, String id,
            String prefix, String wireId, String uri, boolean delete) {
        List<SequenceData> matched = new ArrayList<SequenceData>();
        // OUTPUT leaves out the input store and INPUT leaves out the output one; a null direction
        // searches both, input first.
        MemorySequenceStore[] stores = {direction == SequenceDirection.OUTPUT ? null : input,
                direction == SequenceDirection.INPUT ? null : output};
        for (int side = 0; side < stores.length; side++) {
            if (stores[side] == null) {
                continue;
            }
            String wire = side == 0 ? wireId : uri;
            synchronized (stores[side]) {
                Iterator<SequenceData> sequences = stores[side].sequences.values().iterator();
                while (sequences.hasNext()) {
                    SequenceData sequence = sequences.next();
                    // If either wireId or uri is set, a side whose own value is null matches
                    // nothing. For example, selectByEndpoint(path, w, null) returns the input
                    // sequences with wire id w and no output sequences at all.
                    if ((endpointPath == null || endpointPath.equals(sequence.getEndpointPath()))
                            && (id == null || id.equals(sequence.getIdPK()))
                            && (prefix == null || sequence.getIdPK().startsWith(prefix))
                            && (wireId == null && uri == null
                            || wire != null && wire.equals(sequence.getWireId()))) {
                        matched.add(sequence);
                        if (delete) {
                            // Removing through the iterator keeps the walk going over the map's
                            // values.
                            sequences.remove();
                        }
                    }
                }
            }
        }
        return matched;
    }

    public void clear() {
        // Removes every sequence from both stores; unlike the other deletes, it returns no count.
        match(null, null, null, null, null, null, true);
    }

    public Iterator select() {
        // The iterator runs over a list filled now, so later changes to the stores don't show in
        // it.
        return match(null, null, null, null, null, null, false).iterator();
    }

    public Collection selectAll(String endpointPath) {
        return match(endpointPath, null, null, null, null, null, false);
    }

    public Collection selectByEndpoint(String endpointPath, String wireId, String uri) {
        return match(endpointPath, null, null, null, wireId, uri, false);
    }

    public Collection selectById(String endpointPath, SequenceDirection direction, String id) {
        return match(endpointPath, direction, id, null, null, null, false);
    }

    public Collection selectByWireId(String endpointPath, String wireId) {
        // The same wire id is tried on both sides, so a sequence of either direction can match.
        return match(endpointPath, null, null, null, wireId, wireId, false);
    }

    public Collection selectByPrefix(String endpointPath, SequenceDirection direction,
            String prefix) {
        return match(endpointPath, direction, null, prefix, null, null, false);
    }

    public int deleteAll(String endpointPath) {
        return match(endpointPath, null, null, null, null, null, true).size();
    }

    public int deleteByEndpoint(String endpointPath, String wireId, String uri) {
        return match(endpointPath, null, null, null, wireId, uri, true).size();
    }

    public int deleteById(String endpointPath, SequenceDirection direction, String id) {
        return match(endpointPath, direction, id, null, null, null, true).size();
    }

    public int deleteByPrefix(String endpointPath, SequenceDirection direction, String prefix) {
        return match(endpointPath, direction, null, prefix, null, null, true).size();
    }
}
