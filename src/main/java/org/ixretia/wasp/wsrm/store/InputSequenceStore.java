package org.ixretia.wasp.wsrm.store;

import org.ixretia.wasp.addressing.EndpointReference;

/**
 * Store for information about input sequence.
 */
public interface InputSequenceStore extends SequenceStore {

    /**
     * Information about the input sequence.
     */
    interface InputSequenceData extends SequenceStore.SequenceData {

        /**
         * Does it explicitly acks received messages.
         * @return true if acks sequence explicitly, false otherwise
         */
        boolean isExplicitConfirmation();
        
        /**
         * Get (last) sender's endpoint to acknowledge receipt to.
         * @return Endpoint to send acknowledgements to
         */
        public EndpointReference getAcksTo();    
    }

}
