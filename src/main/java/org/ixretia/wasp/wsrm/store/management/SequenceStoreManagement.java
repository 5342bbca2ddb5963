package org.ixretia.wasp.wsrm.store.management;

import java.util.Collection;
import java.util.Iterator;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * Sequence store management operations.
 */
public interface SequenceStoreManagement {
    /**
     * Sequence direction.
     */
    final class SequenceDirection {

        /**
         * Any sequence
         */
        public static final SequenceDirection ANY = new SequenceDirection("any");

        /**
         * Input sequence.
         */
        public static final SequenceDirection INPUT = new SequenceDirection("input");

        /**
         * Output sequence.
         */
        public static final SequenceDirection OUTPUT = new SequenceDirection("output");

        /**
         * Used only by toString. Two instances are told apart by identity, since equals is not
         * overridden.
         */
        private String name;

        /**
         * Private, so ANY, INPUT and OUTPUT are the only instances that can exist. Callers can
         * compare directions with == instead of equals.
         */
        private SequenceDirection(String name) {
            this.name = name;
        }

        /**
         * For example INPUT prints as "SequenceDirection input". This is meant for logs and
         * messages, not for parsing back into a direction.
         */
        public String toString() {
            return "SequenceDirection " + name;
        }
    }

    /**
     * Removes all sequences from store
     */
    public void clear();

    /**
     * Returns all sequences.
     *
     * @return Iterator which contains all sequences.
     */
    public Iterator select();

    /**
     * Returns selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @return selected sequences.
     * @throws PersistentStoreException
     */
    public Collection selectAll(String endpointPath) throws PersistentStoreException;

    /**
     * Returns selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @param wireId Incoming wire sequence identifier to query sequences.
     * @param uri Outgoing wire sequence identifier to query sequences.
     * @return Collection which contains sequences.
     * @throws PersistentStoreException
     */
    public Collection selectByEndpoint(String endpointPath, String wireId,
            String uri) throws PersistentStoreException;

    /**
     * Returns selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @param direction Direction of sequences to be returned.
     * @param id System sequence identifier to query sequences.
     * @return Collection which contains sequences.
     * @throws PersistentStoreException
     */
    public Collection selectById(String endpointPath, SequenceDirection direction, String id)
            throws PersistentStoreException;

    /**
     * Returns selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @param wireId Wire sequence identifier to query sequences.
     * @return Collection which contains sequences.
     * @throws PersistentStoreException
     */
    public Collection selectByWireId(String endpointPath, String wireId)
            throws PersistentStoreException;

    /**
     * Returns selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @param direction Direction of sequences to be returned.
     * @param prefix System identifier prefix.
     * @return Collection which contains sequences.
     * @throws PersistentStoreException
     */
    public Collection selectByPrefix(String endpointPath, SequenceDirection direction,
            String prefix) throws PersistentStoreException;

    /**
     * Removes selected sequences.
     *
     * @param endpointPath Endpoint path to delete sequences.
     * @return Deleted sequences count.
     * @throws PersistentStoreException
     */ 
    public int deleteAll(String endpointPath) throws PersistentStoreException;

    /**
     * Removes selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @param wireId Wire sequence identifier to query sequences.
     * @param uri Wire sequence identifier to query sequences.
     * @return Deleted sequences count.
     * @throws PersistentStoreException
     */
    public int deleteByEndpoint(String endpointPath, String wireId, String uri) throws PersistentStoreException;

    /**
     * Removes selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @param direction Direction of sequences to be removed.
     * @param id System identifier.
     * @return Deleted sequences count.
     * @throws PersistentStoreException
     */
    public int deleteById(String endpointPath, SequenceDirection direction, String id) throws PersistentStoreException;

    /**
     * Removes selected sequences.
     *
     * @param endpointPath Endpoint path to query sequences.
     * @param direction Direction of sequences to be removed.
     * @param prefix System identifier prefix.
     * @return Deleted sequences count.
     * @throws PersistentStoreException
     */
    public int deleteByPrefix(String endpointPath, SequenceDirection direction,
            String prefix) throws PersistentStoreException;

}
