/*
 * Stand-in for LongSet of the maker's utility library, which no registry serves: a set of long
 * values with the members this project calls, written from its callers.
 */
package org.garnetor.util;

import java.io.Serializable;
import java.util.TreeSet;

/**
 * Set of long values, transactional: begin takes a snapshot, commit drops it, rollback returns
 * to it (rollback without begin changes nothing).
 */
public class LongSet implements Serializable {

    private TreeSet<Long> values = new TreeSet<Long>();

    private TreeSet<Long> snapshot = null;

    public void add(long value) {
        values.add(value);
    }

    public boolean contains(long value) {
        return values.contains(value);
    }

    public void begin() {
        snapshot = new TreeSet<Long>(values);
    }

    public void commit() {
        snapshot = null;
    }

    public void rollback() {
        if (snapshot != null) {
            values = snapshot;
            snapshot = null;
        }
    }

    public String toString() {
        return values.toString();
    }
}
