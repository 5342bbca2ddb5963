package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.transaction.Resource;

/**
 * Rich metadata about received or transmitted messages
 *  - (serializable, transactional, synchronize methods)
 */
public class SequenceMetaData implements Externalizable, Resource {

    /**
     * Fixed so that data already stored stays readable after this class is recompiled.
     */
    static final long serialVersionUID = 2162113686146018303L;

    private LongSet received = new LongSet();
    private LongSet delivered = new LongSet();

    private String cookieValue = null;

    private String oldCookieValue = null; // for rollback

    public SequenceMetaData() {}

    /**
     * Returns set of messages that were received from client. Used for duplicate detection.
     *
     * @return set of messages that were received from client.
     */
    public final LongSet getReceived() {
        // Returns the live set, not a copy, so changes by callers are covered by
        // begin/commit/rollback.
        return received;
    }

    /**
     * Returns set of messages that were delivered to dispatcher.
     *
     * @return set of messages that were delivered to dispatcher.
     */
    public final LongSet getDelivered() {
        return delivered;
    }

    /**
     * Returns cookieValue for the sequence
     */
    public String getCookieValue() {
        return cookieValue;
    }

    /**
     * Sets cookie for this sequence.
     */
    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public String toString() {
        return "received: " + received + ", delivered: " + delivered
            + ", cookieValue: " + cookieValue;
    }

    /**
     * Fields are read in the order writeExternal writes them. The cookie goes last, so data
     * written without it still yields both sets. Such data ends up with a null cookieValue.
     */
    public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        received = (LongSet) in.readObject();
        delivered = (LongSet) in.readObject();

        try {
            // cookie for old versions of serialized data
            cookieValue = (String) in.readObject();
        } catch (IOException e) {
            cookieValue = null;
        }
    }

    /**
     * Order here must match readExternal. Any new field has to go after the cookie to keep older
     * streams readable.
     */
    public synchronized void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(received);
        out.writeObject(delivered);

        out.writeObject(cookieValue);
    }

    /**
     * Starts a transaction: both sets and the cookie take a snapshot that rollback returns to.
     */
    public void begin() {
        received.begin();
        delivered.begin();

        oldCookieValue = cookieValue;

    }

    /**
     * Clearing oldCookieValue means a later rollback without a new begin sets cookieValue to null.
     */
    public void commit() {
        received.commit();
        delivered.commit();

        oldCookieValue = null;
    }

    /**
     * Restores the cookie captured at begin. Without an earlier begin it becomes null.
     */
    public void rollback() {
        received.rollback();
        delivered.rollback();

        cookieValue = oldCookieValue;
    }
}
