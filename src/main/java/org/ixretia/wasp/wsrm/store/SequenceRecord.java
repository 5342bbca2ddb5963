/*
 * Holds everything stored for one sequence, whether input or output: three identity values fixed
 * by the constructor, a metadata object created with the record, and plain mutable fields changed
 * through setters. The stores hand these records out and take them back through insertSequence and
 * updateSequence. No setter checks its value, so ranges and state codes are left to callers.
 */
package org.ixretia.wasp.wsrm.store;

import org.ixretia.wasp.addressing.EndpointReference;

/**
 * Sequence as kept by MemorySequenceStore: one row type for both input and output sequences.
 * An output sequence learns its wire id from the CreateSequenceResponse, so it is set later.
 */
public class SequenceRecord implements InputSequenceStore.InputSequenceData,
        OutputSequenceStore.OutputSequenceData {

    /**
     * Key of the record: getSequence, findSequence and removeSequence look it up by this value,
     * and in the tests a second insert with the same idPK is rejected even for another endpoint.
     */
    private final String idPK;
    /**
     * Owning endpoint path, returned by findSequenceOwner and matched by findSequences and
     * findSequenceIDs.
     */
    private final String endpointPath;
    /**
     * Message id used by getSequenceFromCreateSequenceMessageId; the tests pass null where they
     * never look a record up this way.
     */
    private final String createSequenceMessageId;
    /**
     * Created once per record and never replaced, so the getter hands out this same object and
     * callers change its contents in place.
     */
    private final SequenceMetaData sequenceMetaData = new SequenceMetaData();
    /**
     * Stays null until setWireId is called; getSequenceFromWireId finds nothing for the record
     * until then.
     */
    private String wireId;
    private long expires;
    private long length;
    private long currentLength;
    private long processingId;
    private int state;
    private boolean explicitConfirmation;
    private EndpointReference acksTo;
    private int waspInstance;

    public SequenceRecord(String idPK, String endpointPath, String createSequenceMessageId) {
        this.idPK = idPK;
        this.endpointPath = endpointPath;
        this.createSequenceMessageId = createSequenceMessageId;
    }

    public String getIdPK() {
        return idPK;
    }

    public String getEndpointPath() {
        return endpointPath;
    }

    public String getCreateSequenceMessageId() {
        return createSequenceMessageId;
    }

    public SequenceMetaData getSequenceMetaData() {
        return sequenceMetaData;
    }

    public String getWireId() {
        return wireId;
    }

    public void setWireId(String wireId) {
        this.wireId = wireId;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getProcessingId() {
        return processingId;
    }

    public void setProcessingId(long processingId) {
        this.processingId = processingId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isExplicitConfirmation() {
        return explicitConfirmation;
    }

    public void setExplicitConfirmation(boolean explicitConfirmation) {
        this.explicitConfirmation = explicitConfirmation;
    }

    public EndpointReference getAcksTo() {
        return acksTo;
    }

    public void setAcksTo(EndpointReference acksTo) {
        this.acksTo = acksTo;
    }

    public void setWaspInstance(int waspInstance) {
        this.waspInstance = waspInstance;
    }
}
