package org.ixretia.wasp.wsrm.store.management;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * Store management operations.
 */
public interface MessageStoreManagement {

    /**
     * Common view of one stored message, as returned by the select methods. The source and
     * destination subtypes add the fields each side keeps.
     */
    interface PersistentMessageData {

        /**
         * Return message data.
         *
         * @return message data (never null)
         */
        Serializable getMessage();
        /**
         * Return sequence id associated with data.
         *
         * @return sequence id associated with data
         */
        String getSequenceId();
        /**
         * Return message number within sequence.
         *
         * @return message number within sequence
         */
        long getMessageNumber();
        /**
         * Return blocked state of message.
         * @return blocked state of message
         */
        boolean isBlocked();
        /**
         * Return active state of message.
         * @return active state of message
         */
        boolean isActive();
    }

    /**
     * Outbound message as kept by SourceMessageStore. The reschedule time is the value passed to
     * insert or updateTimeToReschedule. getMetadata matches the metadata argument of insert.
     */
    interface PersistentSourceMessageData extends PersistentMessageData{

        /**
         * Return time when message should be rescheduled.
         * @return time when message should be rescheduled
         */
        long getTimeToReschedule();
        /**
         * Return destination metadata associated with message
         * (or null if not destination metadata).
         *
         * @return destination metadata associated with message
         */
        Serializable getMetadata();
    }

    /**
     * Inbound message as kept by DestinationMessageStore. The receive time is the timeWhenReceived
     * passed to insert. The marked flag is the one set through setMarked.
     */
    interface PersistentDestinationMessageData extends PersistentMessageData{

        /**
         * Returns time since message was received.
         * @return time since message was received
         */
        long getTimeWhenReceived();

        /**
         * Return the marked state of message.
         * @return the marked state of message
         */
        boolean isMarked();
    }

    /**
     * Removes all messages from output and input queue.
     *
     * @return Total deleted messages in output and input queue.
     */
    public int clear();

    /**
     * Remove all messages from output and input queue in this backup
     * associated with given sequence.
     *
     * @param sequenceID sequence ID of messages to be removed.
     * @return Total deleted messages in output and input queue.
     * @throws PersistentStoreException Error occured while deleting from store.
     */
    public int deleteForAnyInstance(String sequenceID) throws PersistentStoreException;

    /**
     * Remove all messages from output and input queue associated with given sequence.
     *
     * @param sequenceID sequenceID of sequence which contains messages to be removed.
     *                   Wire sequence ids or system ids can be used.
     * @return Total deleted messages in output and input queue.
     * @throws PersistentStoreException Error occured while deleting from store.
     */
    public int delete(String sequenceID, String endpoint) throws PersistentStoreException;

    /**
     * Remove selected messages from output and input queue associated with
     * given sequence.
     *
     * @param sequenceId sequenceId of sequence which contains messages to be removed
     *        Wire sequence ids or system ids can be used.
     * @param from first message number to be removed
     * @param to last message number to be removed
     * @param prefix message prefix
     * @return Total deleted messages in output and input queue.
     * @throws PersistentStoreException Error occured while deleting from store.
     */
    public int delete(String sequenceId, long from, long to, String prefix)
            throws PersistentStoreException;
    
    /**
     * Remove all messages with given prefix from ouput and input queue.
     * Output messages with given sequence ids are removed.
     * Input messages associated with sequences with given inbound sequence ids are removed.
     * Unassociated input messages are removed.
     * 
     * @param prefix sequence id prefix
     * @return Total deleted messages in output and input queue.
     * @throws PersistentStoreException Error occured while deleting from store.
     */
    public int deleteByPrefix(String endpointPath, String prefix) throws PersistentStoreException;
    
    /**
     * Overload of deleteByPrefix that also narrows by sequence id and a from/to message number
     * range. It returns an int like the other delete methods.
     */
    public int deleteByPrefix(String sequenceId, long from, long to, String prefix)
    		throws PersistentStoreException;

    /**
     * Removes messages from output and input queue which belongs to
     * specified endpoint.
     *
     * @param endpoint Endpoint path to delete messages.
     */
    public int deleteByEndpoint(String endpoint, String sequenceId, long from,
                                      long to,
                                      String prefix)
            throws PersistentStoreException;

    /**
     * Removes messages from output and input queue which belongs to
     * specified endpoint and which has specified prefix of inbound sequence id.
     *
     * @param endpoint Endpoint path to delete messages.
     * @param prefix Inbound sequence id prefix to delete messages.
     */
    public int deleteByEndpoint(String endpoint, String sequenceId,
                                              String prefix)
            throws PersistentStoreException;
    
    /**
     * Returns all messages from output and input queue.
     *
     * @param classLoader ClassLoader used to deserialize message.
     * @return Iterator which contains messages
     */
    public Iterator select(ClassLoader classLoader);

    /**
     * Returns selected messages from output and input queue.
     *
     * @param endpoint Endpoint path to query messages.
     * @param prefix Inbound sequence prefix to query messages.
     * @param classLoader ClassLoader used to deserialize message.
     * @return Collection which contains messages
     * @throws PersistentStoreException
     */
    public Collection select(String endpoint, String prefix, ClassLoader classLoader)
            throws PersistentStoreException;

    /**
     * Returns selected messages from output and input queue.
     *
     * @param sequenceId sequenceId used to query messages.
     * @param from Used as first message to be returned.
     * @param to Used as last message to be returned.
     * @param prefix Message prefix to query messages.
     * @param classLoader ClassLoader used to deserialize message.
     * @return Collection which contains messages
     * @throws PersistentStoreException
     */
    public Collection select(String sequenceId, long from, long to,
            String prefix, ClassLoader classLoader)
            throws PersistentStoreException;
}
