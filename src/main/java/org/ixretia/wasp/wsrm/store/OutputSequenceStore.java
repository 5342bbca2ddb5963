package org.ixretia.wasp.wsrm.store;

/**
 * Store for information about output sequence.
 */
public interface OutputSequenceStore extends SequenceStore {

    /**
     * Information about the output sequence.
     */
    interface OutputSequenceData extends SequenceStore.SequenceData {

        /**
         * Return current length (sent messages count) for outbound sequence.
         * @return current length for outbound sequence
         */
        public long getCurrentLength();
    }

}
