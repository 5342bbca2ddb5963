/*
 * Exercises the in-memory source and destination message stores, whose entries are keyed by
 * sequence id and message number and carry a time and blocked, active and marked flags. Entries
 * are read back through state selections (ACTIVE, INITIAL, PENDING) and single lookups, and list
 * turns them into strings. The errors test checks which calls return null and which throw
 * PersistentStoreException for missing, duplicate and unloadable messages.
 */
package org.ixretia.wasp.wsrm.store;

import static org.junit.Assert.*;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement.PersistentDestinationMessageData;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement.PersistentSourceMessageData;
import org.junit.Test;

public class MessageStoreTest {

    /** Message of the tests. */
    public static class Text implements Externalizable {
        String text;

        /**
         * Externalizable needs this public no-argument constructor to rebuild a Text before
         * readExternal fills it.
         */
        public Text() {}

        Text(String text) {
            this.text = text;
        }

        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeUTF(text);
        }

        public void readExternal(ObjectInput in) throws IOException {
            text = in.readUTF();
        }

        public String toString() {
            return text;
        }
    }

    /** Each item; a record as sequence:number=message@time, with blocked, active, marked flags. */
    static List<String> list(Iterator items) {
        // Renders an entry, for example, as "s1:2=b@25 b a". The marked flag is read only from
        // destination entries, and any other item goes through String.valueOf.
        List<String> result = new ArrayList<String>();
        while (items.hasNext()) {
            Object item = items.next();
            if (item instanceof MemoryMessageStore.Entry) {
                MemoryMessageStore.Entry entry = (MemoryMessageStore.Entry) item;
                item = entry.getSequenceId() + ":" + entry.getMessageNumber() + "="
                        + entry.getMessage() + "@" + entry.getTime()
                        + (entry.isBlocked() ? " b" : "") + (entry.isActive() ? " a" : "")
                        + (entry instanceof PersistentDestinationMessageData
                        && ((PersistentDestinationMessageData) entry).isMarked() ? " m" : "");
            }
            result.add(String.valueOf(item));
        }
        return result;
    }

    /**
     * Builds the LongSet of message numbers taken by delete and selectMetadata.
     */
    static LongSet ids(long... numbers) {
        LongSet ids = new LongSet();
        for (long number : numbers) {
            ids.add(number);
        }
        return ids;
    }

    @Test
    public void sourceKeepsUnacknowledgedMessages() throws Exception {
        SourceMessageStore store = new MemorySourceMessageStore();
        // The last argument is the active flag: s2:1 and s1:1 come back as ACTIVE, while s1:2,
        // passed false, comes back as INITIAL.
        store.insert("s2", 1, new Text("c"), new Text("m3"), 30, true);
        store.insert("s1", 2, new Text("b"), new Text("m2"), 20, false);
        store.insert("s1", 1, new Text("a"), new Text("m1"), 10, true);

        // s1:1 is expected ahead of s2:1, although it was inserted after it.
        Iterator active = store.select(MessageStore.ACTIVE, null);
        PersistentSourceMessageData first = (PersistentSourceMessageData) active.next();
        assertEquals("m1", first.getMetadata().toString());
        assertEquals(10, first.getTimeToReschedule());
        assertEquals("[s2:1=c@30 a]", list(active).toString());
        assertEquals("[s1:2=b@20]", list(store.select(MessageStore.INITIAL, null)).toString());
        // Number 7 was never stored, so only s1:2's metadata is returned.
        assertEquals("[m2]", list(store.selectMetadata("s1", ids(2, 7), null)).toString());

        store.updateTimeToReschedule("s1", 2, 25);
        store.setActive("s1", 2);
        store.setBlocked("s1", true);
        store.clearActive("s1");
        store.clearActive("s2");
        // The expected list keeps both s1 entries active after clearActive("s1") while s1 is
        // blocked, whereas s2:1 leaves ACTIVE, as the INITIAL check below confirms.
        assertEquals("[s1:1=a@10 b a, s1:2=b@25 b a]",
                list(store.select(MessageStore.ACTIVE, null)).toString());

        store.delete("s1", ids(1));
        // A missing entry gives null here, unlike selectMessage, which throws in the errors test.
        assertNull(store.select("s1", 1, null));
        assertEquals("b", store.selectMessage("s1", 2, null).toString());
        assertEquals("[s2:1=c@30]", list(store.select(MessageStore.INITIAL, null)).toString());
    }

    @Test
    public void destinationKeepsReceivedMessages() throws Exception {
        DestinationMessageStore store = new MemoryDestinationMessageStore();
        // The fourth argument is the blocked flag, as isBlocked on s1:2 below shows, and the last
        // one is the time when received.
        store.insert("s1", 1, new Text("a"), false, 100);
        store.insert("s1", 2, new Text("b"), true, 200);
        store.insert("s2", 1, new Text("c"), false, 300);

        store.setActive("s1", 2);
        store.setMarked("s1", 1);
        // s1:2 was made active, so PENDING holds only the other two entries, with s1:1 showing its
        // mark.
        assertEquals("[s1:1=a@100 m, s2:1=c@300]",
                list(store.select(MessageStore.PENDING, null)).toString());
        PersistentDestinationMessageData active =
                (PersistentDestinationMessageData) store.select(MessageStore.ACTIVE, null).next();
        assertEquals(200, active.getTimeWhenReceived());
        assertTrue(active.isBlocked());

        store.delete("s1", 1);
        store.deleteAll("s2");
        assertFalse(store.select(MessageStore.PENDING, null).hasNext());
        assertEquals("b", store.selectMessage("s1", 2, null).toString());
    }

    @Test
    public void errors() throws Exception {
        DestinationMessageStore store = new MemoryDestinationMessageStore();
        assertNull(store.select("s1", 1, null));
        try {
            store.selectMessage("s1", 1, null);
            fail();
        } catch (PersistentStoreException expected) {
        }

        store.insert("s1", 1, new Text("a"), false, 100);
        try {
            store.insert("s1", 1, new Text("b"), false, 100);
            fail();
        } catch (PersistentStoreException expected) {
        }
        assertEquals("a", store.selectMessage("s1", 1, null).toString());

        // With an empty URL list and a null parent, this loader can reach only bootstrap classes,
        // so the stored Text cannot be loaded through it.
        ClassLoader blind = new URLClassLoader(new URL[0], null);
        // A selection by state answers null when a message can't be loaded, while the single
        // lookup below throws.
        assertNull(store.select(MessageStore.PENDING, blind));
        try {
            store.select("s1", 1, blind);
            fail();
        } catch (PersistentStoreException expected) {
        }
    }
}
