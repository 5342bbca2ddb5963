/*
 * Checks the management views over in-memory stores, building sequence records with endpoint paths
 * and optional wire ids plus messages keyed by sequence id and number. Each assertion compares
 * results as a space-separated id string, so both content and order are fixed. The message view
 * takes the output stores before the input ones, while the sequence view takes input before
 * output.
 */
package org.ixretia.wasp.wsrm.store;

import static org.junit.Assert.*;
import static org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement.SequenceDirection.*;

import java.util.Collection;

import org.ixretia.wasp.wsrm.store.MessageStoreTest.Text;
import org.ixretia.wasp.wsrm.store.SequenceStore.SequenceData;
import org.junit.Test;

public class ManagementTest {

    /** Sequences as their ids, messages as sequence#number. */
    static String ids(Collection items) {
        // Anything that is not SequenceData is cast to a message entry, so another item type would
        // throw ClassCastException; an empty collection gives "".
        StringBuilder ids = new StringBuilder();
        for (Object item : items) {
            // The message o1 number 2, for example, becomes "o1#2 "; trim removes the last space.
            ids.append(item instanceof SequenceData ? ((SequenceData) item).getIdPK() + " "
                    : ((MemoryMessageStore.Entry) item).getSequenceId() + "#"
                    + ((MemoryMessageStore.Entry) item).getMessageNumber() + " ");
        }
        return ids.toString().trim();
    }

    static SequenceRecord sequence(MemorySequenceStore store, String id, String endpointPath,
            String wireId) throws Exception {
        // No create-sequence message id, since nothing here looks records up by it.
        SequenceRecord sequence = new SequenceRecord(id, endpointPath, null);
        // A null wire id, as for o2 and p2, covers sequences that never received one.
        sequence.setWireId(wireId);
        store.insertSequence(sequence);
        return sequence;
    }

    @Test
    public void messagesSelectedAndDeleted() throws Exception {
        MemorySequenceStore outputSequences = new MemorySequenceStore();
        MemorySequenceStore inputSequences = new MemorySequenceStore();
        sequence(outputSequences, "o1", "/a", "w-o1");
        sequence(outputSequences, "o2", "/b", null);
        sequence(inputSequences, "i1", "/a", "w-i1");
        MemorySourceMessageStore output = new MemorySourceMessageStore();
        MemoryDestinationMessageStore input = new MemoryDestinationMessageStore();
        for (int number = 1; number <= 3; number++) {
            output.insert("o1", number, new Text("o1"), null, 0, true);
        }
        output.insert("o2", 1, new Text("o2"), null, 0, true);
        input.insert("i1", 1, new Text("i1"), false, 0);
        // x9 has a message but no sequence record in either store, and it is absent from the "/a"
        // selection below.
        input.insert("x9", 1, new Text("x9"), false, 0);
        MemoryMessageStoreManagement management = new MemoryMessageStoreManagement(output, input,
                outputSequences, inputSequences);

        // Endpoint "/a" gives o1's three output messages followed by i1's input message; o2
        // belongs to "/b".
        assertEquals("o1#1 o1#2 o1#3 i1#1", ids(management.select("/a", null, null)));
        // Wire id w-o1 resolves to o1, and the range 2 to 3 includes both ends.
        assertEquals("o1#2 o1#3", ids(management.select("w-o1", 2, 3, null, null)));
        assertEquals("i1#1", ids(management.select(null, "i", null)));
        // w-i1 is matched as a wire id, so i1#1 is deleted.
        assertEquals(1, management.delete("w-i1", "/a"));
        // o2 lives on "/b", so restricting the delete to "/a" removes nothing.
        assertEquals(0, management.delete("o2", "/a"));
        assertEquals(1, management.delete("o1", 1, 1, "o"));
        // Six messages were inserted and two are deleted above, so this call and clear together
        // account for the four left: o1#2, o1#3, o2#1 and x9#1.
        assertEquals(3, management.deleteByPrefix("/a", ""));
        assertEquals(1, management.clear());
    }

    @Test
    public void sequencesSelectedAndDeleted() throws Exception {
        MemorySequenceStore input = new MemorySequenceStore();
        MemorySequenceStore output = new MemorySequenceStore();
        sequence(input, "i1", "/a", "w1");
        sequence(input, "i2", "/b", "w2");
        sequence(output, "o1", "/a", "u1");
        sequence(output, "p2", "/a", null);
        // The sequence view takes the input store first and the output store second.
        MemorySequenceStoreManagement management = new MemorySequenceStoreManagement(input, output);

        // o1 is an output sequence, so the INPUT direction finds nothing.
        assertEquals("", ids(management.selectById("/a", INPUT, "o1")));
        assertEquals("o1", ids(management.selectById(null, OUTPUT, "o1")));
        // A null id matches every sequence on "/a"; input sequences are listed before output ones.
        assertEquals("i1 o1 p2", ids(management.selectById("/a", ANY, null)));
        // Going by this line and the next, the second argument is matched against input wire ids
        // and the third against output wire ids: u1 belongs to an output sequence, so passing it
        // as the input id finds nothing.
        assertEquals("i1 o1", ids(management.selectByEndpoint(null, "w1", "u1")));
        assertEquals("", ids(management.selectByEndpoint(null, "u1", null)));
        assertEquals("i2", ids(management.selectByWireId(null, "w2")));
        assertEquals("i1 i2", ids(management.selectByPrefix(null, ANY, "i")));

        // i1 is an input sequence, so deleting it as OUTPUT removes nothing.
        assertEquals(0, management.deleteById("/a", OUTPUT, "i1"));
        assertEquals(1, management.deleteByEndpoint("/a", null, "u1"));
        assertEquals(1, management.deleteByPrefix(null, OUTPUT, "p"));
        // Only i2 is still on "/b" at this point.
        assertEquals(1, management.deleteAll("/b"));
        management.clear();
        // Only i1 was left, and clear removes it.
        assertFalse(management.select().hasNext());
    }
}
