package org.ixretia.wasp.transaction;

/**
 * Exception thrown when an operation on a transactional resource fails.
 */
public class ResourceOperationException extends Exception {

    public ResourceOperationException(String message) {
        super(message);
    }

    public ResourceOperationException(String message, Throwable reason) {
        super(message, reason);
    }

    public ResourceOperationException(Throwable reason) {
        super(reason);
    }
}
