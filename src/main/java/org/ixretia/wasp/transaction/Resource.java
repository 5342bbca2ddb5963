package org.ixretia.wasp.transaction;

/**
 * Transactional resource: changes made after begin are kept by commit or undone by rollback.
 */
public interface Resource {

    void begin();

    void commit();

    void rollback();
}
