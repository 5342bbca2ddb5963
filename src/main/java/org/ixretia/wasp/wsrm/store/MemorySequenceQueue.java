/*
 * Keeps sequences waiting per endpoint path in a list where each pair of sequence id and direction
 * appears at most once, because enqueue removes any earlier entry first. getFirstSequence picks,
 * among the entries for one path, the one with the lowest priority number. Every lookup walks the
 * whole list.
 */
package org.ixretia.wasp.wsrm.store;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory queue of sequences: one entry for each sequence id and direction, kept in the order
 * queued.
 */
public class MemorySequenceQueue implements PersistentSequenceQueue {

    /** Queued sequence with the endpoint path it is queued under. */
    static class Entry implements QueueRecord {
        final String id;
        final boolean output;
        String endpointPath;
        long priority;

        Entry(String id, boolean output, String endpointPath, long priority) {
            this.id = id;
            this.output = output;
            this.endpointPath = endpointPath;
            this.priority = priority;
        }

        public String getID() {
            return id;
        }

        public boolean isOutput() {
            return output;
        }

        public long getPriority() {
            return priority;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    /**
     * Linear search; gives null when the pair isn't queued.
     */
    private Entry find(String sequenceId, boolean output) {
        for (Entry entry : entries) {
            if (entry.id.equals(sequenceId) && entry.output == output) {
                return entry;
            }
        }
        return null;
    }

    public synchronized void enqueueSequence(String sequenceId, boolean output,
            String endpointPath, long priority) {
        // Queuing a sequence again moves it to the end with its new path and priority.
        removeSequence(sequenceId, output);
        entries.add(new Entry(sequenceId, output, endpointPath, priority));
    }

    public synchronized void updateSequence(String sequenceId, boolean output,
            String endpointPath, long priority) {
        // Unlike enqueue, this keeps the entry's place in the list; nothing happens if the pair
        // isn't queued.
        Entry entry = find(sequenceId, output);
        if (entry != null) {
            entry.endpointPath = endpointPath;
            entry.priority = priority;
        }
    }

    public synchronized void removeSequence(String sequenceId, boolean output,
            String endpointPath) {
        Entry entry = find(sequenceId, output);
        // The entry stays if it is queued under another path.
        if (entry != null && entry.endpointPath.equals(endpointPath)) {
            entries.remove(entry);
        }
    }

    public synchronized QueueRecord getFirstSequence(String endpointPath) {
        Entry first = null;
        for (Entry entry : entries) {
            if (entry.endpointPath.equals(endpointPath)
                    && (first == null || entry.priority < first.priority)) {
                first = entry;
            }
        }
        return first;
    }

    public synchronized void removeSequence(String sequenceId, boolean output) {
        // When find gives null, remove(null) matches no element and changes nothing.
        entries.remove(find(sequenceId, output));
    }
}
