package org.ixretia.wasp.wsrm.store;

import java.util.List;

/**
 * Store for information about sequence.
 */
public interface SequenceStore {

    /**
     * Information about the sequence.
     */
    interface SequenceData {
        
        /**
         * Get internal DB primary key.
         * @return internal DB primary key
         */
        public String getIdPK();
        
        /**
         * Get wire sequence identifier.
         * @return wire sequence identifier
         */
        public String getWireId();
        
        /**
         * Get endpoint path associated with this sequence.
         * @return endpoint path
         */
        public String getEndpointPath();
        
        /**
         * Get date of when the sequence expires.
         * @return date of expiration
         */
        public long getExpires();

        /**
         * Get allocated (occupied) length of the sequence including
         * transmitted and pending messages (not including pending
         * retransmissions). Length equals last message number.
         * @return sequence length
         */
        public long getLength();

        /**
         * Get last processing ID.
         * @return last processing ID
         */
        public long getProcessingId();

        /**
         * Get metadata for this sequence.
         * @return metadata for this sequence
         */
        public SequenceMetaData getSequenceMetaData();
        
        /**
         * Get state of this sequence.
         * @return state of this sequence
         */
        public int getState();
        
        /**
         * This method sets wasp instance.
         *
         * @param waspInstance waspInstance
         */
        void setWaspInstance(int waspInstance);
    }

    /**
     * Insert sequence to defined store.
     *
     * @param sequence Sequence to insert
     */
    public void insertSequence(SequenceData sequence) throws PersistentStoreException;

    /**
     * Update sequence to defined store.
     *
     * @param sequence Sequence to update.
     */
    public void updateSequence(SequenceData sequence) throws PersistentStoreException;

    /**
     * Provides Input or Output SequenceData by id.
     * @param seqId id of seqencce
     */
    public SequenceData getSequence(String seqId) throws PersistentStoreException;
    
    /**
     * Provides Input or Output SequenceData by wire id of sequence.
     * @param wireId String with wire id
     */
    public SequenceData getSequenceFromWireId(String wireId) throws PersistentStoreException;
    
    /**
     * Provides Input or Output SequenceData by id of CreateSequence message.
     * @param id id of CreateSequence message
     */
    public SequenceData getSequenceFromCreateSequenceMessageId(String id) throws PersistentStoreException;
    
    /**
     * Returns sequence data for the specified endpoint path.
     * @param endpointPath Endpoint path to filter sequence data.
     */
    public List findSequences(String endpointPath) throws PersistentStoreException; 

    /**
     * Get sequence data for the specified sequence id.
     * @param id Sequence ID which will be returned.
     */
    public SequenceData findSequence(String id) throws PersistentStoreException;
    
    /**
     * Get sequence owner endpoint path for the specified sequence id.
     * @param id Sequence ID which owner endpoint path will be returned.
     */
    public String findSequenceOwner(String id) throws PersistentStoreException;

    /**
     * Removes sequence.
     * @param sequenceId Sequence ID which will be removed.
     */
    public void removeSequence(String sequenceId) throws PersistentStoreException;

    /**
     * Returns sequence IDs for the specified endpoint path.
     * @param endpointPath Endpoint path to filter sequence IDs.
     */
    public String[] findSequenceIDs(String endpointPath) throws PersistentStoreException;
}
