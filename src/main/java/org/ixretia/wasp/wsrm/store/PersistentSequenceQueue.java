package org.ixretia.wasp.wsrm.store;

/**
 * Queue of sequences. Used internally by WASP RM implementation.
 */
public interface PersistentSequenceQueue {

    /**
     * Entry returned by getFirstSequence: the sequence id, whether it is an output sequence, and
     * the priority it was queued with.
     */
    interface QueueRecord {
        String getID();

        boolean isOutput();

        long getPriority();
    }

    /**
     * Enqueue specified sequence into queue.
     *
     * @param sequenceId Id of sequence message belongs to
     * @param output true for output sequences, false for input sequences
     * @param priority priority for processing (idle sequences longers were not
     *        run will be processed first)
     */
    void enqueueSequence(String sequenceId, boolean output, String endpointPath, long priority) throws PersistentStoreException;
    
    /**
     * Update specified output sequence in queue.
     *
     * @param sequenceId Id of sequence message belongs to
     * @param output true for output sequences, false for input sequences
     * @param priority priority for processing (idle sequences longers were not
     *        run will be processed first)
     */
    void updateSequence(String sequenceId, boolean output, String endpointPath, long priority) throws PersistentStoreException;

    /**
     * Remove specified sequence from queue.
     *
     * @param sequenceId Id of sequence message belongs to
     * @param output true for output sequences, false for input sequences
     */
    void removeSequence(String sequenceId, boolean output, String endpointPath) throws PersistentStoreException;

    /**
     * Get first sequence for processing.
     * @return null if queue contains no sequence.
     */
    QueueRecord getFirstSequence(String endpointPath) throws PersistentStoreException;

    /**
     * Overload of removeSequence that takes no endpoint path; the other removeSequence also takes
     * endpointPath.
     */
    void removeSequence(String sequenceId, boolean output) throws PersistentStoreException;
}
