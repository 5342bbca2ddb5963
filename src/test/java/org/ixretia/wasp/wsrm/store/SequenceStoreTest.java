/*
 * Covers the in-memory sequence store's lookups by id, create-sequence message id, wire id and
 * endpoint, and how removal affects them. It also checks the priority order of the in-memory
 * sequence queue per endpoint, and the exceptions for duplicate inserts and updates of unknown
 * ids.
 */
package org.ixretia.wasp.wsrm.store;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class SequenceStoreTest {

    @Test
    public void storeFindsSequences() throws Exception {
        OutputSequenceStore store = new MemorySequenceStore();
        store.insertSequence(new SequenceRecord("o1", "/a", "urn:cs1"));
        store.insertSequence(new SequenceRecord("o2", "/b", "urn:cs2"));
        store.insertSequence(new SequenceRecord("o3", "/a", "urn:cs3"));

        SequenceRecord created = (SequenceRecord) store.getSequenceFromCreateSequenceMessageId("urn:cs3");
        assertEquals("o3", created.getIdPK());
        // The record has no wire id yet, so the lookup finds nothing.
        assertNull(store.getSequenceFromWireId("urn:w3"));
        created.setWireId("urn:w3");
        created.setCurrentLength(4);
        // After updateSequence, the record is found by its new wire id with length 4.
        store.updateSequence(created);
        assertEquals(4, ((OutputSequenceStore.OutputSequenceData) store.getSequenceFromWireId("urn:w3"))
                .getCurrentLength());

        // Both "/a" records are expected in the order o1, o3.
        assertEquals(Arrays.asList(store.findSequence("o1"), created), store.findSequences("/a"));
        assertEquals("[o2]", Arrays.toString(store.findSequenceIDs("/b")));
        assertEquals("/b", store.findSequenceOwner("o2"));

        // Removal clears the id, owner and endpoint lookups.
        store.removeSequence("o2");
        assertNull(store.getSequence("o2"));
        assertNull(store.findSequenceOwner("o2"));
        assertEquals(0, store.findSequences("/b").size());
    }

    @Test
    public void queueGivesLowestPriorityFirst() throws Exception {
        PersistentSequenceQueue queue = new MemorySequenceQueue();
        queue.enqueueSequence("s1", true, "/a", 5);
        queue.enqueueSequence("s2", false, "/a", 3);
        queue.enqueueSequence("s3", true, "/a", 3);
        queue.enqueueSequence("s4", true, "/b", 9);
        // The lowest priority number comes first; with s2 and s3 tied at 3, s2 is expected.
        assertEquals("s2", queue.getFirstSequence("/a").getID());
        assertEquals("s4", queue.getFirstSequence("/b").getID());

        // Lowering s1 from 5 to 1 moves it ahead of the others on "/a".
        queue.updateSequence("s1", true, "/a", 1);
        PersistentSequenceQueue.QueueRecord first = queue.getFirstSequence("/a");
        assertEquals("s1", first.getID());
        assertTrue(first.isOutput());
        assertEquals(1, first.getPriority());

        // s1 is queued on "/a", so removing it for "/b" leaves it in place.
        queue.removeSequence("s1", true, "/b");
        assertEquals("s1", queue.getFirstSequence("/a").getID());
        // The two-argument form names no endpoint and removes s1.
        queue.removeSequence("s1", true);
        queue.removeSequence("s2", false, "/a");
        assertEquals("s3", queue.getFirstSequence("/a").getID());
        // An endpoint with nothing queued gives null.
        assertNull(queue.getFirstSequence("/c"));
    }

    @Test
    public void errors() throws Exception {
        InputSequenceStore store = new MemorySequenceStore();
        store.insertSequence(new SequenceRecord("i1", "/a", null));
        try {
            store.insertSequence(new SequenceRecord("i1", "/b", null));
            fail();
        } catch (PersistentStoreException expected) {
        }
        // The rejected duplicate did not replace the first record, so the owner is still "/a".
        assertEquals("/a", store.findSequenceOwner("i1"));
        try {
            store.updateSequence(new SequenceRecord("i2", "/a", null));
            fail();
        } catch (PersistentStoreException expected) {
        }
        // The failed update did not insert the record.
        assertNull(store.getSequence("i2"));
    }
}
